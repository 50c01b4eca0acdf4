/*
 * Two kinds of linkage, Custom and Security, in that order.
 */
package com.telnevio.aihomelib.model

enum class GHLinkageType{
    Custom,
    Security
}

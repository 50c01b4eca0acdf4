/*
 * States an access authorization record can report in its status field.
 */
package com.telnevio.communitylib.model

enum class CHAccessStatus {
    Fail, Success, UnDown, Downing
}

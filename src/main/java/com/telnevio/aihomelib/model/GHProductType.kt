/*
 * Lists three product kinds, with ordinals 0, 1 and 2 in declaration order.
 */
package com.telnevio.aihomelib.model

enum class GHProductType {
    Parent, Child, Third;
}

/*
 * Two linkage states, where Unable has ordinal 0 and Enable has ordinal 1.
 */
package com.telnevio.aihomelib.model

enum class GHLinkageStatus{

    Unable,
    Enable
}

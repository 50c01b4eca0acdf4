/*
 * Holds a module-wide mutable Int counter, mSn, that starts at 1.
 */
package com.telnevio.aihomelib.model

internal var mSn: Int = 1

/*
 * Two-valued yes/no choice, with ordinals Yes 0 and No 1.
 */
package com.telnevio.aihomelib.model

/**
 * Bool
 */
enum class GHBoolEnum {
	Yes, 
	No, 
}

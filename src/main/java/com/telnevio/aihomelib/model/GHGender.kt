/*
 * Defines two constants, Male and Female, whose ordinals follow their declaration order.
 */
package com.telnevio.aihomelib.model

enum class GHGender {
   Male,
   Female
}

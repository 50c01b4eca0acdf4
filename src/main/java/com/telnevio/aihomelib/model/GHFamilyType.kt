/*
 * Defines the two family roles, Admin and User, that GHFamilyInfo's type field can hold.
 */
package com.telnevio.aihomelib.model

enum class GHFamilyType {
   Admin,
   User
}

/*
 * Lists the two language codes, cn and en, in lowercase.
 */
package com.telnevio.aihomelib.model

enum class GHLanguage{
  cn,
  en

}

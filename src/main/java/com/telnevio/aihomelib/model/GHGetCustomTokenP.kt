/*
 * Wraps a custom platform choice for a custom token request in a serializable object; toString
 * prints its one field.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetCustomTokenP(var customPlatform: GHCustomPlatform? = null) : Serializable {
   override fun toString(): String {
      val sb = StringBuffer()
      sb.append("[ Class: GHGetCustomTokenP").append("\t")
      sb.append("customPlatform:" + customPlatform).append(";")
      sb.append(" ]")
      return sb.toString()
   }


}

/*
 * Holds one bindStatus string in a serializable object, with a toString that prints it in
 * brackets.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetBindStatusQ(var bindStatus: String? = null) : Serializable {
   override fun toString(): String {
      val sb = StringBuffer()
      sb.append("[ Class: GHGetBindStatusQ").append("\t")
      sb.append("bindStatus:" + bindStatus).append(";")
      sb.append(" ]")
      return sb.toString()
   }


}

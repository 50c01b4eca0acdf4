/*
 * Pairs an ip and an sn as the serializable input of a bind status query, which toString prints in
 * brackets.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetBindStatusP(var ip: String? = null,
      var sn: String? = null) : Serializable {
   override fun toString(): String {
      val sb = StringBuffer()
      sb.append("[ Class: GHGetBindStatusP").append("\t")
      sb.append("ip:" + ip).append(";")
      sb.append("sn:" + sn).append(";")
      sb.append(" ]")
      return sb.toString()
   }


}

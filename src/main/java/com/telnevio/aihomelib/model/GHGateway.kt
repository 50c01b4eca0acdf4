/*
 * Identifies a gateway by id and sn, both optional, as a serializable value with a one-line
 * toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGateway(var id: String? = null,
      var sn: String? = null) : Serializable {
   override fun toString(): String {
      val sb = StringBuffer()
      sb.append("[ Class: GHGateway").append("\t")
      sb.append("id:" + id).append(";")
      sb.append("sn:" + sn).append(";")
      sb.append(" ]")
      return sb.toString()
   }


}

/*
 * Gives the status code and two time values for one gateway sn, as a serializable value with a
 * bracketed toString dump.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGatewayStatus(var sn: String? = null,
      var status: Int? = null,
      var activeTime: Long? = null,
      var lastOnlineTime: Long? = null) : Serializable {
   override fun toString(): String {
      val sb = StringBuffer()
      sb.append("[ Class: GHGatewayStatus").append("\t")
      sb.append("sn:" + sn).append(";")
      sb.append("status:" + status).append(";")
      // Times print as raw Long numbers, with no date formatting.
      sb.append("activeTime:" + activeTime).append(";")
      sb.append("lastOnlineTime:" + lastOnlineTime).append(";")
      sb.append(" ]")
      return sb.toString()
   }


}

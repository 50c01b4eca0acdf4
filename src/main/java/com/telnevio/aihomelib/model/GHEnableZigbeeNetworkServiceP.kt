/*
 * Holds one optional network flag as a serializable parameter object with a one-line text dump.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHEnableZigbeeNetworkServiceP(var network: GHBoolEnum? = null) : Serializable {
   override fun toString(): String {
      val sb = StringBuffer()
      sb.append("[ Class: GHEnableZigbeeNetworkServiceP").append("\t")
      // A null network prints as "network:null", because string concatenation turns null into
      // text.
      sb.append("network:" + network).append(";")
      sb.append(" ]")
      return sb.toString()
   }


}

/*
 * Carries one device id as a serializable request parameter, which toString prints in bracketed
 * form.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetDeviceInfoP(var id: String? = null) : Serializable {
   override fun toString(): String {
      val sb = StringBuffer()
      sb.append("[ Class: GHGetDeviceInfoP").append("\t")
      sb.append("id:" + id).append(";")
      sb.append(" ]")
      return sb.toString()
   }


}

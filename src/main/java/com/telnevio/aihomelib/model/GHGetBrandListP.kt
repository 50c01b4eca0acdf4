/*
 * Wraps a device type id for a brand list request in a serializable object; toString prints that
 * one field.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetBrandListP(var deviceTypeId: GHRcsDeviceTypeId? = null) : Serializable {
   override fun toString(): String {
      val sb = StringBuffer()
      sb.append("[ Class: GHGetBrandListP").append("\t")
      sb.append("deviceTypeId:" + deviceTypeId).append(";")
      sb.append(" ]")
      return sb.toString()
   }


}

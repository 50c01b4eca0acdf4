/*
 * Collects the filters and paging for a device list query into a serializable object. The filters
 * are zone, sn and three GHBoolEnum flags, and toString prints each field in declaration order.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * Only page and size lack defaults, so callers must give them, by name or by position, even when
 * leaving every filter null.
 */
open class GHGetDeviceListP(var zoneId: String? = null,
      var sn: String? = null,
      var isAttention: GHBoolEnum? = null,
      var isOrder: GHBoolEnum? = null,
      var zoneIdAbsent: GHBoolEnum? = null,
      var page: Int?,
      var size: Int?) : Serializable {
   override fun toString(): String {
      val sb = StringBuffer()
      sb.append("[ Class: GHGetDeviceListP").append("\t")
      sb.append("zoneId:" + zoneId).append(";")
      sb.append("sn:" + sn).append(";")
      sb.append("isAttention:" + isAttention).append(";")
      sb.append("isOrder:" + isOrder).append(";")
      sb.append("zoneIdAbsent:" + zoneIdAbsent).append(";")
      sb.append("page:" + page).append(";")
      sb.append("size:" + size).append(";")
      sb.append(" ]")
      return sb.toString()
   }


}

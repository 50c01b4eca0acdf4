/*
 * Describes one device edit as a display address and a display group, both nullable.
 * GHModifyDevicesP holds an array of these.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 修改设备的名字和显示地址信息
 */
open class GHModifyDevice(
    /**
     * 显示地址
     * @hide
     */
  var address: String? = null,
  /**
   * 显示组别
   */
  var group: String? = null
) : Serializable {
  /**
   * A null address or group prints as the text null.
   */
  override fun toString(): String {
    val sb: StringBuffer = StringBuffer()
    sb.append("[ Class: GHModifyDevice").append("\t")
    sb.append("address:" + address).append(";")
        .append("group:" + group).append(";")
        .append(" ]")

    return sb.toString()
  }
}

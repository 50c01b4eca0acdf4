/*
 * Wraps an array of GHModifyDevice entries, so several devices can be edited in one parameter
 * object.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 修改设备的名字和显示地址所传的参数
 */
open class GHModifyDevicesP(
    /**
     * 多个设备的修改信息
     */
  var devices: Array<GHModifyDevice>? = null
) : Serializable {
  /**
   * Appends the array's default toString, which is the JVM type and identity hash, not the entries
   * themselves.
   */
  override fun toString(): String {
    val sb: StringBuffer = StringBuffer()
    sb.append("[ Class: GHModifyDevicesP").append("\t")
    sb.append("devices:" + devices).append(";")
        .append(" ]")

    return sb.toString()
  }
}

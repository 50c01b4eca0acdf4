/*
 * Carries a gateway status update: an array of GHPhysicalDeviceItem, an array of GHLoadedDevice
 * for the phones attached to the gateway, and a configuration version string.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 更新网关状态所传的参数
 *  */
open class GHModifyPhysicalDevicesP(
  /**
   * 设备集合
   */
  var devices: Array<GHPhysicalDeviceItem>? = null,
    /**
     * 网关挂载的手机集合
     */
  var loadedDevices: Array<GHLoadedDevice>? = null,
  /**
   * 设备配置版本
   */
  var version: String? = null
) : Serializable {
  /**
   * Both arrays print as their type and identity hash rather than their elements. The version
   * prints as is, or as null.
   */
  override fun toString(): String {
    val sb: StringBuffer = StringBuffer()
    sb.append("[ Class: GHModifyPhysicalDevicesP").append("\t")
    sb.append("devices:" + devices).append(";")
        .append("loadedDevices:" + loadedDevices).append(";")
        .append("version:" + version).append(";")
        .append(" ]")

    return sb.toString()
  }
}

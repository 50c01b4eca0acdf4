/*
 * Describes one public device whose kind comes from the CHPubType enum; all six fields are
 * nullable with null defaults, the object is Java-serializable, and toString lists them in order.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHPubDevice(
    /**
     *  def:  id
     *
     */
    var id: String? = null,
    /**
     *  def:  设备名称
     *
     */
    var name: String? = null,
    /**
     *  def:  设备类型
     *
     */
    var type: CHPubType? = null,
    /**
     *  def:  在线状态
     *
     */
    var onlineStatus: String? = null,
    /**
     *  def:  最后上线时间
     *
     */
    var lastOnlineTime: String? = null,
    /**
     *  def:  设备图片
     *
     */
    var thumbUrl: String? = null
): Serializable {
     override fun toString(): String {
          val sb = StringBuffer()
          sb.append("[ Class: CHPubDevice").append("\t")
          sb.append("id:" + id).append(";")
          sb.append("name:" + name).append(";")
          // type prints through the enum's default toString as its constant name, e.g.
          // type:DoorAccess, or as type:null when unset.
          sb.append("type:" + type).append(";")
          sb.append("onlineStatus:" + onlineStatus).append(";")
          sb.append("lastOnlineTime:" + lastOnlineTime).append(";")
          sb.append("thumbUrl:" + thumbUrl).append(";")
          sb.append(" ]")
          return sb.toString()
     }
}

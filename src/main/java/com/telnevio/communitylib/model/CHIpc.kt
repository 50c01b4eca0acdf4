/*
 * Describes one camera with nullable fields that all default to null, so any subset can be set; it
 * is Java-serializable, and its toString lists every field in declaration order.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHIpc(
    /**
     *  def:  id
     *
     */
    var id: String? = null,
    /**
     *  def:  名称
     *
     */
    var name: String? = null,
    /**
     *  def:  图片
     *
     */
    var thumbUrl: String? = null,
    /**
     *  def:  1-在线 ;0-离线 ;2-休眠
     *
     */
    var onlineStatus: Int? = null,
    /**
     *  def:  分组名称
     *
     */
    var groupName: String? = null,
    /**
     *  def:  回看时长 :1-1天;3-3天;7-7天;15-15天
     *
     */
    var playbackTime: Int? = null
): Serializable {
     override fun toString(): String {
          // Output takes the form [ Class: CHIpc<tab>id:…;name:…; … ], with each pair ended by a
          // semicolon and null shown as null.
          val sb = StringBuffer()
          sb.append("[ Class: CHIpc").append("\t")
          sb.append("id:" + id).append(";")
          sb.append("name:" + name).append(";")
          sb.append("thumbUrl:" + thumbUrl).append(";")
          sb.append("onlineStatus:" + onlineStatus).append(";")
          sb.append("groupName:" + groupName).append(";")
          sb.append("playbackTime:" + playbackTime).append(";")
          sb.append(" ]")
          return sb.toString()
     }
}

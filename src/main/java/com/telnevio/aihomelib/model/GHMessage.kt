/*
 * Models one message-center entry: id, content, a GHPayloadMsg payload, title, creation time, a
 * GHMessageType of Notify or Remind, and a read flag. All fields are nullable with null defaults.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 消息中心
 */
open class GHMessage(var id: String? = null,
                var content: String? = null,
                var payload: GHPayloadMsg? = null,
                var title: String? = null,
                var createtime: Long? = null,
                var type: GHMessageType? = null,
                var isRead: Boolean? = null) : Serializable {
  /**
   * The payload is appended through its own toString and the type through its enum name, so Notify
   * prints as Notify. A null in either prints as null.
   */
  override fun toString(): String {
    val sb: StringBuffer = StringBuffer()
    sb.append("[ Class: GHMessage").append("\t")
    sb.append("id:" + id).append(";")
        .append("content:" + content).append(";")
        .append("payload:" + payload).append(";")
        .append("title:" + title).append(";")
        .append("createtime:" + createtime).append(";")
        .append("type:" + type).append(";")
        .append("isRead:" + isRead).append(";")
        .append(" ]")

    return sb.toString()
  }
}

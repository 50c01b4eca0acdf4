/*
 * Models a notification: id, content, title, a GHMessageType, whether it pops up and the popup
 * text, plus effective and expired times as Long values. Every field is nullable with a null
 * default.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 通知
 */
open class GHNotification(var id: String? = null,
                     var content: String? = null,
                     /**
                      * @hide
                      */
                     var title: String? = null,
                     var type: GHMessageType? = null,
                     var isPopup: Boolean? = null,
                     var popupContent: String? = null,
                     var effectiveTime: Long? = null,
                     var expiredTime: Long? = null) : Serializable {
  /**
   * Prints all eight fields in declaration order, each followed by a semicolon. The times print as
   * raw numbers, or as null when unset.
   */
  override fun toString(): String {
    val sb: StringBuffer = StringBuffer()
    sb.append("[ Class: GHNotification").append("\t")
    sb.append("id:" + id).append(";")
        .append("content:" + content).append(";")
        .append("title:" + title).append(";")
        .append("type:" + type).append(";")
        .append("isPopup:" + isPopup).append(";")
        .append("popupContent:" + popupContent).append(";")
        .append("effectiveTime:" + effectiveTime).append(";")
        .append("expiredTime:" + expiredTime).append(";")
        .append(" ]")

    return sb.toString()
  }
}

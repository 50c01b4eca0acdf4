package com.telnevio.aihomelib.model

/**
 * 消息的类型
 */
enum class GHMessageType {
  /**
   * 通知消息
   */
  Notify,
  /**提示消息
   * */
  Remind
}

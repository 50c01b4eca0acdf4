package com.telnevio.aihomelib.model

/**
 * @description: 触发类型
 */
enum class GHTriggerType {
    /** 立即触发 */
    immediately,
    /** 触发 */
    trigger
}

/*
 * Names the three flip directions a mirror command can request.
 */
package com.telnevio.aihomelib.model

enum class YSMirrorCommand {
    UpDown,             /// 上下翻转
    LeftRight,          /// 左右翻转
    Center,             /// 中心翻转
}

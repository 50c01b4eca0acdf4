/*
 * Declaration order sets the ordinals: UnActivation 0, Offline 1, Online 2.
 */
package com.telnevio.aihomelib.model

/**
 * 设备状态
 */
enum class GHDeviceStatus {
    UnActivation,
    Offline,
    Online
}

/*
 * Turns the response string into a CHDeviceVideoStream through JsonUtil, returning null whenever
 * that decoder does.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

/**
 * 获取视频流信息
 */
object AppIpcStreamParser : (String) -> CHDeviceVideoStream? {
    override fun invoke(subStr: String): CHDeviceVideoStream? {
        return JsonUtil.decodeCHDeviceVideoStream(subStr)
    }
}

/*
 * Decodes the renewal response into a CHDeviceVideoStream via JsonUtil, with the same nullable
 * result as the initial stream decoder.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

/**
 * 视频流续期
 */
object DeviceVideoStreamRenewParser : (String) -> CHDeviceVideoStream? {
    override fun invoke(subStr: String): CHDeviceVideoStream? {
        return JsonUtil.decodeCHDeviceVideoStream(subStr)
    }
}

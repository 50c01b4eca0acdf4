/*
 * Exposes JsonUtil.decodeGHGetDeviceStatusQ as a function value, returning its nullable result
 * unchanged to the caller.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object DeviceStatusDecoder : ((String) -> GHGetDeviceStatusQ?) {
    override operator fun invoke(subStr: String): GHGetDeviceStatusQ? {
        return JsonUtil.decodeGHGetDeviceStatusQ(subStr)
    }
}

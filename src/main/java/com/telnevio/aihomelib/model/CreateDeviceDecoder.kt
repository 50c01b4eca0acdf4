/*
 * Exposes JsonUtil.decodeGHCreateDeviceQ as a function value, returning its nullable result
 * unchanged to the caller.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object CreateDeviceDecoder : ((String) -> GHCreateDeviceQ?) {
    override operator fun invoke(subStr: String): GHCreateDeviceQ? {
        return JsonUtil.decodeGHCreateDeviceQ(subStr)
    }
}

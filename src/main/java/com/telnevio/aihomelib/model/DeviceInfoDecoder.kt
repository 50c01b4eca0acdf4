/*
 * Exposes JsonUtil.decodeGHDevice as a function value, returning its nullable result unchanged.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object DeviceInfoDecoder : ((String) -> GHDevice?) {
    override operator fun invoke(subStr: String): GHDevice? {
        return JsonUtil.decodeGHDevice(subStr)
    }
}

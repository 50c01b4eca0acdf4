/*
 * Exposes JsonUtil.decodeGHCheckBindedDeviceQ as a function value, passing the string through and
 * returning its nullable result.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object CheckBindedDeviceDecoder : ((String) -> GHCheckBindedDeviceQ?) {
    override operator fun invoke(subStr: String): GHCheckBindedDeviceQ? {
        return JsonUtil.decodeGHCheckBindedDeviceQ(subStr)
    }
}

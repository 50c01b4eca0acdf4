/*
 * Exposes JsonUtil.decodeGHGetDevicePropertiesQ as a function value, passing the string through
 * and returning its nullable result.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object DevicePropertiesDecoder : ((String) -> GHGetDevicePropertiesQ?) {
    override operator fun invoke(subStr: String): GHGetDevicePropertiesQ? {
        return JsonUtil.decodeGHGetDevicePropertiesQ(subStr)
    }
}

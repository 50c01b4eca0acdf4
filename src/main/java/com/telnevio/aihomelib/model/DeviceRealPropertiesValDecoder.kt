/*
 * Exposes JsonUtil.decodeGHGetDeviceRealPropertiesValQ as a function value, passing the string
 * through and returning its nullable result unchanged.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object DeviceRealPropertiesValDecoder : ((String) -> GHGetDeviceRealPropertiesValQ?) {
    override operator fun invoke(subStr: String): GHGetDeviceRealPropertiesValQ? {
        return JsonUtil.decodeGHGetDeviceRealPropertiesValQ(subStr)
    }
}

/*
 * Exposes JsonUtil.decodeGHGetPhysicalDevicesQ as a function value, passing the string through and
 * returning its nullable result.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object PhysicalDevicesDecoder : ((String) -> GHGetPhysicalDevicesQ?) {
    override operator fun invoke(subStr: String): GHGetPhysicalDevicesQ? {
        return JsonUtil.decodeGHGetPhysicalDevicesQ(subStr)
    }
}

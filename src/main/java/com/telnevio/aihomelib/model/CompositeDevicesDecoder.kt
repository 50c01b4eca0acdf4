/*
 * Exposes JsonUtil.decodeGHCompositeDevicesQ as a function value, passing the string through and
 * returning its nullable result.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object CompositeDevicesDecoder : ((String) -> GHCompositeDevicesQ?) {
    override operator fun invoke(subStr: String): GHCompositeDevicesQ? {
        return JsonUtil.decodeGHCompositeDevicesQ(subStr)
    }
}

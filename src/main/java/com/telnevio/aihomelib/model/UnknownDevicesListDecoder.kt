/*
 * Exposes JsonUtil.decodeGHUnknownDeviceReply as a function value, passing the string through and
 * returning its nullable result.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object UnknownDevicesListDecoder : ((String) -> GHUnknownDeviceReply?) {
    override operator fun invoke(subStr: String): GHUnknownDeviceReply? {
        return JsonUtil.decodeGHUnknownDeviceReply(subStr)
    }
}

/*
 * Exposes JsonUtil.decodeGHGetGatewayStatusQ as a function value, passing the string through and
 * returning its nullable result.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object GatewayStatusDecoder : ((String) -> GHGetGatewayStatusQ?) {
    override operator fun invoke(subStr: String): GHGetGatewayStatusQ? {
        return JsonUtil.decodeGHGetGatewayStatusQ(subStr)
    }
}

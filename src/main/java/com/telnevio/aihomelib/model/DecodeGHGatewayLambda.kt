package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

/**
 * Returns null when the text is empty or not a gateway object.
 */
internal object DecodeGHGatewayLambda : (String) -> GHGateway? {
    override fun invoke(subStr: String): GHGateway? = JsonUtil.decodeGHGateway(subStr)
}

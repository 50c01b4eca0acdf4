package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

/**
 * The return type is non-null, and any exception from decodeGHGateway propagates uncaught.
 */
internal object DecodeGHGatewayLambda : (String) -> GHGateway {
    override fun invoke(subStr: String): GHGateway = JsonUtil.decodeGHGateway(subStr)
}

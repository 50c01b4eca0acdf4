/*
 * Exposes JsonUtil.decodeGHGetGatewayIdQ as a function value from a string to a non-null
 * GHGetGatewayIdQ.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object DecodeGHGetGatewayIdQLambda : (String) -> GHGetGatewayIdQ {
    override fun invoke(subStr: String): GHGetGatewayIdQ = JsonUtil.decodeGHGetGatewayIdQ(subStr)
}

/*
 * Exposes JsonUtil.decodeGHProductResult as a function value, returning its nullable result
 * unchanged to the caller.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object ProductsDecoder : ((String) -> GHProductResult?) {
    override operator fun invoke(subStr: String): GHProductResult? {
        return JsonUtil.decodeGHProductResult(subStr)
    }
}

/*
 * Exposes JsonUtil.decodeGHGetBindStatusQ as a function value, returning its nullable result
 * unchanged.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object BindStatusDecoder : ((String) -> GHGetBindStatusQ?) {
    override operator fun invoke(subStr: String): GHGetBindStatusQ? {
        return JsonUtil.decodeGHGetBindStatusQ(subStr)
    }
}

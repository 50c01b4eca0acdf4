/*
 * Exposes JsonUtil.decodeGHRcsToken as a function value, returning its nullable result unchanged.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object RcsTokenDecoder : ((String) -> GHRcsToken?) {
    override operator fun invoke(subStr: String): GHRcsToken? {
        return JsonUtil.decodeGHRcsToken(subStr)
    }
}

/*
 * Decodes the string into CHUserAccountExtraInfo with JsonUtil and returns the result, which may
 * be null.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

object SipInfoParser : (String) -> CHUserAccountExtraInfo? {
    override fun invoke(subStr: String): CHUserAccountExtraInfo? {
        return JsonUtil.decodeCHUserAccountExtraInfo(subStr)
    }
}

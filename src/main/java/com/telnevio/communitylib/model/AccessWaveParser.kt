/*
 * Decodes the response string into CHAccessInfo with one JsonUtil call, passing through null
 * results.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

/**
 * 获取挥手授权信息
 */
object AccessWaveParser : (String) -> CHAccessInfo? {
    override fun invoke(subStr: String): CHAccessInfo? {
        return JsonUtil.decodeCHAccessInfo(subStr)
    }
}

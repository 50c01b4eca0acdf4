/*
 * Hands the raw string to JsonUtil.decodeCHAccessInfo and returns its nullable result unchanged.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

/**
 * 获取密码授权信息
 */
object AccessPasswordParser : (String) -> CHAccessInfo? {
    override fun invoke(subStr: String): CHAccessInfo? {
        return JsonUtil.decodeCHAccessInfo(subStr)
    }
}

/*
 * Passes the refresh response to JsonUtil.decodeCHAccessInfo and returns its result, which may be
 * null.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

/**
 * 刷新二维码
 */
object RefreshQRCodeParser : (String) -> CHAccessInfo? {
    override fun invoke(subStr: String): CHAccessInfo? {
        return JsonUtil.decodeCHAccessInfo(subStr)
    }
}

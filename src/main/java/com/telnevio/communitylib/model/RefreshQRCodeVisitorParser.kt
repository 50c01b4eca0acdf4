/*
 * Decodes the visitor refresh response into CHAccessInfo through JsonUtil, returning null when
 * decoding does.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

/**
 * 访客刷新二维码
 */
object RefreshQRCodeVisitorParser : (String) -> CHAccessInfo? {
    override fun invoke(subStr: String): CHAccessInfo? {
        return JsonUtil.decodeCHAccessInfo(subStr)
    }
}

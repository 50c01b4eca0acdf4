/*
 * Decodes the string into CHAccessInfo via JsonUtil, returning null results unchanged.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

/**
 * 获取二维码授权信息
 */
object QRCodeParser: (String) -> CHAccessInfo? {
    override fun invoke(subStr: String): CHAccessInfo? {
        return JsonUtil.decodeCHAccessInfo(subStr)
    }
}

/*
 * Decodes the shared-space refresh response into CHAccessInfo through JsonUtil, with null passing
 * straight through.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

/**
 * 共享空间刷新二维码
 */
object RefreshQRCodeShareSpaceParser : (String) -> CHAccessInfo? {
    override fun invoke(subStr: String): CHAccessInfo? {
        return JsonUtil.decodeCHAccessInfo(subStr)
    }
}

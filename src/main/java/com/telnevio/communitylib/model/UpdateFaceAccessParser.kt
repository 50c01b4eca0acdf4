/*
 * Decodes the update response into a CHFaceAssetsView through JsonUtil, returning null whenever
 * the decoder yields none.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

/**
 * 更新人脸通行权限
 */
object UpdateFaceAccessParser : (String) -> CHFaceAssetsView? {
    override fun invoke(subStr: String): CHFaceAssetsView? {
        return JsonUtil.decodeCHFaceAssetsView(subStr)
    }
}

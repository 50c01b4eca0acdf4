/*
 * Decodes the whole string as one CHFaceAssetsListView in a single JsonUtil call, returning null
 * when decoding yields nothing.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

object FaceAssetsListParser : (String) -> CHFaceAssetsListView? {
    override fun invoke(subStr: String): CHFaceAssetsListView? {
        return JsonUtil.decodeCHFaceAssetsListView(subStr)
    }
}

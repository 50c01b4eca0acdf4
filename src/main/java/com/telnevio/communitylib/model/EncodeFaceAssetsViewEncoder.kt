/*
 * Runs opposite to the parsers: encodes a CHFaceAssetsView through JsonUtil and returns whatever
 * object it produces, possibly null.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

object EncodeFaceAssetsViewEncoder : (CHFaceAssetsView) -> Any? {
    override fun invoke(subModel: CHFaceAssetsView): Any? {
        return JsonUtil.encodeCHFaceAssetsView(subModel)
    }
}

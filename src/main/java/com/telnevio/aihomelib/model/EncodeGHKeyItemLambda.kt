/*
 * Exposes JsonUtil.encodeGHKeyItem as a singleton function value from GHKeyItem to nullable Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object EncodeGHKeyItemLambda : (GHKeyItem) -> Any? {
    override fun invoke(subModel: GHKeyItem): Any? = JsonUtil.encodeGHKeyItem(subModel)
}

/*
 * Exposes JsonUtil.encodeGHDeviceAttentionItem as a singleton function value mapping a
 * GHDeviceAttentionItem to nullable Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object EncodeGHDeviceAttentionItemLambda : (GHDeviceAttentionItem) -> Any? {
    override fun invoke(subModel: GHDeviceAttentionItem): Any? = JsonUtil.encodeGHDeviceAttentionItem(subModel)
}

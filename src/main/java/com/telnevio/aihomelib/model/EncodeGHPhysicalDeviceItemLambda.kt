/*
 * Exposes JsonUtil.encodeGHPhysicalDeviceItem as a singleton function value turning a
 * GHPhysicalDeviceItem into nullable Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object EncodeGHPhysicalDeviceItemLambda : (GHPhysicalDeviceItem) -> Any? {
    override fun invoke(subModel: GHPhysicalDeviceItem): Any? = JsonUtil.encodeGHPhysicalDeviceItem(subModel)
}

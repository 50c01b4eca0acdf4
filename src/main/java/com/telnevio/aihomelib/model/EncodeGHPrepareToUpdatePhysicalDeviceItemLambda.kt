/*
 * Encodes a GHPhysicalDeviceItem with the same JsonUtil call that EncodeGHPhysicalDeviceItemLambda
 * makes.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object EncodeGHPrepareToUpdatePhysicalDeviceItemLambda : (GHPhysicalDeviceItem) -> Any? {
    override fun invoke(subModel: GHPhysicalDeviceItem): Any? = JsonUtil.encodeGHPhysicalDeviceItem(subModel)
}

/*
 * Exposes JsonUtil.encodeGHPhysicalDevicesInfo as a singleton function value turning a
 * GHPhysicalDevicesInfo into nullable Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object EncodeGHPhysicalDevicesInfoLambda : (GHPhysicalDevicesInfo) -> Any? {
    override fun invoke(subModel: GHPhysicalDevicesInfo): Any? = JsonUtil.encodeGHPhysicalDevicesInfo(subModel)
}

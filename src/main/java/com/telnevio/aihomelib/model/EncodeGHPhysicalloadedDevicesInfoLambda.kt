/*
 * Exposes JsonUtil.encodeGHPhysicalloadedDevicesInfo as a singleton function value turning a
 * GHPhysicalloadedDevicesInfo into nullable Any, for plain-function callers.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object EncodeGHPhysicalloadedDevicesInfoLambda : (GHPhysicalloadedDevicesInfo) -> Any? {
    override fun invoke(subModel: GHPhysicalloadedDevicesInfo): Any? = JsonUtil.encodeGHPhysicalloadedDevicesInfo(subModel)
}

/*
 * Exposes JsonUtil.encodeGHUnknownDevice as a singleton function value turning a GHUnknownDevice
 * into nullable Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object EncodeGHUnknownDeviceLambda : (GHUnknownDevice) -> Any? {
    override fun invoke(subModel: GHUnknownDevice): Any? = JsonUtil.encodeGHUnknownDevice(subModel)
}

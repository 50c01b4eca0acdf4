/*
 * Exposes JsonUtil.encodeGHLoadedDevice as a singleton function value turning a GHLoadedDevice
 * into nullable Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object EncodeGHLoadedDeviceLambda : (GHLoadedDevice) -> Any? {
    override fun invoke(subModel: GHLoadedDevice): Any? = JsonUtil.encodeGHLoadedDevice(subModel)
}

/*
 * Encodes a GHLoadedDevice with the same JsonUtil call that EncodeGHLoadedDeviceLambda makes.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object EncodeGHPrepareToUpdateLoadedDeviceLambda : (GHLoadedDevice) -> Any? {
    override fun invoke(subModel: GHLoadedDevice): Any? = JsonUtil.encodeGHLoadedDevice(subModel)
}

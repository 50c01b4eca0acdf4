/*
 * Exposes JsonUtil.encodeGHModifyDevice as a singleton function value turning a GHModifyDevice
 * into nullable Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object EncodeGHModifyDeviceLambda : (GHModifyDevice) -> Any? {
    override fun invoke(subModel: GHModifyDevice): Any? = JsonUtil.encodeGHModifyDevice(subModel)
}

/*
 * Exposes JsonUtil.encodeGHPhysicalScenesInfo as a singleton function value turning a
 * GHPhysicalScenesInfo into nullable Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object EncodeGHPhysicalScenesInfoLambda : (GHPhysicalScenesInfo) -> Any? {
    override fun invoke(subModel: GHPhysicalScenesInfo): Any? = JsonUtil.encodeGHPhysicalScenesInfo(subModel)
}

/*
 * Exposes JsonUtil.encodeGHPhysicalReactorsInfo as a singleton function value turning a
 * GHPhysicalReactorsInfo into nullable Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object EncodeGHPhysicalReactorsInfoLambda : (GHPhysicalReactorsInfo) -> Any? {
    override fun invoke(subModel: GHPhysicalReactorsInfo): Any? = JsonUtil.encodeGHPhysicalReactorsInfo(subModel)
}

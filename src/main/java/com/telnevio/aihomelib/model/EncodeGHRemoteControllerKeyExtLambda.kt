/*
 * Exposes JsonUtil.encodeGHRemoteControllerKeyExt as a singleton function value turning a
 * GHRemoteControllerKeyExt into nullable Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object EncodeGHRemoteControllerKeyExtLambda : (GHRemoteControllerKeyExt) -> Any? {
    override fun invoke(subModel: GHRemoteControllerKeyExt): Any? = JsonUtil.encodeGHRemoteControllerKeyExt(subModel)
}

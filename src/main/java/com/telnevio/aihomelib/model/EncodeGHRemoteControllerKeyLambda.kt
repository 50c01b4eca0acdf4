/*
 * Exposes JsonUtil.encodeGHRemoteControllerKey as a singleton function value turning a
 * GHRemoteControllerKey into nullable Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object EncodeGHRemoteControllerKeyLambda : (GHRemoteControllerKey) -> Any? {
    override fun invoke(subModel: GHRemoteControllerKey): Any? = JsonUtil.encodeGHRemoteControllerKey(subModel)
}

/*
 * Exposes JsonUtil.encodeGHAction as a function value from GHAction to nullable Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object EncodeGHActionLambda : (GHAction) -> Any? {
    override fun invoke(subModel: GHAction): Any? = JsonUtil.encodeGHAction(subModel)
}

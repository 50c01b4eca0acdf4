/*
 * Encodes a GHAction with the same JsonUtil call that EncodeGHActionLambda makes.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object EncodeGHScenesInfoActionLambda : (GHAction) -> Any? {
    override fun invoke(subModel: GHAction): Any? = JsonUtil.encodeGHAction(subModel)
}

/*
 * Exposes JsonUtil.encodeGHTemplatedKeys as a singleton function value turning a GHTemplatedKeys
 * into nullable Any.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object EncodeGHTemplatedKeysLambda : (GHTemplatedKeys) -> Any? {
    override fun invoke(subModel: GHTemplatedKeys): Any? = JsonUtil.encodeGHTemplatedKeys(subModel)
}

/*
 * Returns the given string itself as the encoded value, with no conversion applied.
 */
package com.telnevio.aihomelib.model

internal object EncodeGHOrderZonesStringLambda : (String) -> Any? {
    override fun invoke(subModel: String): Any? = subModel
}

/*
 * Decodes a JSON array string into GHRcsProduct items, decoding each element through JsonUtil and
 * keeping array order.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

internal object RcsProductTypeListDecoder : (String) -> Array<GHRcsProduct> {
    override fun invoke(subStr: String): Array<GHRcsProduct> {
        return try {
            val jArr = JSONArray(subStr)
            val list = mutableListOf<GHRcsProduct>()
            for (i in 0 until jArr.length()) {
                // Elements that decode to null are left out, so the result can be shorter than the
                // array.
                JsonUtil.decodeGHRcsProduct(jArr[i].toString())?.let {
                    list.add(it)
                }
            }
            list.toTypedArray()
        } catch (e: Exception) {
            e.printStackTrace()
            arrayOf()
        }
    }
}

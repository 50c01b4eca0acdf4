/*
 * Decodes a JSON array string into GHRank items, decoding each element through JsonUtil and
 * keeping array order.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

internal object RemoteRcsByCityDecoder : (String) -> Array<GHRank> {
    override fun invoke(subStr: String): Array<GHRank> {
        return try {
            val jArr = JSONArray(subStr)
            val list = mutableListOf<GHRank>()
            for (i in 0 until jArr.length()) {
                // Elements that decode to null are skipped, so four elements with one null give
                // three items.
                JsonUtil.decodeGHRank(jArr[i].toString())?.let {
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

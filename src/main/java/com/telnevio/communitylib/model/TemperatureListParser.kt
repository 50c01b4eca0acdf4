/*
 * Parses a JSON array string into CHTemperatureAbnormal records, decoding each element's text with
 * JsonUtil and returning them as an array in order.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

object TemperatureListParser : (String) -> Array<CHTemperatureAbnormal> {
    override fun invoke(subStr: String): Array<CHTemperatureAbnormal> {
        return try {
            val jsonArray = JSONArray(subStr)
            val lst = mutableListOf<CHTemperatureAbnormal>()
            (0 until jsonArray.length()).forEach {
                // Elements are re-serialized to strings because the decoder expects text input.
                val item = jsonArray[it].toString()
                val model = JsonUtil.decodeCHTemperatureAbnormal(item)
                // Entries that decode to null are left out, so the array can be shorter than the
                // input.
                if (model != null)
                    lst.add(model)
            }
            lst.toTypedArray()
        } catch (e: Exception) {
            e.printStackTrace()
            arrayOf()
        }
    }
}

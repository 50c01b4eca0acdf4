/*
 * Converts a JSON array string into CHPubDevice objects in source order, decoding one element at a
 * time through JsonUtil.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

object PubDeviceListParser : (String) -> Array<CHPubDevice> {
    override fun invoke(subStr: String): Array<CHPubDevice> {
        return try {
            val jsonArray = JSONArray(subStr)
            val lst = mutableListOf<CHPubDevice>()
            (0 until jsonArray.length()).forEach {
                val item = jsonArray[it].toString()
                val model = JsonUtil.decodeCHPubDevice(item)
                // A null decode only omits that entry; if two of five fail, three come back.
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

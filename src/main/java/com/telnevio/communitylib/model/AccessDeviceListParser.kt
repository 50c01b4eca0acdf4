/*
 * Parses a JSON array string into a CHAccessDevice array, decoding each element's text with
 * JsonUtil and keeping source order.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

object AccessDeviceListParser : (String) -> Array<CHAccessDevice> {
    override fun invoke(subStr: String): Array<CHAccessDevice> {
        return try {
            val jsonArray = JSONArray(subStr)
            val lst = mutableListOf<CHAccessDevice>()
            (0 until jsonArray.length()).forEach {
                // Each element is turned back into JSON text because the decoder takes a string,
                // not a JSON node.
                val item = jsonArray[it].toString()
                val model = JsonUtil.decodeCHAccessDevice(item)
                // Elements that decode to null are skipped, so three inputs can give fewer items.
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

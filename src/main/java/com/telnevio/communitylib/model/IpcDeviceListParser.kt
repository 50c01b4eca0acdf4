/*
 * Builds a CHIpc array from a JSON array string, decoding each element separately with JsonUtil.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

object IpcDeviceListParser : (String) -> Array<CHIpc> {
    override fun invoke(subStr: String): Array<CHIpc> {
        return try {
            val jsonArray = JSONArray(subStr)
            val lst = mutableListOf<CHIpc>()
            (0 until jsonArray.length()).forEach {
                // Each element is turned back into text so the string-based decoder can read it.
                val item = jsonArray[it].toString()
                val model = JsonUtil.decodeCHIpc(item)
                // Null decodes are dropped rather than failing the whole list.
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

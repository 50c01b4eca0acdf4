/*
 * Decodes a JSON array string into devices, decoding each element through JsonUtil and keeping
 * array order.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

internal object DeviceListDecoder : ((String) -> Array<GHDevice>) {
    override operator fun invoke(subStr: String): Array<GHDevice> {
        return try {
            val jArr = JSONArray(subStr)
            val list = mutableListOf<GHDevice>()
            for (i in 0 until jArr.length()) {
                // Each element is re-serialized to JSON text first, and elements that decode to
                // null are skipped.
                JsonUtil.decodeGHDevice(jArr[i].toString())?.let {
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

/*
 * Reads typed values from an org.json JSONObject without throwing on missing or JSON-null keys,
 * and builds a JSONArray from a typed array. Each getter returns null when the key is absent or
 * holds JSON null. The Boolean, Float, Int and Long getters also return null when the value's
 * string form is empty. Otherwise they defer to the matching JSONObject getter, which coerces
 * numeric strings and throws JSONException on text it cannot convert.
 */
package com.telnevio.aihomelib.utils

import org.json.JSONArray
import org.json.JSONObject
import android.text.TextUtils

class JsonUtil {
    companion object {
        /**
         * TextUtils.isEmpty is checked on the string form of the value. getString turns any non-null value
         * into text, so numbers and booleans pass here. A value that cannot be converted makes
         * getBoolean throw JSONException rather than return null.
         */
        fun getBoolean(jsonObj: JSONObject, key: String): Boolean? {
            return if (jsonObj.has(key) && !jsonObj.isNull(key)
                && !TextUtils.isEmpty(jsonObj.getString(key))
            ) {
                jsonObj.getBoolean(key)
            } else {
                null
            }
        }

        fun getFloat(jsonObj: JSONObject, key: String): Float? {
            return if (jsonObj.has(key) && !jsonObj.isNull(key)
                && !TextUtils.isEmpty(jsonObj.getString(key))
            ) {
                // getDouble also parses numeric strings, so "1.5" yields 1.5f; narrowing to Float
                // can lose precision.
                jsonObj.getDouble(key).toFloat()
            } else {
                null
            }
        }

        fun getInt(jsonObj: JSONObject, key: String): Int? {
            return if (jsonObj.has(key) && !jsonObj.isNull(key)
                && !TextUtils.isEmpty(jsonObj.getString(key))
            ) {
                jsonObj.getInt(key)
            } else {
                null
            }
        }

        fun getLong(jsonObj: JSONObject, key: String): Long? {
            return if (jsonObj.has(key) && !jsonObj.isNull(key)
                && !TextUtils.isEmpty(jsonObj.getString(key))
            ) {
                jsonObj.getLong(key)
            } else {
                null
            }
        }

        fun getObject(jsonObj: JSONObject, key: String): Any? {
            return if (jsonObj.has(key) && !jsonObj.isNull(key)) {
                jsonObj.get(key)
            } else {
                null
            }
        }

        fun getString(jsonObj: JSONObject, key: String): String? {
            // Unlike the numeric getters, an empty string comes back as "" rather than null, and
            // non-string values are returned as text, so 5 becomes "5".
            return if (jsonObj.has(key) && !jsonObj.isNull(key)) {
                jsonObj.getString(key)
            } else {
                null
            }
        }

        fun <T> toJsonArray(model: Array<T>, encode: (item: T) -> Any?): JSONArray {
            val array = JSONArray()
            // Encoded values are appended in the same order as model, and an empty model gives an
            // empty JSONArray.
            model.map {
                encode(it)
            }.forEach {
                array.put(it)
            }
            return array
        }
    }
}

/*
 * Wraps one shared Gson instance so callers convert to and from JSON without handling exceptions.
 */
package com.telnevio.community.util

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder

object JsonUtils {
    val gson = GsonBuilder().create()

    @JvmStatic
    fun <T> fromJson(json :String, classOfT : Class<T>) : T? =
        try {
            gson.fromJson(json, classOfT)
        } catch (e:Exception){
            // A parse failure is logged and becomes null, so callers must null-check.
            Log.i("`JsonUtils.kt`",e.message.toString())
            null
        }

    @JvmStatic
    fun toJson(inner : Any?) : String? {
       return if (inner == null) null
       else gson.toJson(inner)
    }
}

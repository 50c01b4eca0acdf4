/*
 * Converts bulletin records between JSON and CHBulletin and offers Saas calls that fetch one
 * bulletin by id or the full bulletin list. Both calls pass the response text to decodeCHBulletin,
 * which returns null instead of throwing. The list parser keeps only the entries that decode and
 * falls back to an empty array when the text is not a JSON array. isTop goes through the shared
 * GHBool encode and decode pair.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.http.HttpMethod2
import com.telnevio.aihomelib.http.ServiceType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.model.decodeGHBoolEnum
import com.telnevio.aihomelib.model.encodeGHBoolEnum
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ApiResponse2
import unnamed.isNullOrEmpty

/**
 * Null or empty input, or any exception while reading fields, gives null; createTime is read as a
 * long.
 */
fun JsonUtil.Companion.decodeCHBulletin(s: String?): CHBulletin? {
    try {
        if(s.isNullOrEmpty()) {
            return null
        }
        val obj = JSONObject(s)
        val id = getString(obj, "id")
        val code = getString(obj, "code")
        val isTop = decodeGHBoolEnum(obj.takeIf { it.has("isTop") && !it.isNull("isTop")
            }?.getString("isTop"))
        val title = getString(obj, "title")
        val content = getString(obj, "content")
        val createTime = getLong(obj, "createTime")
        val brief = getString(obj, "brief")

        return CHBulletin(id, code, isTop, title, content,
            createTime, brief)
    } catch (exception: Exception) {
        exception.printStackTrace()
        return null
    }
}

/**
 * Only non-null properties are written. publishTime is stored under the "createTime" key, the same
 * key decodeCHBulletin reads its time from, so a round trip keeps the value.
 */
fun JsonUtil.Companion.encodeCHBulletin(value: CHBulletin?): JSONObject {
    if (value == null) {
        throw NullPointerException("CHBulletin is null")
    }
    val json = JSONObject()
    value.id?.also {
        json.put("id", it)
    }
    value.code?.also {
        json.put("code", it)
    }
    value.isTop?.also {
        json.put("isTop", encodeGHBoolEnum(it))
    }
    value.title?.also {
        json.put("title", it)
    }
    value.content?.also {
        json.put("content", it)
    }
    value.publishTime?.also {
        json.put("createTime", it)
    }
    value.brief?.also {
        json.put("brief", it)
    }

    return json
}

/**
 * bulletinId is placed into the path as given, so "7" requests /users/bulletin/7.
 */
fun WebApi.Companion.getBulletinInfo(bulletinId: String): Observable<CHBulletin> {
    return getInstance().request(ServiceType.Saas, HttpMethod2.GET,
        path = String.format("/users/bulletin/%s", bulletinId),
        parser = { subStr: String ->
            JsonUtil.decodeCHBulletin(subStr)
        })
}

/**
 * Takes no paging arguments and sends no body; the whole response array is decoded.
 */
fun WebApi.Companion.getBulletinList(): Observable<ApiResponse2<Array<CHBulletin>, GHSaasListResult>> {
    return getInstance().request(ServiceType.Saas, HttpMethod2.GET,
        path = "/users/bulletins",
        // Decodes a JSON array, skipping entries that fail to decode
        parser = { subStr: String ->
            try {
                val jArray = JSONArray(subStr)
                val result = ArrayList<CHBulletin>()
                // An empty JSON array gives the empty range 0..-1 and therefore an empty result.
                for (i in 0..jArray.length() - 1) {
                    val m = jArray.get(i).toString()
                    JsonUtil.decodeCHBulletin(m)?.also { result.add(it) }
                }
                result.toTypedArray()
            } catch (e: Exception) {
                e.printStackTrace()
                arrayOf<CHBulletin>()
            }
        },
        isList = true)
}

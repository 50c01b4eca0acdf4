/*
 * Maps advertising records and the list-query parameters to and from JSON, and exposes Saas calls
 * that fetch one ad by id or a paged list of ads. getAdvertisingList packs its optional arguments
 * into a CHGetAdvertisingListP. _getAdvertisingList encodes that object as the request body, and
 * each response entry is turned back into a CHAdInfo by decodeCHAdInfo. Enum fields travel as
 * integer codes, so each encode/decode pair must keep the same numbers in both directions.
 * Decoders catch their errors and return null, so a bad record is dropped instead of failing the
 * stream.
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
 * The parameter object is sent as a JSON body string on this GET request, and the parser turns the
 * response text into an array of CHAdInfo.
 */
private fun WebApi.Companion._getAdvertisingList(p: CHGetAdvertisingListP):
        Observable<ApiResponse2<Array<CHAdInfo>, GHSaasListResult>> {
    return getInstance().request(ServiceType.Saas, HttpMethod2.GET,
        path = "/users/ads",
        body = JsonUtil.encodeCHGetAdvertisingListP(p).toString(),
        // Decodes a JSON array, skipping entries that fail to decode
        parser = { subStr: String ->
            try {
                val jArray = JSONArray(subStr)
                val result = ArrayList<CHAdInfo>()
                // For an empty array the range 0..-1 has no elements, so an empty result array
                // comes back.
                for (i in 0..jArray.length() - 1) {
                    val m = jArray.get(i).toString()
                    JsonUtil.decodeCHAdInfo(m)?.also { result.add(it) }
                }
                result.toTypedArray()
            } catch (e: Exception) {
                // If the text is not a JSON array at all, the whole list becomes empty instead of
                // raising an error.
                e.printStackTrace()
                arrayOf<CHAdInfo>()
            }
        },
        isList = true)
}

/**
 * Returns null for null or empty input and for any exception while reading fields, so callers must
 * treat null as no usable ad.
 */
fun JsonUtil.Companion.decodeCHAdInfo(s: String?): CHAdInfo? {
    try {
        if(s.isNullOrEmpty()) {
            return null
        }
        val obj = JSONObject(s)
        val id = getString(obj, "id")
        val name = getString(obj, "name")
        val pictureUrl = getString(obj, "pictureUrl")
        val pictureKey = getString(obj, "pictureKey")
        val linkUrl = getString(obj, "linkUrl")
        // An enum key is read only when it is present and not JSON null; otherwise null goes to
        // the decoder, which returns null.
        val type = decodeCHAdType(obj.takeIf { it.has("type") && !it.isNull("type")
            }?.getString("type"))
        val linkType = decodeCHAdLinkType(obj.takeIf { it.has("linkType") && !it.isNull("linkType")
            }?.getString("linkType"))
        val order = getInt(obj, "order")
        val isTop = decodeGHBoolEnum(obj.takeIf { it.has("isTop") && !it.isNull("isTop")
            }?.getString("isTop"))

        return CHAdInfo(id, name, pictureUrl, pictureKey, linkUrl, type, linkType,
            order, isTop)
    } catch (exception: Exception) {
        exception.printStackTrace()
        return null
    }
}

/**
 * Parses the text as an integer code, where 1 is Link and 2 is Content; any other number,
 * non-numeric text or null gives null, because the parse failure is caught and falls through to
 * the final return.
 */
fun JsonUtil.Companion.decodeCHAdLinkType(value: String?): CHAdLinkType? {
    value?.also {
        try {
            return when(value.toInt()) {
                1 -> CHAdLinkType.Link
                2 -> CHAdLinkType.Content
                else -> null
            }
        } catch (e: Exception) {
        }
    }

    return null
}

/**
 * Uses the same scheme with codes 0 Launch, 1 Login and 2 Main; for example "3" and "main" both
 * yield null.
 */
fun JsonUtil.Companion.decodeCHAdType(value: String?): CHAdType? {
    value?.also {
        try {
            return when(value.toInt()) {
                0 -> CHAdType.Launch
                1 -> CHAdType.Login
                2 -> CHAdType.Main
                else -> null
            }
        } catch (e: Exception) {
        }
    }

    return null
}

fun JsonUtil.Companion.decodeCHGetAdvertisingListP(s: String?): CHGetAdvertisingListP? {
    try {
        if(s.isNullOrEmpty()) {
            return null
        }
        val obj = JSONObject(s)
        val type = decodeCHAdType(obj.takeIf { it.has("type") && !it.isNull("type")
            }?.getString("type"))
        val page = getInt(obj, "page")
        val size = getInt(obj, "size")

        return CHGetAdvertisingListP(type, page, size)
    } catch (exception: Exception) {
        exception.printStackTrace()
        return null
    }
}

/**
 * Writes only non-null properties, so a null property leaves its key absent instead of set to JSON
 * null. A null argument throws instead of producing an empty object.
 */
fun JsonUtil.Companion.encodeCHAdInfo(value: CHAdInfo?): JSONObject {
    if (value == null) {
        throw NullPointerException("CHAdInfo is null")
    }
    val json = JSONObject()
    value.id?.also {
        json.put("id", it)
    }
    value.name?.also {
        json.put("name", it)
    }
    value.pictureUrl?.also {
        json.put("pictureUrl", it)
    }
    value.pictureKey?.also {
        json.put("pictureKey", it)
    }
    value.linkUrl?.also {
        json.put("linkUrl", it)
    }
    value.type?.also {
        json.put("type", encodeCHAdType(it))
    }
    value.linkType?.also {
        json.put("linkType", encodeCHAdLinkType(it))
    }
    value.order?.also {
        json.put("order", it)
    }
    value.isTop?.also {
        json.put("isTop", encodeGHBoolEnum(it))
    }

    return json
}

fun JsonUtil.Companion.encodeCHAdLinkType(value: CHAdLinkType?): Int? {
    return when(value) {
        CHAdLinkType.Link -> 1
        CHAdLinkType.Content -> 2
        else -> null
    }
}

fun JsonUtil.Companion.encodeCHAdType(value: CHAdType?): Int? {
    return when(value) {
        CHAdType.Launch -> 0
        CHAdType.Login -> 1
        CHAdType.Main -> 2
        else -> null
    }
}

/**
 * Builds the body for the list call; when all three properties are null the body is {}. Example:
 * type Main, page 1 and size 20 give {"type":2,"page":1,"size":20}.
 */
fun JsonUtil.Companion.encodeCHGetAdvertisingListP(value: CHGetAdvertisingListP?): JSONObject {
    if (value == null) {
        throw NullPointerException("CHGetAdvertisingListP is null")
    }
    val json = JSONObject()
    value.type?.also {
        json.put("type", encodeCHAdType(it))
    }
    value.page?.also {
        json.put("page", it)
    }
    value.size?.also {
        json.put("size", it)
    }

    return json
}

/**
 * The id is inserted into the path as given, so "42" requests /users/ads/42, and the response is
 * decoded as a single ad object.
 */
fun WebApi.Companion.getAdvertisingInfo(id: String): Observable<CHAdInfo> {
    return getInstance().request(ServiceType.Saas, HttpMethod2.GET,
        path = String.format("/users/ads/%s", id),
        parser = { subStr: String ->
            JsonUtil.decodeCHAdInfo(subStr)
        })
}

/**
 * Every argument defaults to null, and the encoder leaves null ones out of the request body.
 */
fun WebApi.Companion.getAdvertisingList(type: CHAdType? = null, page: Int? = null, size: Int? = null)
        : Observable<ApiResponse2<Array<CHAdInfo>, GHSaasListResult>> =
    WebApi._getAdvertisingList(CHGetAdvertisingListP(type, page, size))

/*
 * Builds the request and parses the response for listing scene types on the RCS service.
 * getSceneTypes packs its optional paging arguments into a GHGetSceneTypesP. _getSceneTypes
 * encodes that object to JSON with encodeGHGetSceneTypesP and sends a GET to /api/v1/sceneTypes.
 * Its parser lambda turns the returned JSON array into GHRCSSceneType objects, one element at a
 * time, through decodeGHRCSSceneType. The encoders write only non-null fields, and fields missing
 * from the JSON are handed to the JsonUtil getters unchanged.
 */
package com.telnevio.aihomelib.model

import android.text.TextUtils
import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.RCSApi
import com.telnevio.aihomelib.http.ServiceType
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import unnamed.ApiResponse2

/****************************************************************************
 * @api {get} /api/v1/sceneTypes Get all the scene types.
 * @apiParamExample {JSON} Request-Example:
 * {
 *   "page": 0,
 *   "size": 0,
 *   "unpaged": false
 * }
 * @apiSuccessExample {Array} Success-Response: [
 * {
 * "id": "string",
 * "name": "string",
 * "status": 0
 * }
 * ]
 ****************************************************************************/
@Throws(JSONException::class)
fun RCSApi.Companion.getSceneTypes(page: Int? = null, size: Int? = null,
        unpaged: Boolean? = null):
        Observable<ApiResponse2<Array<GHRCSSceneType>?, GHRCSListResult>> {
  // Each argument defaults to null, and any null one is left out of the JSON body.
  return _getSceneTypes(GHGetSceneTypesP(page, size, unpaged))
}

@Throws(JSONException::class)
private fun RCSApi.Companion._getSceneTypes(p: GHGetSceneTypesP): Observable<ApiResponse2<Array<GHRCSSceneType>?, GHRCSListResult>> {
  val serverType = ServiceType.RCS
  val json: JSONObject = JsonUtil.encodeGHGetSceneTypesP(p)

  // The lambda passed here parses the raw response text into the array type of the returned
  // response.
  return RCSApi.requireInstance().createObservable(serverType, HttpMethod.GET, null,
          "/api/v1/sceneTypes", json.toString(), { subStr ->
    try {
      val arr: JSONArray = JSONArray(subStr)
      val list: MutableList<GHRCSSceneType> = mutableListOf<GHRCSSceneType>()
      // When the array has length 0 the range 0..-1 is empty, so the result is an empty array.
      for (i in 0..arr.length() - 1) {
        val item: String = arr.get(i).toString()
        // Elements that decode to null are skipped, so an array of three items with one malformed
        // item gives two scene types.
        val sceneType: GHRCSSceneType? = JsonUtil.decodeGHRCSSceneType(item)
        if (sceneType != null) {
          list.add(sceneType)
        }
      }
      list.toTypedArray<GHRCSSceneType>()
    } catch (e: Exception) {
      e.printStackTrace()
      arrayOf<GHRCSSceneType>()
    }
  }, true)
}

fun JsonUtil.Companion.decodeGHGetSceneTypesP(s: String?): GHGetSceneTypesP? {
  try {
    // A null or empty string returns null without parsing.
    if (TextUtils.isEmpty(s)) {
      return null
    }
    val json: JSONObject = JSONObject(s)
    val page: Int? = getInt(json, "page")
    val size: Int? = getInt(json, "size")
    val unpaged: Boolean? = getBoolean(json, "unpaged")
    return GHGetSceneTypesP(page, size, unpaged)
  } catch (e: Exception) {
    e.printStackTrace()
  }
  return null
}

fun JsonUtil.Companion.decodeGHRCSSceneType(s: String?): GHRCSSceneType? {
  try {
    if (TextUtils.isEmpty(s)) {
      return null
    }
    val json: JSONObject = JSONObject(s)
    // The raw id string goes to decodeGHSceneType only when the key exists and is not JSON null;
    // otherwise decodeGHSceneType receives null.
    val id: GHSceneType? = decodeGHSceneType(if (
      json.has("id") && !json.isNull("id")) json.getString("id") else null)
    val name: String? = getString(json, "name")
    val status: Int? = getInt(json, "status")
    return GHRCSSceneType(id, name, status)
  } catch (e: Exception) {
    e.printStackTrace()
  }
  return null
}

@Throws(JSONException::class)
fun JsonUtil.Companion.encodeGHGetSceneTypesP(p: GHGetSceneTypesP?): JSONObject {
  // This throws rather than returning an empty object, and _getSceneTypes always passes a non-null
  // value.
  if (p == null) {
    throw NullPointerException("GHGetSceneTypesP is null")
  }
  val json: JSONObject = JSONObject()
  // Only non-null fields are written, so GHGetSceneTypesP(0, null, null) encodes as {"page":0}.
  if (p.page != null) {
    json.put("page", p.page?.toInt())
  }
  if (p.size != null) {
    json.put("size", p.size?.toInt())
  }
  if (p.unpaged != null) {
    json.put("unpaged", p.unpaged)
  }
  return json
}

fun JsonUtil.Companion.encodeGHRCSSceneType(value: GHRCSSceneType?): JSONObject {
  if (value == null) {
    throw NullPointerException("GHRCSSceneType is null")
  }
  val json: JSONObject = JSONObject()
  if (value.id != null) {
    // The id goes through encodeGHSceneType, the counterpart of the decodeGHSceneType call in
    // decodeGHRCSSceneType.
    json.put("id", encodeGHSceneType(value.id))
  }
  if (value.name != null) {
    json.put("name", value.name)
  }
  if (value.status != null) {
    json.put("status", value.status?.toInt())
  }
  return json
}

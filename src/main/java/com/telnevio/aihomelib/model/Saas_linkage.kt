/*
 * Defines the condition model used by linkages, wraps the /smarthome/reactors endpoints as
 * Observable-returning extensions on WebApi.Companion, and converts the linkage models to and from
 * JSON on JsonUtil.Companion. Most public request functions pack their loose arguments into a
 * model or parameter object. They then pass it to a private function that encodes it with the
 * matching encodeGH* function as the request body. Enum values travel as integer codes, and each
 * encode/decode pair in this file maps the same numbers in both directions. Encoders write only
 * non-null fields, and every decoder catches its exceptions and returns null on empty, malformed
 * or unmapped input. The local list, the status list and status updates go to the Gateway service
 * type whenever ServiceEventHub.hasCurrentMessage() is true, and to Saas otherwise.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.http.HttpMethod2
import com.telnevio.aihomelib.http.ServiceType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.service.ServiceEventHub
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ApiResponse2
import unnamed.isNullOrEmpty

//
// Model
//
data class GHCondition(
    var type: GHConditionType? = null,
    var triggerType: GHTriggerType? = null,
    var holdTime: Long? = null,
    var propertyCondition: GHPropertyCondition? = null,
    var timeCondition: GHTimeCondition? = null,
    var children: Array<GHCondition>? = null,
)

/**
 * Serialized as the integer codes 0 to 3, in declaration order, by encodeGHConditionType and
 * decodeGHConditionType.
 */
enum class GHConditionType {
    property,
    time,
    and,
    or
}

//
// Request
//

fun WebApi.Companion.createLinkage(id: String? = null,reactorId: String? = null,name: String? = null,type: GHLinkageType? = null,status: GHLinkageStatus? = null,actions: Array<GHAction>? = null,condition: GHCondition? = null,alwaysEnable: Boolean? = null,executeOnce: Boolean? = null): Observable<GHLinkage>{
    // Arguments go positionally into GHLinkage, so they must keep the order that decodeGHLinkage
    // names them in. Every argument defaults to null, and encodeGHLinkage leaves nulls out, so
    // only the fields actually passed are sent.
    return _createLinkage(GHLinkage(id,reactorId,name,type,status,actions,condition,alwaysEnable,executeOnce))
}

fun WebApi.Companion.deleteLinkage(linkageId: String): Observable<Unit> {
    // Always sent to Saas with no body; the linkage id is placed straight into the path, so an id
    // of "abc" targets /smarthome/reactors/abc.
    return WebApi.instance.requestUnit(
        ServiceType.Saas,
        HttpMethod2.DELETE,
        path = String.format("/smarthome/reactors/%s", linkageId)
    )
}

fun WebApi.Companion.getLinkageInfo(linkageId: String): Observable<GHLinkage> {
    // A reply that decodeGHLinkage cannot read gives the parser null instead of throwing.
    return WebApi.instance.request(
        ServiceType.Saas,
        HttpMethod2.GET,
        path = String.format("/smarthome/reactors/%s", linkageId),
        parser = { subStr ->
            JsonUtil.decodeGHLinkage(subStr)
        })
}

fun WebApi.Companion.getLinkageList(page: Int? =null,size: Int? =null): Observable<ApiResponse2<Array<GHLinkage>,GHSaasListResult>>{
    // page and size are wrapped in GHGetLinkageListP and encoded as the request body, and a null
    // value is omitted from that body rather than sent as null.
    return _getLinkageList(GHGetLinkageListP(page,size))
}

fun WebApi.Companion.getLocalLinkageList(): Observable<ApiResponse2<Array<GHLinkage>,GHSaasListResult>> {
    // Picks the Gateway service type while ServiceEventHub.hasCurrentMessage() is true and Saas
    // otherwise, so the same path can reach either backend.
    val serviceType = if(ServiceEventHub.hasCurrentMessage())ServiceType.Gateway else ServiceType.Saas
    return WebApi.instance.request(
        serviceType,
        HttpMethod2.GET,
        path = "/smarthome/reactors",
        parser = { subStr ->
            try {
                // The reply must be a JSON array; any other reply throws here, and the catch turns
                // it into an empty result, so callers cannot tell a failed parse from a list with
                // no linkages.
                val jsonArray = JSONArray(subStr)
                val result = ArrayList<GHLinkage>()
                for (i in 0 until jsonArray.length()) {
                    val sub = jsonArray.get(i).toString()
                    // Each element is turned back into text and decoded on its own, and elements
                    // that decodeGHLinkage rejects are dropped, so an array of three with one
                    // malformed entry yields two linkages.
                    JsonUtil.decodeGHLinkage(sub)?.let { subModel -> result.add(subModel) }
                }
                result.toTypedArray()
            } catch (error: Exception) {
                error.printStackTrace()
                arrayOf<GHLinkage>()
            }
        },
        isList = true)
}

fun WebApi.Companion.getLocalLinkageStatusList(reactorId: String?=null,page: Int?=null,size: Int?=null): Observable<ApiResponse2<Array<GHLinkageStausResult>,GHSaasListResult>>{
    // reactorId, page and size are packed into GHGetLocalLinkageStatusListP; the choice between
    // Gateway and Saas is made in _getLocalLinkageStatusList.
    return _getLocalLinkageStatusList(GHGetLocalLinkageStatusListP(reactorId,page,size))
}

fun WebApi.Companion.updateLinkage(id: String? = null,reactorId: String? = null,name: String? = null,type: GHLinkageType? = null,status: GHLinkageStatus? = null,actions: Array<GHAction>? = null,condition: GHCondition? = null,alwaysEnable: Boolean? = null,executeOnce: Boolean?=null,linkageId: String): Observable<GHLinkage>{
    // linkageId selects the resource in the path, while id and the other fields form the body; the
    // two ids are passed separately and nothing here checks that they agree.
    return _updateLinkage(GHLinkage(id,reactorId,name,type,status,actions,condition,alwaysEnable,executeOnce),linkageId)
}

fun WebApi.Companion.updateLinkageStatus(status: GHLinkageStatus? = null,linkageId: String): Observable<Unit>{
    // status may be null, in which case encodeGHUpdateLinkageStatusP sends an empty JSON object.
    return _updateLinkageStatus(GHUpdateLinkageStatusP(status),linkageId)
}

private fun WebApi.Companion._createLinkage(linkage: GHLinkage): Observable<GHLinkage> {
    // Posts the encoded linkage to the collection path and decodes the reply as a single linkage,
    // the same decoding that getLinkageInfo uses.
    return WebApi.instance.request(
        ServiceType.Saas,
        HttpMethod2.POST,
        path = "/smarthome/reactors",
        body = JsonUtil.encodeGHLinkage(linkage).toString(),
        parser = { subStr ->
            JsonUtil.decodeGHLinkage(subStr)
        })
}

private fun WebApi.Companion._getLinkageList(p: GHGetLinkageListP): Observable<ApiResponse2<Array<GHLinkage>,GHSaasListResult>>{
        // Always goes to Saas, unlike getLocalLinkageList, which uses the same path but may be
        // routed to the Gateway; the paging values travel as the encoded body of the GET.
        return WebApi.instance.request(
            ServiceType.Saas, HttpMethod2.GET, path = "/smarthome/reactors", body = JsonUtil.encodeGHGetLinkageListP(p).toString(),
            parser = { subStr ->
                try {
                    // Same parsing as getLocalLinkageList: anything but a JSON array falls into
                    // the catch and yields an empty array.
                    val jsonArray = JSONArray(subStr)
                    val result = ArrayList<GHLinkage>()
                    for (i in 0 until jsonArray.length()) {
                        val sub = jsonArray.get(i).toString()
                        // An undecodable element is skipped rather than failing the whole page.
                        JsonUtil.decodeGHLinkage(sub)?.let { subModel -> result.add(subModel) }
                    }
                    result.toTypedArray()
                } catch (error: Exception) {
                    error.printStackTrace()
                    arrayOf<GHLinkage>()
                }
            },
            isList = true
        )
}

private fun WebApi.Companion._getLocalLinkageStatusList(p: GHGetLocalLinkageStatusListP): Observable<ApiResponse2<Array<GHLinkageStausResult>,GHSaasListResult>>{
    // Routed like getLocalLinkageList and _updateLinkageStatus: Gateway while
    // ServiceEventHub.hasCurrentMessage() holds, Saas otherwise.
    val serviceType = if(ServiceEventHub.hasCurrentMessage())ServiceType.Gateway else ServiceType.Saas
    return WebApi.instance.request(
        serviceType, HttpMethod2.GET, path = "/smarthome/reactors/status", body = JsonUtil.encodeGHGetLocalLinkageStatusListP(p).toString(),
        parser = { subStr ->
            try {
                val jsonArray = JSONArray(subStr)
                val result = ArrayList<GHLinkageStausResult>()
                for (i in 0 until jsonArray.length()) {
                    val sub = jsonArray.get(i).toString()
                    // Each element is decoded as a reactorId and status pair, and only elements
                    // that decodeGHLinkageStausResult returns as null are left out.
                    JsonUtil.decodeGHLinkageStausResult(sub)?.let { subModel -> result.add(subModel) }
                }
                result.toTypedArray()
            } catch (error: Exception) {
                error.printStackTrace()
                arrayOf<GHLinkageStausResult>()
            }
        },
        isList = true
    )
}

private fun WebApi.Companion._updateLinkage(linkage: GHLinkage,linkageId: String): Observable<GHLinkage> {
    // Sends the full encoded linkage to /smarthome/reactors/{linkageId} and decodes the reply the
    // same way a create does.
    return WebApi.instance.request(
        ServiceType.Saas,
        HttpMethod2.PUT,
        path = String.format("/smarthome/reactors/%s",linkageId),
        body = JsonUtil.encodeGHLinkage(linkage).toString(),
        parser = { subStr ->
            JsonUtil.decodeGHLinkage(subStr)
        })
}

private fun WebApi.Companion._updateLinkageStatus(pm: GHUpdateLinkageStatusP,linkageId: String): Observable<Unit> {
    // Status changes may be routed to the Gateway, unlike full updates in _updateLinkage;
    // requestUnit discards any reply body.
    val serviceType = if(ServiceEventHub.hasCurrentMessage())ServiceType.Gateway else ServiceType.Saas
    return WebApi.instance.requestUnit(
        serviceType,
        HttpMethod2.PUT,
        path = String.format("/smarthome/reactors/%s/status",linkageId),
        body = JsonUtil.encodeGHUpdateLinkageStatusP(pm).toString()
    )
}

//
// JsonUtil
//

fun JsonUtil.Companion.decodeGHCondition(json: String?): GHCondition? {
    try {
        // Null or empty text returns null before JSONObject is tried; text that fails to parse is
        // caught at the bottom, logged, and also gives null.
        if (json.isNullOrEmpty()) return null
        val jsonObject = JSONObject(json)
        // Each enum and nested object is read only when its key is present and not JSON null,
        // because getString throws on a missing key. The guard hands the sub-decoder null instead,
        // and the sub-decoder returns null.
        return GHCondition(
            type = decodeGHConditionType(json = if (jsonObject.has("type") && !jsonObject.isNull("type")) jsonObject.getString("type") else null),
            triggerType = decodeGHTriggerType(json = if (jsonObject.has("triggerType") && !jsonObject.isNull("triggerType")) jsonObject.getString(
                "triggerType"
            ) else null),
            holdTime = getLong(jsonObject, "holdTime"),
            propertyCondition = decodeGHPropertyCondition(json = if (jsonObject.has("propertyCondition") && !jsonObject.isNull("propertyCondition")) jsonObject.getString(
                "propertyCondition"
            ) else null),
            timeCondition = decodeGHTimeCondition(json = if (jsonObject.has("timeCondition") && !jsonObject.isNull("timeCondition")) jsonObject.getString(
                "timeCondition"
            ) else null),
            children = try {
                // children is optional: a missing or non-array key throws inside this inner try
                // and leaves children null, while an empty array gives an empty array, so null and
                // empty stay distinct.
                val jsonArray = jsonObject.getJSONArray("children")
                val result = ArrayList<GHCondition>()
                for (i in 0 until jsonArray.length()) {
                    val sub = jsonArray.get(i).toString()
                    // Recursion decodes nested conditions to any depth, and a child that fails to
                    // decode is dropped instead of failing its parent.
                    JsonUtil.decodeGHCondition(sub)?.let { subModel -> result.add(subModel) }
                }
                result.toTypedArray()
            } catch (error: Exception) {
                null
            },
        )
    } catch (error: Exception) {
        error.printStackTrace()
        return null
    }
}

fun JsonUtil.Companion.decodeGHConditionType(json: String?): GHConditionType? {
    try {
        json?.let {
            // The text is parsed as a decimal integer and mapped by the codes that
            // encodeGHConditionType writes, so "2" gives and. A code outside 0 to 3 falls through
            // to the null return, and non-numeric text throws NumberFormatException, which the
            // catch below turns into null.
            when (Integer.parseInt(it)) {
                0 -> return GHConditionType.property
                1 -> return GHConditionType.time
                2 -> return GHConditionType.and
                3 -> return GHConditionType.or
                else -> {}
            }
        }
        return null
    } catch (error: Exception) {
        return null
    }
}

fun JsonUtil.Companion.decodeGHGetLinkageListP(json: String?): GHGetLinkageListP? {
    try {
        if (json.isNullOrEmpty()) return null
        val jsonObject = JSONObject(json)
        // Reads back the page and size keys that encodeGHGetLinkageListP writes, using JsonUtil's
        // getInt helper for each.
        return GHGetLinkageListP(
            page = getInt(jsonObject, "page"),
            size = getInt(jsonObject, "size"),
        )
    } catch (error: Exception) {
        error.printStackTrace()
        return null
    }
}

fun JsonUtil.Companion.decodeGHGetLocalLinkageStatusListP(json: String?): GHGetLocalLinkageStatusListP? {
    try {
        if (json.isNullOrEmpty()) return null
        val jsonObject = JSONObject(json)
        // Reads back the reactorId, page and size keys written by
        // encodeGHGetLocalLinkageStatusListP.
        return GHGetLocalLinkageStatusListP(
            reactorId = getString(jsonObject, "reactorId"),
            page = getInt(jsonObject, "page"),
            size = getInt(jsonObject, "size"),
        )
    } catch (error: Exception) {
        error.printStackTrace()
        return null
    }
}

fun JsonUtil.Companion.decodeGHLinkage(json: String?): GHLinkage? {
    try {
        if (json.isNullOrEmpty()) return null
        val jsonObject = JSONObject(json)
        // Keys match those written by encodeGHLinkage. type and status pass through the
        // absent-or-null guard to their code decoders, and condition is handed on as text for
        // decodeGHCondition to parse again.
        return GHLinkage(
            id = getString(jsonObject, "id"),
            reactorId = getString(jsonObject, "reactorId"),
            name = getString(jsonObject, "name"),
            type = decodeGHLinkageType(json = if (jsonObject.has("type") && !jsonObject.isNull("type")) jsonObject.getString("type") else null),
            status = decodeGHLinkageStatus(json = if (jsonObject.has("status") && !jsonObject.isNull("status")) jsonObject.getString("status") else null),
            actions = try {
                // actions follows the same rule as children in decodeGHCondition: a missing key
                // gives null, and entries that decodeGHAction rejects are dropped.
                val jsonArray = jsonObject.getJSONArray("actions")
                val result = ArrayList<GHAction>()
                for (i in 0 until jsonArray.length()) {
                    val sub = jsonArray.get(i).toString()
                    JsonUtil.decodeGHAction(sub)?.let { subModel -> result.add(subModel) }
                }
                result.toTypedArray()
            } catch (error: Exception) {
                null
            },
            condition = decodeGHCondition(json = if (jsonObject.has("condition") && !jsonObject.isNull("condition")) jsonObject.getString(
                "condition"
            ) else null),
            alwaysEnable = getBoolean(jsonObject, "alwaysEnable"),
            executeOnce = getBoolean(jsonObject, "executeOnce")
        )
    } catch (error: Exception) {
        error.printStackTrace()
        return null
    }
}

fun JsonUtil.Companion.decodeGHLinkageStatus(json: String?): GHLinkageStatus? {
    try {
        json?.let {
            // Only 0 (Unable) and 1 (Enable) are known; any other number, or text that is not a
            // number, decodes to null, which leaves the status unset rather than defaulting it.
            when (Integer.parseInt(it)) {
                0 -> return GHLinkageStatus.Unable
                1 -> return GHLinkageStatus.Enable
                else -> {}
            }
        }
        return null
    } catch (error: Exception) {
        return null
    }
}

fun JsonUtil.Companion.decodeGHLinkageStausResult(json: String?): GHLinkageStausResult?{
    try {
        if (json.isNullOrEmpty()) return null
        val jsonObject = JSONObject(json)
        // A status that fails to decode leaves status null but still returns the result, so the
        // entry is kept with only its reactorId.
        return GHLinkageStausResult(reactorId = getString(jsonObject, "reactorId"),
        status = decodeGHLinkageStatus(json = if (jsonObject.has("status") && !jsonObject.isNull("status")) jsonObject.getString("status") else null))
    } catch (error: Exception) {
        error.printStackTrace()
        return null
    }
}

fun JsonUtil.Companion.decodeGHLinkageType(json: String?): GHLinkageType? {
    try {
        json?.let {
            // Codes start at 1 here, matching encodeGHLinkageType; "0" is not a known type and
            // decodes to null like any other unmapped number.
            when (Integer.parseInt(it)) {
                1 -> return GHLinkageType.Custom
                2 -> return GHLinkageType.Security
                else -> {}
            }
        }
        return null
    } catch (error: Exception) {
        return null
    }
}

fun JsonUtil.Companion.decodeGHPropertyCondition(json: String?): GHPropertyCondition? {
    try {
        if (json.isNullOrEmpty()) return null
        val jsonObject = JSONObject(json)
        // The JSON key operator is stored in operator_; targetType goes through
        // decodeGHActionTargetType, which takes its text under the parameter name type.
        return GHPropertyCondition(
            targetType = decodeGHActionTargetType(type = if (jsonObject.has("targetType") && !jsonObject.isNull("targetType")) jsonObject.getString("targetType") else null),
            target = getString(jsonObject, "target"),
            identifier = getString(jsonObject, "identifier"),
            value = getString(jsonObject, "value"),
            operator_ = getString(jsonObject, "operator"),
        )
    } catch (error: Exception) {
        error.printStackTrace()
        return null
    }
}

fun JsonUtil.Companion.decodeGHTimeCondition(json: String?): GHTimeCondition? {
    try {
        if (json.isNullOrEmpty()) return null
        val jsonObject = JSONObject(json)
        return GHTimeCondition(
            day = try {
                // Every day entry must be an integer: a single element such as "x" makes parseInt
                // throw, and that turns the whole day array into null, not just that entry.
                val jsonArray = jsonObject.getJSONArray("day")
                val result = ArrayList<Int>()
                for (i in 0 until jsonArray.length()) {
                    val sub = jsonArray.get(i).toString()
                    result.add(Integer.parseInt(sub))
                }
                result.toTypedArray()
            } catch (e: java.lang.Exception) {
                null
            },
            time = try {
                // time and date keep each element as its toString text, so a numeric entry 8 is
                // stored as "8"; only a missing or non-array key gives null.
                val jsonArray = jsonObject.getJSONArray("time")
                val result = ArrayList<String>()
                for (i in 0 until jsonArray.length()) {
                    val sub = jsonArray.get(i).toString()
                    if (sub != null) result.add(sub)
                }
                result.toTypedArray()
            } catch (error: Exception) {
                null
            },
            timeType = getInt(jsonObject, "timeType"),
            dayType = getInt(jsonObject, "dayType"),
            date = try {
                val jsonArray = jsonObject.getJSONArray("date")
                val result = ArrayList<String>()
                for (i in 0 until jsonArray.length()) {
                    val sub = jsonArray.get(i).toString()
                    if (sub != null) result.add(sub)
                }
                result.toTypedArray()
            } catch (error: Exception) {
                null
            },
        )
    } catch (error: Exception) {
        error.printStackTrace()
        return null
    }
}

fun JsonUtil.Companion.decodeGHTimeOptionType(json: String?): GHTimeOptionType? {
    try {
        json?.let {
            // Maps 0 to 4 onto the time option values in the order encodeGHTimeOptionType uses.
            // Here 0 is a real value, unknown, while absent or unmapped input gives null.
            when (Integer.parseInt(it)) {
                0 -> return GHTimeOptionType.unknown
                1 -> return GHTimeOptionType.sunrise
                2 -> return GHTimeOptionType.sunset
                3 -> return GHTimeOptionType.timepoint
                4 -> return GHTimeOptionType.timeperiod
                else -> {}
            }
        }
        return null
    } catch (error: Exception) {
        return null
    }
}

fun JsonUtil.Companion.decodeGHTriggerType(json: String?): GHTriggerType? {
    try {
        json?.let {
            // 0 means immediately and 1 means trigger; any other code or non-numeric text decodes
            // to null.
            when (Integer.parseInt(it)) {
                0 -> return GHTriggerType.immediately
                1 -> return GHTriggerType.trigger
                else -> {}
            }
        }
        return null
    } catch (error: Exception) {
        return null
    }
}

fun JsonUtil.Companion.decodeGHUpdateLinkageStatusP(json: String?): GHUpdateLinkageStatusP? {
    try {
        if (json.isNullOrEmpty()) return null
        val jsonObject = JSONObject(json)
        // An absent, null or unknown status yields a parameter object whose status is null, not a
        // null result; only empty or malformed text returns null.
        return GHUpdateLinkageStatusP(
            status = decodeGHLinkageStatus(json = if (jsonObject.has("status") && !jsonObject.isNull("status")) jsonObject.getString("status") else null),
        )
    } catch (error: Exception) {
        error.printStackTrace()
        return null
    }
}

fun JsonUtil.Companion.encodeGHCondition(model: GHCondition): JSONObject {
    // Writes only the fields that are set, so an all-null condition encodes to {}. Enum fields
    // become their integer codes, and children are encoded recursively through toJsonArray.
    val jsonObject = JSONObject()
    model.type?.let { jsonObject.put("type", encodeGHConditionType(it)) }
    model.triggerType?.let { jsonObject.put("triggerType", encodeGHTriggerType(it)) }
    model.holdTime?.let { jsonObject.put("holdTime", it) }
    model.propertyCondition?.let { jsonObject.put("propertyCondition", encodeGHPropertyCondition(it)) }
    model.timeCondition?.let { jsonObject.put("timeCondition", encodeGHTimeCondition(it)) }
    model.children?.let { jsonObject.put("children", JsonUtil.toJsonArray(it) { subModel -> encodeGHCondition(subModel) }) }
    return jsonObject
}

fun JsonUtil.Companion.encodeGHConditionType(type: GHConditionType?): Int? {
    // The else branch catches only a null argument, since all four values have codes; these codes
    // must stay in step with decodeGHConditionType.
    return when (type) {
        GHConditionType.property -> 0
        GHConditionType.time -> 1
        GHConditionType.and -> 2
        GHConditionType.or -> 3
        else -> null
    }
}

fun JsonUtil.Companion.encodeGHGetLinkageListP(model: GHGetLinkageListP): JSONObject {
    val jsonObject = JSONObject()
    // A missing page or size is left out of the body rather than written as null.
    model.page?.let { jsonObject.put("page", it) }
    model.size?.let { jsonObject.put("size", it) }
    return jsonObject
}

fun JsonUtil.Companion.encodeGHGetLocalLinkageStatusListP(model: GHGetLocalLinkageStatusListP): JSONObject {
    val jsonObject = JSONObject()
    model.reactorId?.let { jsonObject.put("reactorId", it) }
    model.page?.let { jsonObject.put("page", it) }
    model.size?.let { jsonObject.put("size", it) }
    return jsonObject
}

fun JsonUtil.Companion.encodeGHLinkage(model: GHLinkage): JSONObject {
    // Each non-null field is written under the key that decodeGHLinkage reads; actions are encoded
    // one by one through encodeGHAction, and condition through encodeGHCondition.
    val jsonObject = JSONObject()
    model.id?.let { jsonObject.put("id", it) }
    model.reactorId?.let { jsonObject.put("reactorId", it) }
    model.name?.let { jsonObject.put("name", it) }
    model.type?.let { jsonObject.put("type", encodeGHLinkageType(it)) }
    model.status?.let { jsonObject.put("status", encodeGHLinkageStatus(it)) }
    model.actions?.let { jsonObject.put("actions", JsonUtil.toJsonArray(it) { subModel -> encodeGHAction(subModel) }) }
    model.condition?.let { jsonObject.put("condition", encodeGHCondition(it)) }
    model.alwaysEnable?.let { jsonObject.put("alwaysEnable", it) }
    model.executeOnce?.let { jsonObject.put("executeOnce", it) }
    return jsonObject
}

fun JsonUtil.Companion.encodeGHLinkageStatus(status: GHLinkageStatus?): Int? {
    // Codes 0 and 1 mirror decodeGHLinkageStatus, and null input gives null.
    return when (status) {
        GHLinkageStatus.Unable -> 0
        GHLinkageStatus.Enable -> 1
        else -> null
    }
}

fun JsonUtil.Companion.encodeGHLinkageStausResult(model: GHLinkageStausResult): JSONObject{
    // Writes the two keys that decodeGHLinkageStausResult reads; a null status leaves its key out.
    val jsonObject = JSONObject()
    model.reactorId?.let { jsonObject.put("reactorId", it) }
    model.status?.let { jsonObject.put("status", encodeGHLinkageStatus(it)) }
    return jsonObject
}

fun JsonUtil.Companion.encodeGHLinkageType(type: GHLinkageType?): Int? {
    // Custom is 1 and Security is 2, with nothing at 0, matching decodeGHLinkageType.
    return when (type) {
        GHLinkageType.Custom -> 1
        GHLinkageType.Security -> 2
        else -> null
    }
}

fun JsonUtil.Companion.encodeGHPropertyCondition(model: GHPropertyCondition): JSONObject {
    val jsonObject = JSONObject()
    model.targetType?.let { jsonObject.put("targetType", encodeGHActionTargetType(it)) }
    model.target?.let { jsonObject.put("target", it) }
    model.identifier?.let { jsonObject.put("identifier", it) }
    model.value?.let { jsonObject.put("value", it) }
    // The operator_ field is written under the JSON key operator, the key that
    // decodeGHPropertyCondition reads it back from.
    model.operator_?.let { jsonObject.put("operator", it) }
    return jsonObject
}

fun JsonUtil.Companion.encodeGHTimeCondition(model: GHTimeCondition): JSONObject {
    val jsonObject = JSONObject()
    // Array elements are passed through unchanged, so day stays numeric while time and date stay
    // text.
    model.day?.let { jsonObject.put("day", JsonUtil.toJsonArray(it) { subModel -> subModel }) }
    model.time?.let { jsonObject.put("time", JsonUtil.toJsonArray(it) { subModel -> subModel }) }
    model.timeType?.let { jsonObject.put("timeType", it) }
    model.dayType?.let { jsonObject.put("dayType", it) }
    model.date?.let { jsonObject.put("date", JsonUtil.toJsonArray(it) { subModel -> subModel }) }
    return jsonObject
}

fun JsonUtil.Companion.encodeGHTimeOptionType(type: GHTimeOptionType?): Int? {
    // The order here, unknown through timeperiod as 0 to 4, must match decodeGHTimeOptionType for
    // values to survive a round trip.
    return when (type) {
        GHTimeOptionType.unknown -> 0
        GHTimeOptionType.sunrise -> 1
        GHTimeOptionType.sunset -> 2
        GHTimeOptionType.timepoint -> 3
        GHTimeOptionType.timeperiod -> 4
        else -> null
    }
}

fun JsonUtil.Companion.encodeGHTriggerType(type: GHTriggerType?): Int? {
    // immediately is 0 and trigger is 1, the codes that decodeGHTriggerType expects.
    return when (type) {
        GHTriggerType.immediately -> 0
        GHTriggerType.trigger -> 1
        else -> null
    }
}

fun JsonUtil.Companion.encodeGHUpdateLinkageStatusP(model: GHUpdateLinkageStatusP): JSONObject {
    val jsonObject = JSONObject()
    // With status null the result is an empty object, which _updateLinkageStatus still sends as
    // the body.
    model.status?.let { jsonObject.put("status", encodeGHLinkageStatus(it)) }
    return jsonObject
}

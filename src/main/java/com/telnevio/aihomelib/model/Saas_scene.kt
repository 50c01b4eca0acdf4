/*
 * Converts smart-home scene models to and from JSON and wraps the scene HTTP endpoints as
 * Observables. Each public WebApi function packs its arguments into a model. A private underscore
 * function encodes that model with the JsonUtil encoders into a request body, and the matching
 * decoder, passed as parser, turns the response text back into models. Encoders leave out null
 * fields and throw on a null model; decoders return null on empty or malformed input instead of
 * throwing. Enum fields travel as integer codes, so each encode/decode pair must keep the same
 * table, and controlScene and getLocalSceneList alone choose between gateway and SaaS.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.http.HttpMethod2
import com.telnevio.aihomelib.http.ServiceType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.service.ServiceEventHub
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import java.util.Objects
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ApiResponse2
import unnamed.isNullOrEmpty

/**
 * Builds a GHScene from the named arguments in the constructor's positional order and posts it
 * through _createScene; arguments left null are dropped from the body by encodeGHScene, so callers
 * pass only the fields they set.
 */
fun WebApi.Companion.createScene(id: String? = null, name: String? = null, icon: GHSceneType? = null
                    , zoneId: String? = null, protocol: GHSceneProtocol? = null
                    , actions: Array<GHAction>? = null, metadata: GHSceneMetadata? = null
                    , zoneName: String? = null, zoneEnable: GHBoolEnum? = null
): Observable<GHScene> {
    return _createScene(GHScene(id, name, icon, zoneId, protocol, actions, metadata, zoneName, zoneEnable))
}

/**
 * Writes each non-null GHAction field under its own key and leaves null ones out, so a reader sees
 * an absent key rather than a JSON null; enum fields become integer codes and metadata becomes a
 * nested object.
 */
fun JsonUtil.Companion.encodeGHAction(value: GHAction?): JSONObject {
    // A null action throws NullPointerException with this message instead of yielding an empty
    // object; each object encoder in this file keeps the same rule.
    val data = Objects.requireNonNull<GHAction>(value, "GHAction is null")
    val json = JSONObject()
    data.action?.let {
        json.put("action", encodeGHActionType(it))
    }
    data.targetType?.let {
        json.put("targetType", encodeGHActionTargetType(it))
    }
    data.target?.let { json.put("target", it) }
    data.identifier?.let { json.put("identifier", it) }
    data.value?.let { json.put("value", it) }
    data.metadata?.let {
        json.put("metadata", encodeGHActionMetaData(it))
    }
    return json
}

fun JsonUtil.Companion.encodeGHActionMetaData(actionMetadata: GHActionMetaData?): JSONObject {
    val data = Objects.requireNonNull<GHActionMetaData>(actionMetadata, "GHActionMetaData is null")
    val json = JSONObject()
    data.productId?.let { json.put("productId", it) }
    data.platform?.let { json.put("platform", it) }
    return json
}

/**
 * Target type codes skip 3, 6 and 7: Linkage is 4 and ThirdEventControl is 8.
 * decodeGHActionTargetType must hold the same table so a value survives a round trip, and a null
 * input falls to else and yields null.
 */
fun JsonUtil.Companion.encodeGHActionTargetType(value: GHActionTargetType?): Int? {
    return when(value) {
        GHActionTargetType.Device-> 1
        GHActionTargetType.Scene -> 2
        GHActionTargetType.Linkage -> 4
        GHActionTargetType.Event -> 5
        GHActionTargetType.ThirdEventControl -> 8
        else -> null
    }
}

/**
 * Pairs with decodeGHActionType; for example pause encodes to 2, and the decoder turns 2 back into
 * pause.
 */
fun JsonUtil.Companion.encodeGHActionType(value: GHActionType?): Int? {
    return when(value) {
        GHActionType.write-> 1
        GHActionType.pause -> 2
        GHActionType.read -> 3
        else -> null
    }
}

fun JsonUtil.Companion.encodeGHGetSceneListP(value: GHGetSceneListP?): JSONObject {
    val data = Objects.requireNonNull<GHGetSceneListP>(value, "GHGetSceneListP is null")
    val json = JSONObject()
    // isAttention, isOrder and zoneIdAbsent are GHBoolEnum values, so they are converted by
    // encodeGHBoolEnum before being stored.
    data.isAttention?.let {
        json.put("isAttention", encodeGHBoolEnum(it))
    }
    data.zoneId?.let { json.put("zoneId", it) }
    data.isOrder?.let {
        json.put("isOrder", encodeGHBoolEnum(it))
    }
    data.zoneIdAbsent?.let {
        json.put("zoneIdAbsent", encodeGHBoolEnum(it))
    }
    data.page?.let { json.put("page", it) }
    data.size?.let { json.put("size", it) }
    return json
}

fun JsonUtil.Companion.encodeGHOrderScenesP(value: GHOrderScenesP?): JSONObject {
    val data = Objects.requireNonNull<GHOrderScenesP>(value, "GHOrderScenesP is null")
    val json = JSONObject()
    data.zoneId?.let { json.put("zoneId", it) }
    data.sceneIdList?.let {
        // The identity lambda hands each scene id string to toJsonArray unchanged.
        json.put("sceneIdList", JsonUtil.toJsonArray(it) { subModel: String -> subModel })
    }
    return json
}

fun JsonUtil.Companion.encodeGHOrderScenesQ(value: GHOrderScenesQ?): JSONObject {
    val data = Objects.requireNonNull<GHOrderScenesQ>(value, "GHOrderScenesQ is null")
    val json = JSONObject()
    data.result?.let { json.put("result", it) }
    return json
}

fun JsonUtil.Companion.encodeGHScene(value: GHScene?): JSONObject {
    val data = Objects.requireNonNull<GHScene>(value, "GHScene is null")
    val json = JSONObject()
    data.id?.let { json.put("id", it) }
    data.name?.let { json.put("name", it) }
    data.icon?.let {
        json.put("icon", encodeGHSceneType(it))
    }
    data.zoneId?.let { json.put("zoneId", it) }
    // The model field protocol_ is written under the key "protocol", the key decodeGHScene reads
    // back.
    data.protocol_?.let {
        json.put("protocol", encodeGHSceneProtocol(it))
    }
    data.actions?.let {
        // Actions become an array of nested objects, each built by encodeGHAction with its own
        // null-skipping rules.
        json.put("actions", JsonUtil.toJsonArray(it) { subModel: GHAction -> JsonUtil.encodeGHAction(subModel) })
    }
    data.metadata?.let {
        json.put("metadata", encodeGHSceneMetadata(it))
    }
    data.zoneName?.let { json.put("zoneName", it) }
    data.zoneEnable?.let {
        json.put("zoneEnable", encodeGHBoolEnum(it))
    }
    return json
}

fun JsonUtil.Companion.encodeGHSceneAttentionItem(value: GHSceneAttentionItem?): JSONObject {
    val data = Objects.requireNonNull<GHSceneAttentionItem>(value, "GHSceneAttentionItem is null")
    val json = JSONObject()
    data.id?.let { json.put("id", it) }
    data.order?.let { json.put("order", it) }
    return json
}

fun JsonUtil.Companion.encodeGHSceneMetadata(sceneMetadata: GHSceneMetadata?): JSONObject {
    val data = Objects.requireNonNull<GHSceneMetadata>(sceneMetadata, "GHSceneMetadata is null")
    val json = JSONObject()
    data.address?.let { json.put("address", it) }
    data.sceneId?.let { json.put("sceneId", it) }
    return json
}

/**
 * Protocol codes run from 1 to 3 and mirror decodeGHSceneProtocol.
 */
fun JsonUtil.Companion.encodeGHSceneProtocol(value: GHSceneProtocol?): Int? {
    return when(value) {
        GHSceneProtocol.Fix-> 1
        GHSceneProtocol.Lon -> 2
        GHSceneProtocol.KNX -> 3
        else -> null
    }
}

/**
 * Icon codes 1 to 10 follow GHSceneType in the order listed here, and decodeGHSceneType holds the
 * inverse table, so adding a type means editing both.
 */
fun JsonUtil.Companion.encodeGHSceneType(value: GHSceneType?): Int? {
    return when(value) {
        GHSceneType.Other-> 1
        GHSceneType.OffHome -> 2
        GHSceneType.AtHome -> 3
        GHSceneType.Sleep -> 4
        GHSceneType.GetUp -> 5
        GHSceneType.Meeting -> 6
        GHSceneType.Food -> 7
        GHSceneType.Media -> 8
        GHSceneType.Read -> 9
        GHSceneType.Play -> 10
        else -> null
    }
}

fun JsonUtil.Companion.encodeGHSetSceneAttentionListP(value: GHSetSceneAttentionListP?): JSONObject {
    val data = Objects.requireNonNull<GHSetSceneAttentionListP>(value, "GHSetSceneAttentionListP is null")
    val json = JSONObject()
    data.attentionList?.let {
        json.put("attentionList", JsonUtil.toJsonArray(it) { subModel: GHSceneAttentionItem -> JsonUtil.encodeGHSceneAttentionItem(subModel) })
    }
    return json
}

fun JsonUtil.Companion.encodeGHZoneScene(value: GHZoneScene?): JSONObject {
    val data = Objects.requireNonNull<GHZoneScene>(value, "GHZoneScene is null")
    val json = JSONObject()
    data.zoneName?.let { json.put("zoneName", it) }
    data.sceneDtoList?.let {
        // Nested scenes reuse encodeGHScene, so each element gets the same key names and integer
        // codes as a single scene.
        json.put("sceneDtoList", JsonUtil.toJsonArray(it) { subModel: GHScene -> JsonUtil.encodeGHScene(subModel) })
    }
    return json
}

/**
 * Parses the text into a GHAction. Empty input gives null, and an absent or JSON-null key leaves
 * the matching field null.
 */
fun JsonUtil.Companion.decodeGHAction(json: String?): GHAction? {
    return try {
        if (json.isNullOrEmpty()) return null
        val obj = JSONObject(json)
        // Arguments are positional and must stay in GHAction constructor order: action,
        // targetType, target, identifier, value, metadata. The has and isNull checks keep a
        // missing or JSON-null key from reaching getString.
        GHAction(
            if (obj.has("action") && !obj.isNull("action")) decodeGHActionType(obj.getString("action")) else null
        , if (obj.has("targetType") && !obj.isNull("targetType")) decodeGHActionTargetType(obj.getString("targetType")) else null
        , getString(obj, "target")
        , getString(obj, "identifier")
        , getString(obj, "value")
        , if (obj.has("metadata") && !obj.isNull("metadata")) decodeGHActionMetaData(obj.getString("metadata")) else null
        )
    } catch (e: Exception) {
        // Any exception, malformed JSON included, is printed and turned into null, the same result
        // as empty input.
        e.printStackTrace()
        null
    }
}

/**
 * The nested metadata text arrives here from decodeGHAction and is parsed again as its own object.
 */
fun JsonUtil.Companion.decodeGHActionMetaData(json: String?): GHActionMetaData? {
    return try {
        if (json.isNullOrEmpty()) return null
        val obj = JSONObject(json)
        GHActionMetaData(
            getString(obj, "productId")
            , getInt(obj, "platform")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * toInt on non-numeric text such as "x" throws NumberFormatException, which is caught below and
 * gives null. A null type skips toInt and reaches else, and codes outside the table, such as 3,
 * also give null.
 */
fun JsonUtil.Companion.decodeGHActionTargetType(type: String?): GHActionTargetType? {
    try {
        return when(type?.toInt()) {
            1 -> GHActionTargetType.Device
            2 -> GHActionTargetType.Scene
            4 -> GHActionTargetType.Linkage
            5 -> GHActionTargetType.Event
            8 -> GHActionTargetType.ThirdEventControl
            else -> null
        }
    } catch (e: Exception) {
        return null
    }
}

/**
 * Same parsing rules as decodeGHActionTargetType; only 1, 2 and 3 map to an action type.
 */
fun JsonUtil.Companion.decodeGHActionType(type: String?): GHActionType? {
    try {
        return when(type?.toInt()) {
            1 -> GHActionType.write
            2 -> GHActionType.pause
            3 -> GHActionType.read
            else -> null
        }
    } catch (e: Exception) {
        return null
    }
}

/**
 * Flag fields go through decodeGHBoolEnum only when their key is present and not JSON null; page
 * and size are read with getInt.
 */
fun JsonUtil.Companion.decodeGHGetSceneListP(json: String?): GHGetSceneListP? {
    return try {
        if (json.isNullOrEmpty()) return null
        val obj = JSONObject(json)
        GHGetSceneListP(
            if (obj.has("isAttention") && !obj.isNull("isAttention")) decodeGHBoolEnum(obj.getString("isAttention")) else null
        , getString(obj, "zoneId")
        , if (obj.has("isOrder") && !obj.isNull("isOrder")) decodeGHBoolEnum(obj.getString("isOrder")) else null
        , if (obj.has("zoneIdAbsent") && !obj.isNull("zoneIdAbsent")) decodeGHBoolEnum(obj.getString("zoneIdAbsent")) else null
        , getInt(obj, "page")
        , getInt(obj, "size")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHOrderScenesP(json: String?): GHOrderScenesP? {
    return try {
        if (json.isNullOrEmpty()) return null
        val obj = JSONObject(json)
        GHOrderScenesP(
            getString(obj, "zoneId")
       , try {
            // A missing or non-array sceneIdList throws here, and the inner catch sets only this
            // field to null while the rest of the object still decodes. Each element is kept as
            // its toString text, so a numeric id 12 becomes "12".
            val array = obj.getJSONArray("sceneIdList")
            val out = ArrayList<String>()
            for (index in 0 until array.length()) {
                out.add(array.get(index).toString())
            }
            out.toTypedArray()
        } catch (e: Exception) {
            null
        }
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHOrderScenesQ(json: String?): GHOrderScenesQ? {
    return try {
        if (json.isNullOrEmpty()) return null
        val obj = JSONObject(json)
        // result is taken from getObject as is, with no model decoder applied.
        GHOrderScenesQ(
            getObject(obj, "result")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHScene(json: String?): GHScene? {
    return try {
        if (json.isNullOrEmpty()) return null
        val obj = JSONObject(json)
        // Positional order must match the GHScene constructor as used by createScene and
        // updateScene: id, name, icon, zoneId, protocol, actions, metadata, zoneName, zoneEnable.
        GHScene(
            getString(obj, "id")
        , getString(obj, "name")
        , if (obj.has("icon") && !obj.isNull("icon")) decodeGHSceneType(obj.getString("icon")) else null
        , getString(obj, "zoneId")
        , if (obj.has("protocol") && !obj.isNull("protocol")) decodeGHSceneProtocol(obj.getString("protocol")) else null
        , try {
            // A missing actions key leaves actions null, while an empty array gives an empty
            // array. Elements that decodeGHAction rejects are dropped, so two valid actions and
            // one malformed one give an array of two.
            val array = obj.getJSONArray("actions")
            val out = ArrayList<GHAction>()
            for (index in 0 until array.length()) {
                decodeGHAction(array.get(index).toString())?.let { out.add(it) }
            }
            out.toTypedArray()
        } catch (e: Exception) {
            null
        }
        , if (obj.has("metadata") && !obj.isNull("metadata")) decodeGHSceneMetadata(obj.getString("metadata")) else null
        , getString(obj, "zoneName")
        , if (obj.has("zoneEnable") && !obj.isNull("zoneEnable")) decodeGHBoolEnum(obj.getString("zoneEnable")) else null
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHSceneAttentionItem(json: String?): GHSceneAttentionItem? {
    return try {
        if (json.isNullOrEmpty()) return null
        val obj = JSONObject(json)
        GHSceneAttentionItem(
            getString(obj, "id")
        , getInt(obj, "order")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHSceneMetadata(json: String?): GHSceneMetadata? {
    return try {
        if (json.isNullOrEmpty()) return null
        val obj = JSONObject(json)
        GHSceneMetadata(
            getString(obj, "address")
        , getString(obj, "sceneId")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Codes 1 to 3 are the inverse of encodeGHSceneProtocol; any other number, non-numeric text or
 * null gives null.
 */
fun JsonUtil.Companion.decodeGHSceneProtocol(protocol: String?): GHSceneProtocol? {
    try {
        return when(protocol?.toInt()) {
            1 -> GHSceneProtocol.Fix
            2 -> GHSceneProtocol.Lon
            3 -> GHSceneProtocol.KNX
            else -> null
        }
    } catch (e: Exception) {
        return null
    }
}

/**
 * Inverse of encodeGHSceneType, so "4" decodes to Sleep, while "0" or "11" falls to else and gives
 * null.
 */
fun JsonUtil.Companion.decodeGHSceneType(type: String?): GHSceneType? {
    try {
        return when(type?.toInt()) {
            1 -> GHSceneType.Other
            2 -> GHSceneType.OffHome
            3 -> GHSceneType.AtHome
            4 -> GHSceneType.Sleep
            5 -> GHSceneType.GetUp
            6 -> GHSceneType.Meeting
            7 -> GHSceneType.Food
            8 -> GHSceneType.Media
            9 -> GHSceneType.Read
            10 -> GHSceneType.Play
            else -> null
        }
    } catch (e: Exception) {
        return null
    }
}

fun JsonUtil.Companion.decodeGHSetSceneAttentionListP(json: String?): GHSetSceneAttentionListP? {
    return try {
        if (json.isNullOrEmpty()) return null
        val obj = JSONObject(json)
        GHSetSceneAttentionListP(
            try {
                // A missing attentionList makes only this field null, and items that
                // decodeGHSceneAttentionItem rejects are skipped.
                val array = obj.getJSONArray("attentionList")
                val out = ArrayList<GHSceneAttentionItem>()
                for (index in 0 until array.length()) {
                    decodeGHSceneAttentionItem(array.get(index).toString())?.let { out.add(it) }
                }
                out.toTypedArray()
            } catch (e: Exception) {
                null
            }
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHZoneScene(json: String?): GHZoneScene? {
    return try {
        if (json.isNullOrEmpty()) return null
        val obj = JSONObject(json)
        GHZoneScene(
            getString(obj, "zoneName")
        , try {
            val array = obj.getJSONArray("sceneDtoList")
            val out = ArrayList<GHScene>()
            for (index in 0 until array.length()) {
                // Each scene goes through decodeGHScene, so scenes in a zone list also drop
                // actions that fail to decode.
                decodeGHScene(array.get(index).toString())?.let { out.add(it) }
            }
            out.toTypedArray()
        } catch (e: Exception) {
            null
        }
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Chooses the gateway service when ServiceEventHub.hasCurrentMessage() is true and SaaS otherwise,
 * then posts with no body. A sceneId of "abc" gives the path "/smarthome/scenes/abc/control", and
 * the Observable carries Unit rather than a decoded model.
 */
fun WebApi.Companion.controlScene(sceneId: String): Observable<Unit> {
    return WebApi.getInstance().requestUnit(
        if (ServiceEventHub.hasCurrentMessage()) ServiceType.Gateway else ServiceType.Saas, HttpMethod2.POST,
        path = "/smarthome/scenes/%s/control".format(sceneId)
    )
}

/**
 * Deletion always goes to SaaS, whatever ServiceEventHub reports.
 */
fun WebApi.Companion.deleteScene(sceneId: String): Observable<Unit> {
    return WebApi.getInstance().requestUnit(
        ServiceType.Saas, HttpMethod2.DELETE,
        path = "/smarthome/scenes/%s".format(sceneId)
    )
}

/**
 * Makes the same gateway-or-SaaS choice as controlScene and sends no filters. isList = true goes
 * with the ApiResponse2 return type, which pairs the scene array with a GHSaasListResult.
 */
fun WebApi.Companion.getLocalSceneList(): Observable<ApiResponse2<Array<GHScene>, GHSaasListResult>> {
    return WebApi.getInstance().request(
        if (ServiceEventHub.hasCurrentMessage()) ServiceType.Gateway else ServiceType.Saas, HttpMethod2.GET,
        path = "/smarthome/scenes",
        parser = { subStr: String ->
            // Scenes that fail to decode are skipped; an unreadable array yields an empty result
            try {
                val array = JSONArray(subStr)
                val out = ArrayList<GHScene>()
                for (index in 0 until array.length()) {
                    JsonUtil.decodeGHScene(array.get(index).toString())?.let { out.add(it) }
                }
                out.toTypedArray()
            } catch (e: Exception) {
                e.printStackTrace()
                arrayOf<GHScene>()
            }
        },
        isList = true
    )
}

/**
 * Fetches one scene from SaaS and turns the response text into a GHScene with decodeGHScene.
 */
fun WebApi.Companion.getSceneInfo(sceneId: String): Observable<GHScene> {
    return WebApi.getInstance().request(
        ServiceType.Saas, HttpMethod2.GET,
        path = "/smarthome/scenes/%s".format(sceneId),
        parser = { subStr: String -> JsonUtil.decodeGHScene(subStr) }
    )
}

/**
 * Unlike getLocalSceneList, this always targets SaaS and sends its filters as an encoded
 * GHGetSceneListP. Null filters are left out, so a call with no arguments sends an empty JSON
 * object.
 */
fun WebApi.Companion.getSceneList(
    isAttention: GHBoolEnum? = null,
    zoneId: String? = null,
    isOrder: GHBoolEnum? = null,
    zoneIdAbsent: GHBoolEnum? = null,
    page: Int? = null,
    size: Int? = null,
): Observable<ApiResponse2<Array<GHScene>, GHSaasListResult>> {
    return _getSceneList(GHGetSceneListP(isAttention, zoneId, isOrder, zoneIdAbsent, page, size))
}

/**
 * A null zoneId or sceneIdList is left out of the body rather than sent as JSON null.
 */
fun WebApi.Companion.orderScenes(zoneId: String? = null, sceneIdList: Array<String>? = null): Observable<GHOrderScenesQ> {
    return _orderScenes(GHOrderScenesP(zoneId, sceneIdList))
}

/**
 * Each attention item is encoded with its id and order; a null list sends an empty object.
 */
fun WebApi.Companion.setSceneAttentionList(attentionList: Array<GHSceneAttentionItem>? = null): Observable<Unit> {
    return _setSceneAttentionList(GHSetSceneAttentionListP(attentionList))
}

/**
 * id travels in the JSON body as the scene's id field, while sceneId alone builds the URL, so the
 * two may differ. For sceneId "s1" the PUT goes to "/smarthome/scenes/s1".
 */
fun WebApi.Companion.updateScene(id: String? = null, name: String? = null, icon: GHSceneType? = null
                    , zoneId: String? = null, protocol: GHSceneProtocol? = null
                    , actions: Array<GHAction>? = null, metadata: GHSceneMetadata? = null
                    , zoneName: String? = null, zoneEnable: GHBoolEnum? = null
                    , sceneId: String
): Observable<Unit> {
    return _updateScene(GHScene(id, name, icon, zoneId, protocol, actions, metadata, zoneName, zoneEnable), sceneId)
}

/**
 * The response text is decoded back into the created scene by decodeGHScene.
 */
private fun WebApi.Companion._createScene(createSceneP: GHScene): Observable<GHScene> {
    return WebApi.getInstance().request(
        ServiceType.Saas, HttpMethod2.POST,
        path = "/smarthome/scenes", body = JsonUtil.encodeGHScene(createSceneP).toString(),
        parser = { subStr: String -> JsonUtil.decodeGHScene(subStr) }
    )
}

/**
 * The encoded filters are passed as the body of this GET request, not in the path.
 */
private fun WebApi.Companion._getSceneList(getSceneListP: GHGetSceneListP): Observable<ApiResponse2<Array<GHScene>, GHSaasListResult>> {
    return WebApi.getInstance().request(
        ServiceType.Saas, HttpMethod2.GET,
        path = "/smarthome/scenes", body = JsonUtil.encodeGHGetSceneListP(getSceneListP).toString(),
        parser = { subStr: String ->
            // Scenes that fail to decode are skipped; an unreadable array yields an empty result
            try {
                val array = JSONArray(subStr)
                val out = ArrayList<GHScene>()
                for (index in 0 until array.length()) {
                    JsonUtil.decodeGHScene(array.get(index).toString())?.let { out.add(it) }
                }
                out.toTypedArray()
            } catch (e: Exception) {
                e.printStackTrace()
                arrayOf<GHScene>()
            }
        },
        isList = true
    )
}

/**
 * The path "/smarthome/scenes:order" is passed as written, and the reply is decoded into
 * GHOrderScenesQ.
 */
private fun WebApi.Companion._orderScenes(orderScenesP: GHOrderScenesP): Observable<GHOrderScenesQ> {
    return WebApi.getInstance().request(
        ServiceType.Saas, HttpMethod2.POST,
        path = "/smarthome/scenes:order", body = JsonUtil.encodeGHOrderScenesP(orderScenesP).toString(),
        parser = { subStr: String -> JsonUtil.decodeGHOrderScenesQ(subStr) }
    )
}

/**
 * Posts the encoded attention list to SaaS and emits Unit without parsing a reply.
 */
private fun WebApi.Companion._setSceneAttentionList(setSceneAttentionListP: GHSetSceneAttentionListP): Observable<Unit> {
    return WebApi.getInstance().requestUnit(
        ServiceType.Saas, HttpMethod2.POST,
        path = "/smarthome/scenes/attention", body = JsonUtil.encodeGHSetSceneAttentionListP(setSceneAttentionListP).toString()
    )
}

/**
 * PUT sends the whole encoded scene, but encodeGHScene omits null fields, so only the fields set
 * in updateScene reach the body.
 */
private fun WebApi.Companion._updateScene(updateSceneP: GHScene, sceneId: String): Observable<Unit> {
    return WebApi.getInstance().requestUnit(
        ServiceType.Saas, HttpMethod2.PUT,
        path = "/smarthome/scenes/%s".format(sceneId), body = JsonUtil.encodeGHScene(updateSceneP).toString()
    )
}

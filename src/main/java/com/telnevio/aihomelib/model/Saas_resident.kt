/*
 * Maps the SaaS family-member endpoints under /smarthome/families onto WebApi calls, and converts
 * their request and response models to and from org.json. Public extensions such as addFamily,
 * getFamilies and updateFamily wrap their arguments in a parameter object. They hand that object
 * to a private request function, which serializes it with the matching encode function and sends
 * it through WebApi.instance. Replies go back through decode functions that return null instead of
 * throwing when the JSON cannot be read. Nested zone permissions and the family type are handled
 * by shared helpers on both the encode and decode sides, and encoders skip null fields, so an
 * omitted argument never reaches the body.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.http.HttpMethod2
import com.telnevio.aihomelib.http.ServiceType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ApiResponse2
import unnamed.isNullOrEmpty

/**
 * POSTs the encoded parameters as a JSON string and returns the Observable<Unit> from requestUnit,
 * so the caller gets no decoded reply.
 */
private fun WebApi.Companion._addFamily(p: GHAddFamilyP): Observable<Unit> {
    return WebApi.instance.requestUnit(
        serviceType = ServiceType.Saas,
        httpMethod = HttpMethod2.POST,
        path = "/smarthome/families",
        params = JsonUtil.encodeGHAddFamilyP(p).toString()
    )
}

/**
 * A null argument throws NullPointerException rather than giving an empty object. Only non-null
 * fields are added, so GHAddFamilyP with just name "A" encodes to {"name":"A"}, and each
 * permission is nested through encodeGHZonePermission.
 */
fun JsonUtil.Companion.encodeGHAddFamilyP(p: GHAddFamilyP?): Any {
    if (p == null) {
        throw NullPointerException("GHAddFamilyP is null")
    }
    val root = JSONObject().apply {
        p.name?.let { put("name", it) }
        p.mobilePhone?.let { put("mobilePhone", it) }
        p.userApartmentId?.let { put("userApartmentId", it) }
        p.zonePermissionCreateReqList?.let {
            put("zonePermissionCreateReqList", JsonUtil.toJsonArray(it) { subModel -> JsonUtil.encodeGHZonePermission(subModel) })
        }
    }
    return root
}

fun JsonUtil.Companion.decodeGHAddFamilyP(json: String?): GHAddFamilyP? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val root = JSONObject(json)
        // getString makes name, mobilePhone and userApartmentId required. If any of these keys is
        // missing, the exception reaches the outer catch and the whole decode returns null, unlike
        // decodeGHFamilyInfo, which tolerates absent fields.
        val name = root.getString("name")
        val mobilePhone = root.getString("mobilePhone")
        val userApartmentId = root.getString("userApartmentId")
        // A missing or malformed list leaves the permissions null
        val zonePermissionCreateReqList = try {
            val ar = root.getJSONArray("zonePermissionCreateReqList");
            var result = mutableListOf<GHZonePermission>()
            // For an empty array the range 0..-1 is empty, so the result is an empty array rather
            // than null. Entries that decode to null are dropped, so three entries where one lacks
            // zoneId yield two permissions.
            for (i in 0..ar.length() - 1) {
                val temp = decodeGHZonePermission(ar.get(i).toString())
                if (null != temp) {
                    result.add(temp)
                }
            }
            result.toTypedArray()
        } catch (e: Exception) {
            null
        }
        return GHAddFamilyP(name, mobilePhone, userApartmentId, zonePermissionCreateReqList)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Lists families a page at a time. The paging and search fields are serialized from
 * GHSaasListRequest and passed as params, even though the method is GET.
 */
private fun WebApi.Companion._getFamilies(request: GHSaasListRequest): Observable<ApiResponse2<Array<GHFamilyInfo>, GHSaasListResult>> {
    return WebApi.instance.request(
        serviceType = ServiceType.Saas,
        httpMethod = HttpMethod2.GET,
        path = "/smarthome/families",
        params = JsonUtil.encodeGHSaasListRequest(request).toString(),
        parser = { subStr ->
            try {
                // If the text is not a JSON array, the parser logs the exception and returns an
                // empty array, so a malformed reply looks like an empty page rather than an error.
                // Individual families that fail to decode are skipped.
                val list = JSONArray(subStr)
                var result = mutableListOf<GHFamilyInfo>()
                for (i in 0..(list.length() - 1)) {
                    val str = list.get(i).toString()
                    val subModel = JsonUtil.decodeGHFamilyInfo(str)
                    if (null != subModel) {
                        result.add(subModel)
                    }
                }
                result.toTypedArray()
            } catch (e: Exception) {
                e.printStackTrace()
                arrayOf<GHFamilyInfo>()
            }
        },
        isList = true
    )
}

/**
 * Null fields are omitted, and type is written as its integer code (Admin 0, User 1). Permissions
 * go under smarthomeZonePermissionList, which is a different key from the one the add and update
 * bodies use.
 */
fun JsonUtil.Companion.encodeGHFamilyInfo(info: GHFamilyInfo?): Any {
    if (info == null) {
        throw NullPointerException("GHFamilyInfo is null")
    }
    val root = JSONObject().apply {
        info.id?.let { put("id", it) }
        info.name?.let { put("name", it) }
        info.mobilePhone?.let { put("mobilePhone", it) }
        info.avatar?.let { put("avatar", it) }
        info.apartmentName?.let { put("apartmentName", it) }
        info.type?.let { put("type", JsonUtil.encodeGHFamilyType(it)) }
        info.smarthomeZonePermissionList?.let {
            put("smarthomeZonePermissionList", JsonUtil.toJsonArray(it) { subModel -> JsonUtil.encodeGHZonePermission(subModel) })
        }
    }
    return root
}

fun JsonUtil.Companion.decodeGHFamilyInfo(json: String?): GHFamilyInfo? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val root = JSONObject(json)
        // Each scalar field is optional: a missing key and an explicit JSON null both become a
        // Kotlin null, so absent fields never fail the decode.
        val id = if (root.has("id") && !root.isNull("id")) root.getString("id") else null
        val name = if (root.has("name") && !root.isNull("name")) root.getString("name") else null
        val mobilePhone = if (root.has("mobilePhone") && !root.isNull("mobilePhone")) root.getString("mobilePhone") else null
        val avatar = if (root.has("avatar") && !root.isNull("avatar")) root.getString("avatar") else null
        val apartmentName = if (root.has("apartmentName") && !root.isNull("apartmentName")) root.getString("apartmentName") else null
        // type is read as text, and decodeGHFamilyType turns "0" or "1" into the enum; anything
        // else, including a missing key, gives null.
        val type = decodeGHFamilyType(if (root.has("type") && !root.isNull("type")) root.getString("type") else null)
        // A missing or malformed list leaves the permissions null
        val smarthomeZonePermissionList = try {
            val ar = root.getJSONArray("smarthomeZonePermissionList");
            var result = mutableListOf<GHZonePermission>()
            for (i in 0..ar.length() - 1) {
                val temp = decodeGHZonePermission(ar.get(i).toString())
                if (null != temp) {
                    result.add(temp)
                }
            }
            result.toTypedArray()
        } catch (e: Exception) {
            null
        }
        return GHFamilyInfo(id, name, mobilePhone, avatar, apartmentName, type, smarthomeZonePermissionList)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * userId becomes the last path segment, the same resource that getFamilyInfo reads and
 * _updateFamily writes. The DELETE sends no params.
 */
fun WebApi.Companion.deleteFamily(userId: String): Observable<Unit> {
    return WebApi.instance.requestUnit(
        serviceType = ServiceType.Saas,
        httpMethod = HttpMethod2.DELETE,
        path = String.format("/smarthome/families/%s", userId)
    )
}

/**
 * Fetches one family member by the same id path that deleteFamily and updateFamily use, and parses
 * the reply with decodeGHFamilyInfo.
 */
fun WebApi.Companion.getFamilyInfo(userId: String): Observable<GHFamilyInfo> {
    return WebApi.instance.request(
        serviceType = ServiceType.Saas,
        httpMethod = HttpMethod2.GET,
        path = String.format("/smarthome/families/%s", userId),
        parser = { subStr -> JsonUtil.decodeGHFamilyInfo(subStr) }
    )
}

/**
 * Maps the enum to its integer wire code; any other value, including null, maps to null, and
 * org.json's put treats a null value as removing the key.
 */
fun JsonUtil.Companion.encodeGHFamilyType(type: GHFamilyType?): Int? {
    return when (type) {
        GHFamilyType.Admin -> 0
        GHFamilyType.User -> 1
        else -> null
    }
}

fun JsonUtil.Companion.decodeGHFamilyType(s: String?): GHFamilyType? {
    try {
        // A non-numeric string makes toInt throw, and the empty catch turns that into null. A null
        // input or any code other than 0 or 1 also gives null, so "2" and "abc" both decode to
        // null.
        val i = s?.toInt()
        when (i) {
            0 -> return GHFamilyType.Admin
            1 -> return GHFamilyType.User
            else -> {
            }
        }
    } catch (e: Exception) {
    }
    return null
}

/**
 * The update body carries only the permission list, so when permissions is null the encoder
 * returns an empty object and the request sends {}.
 */
fun JsonUtil.Companion.encodeGHUpdateFamilyP(p: GHUpdateFamilyP?): Any {
    if (p == null) {
        throw NullPointerException("GHUpdateFamilyP is null")
    }
    val root = JSONObject().apply {
        p.zonePermissionCreateReqList?.let {
            put("zonePermissionCreateReqList", JsonUtil.toJsonArray(it) { subModel -> JsonUtil.encodeGHZonePermission(subModel) })
        }
    }
    return root
}

fun JsonUtil.Companion.decodeGHUpdateFamilyP(json: String?): GHUpdateFamilyP? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val root = JSONObject(json)
        // A missing or malformed list leaves the permissions null
        val zonePermissionCreateReqList = try {
            val ar = root.getJSONArray("zonePermissionCreateReqList");
            var result = mutableListOf<GHZonePermission>()
            for (i in 0..ar.length() - 1) {
                val temp = decodeGHZonePermission(ar.get(i).toString())
                if (null != temp) {
                    result.add(temp)
                }
            }
            result.toTypedArray()
        } catch (e: Exception) {
            null
        }
        return GHUpdateFamilyP(zonePermissionCreateReqList)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * PUTs the encoded permission list to the family member identified by userId.
 */
private fun WebApi.Companion._updateFamily(p: GHUpdateFamilyP, userId: String): Observable<Unit> {
    return WebApi.instance.requestUnit(
        serviceType = ServiceType.Saas,
        httpMethod = HttpMethod2.PUT,
        path = String.format("/smarthome/families/%s", userId),
        params = JsonUtil.encodeGHUpdateFamilyP(p).toString()
    )
}

/**
 * Sends a PUT to the manager sub-path with only the id in the path and no params.
 */
fun WebApi.Companion.changeApartmentRoot(id: String): Observable<Unit> {
    return WebApi.instance.requestUnit(
        serviceType = ServiceType.Saas,
        httpMethod = HttpMethod2.PUT,
        path = String.format("/smarthome/families/manager/%s", id)
    )
}

/**
 * enable is converted by encodeGHBoolEnum before it is stored, while zoneId and zoneName are
 * copied as they are.
 */
fun JsonUtil.Companion.encodeGHZonePermission(permission: GHZonePermission?): Any {
    if (permission == null) {
        throw NullPointerException("GHZonePermission is null")
    }
    val root = JSONObject().apply {
        permission.zoneId?.let { put("zoneId", it) }
        permission.zoneName?.let { put("zoneName", it) }
        permission.enable?.let { put("enable", JsonUtil.encodeGHBoolEnum(it)) }
    }
    return root
}

fun JsonUtil.Companion.decodeGHZonePermission(json: String?): GHZonePermission? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val root = JSONObject(json)
        // getString makes zoneId and zoneName required, so a permission missing either one decodes
        // to null and is dropped by the list loops above. enable is optional.
        val zoneId = root.getString("zoneId")
        val zoneName = root.getString("zoneName")
        val enable = decodeGHBoolEnum(if (root.has("enable") && !root.isNull("enable")) root.getString("enable") else null)
        return GHZonePermission(zoneId, zoneName, enable)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Every argument defaults to null, and encodeGHAddFamilyP leaves the null ones out of the POST
 * body.
 */
fun WebApi.Companion.addFamily(name: String? = null,
           mobilePhone: String? = null,
           userApartmentId: String? = null,
           permissions: Array<GHZonePermission>? = null): Observable<Unit> {
    return _addFamily(GHAddFamilyP(name, mobilePhone, userApartmentId, permissions))
}

/**
 * Null paging or filter arguments go into GHSaasListRequest unchanged, and encodeGHSaasListRequest
 * decides what is sent.
 */
fun WebApi.Companion.getFamilies(pageNum: Int? = null,
             pageSize: Int? = null,
             keyword: String? = null,
             orderBy: String? = null): Observable<ApiResponse2<Array<GHFamilyInfo>, GHSaasListResult>> {
    return _getFamilies(GHSaasListRequest(pageNum, pageSize, keyword, orderBy))
}

/**
 * userId has no default and comes after permissions, so a caller who omits permissions must name
 * it, as in updateFamily(userId = id).
 */
fun WebApi.Companion.updateFamily(permissions: Array<GHZonePermission>? = null,
              userId: String): Observable<Unit> {
    return _updateFamily(GHUpdateFamilyP(permissions), userId)
}

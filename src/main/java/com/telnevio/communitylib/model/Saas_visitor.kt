/*
 * Converts visitor-invitation records and their request parameters between Kotlin objects and
 * org.json objects, and connects these converters to Saas HTTP calls. Enum fields travel as small
 * integer codes. Each decoder first parses the string to Int and maps unknown codes or unparsable
 * text to null, and each encoder maps the enum back. Public WebApi functions wrap their arguments
 * in a parameter object, and a private helper encodes that object to a JSON string for the
 * request. The response text is decoded back into one CHVisitorInfo, or into an array of them for
 * the list call. The object decoders catch exceptions, print the stack trace and return null, and
 * the list parser returns an empty array instead.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.http.HttpMethod2
import com.telnevio.aihomelib.http.ServiceType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.model.decodeGHCertificateType
import com.telnevio.aihomelib.model.encodeGHCertificateType
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ApiResponse2
import unnamed.isNullOrEmpty

/**
 * Status travels as 0 for UnArrive and 1 for Arrive, and any other value, including null, encodes
 * to null. decodeCHVisitorStatus below must stay the exact inverse of this table.
 */
fun JsonUtil.Companion.encodeCHVisitorStatus(status: CHVisitorStatus?) = when (status) {
    CHVisitorStatus.UnArrive -> 0
    CHVisitorStatus.Arrive -> 1
    else -> null
}

/**
 * Parses the text to Int first, so "1" gives Arrive and "2" gives null. With "abc", toInt throws,
 * and the catch turns that into null too. A null input short-circuits to null.
 */
fun JsonUtil.Companion.decodeCHVisitorStatus(s: String?) = s?.let { try { it.toInt() } catch (e:Exception) { null } }?.let{
    when(it) {
        0 -> CHVisitorStatus.UnArrive
        1 -> CHVisitorStatus.Arrive
        else -> null
    }
}

/**
 * Source codes are 0 for Owner and 1 for Property, the same 0-based scheme as status. Keep this in
 * step with decodeCHVisitorSource.
 */
fun JsonUtil.Companion.encodeCHVisitorSource(source: CHVisitorSource?) = when (source) {
    CHVisitorSource.Owner -> 0
    CHVisitorSource.Property -> 1
    else -> null
}

/**
 * Uses the same two-step decode as status: "0" gives Owner, "1" gives Property, and any other
 * number or non-numeric text gives null.
 */
fun JsonUtil.Companion.decodeCHVisitorSource(s: String?) = s?.let { try { it.toInt() } catch (e:Exception) { null } }?.let{
    when(it) {
        0 -> CHVisitorSource.Owner
        1 -> CHVisitorSource.Property
        else -> null
    }
}

/**
 * Type codes start at 1, not 0: OwnerVisitor is 1, Expresser 2 and Takeawayer 3, so a code of 0
 * maps to no type.
 */
fun JsonUtil.Companion.encodeCHVisitorType(type: CHVisitorType?) = when (type) {
    CHVisitorType.OwnerVisitor -> 1
    CHVisitorType.Expresser -> 2
    CHVisitorType.Takeawayer -> 3
    else -> null
}

/**
 * Inverse of encodeCHVisitorType: "3" gives Takeawayer, while "0", "4" or unparsable text give
 * null.
 */
fun JsonUtil.Companion.decodeCHVisitorType(s: String?) = s?.let { try { it.toInt() } catch (e:Exception) { null } }?.let{
    when(it) {
        1 -> CHVisitorType.OwnerVisitor
        2 -> CHVisitorType.Expresser
        3 -> CHVisitorType.Takeawayer
        else -> null
    }
}

/**
 * Builds the JSON for one visitor by writing only the non-null fields, so an absent key means the
 * property was null. Enum fields go through their integer encoders, and times are written as Long.
 */
fun JsonUtil.Companion.encodeCHVisitorInfo(info: CHVisitorInfo) = JSONObject().also {
    with(it) {
        info.id.let { if (it != null) put("id", it) }
        info.apartmentFullName.let { if (it != null) put("apartmentFullName", it) }
        info.name.let { if (it != null) put("name", it) }
        info.number.let { if (it != null) put("number", it.toInt()) }
        info.plateNumber.let { if (it != null) put("plateNumber", it) }
        // Status, source and type are written as integer codes, which decodeCHVisitorInfo reads
        // back through the matching decoders.
        info.status.let { if (it != null) put("status", encodeCHVisitorStatus(it)) }
        info.createTime.let { if (it != null) put("createTime", it.toLong()) }
        info.startTime.let { if (it != null) put("startTime", it.toLong()) }
        info.expireTime.let { if (it != null) put("expireTime", it.toLong()) }
        info.commingTime.let { if (it != null) put("commingTime", it.toLong()) }
        info.mobilePhone.let { if (it != null) put("mobilePhone", it) }
        info.certificateNumber.let { if (it != null) put("certificateNumber", it) }
        // Certificate and access types use encoders from JsonUtil, and decodeCHVisitorInfo uses
        // their counterparts.
        info.certificateType.let { if (it != null) put("certificateType", JsonUtil.encodeGHCertificateType(it)) }
        info.accessType.let { if (it != null) put("accessType", JsonUtil.encodeCHAccessType(it)) }
        info.commingLocation.let { if (it != null) put("commingLocation", it) }
        info.snapPicture.let { if (it != null) put("snapPicture", it) }
        info.source.let { if (it != null) put("source", encodeCHVisitorSource(it)) }
        info.type.let { if (it != null) put("type", encodeCHVisitorType(it)) }
        info.createUser.let { if (it != null) put("createUser", it) }
        info.updateUser.let { if (it != null) put("updateUser", it) }
        info.shareUri.let { if (it != null) put("shareUri", it) }
        info.buildingId.let { if (it != null) put("buildingId", it) }
        info.communityId.let { if (it != null) put("communityId", it) }
        info.apartmentId.let { if (it != null) put("apartmentId", it) }
        info.userAssetsId.let { if (it != null) put("userAssetsId", it) }
        info.communityName.let { if (it != null) put("communityName", it) }
    }
}

/**
 * Returns null when the guard on s holds or when anything during parsing throws, including invalid
 * JSON. Callers therefore cannot tell a malformed payload from an absent one.
 */
fun JsonUtil.Companion.decodeCHVisitorInfo(s: String?): CHVisitorInfo? {
    try {
        if (s.isNullOrEmpty()) return null
        val j = JSONObject(s)

        // Plain fields go through the JsonUtil getters. The enum-coded fields are read only when
        // their key exists and is not JSON null, and the string is then passed to the matching
        // decoder.
        val id = JsonUtil.getString(j, "id")
        val apartmentFullName = JsonUtil.getString(j, "apartmentFullName")
        val name = JsonUtil.getString(j, "name")
        val number = JsonUtil.getInt(j, "number")
        val plateNumber = JsonUtil.getString(j, "plateNumber")
        // A missing or JSON-null status key passes null, so status stays null instead of getString
        // throwing and sending the whole record to the catch block.
        val status = decodeCHVisitorStatus(if (j.has("status") && !j.isNull("status")) j.getString("status") else null)
        val createTime = JsonUtil.getLong(j, "createTime")
        val startTime = JsonUtil.getLong(j, "startTime")
        val expireTime = JsonUtil.getLong(j, "expireTime")
        val commingTime = JsonUtil.getLong(j, "commingTime")
        val mobilePhone = JsonUtil.getString(j, "mobilePhone")
        val certificateNumber = JsonUtil.getString(j, "certificateNumber")
        val certificateType = JsonUtil.decodeGHCertificateType(if (j.has("certificateType") && !j.isNull("certificateType")) j.getString("certificateType") else null)
        val accessType = JsonUtil.decodeCHAccessType(if (j.has("accessType") && !j.isNull("accessType")) j.getString("accessType") else null)
        val commingLocation = JsonUtil.getString(j, "commingLocation")
        val snapPicture = JsonUtil.getString(j, "snapPicture")
        val source = decodeCHVisitorSource(if (j.has("source") && !j.isNull("source")) j.getString("source") else null)
        val type = decodeCHVisitorType(if (j.has("type") && !j.isNull("type")) j.getString("type") else null)
        val createUser = JsonUtil.getString(j, "createUser")
        val updateUser = JsonUtil.getString(j, "updateUser")
        val shareUri = JsonUtil.getString(j, "shareUri")
        val buildingId = JsonUtil.getString(j, "buildingId")
        val communityId = JsonUtil.getString(j, "communityId")
        val apartmentId = JsonUtil.getString(j, "apartmentId")
        val userAssetsId = JsonUtil.getString(j, "userAssetsId")
        val communityName = JsonUtil.getString(j, "communityName")

        // Arguments are positional, so their order must match the CHVisitorInfo constructor. A
        // reordering there would silently swap same-typed values here, such as the four Long
        // times.
        return CHVisitorInfo(
                id,
                apartmentFullName,
                name,
                number,
                plateNumber,
                status,
                createTime,
                startTime,
                expireTime,
                commingTime,
                mobilePhone,
                certificateNumber,
                certificateType,
                accessType,
                commingLocation,
                snapPicture,
                source,
                type,
                createUser,
                updateUser,
                shareUri,
                buildingId,
                communityId,
                apartmentId,
                userAssetsId,
                communityName
        )
    } catch (e:Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Page and size are written only when non-null, so CHGetVisitorListP(null, null) encodes to an
 * empty object.
 */
fun JsonUtil.Companion.encodeCHGetVisitorListP(p: CHGetVisitorListP) = JSONObject().also {
    with(it) {
        p.page.let { if (it != null) put("page", it.toInt())}
        p.size.let { if (it != null) put("size", it.toInt())}
    }
}

/**
 * Mirror of encodeCHGetVisitorListP; returns null for a guarded-out input or for any parse
 * exception.
 */
fun JsonUtil.Companion.decodeCHGetVisitorListP(s: String?): CHGetVisitorListP? {
    return try {
        if (s.isNullOrEmpty()) null else JSONObject(s).let {
            val page = JsonUtil.getInt(it, "page")
            val size = JsonUtil.getInt(it, "size")
            CHGetVisitorListP(page, size)
        }
    } catch (e:Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Writes the add-visitor request body and drops null fields, with number as Int and both times as
 * Long.
 */
fun JsonUtil.Companion.encodeCHAddVisitorP(p: CHAddVisitorP) = JSONObject().also {
    with(it) {
        p.name.let { if (it != null) put("name", it)}
        p.phone.let { if (it != null) put("phone", it)}
        p.number.let { if (it != null) put("number", it.toInt())}
        p.plateNumber.let { if (it != null) put("plateNumber", it)}
        p.startTime.let { if (it != null) put("startTime", it.toLong())}
        p.expireTime.let { if (it != null) put("expireTime", it.toLong())}
        p.userApartmentId.let { if (it != null) put("userApartmentId", it)}
    }
}

/**
 * Reads back what encodeCHAddVisitorP writes and passes the seven values positionally in
 * constructor order.
 */
fun JsonUtil.Companion.decodeCHAddVisitorP(s: String?): CHAddVisitorP? {
    return try {
        if (s.isNullOrEmpty()) null else JSONObject(s).let {
            val name = JsonUtil.getString(it, "name")
            val phone = JsonUtil.getString(it, "phone")
            val number = JsonUtil.getInt(it, "number")
            val plateNumber = JsonUtil.getString(it, "plateNumber")
            val startTime = JsonUtil.getLong(it, "startTime")
            val expireTime = JsonUtil.getLong(it, "expireTime")
            val userApartmentId = JsonUtil.getString(it, "userApartmentId")
            CHAddVisitorP(name, phone, number, plateNumber, startTime, expireTime, userApartmentId)
        }
    } catch (e:Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Uses the same keys and types as the add request. The visitor id is not in this body;
 * _modifyVisitor puts it in the URL path.
 */
fun JsonUtil.Companion.encodeCHModifyVisitorP(p: CHModifyVisitorP) = JSONObject().also {
    with(it) {
        p.name.let { if (it != null) put("name", it)}
        p.phone.let { if (it != null) put("phone", it)}
        p.number.let { if (it != null) put("number", it.toInt())}
        p.plateNumber.let { if (it != null) put("plateNumber", it)}
        p.startTime.let { if (it != null) put("startTime", it.toLong())}
        p.expireTime.let { if (it != null) put("expireTime", it.toLong())}
        p.userApartmentId.let { if (it != null) put("userApartmentId", it)}
    }
}

/**
 * Has the same layout as decodeCHAddVisitorP but builds a CHModifyVisitorP.
 */
fun JsonUtil.Companion.decodeCHModifyVisitorP(s: String?): CHModifyVisitorP? {
    return try {
        if (s.isNullOrEmpty()) null else JSONObject(s).let {
            val name = JsonUtil.getString(it, "name")
            val phone = JsonUtil.getString(it, "phone")
            val number = JsonUtil.getInt(it, "number")
            val plateNumber = JsonUtil.getString(it, "plateNumber")
            val startTime = JsonUtil.getLong(it, "startTime")
            val expireTime = JsonUtil.getLong(it, "expireTime")
            val userApartmentId = JsonUtil.getString(it, "userApartmentId")
            CHModifyVisitorP(name, phone, number, plateNumber, startTime, expireTime, userApartmentId)
        }
    } catch (e:Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * APIs
 */

fun WebApi.Companion.addVisitor(
        // 访客姓名
        name: String? = null,
        // 手机号
        phone: String? = null,
        // 访客人数
        number: Int? = null,
        // 车牌号
        plateNumber: String? = null,
        // 到访开始时间
        startTime: Long? = null,
        // 到访结束时间
        expireTime: Long? = null,
        // 邀请房间id
        userApartmentId: String? = null
): Observable<CHVisitorInfo> {
    // All arguments default to null, and the encoder leaves nulls out of the body, so only the
    // given fields are sent.
    return _addVisitor(CHAddVisitorP(name, phone, number, plateNumber, startTime, expireTime, userApartmentId))
}

/**
 * POSTs the encoded parameters to /users/inviteRecord on the Saas service and parses the response
 * text with decodeCHVisitorInfo.
 */
private fun WebApi.Companion._addVisitor(
        parameters: CHAddVisitorP
) = getInstance().request<CHVisitorInfo>(
        ServiceType.Saas,
        HttpMethod2.POST,
        "/users/inviteRecord",
        JsonUtil.encodeCHAddVisitorP(parameters).toString(),
        parser = { JsonUtil.decodeCHVisitorInfo(it) }
)

/**
 * The id is inserted with String.format and no escaping, so visitorId "42" requests
 * /users/inviteRecord/42. The id must therefore already be valid as a path segment.
 */
fun WebApi.Companion.getVisitorInfo(
        visitorId: String
) = getInstance().request<CHVisitorInfo>(
        ServiceType.Saas,
        HttpMethod2.GET,
        "/users/inviteRecord/%s".format(visitorId),
        null,
        parser = { JsonUtil.decodeCHVisitorInfo(it) }
)

/**
 * Page and size default to null, which leaves both keys out of the encoded parameters.
 */
fun WebApi.Companion.getVisitorList(
        // 页码
        page: Int? = null,
        // 每页条数
        size: Int? = null
) = _getVisitorList(CHGetVisitorListP(
        page,
        size
))

/**
 * The result type is ApiResponse2 over an array of visitors plus GHSaasListResult, and isList =
 * true is passed to request. The parser here builds only the array part.
 */
private fun WebApi.Companion._getVisitorList(
        parameters: CHGetVisitorListP
) = getInstance().request<ApiResponse2<Array<CHVisitorInfo>, GHSaasListResult>>(
        ServiceType.Saas,
        HttpMethod2.GET,
        "/users/inviteRecord",
        JsonUtil.encodeCHGetVisitorListP(parameters).toString(),
        parser = { JsonUtil.run {
            try {
                // Each array element is turned back into its JSON text and decoded separately, so
                // a malformed element is skipped instead of failing the whole list.
                JSONArray(it).run {
                    ArrayList<CHVisitorInfo>().also { a ->
                        val l = length() - 1
                        // l is length() - 1, so for an empty array the range 0..-1 has no steps
                        // and an empty array results. For three elements, i runs 0, 1, 2.
                        for (i in 0..l) {
                            JsonUtil.decodeCHVisitorInfo(get(i).toString())?.let { a.add(it) }
                        }
                    }.toTypedArray()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // If the text is not a JSON array at all, the caller gets an empty array rather
                // than an error.
                arrayOf<CHVisitorInfo>()
            }
        }},
        isList = true
)

/**
 * visitorId is required and comes last, after the defaulted body fields, so callers that skip some
 * fields must pass it by name.
 */
fun WebApi.Companion.modifyVisitor(
        // 访客姓名
        name: String? = null,
        // 手机号
        phone: String? = null,
        // 访客人数
        number: Int? = null,
        // 车牌号
        plateNumber: String? = null,
        // 到访开始时间
        startTime: Long? = null,
        // 到访结束时间
        expireTime: Long? = null,
        // 邀请房间id
        userApartmentId: String? = null,
        // visitor id
        visitorId: String
): Observable<CHVisitorInfo> {
    return _modifyVisitor(CHModifyVisitorP(name, phone, number, plateNumber, startTime, expireTime, userApartmentId), visitorId)
}

/**
 * PUTs the encoded fields to the visitor's own path, the same URL shape that getVisitorInfo uses.
 */
private fun WebApi.Companion._modifyVisitor(
        parameters: CHModifyVisitorP,
        visitorId: String
) = getInstance().request<CHVisitorInfo>(
        ServiceType.Saas,
        HttpMethod2.PUT,
        "/users/inviteRecord/%s".format(visitorId),
        JsonUtil.encodeCHModifyVisitorP(parameters).toString(),
        parser = { JsonUtil.decodeCHVisitorInfo(it) }
)

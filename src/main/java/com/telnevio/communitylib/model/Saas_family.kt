/*
 * Wraps the Saas family-member endpoints under /users/members as WebApi companion extensions that
 * return RxJava Observables, and adds JsonUtil encoders and decoders for the member record and the
 * request parameter types. Each public function gathers named nullable arguments into a parameter
 * object. It then either hands that object to a private underscore helper or calls
 * WebApi.instance.request directly. The helpers encode the object with a JsonUtil encode function,
 * send it with a fixed HTTP method and path, and for reads turn the reply text into a CHFamilyInfo
 * via decodeCHFamilyInfo. Encoders write only non-null fields, decoders give null on empty or
 * unparseable text, and the enum codes are mapped to and from integers.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.http.HttpMethod2
import com.telnevio.aihomelib.http.ServiceType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ApiResponse2
import unnamed.isNullOrEmpty

//家庭成员列表
fun WebApi.Companion.getFamily(
    type: CHUserType? = null,
    page: Int? = null,
    size: Int? = null
): Observable<ApiResponse2<Array<CHFamilyInfo>, GHSaasListResult>>{
    // Every argument defaults to null, and encodeCHGetFamilyP skips null fields, so a call with no
    // arguments sends an empty JSON object as the GET body.
    return WebApi._getFamily(
        CHGetFamilyP(
            type = type,
            page = page,
            size = size
        )
    )
}

//家庭成员撤离
fun WebApi.Companion.deleteFamilyFace(
    mobilePhone:String? = null,
    smsCode:String? = null,
    familyId:String
): Observable<Unit>{
    // The member id travels only in the URL path; the phone number and SMS code go in the JSON
    // body of the DELETE.
    return WebApi._deleteFamilyFace(
        CHDeleteFamilyFaceP(
            mobilePhone = mobilePhone,
            smsCode = smsCode
        ),familyId
    )
}

//家庭成员人脸信息录入
fun WebApi.Companion.getFamilyFace(
    mobilePhone:String? = null,
    smsCode:String? = null,
    familyId:String
): Observable<CHFamilyInfo?>{
    // The reply is parsed by decodeCHFamilyInfo, which yields null for empty or malformed text,
    // hence the nullable element type.
    return WebApi._getFamilyFace(
        CHGetFamilyFaceP(
            mobilePhone = mobilePhone,
            smsCode = smsCode
        ),familyId
    )
}

//家庭成员更新人脸信息
fun WebApi.Companion.updateFamilyFace(
    faceUrl:String? = null,
    faceImageKey:String? = null,
    mobilePhone:String? = null,
    smsCode:String? = null,
    familyId:String
): Observable<Unit>{
    // Any of the four body fields left null is simply absent from the PUT body rather than sent as
    // a JSON null.
    return WebApi._updateFamilyFace(
        CHUpdateFamilyFaceP(
            faceUrl = faceUrl,
            faceImageKey = faceImageKey,
            mobilePhone = mobilePhone,
            smsCode = smsCode
        ),familyId
    )
}

/**
 * The arguments are copied one-to-one into a CHFamilyInfo, and encodeCHFamilyInfo drops the nulls.
 * An omitted argument therefore leaves its key out of the PUT body. The id field in the body and
 * the familyId in the path are separate values, and both may be set.
 */
fun WebApi.Companion.updateFamily(
    id:String? = null,
    accountId:String?= null,
    mobilePhone:String?= null,
    mobileArea:String?= null,
    type:CHUserType?= null,
    familyType:CHFamilyType?= null,
    name:String?= null,
    leaseStartTime:Int?= null,
    leaseExpiredTime:Int?= null,
    certificateType:CHCertificateType?= null,
    certificateNumber:String?= null,
    avatar:String?= null,
    authenticationStatus:Int?= null,
    enable:Int?= null,
    faceUrl:String?= null,
    faceImageKey:String?= null,
    faceUpdateTime:Long?= null,
    familyId:String
): Observable<Unit>{
    return WebApi._updateFamily(
        CHFamilyInfo(
            id =id,
            accountId =accountId,
            mobilePhone =mobilePhone,
            mobileArea =mobileArea,
            type =type,
            familyType =familyType,
            name =name,
            leaseStartTime =leaseStartTime,
            leaseExpiredTime =leaseExpiredTime,
            certificateType =certificateType,
            certificateNumber =certificateNumber,
            avatar =avatar,
            authenticationStatus =authenticationStatus,
            enable =enable,
            faceUrl =faceUrl,
            faceImageKey =faceImageKey,
            faceUpdateTime =faceUpdateTime
        ),familyId
    )
}

//添加成员
fun WebApi.Companion.addFamily(
    id:String? = null,
    accountId:String?= null,
    mobilePhone:String?= null,
    mobileArea:String?= null,
    type:CHUserType?= null,
    familyType:CHFamilyType?= null,
    name:String?= null,
    leaseStartTime:Int?= null,
    leaseExpiredTime:Int?= null,
    certificateType:CHCertificateType?= null,
    certificateNumber:String?= null,
    avatar:String?= null,
    authenticationStatus:Int?= null,
    enable:Int?= null,
    faceUrl:String?= null,
    faceImageKey:String?= null,
    faceUpdateTime:Long?= null
): Observable<Unit>{
    // Same body building as updateFamily, but sent as a POST to the collection path with no member
    // id in the URL.
    return WebApi._addFamily(
        CHFamilyInfo(
            id =id,
            accountId =accountId,
            mobilePhone =mobilePhone,
            mobileArea =mobileArea,
            type =type,
            familyType =familyType,
            name =name,
            leaseStartTime =leaseStartTime,
            leaseExpiredTime =leaseExpiredTime,
            certificateType =certificateType,
            certificateNumber =certificateNumber,
            avatar =avatar,
            authenticationStatus =authenticationStatus,
            enable =enable,
            faceUrl =faceUrl,
            faceImageKey =faceImageKey,
            faceUpdateTime =faceUpdateTime
        )
    )
}

//删除该条成员信息
fun WebApi.Companion.deleteFamily(
    familyId:String
): Observable<Unit>{
    // Shares its path with getFamilyInfo and differs only by method; no body is sent and no parser
    // is given.
    return WebApi.instance.request(
        serviceType = ServiceType.Saas,
        httpMethod = HttpMethod2.DELETE,
        path = "/users/members/%s".format(familyId)
    )
}
//某条数据详情
fun WebApi.Companion.getFamilyInfo(
    familyId:String
): Observable<CHFamilyInfo?>{
    // Single-record read; a reply that is not a JSON object decodes to null instead of failing the
    // stream.
    return WebApi.instance.request(
        serviceType = ServiceType.Saas,
        httpMethod = HttpMethod2.GET,
        path = "/users/members/%s".format(familyId),
        parser = { JsonUtil.decodeCHFamilyInfo(it) }
    )
}


private fun WebApi.Companion._getFamily(
    p: CHGetFamilyP
): Observable<ApiResponse2<Array<CHFamilyInfo>, GHSaasListResult>> {
    // Only the list call sets isList. Unparseable text raises an error rather than an empty
    // array, so a bad payload is distinct from a family with no members.
    return WebApi.instance.request(
        serviceType = ServiceType.Saas,
        httpMethod = HttpMethod2.GET,
        path = "/users/members",
        body = JsonUtil.encodeCHGetFamilyP(p).toString(),
        isList = true,
        parser = { subStr ->
            try {
                // JSONArray throws if subStr is not a JSON array. The catch below passes that on
                // as an error on the Observable.
                val arr = JSONArray(subStr)
                // Items that decode to null are skipped, not kept as holes. For example, for
                // [{...}, 5, {...}] the middle entry becomes JSONObject("5"), which throws inside
                // decodeCHFamilyInfo and is caught there, so the result holds 2 members.
                val list = mutableListOf<CHFamilyInfo>()
                (0 until arr.length()).forEach { index ->
                    val item = JsonUtil.decodeCHFamilyInfo(arr.get(index).toString())
                    if (item != null) {
                        list.add(item)
                    }
                }
                // Converted to an array to match the Array<CHFamilyInfo> element type of the
                // returned ApiResponse2.
                list.toTypedArray()
            } catch (e: Exception) {
                // Any decode exception is logged here and rethrown.
                e.printStackTrace()
                throw e
            }
        }
    )
}

/**
 * Targets the face sub-resource of one member; body fields come from encodeCHDeleteFamilyFaceP.
 */
private fun WebApi.Companion._deleteFamilyFace(
    p: CHDeleteFamilyFaceP,
    familyId: String
): Observable<Unit> {
    return WebApi.instance.request(
        serviceType = ServiceType.Saas,
        httpMethod = HttpMethod2.DELETE,
        path = "/users/members/%s/face".format(familyId),
        body = JsonUtil.encodeCHDeleteFamilyFaceP(p).toString()
    )
}

/**
 * A GET that still carries a JSON body with the phone and SMS code; the reply is decoded as a full
 * member record.
 */
private fun WebApi.Companion._getFamilyFace(
    p: CHGetFamilyFaceP,
    familyId: String
): Observable<CHFamilyInfo?> {
    return WebApi.instance.request(
        serviceType = ServiceType.Saas,
        httpMethod = HttpMethod2.GET,
        path = "/users/members/%s/face".format(familyId),
        body = JsonUtil.encodeCHGetFamilyFaceP(p).toString(),
        parser = { JsonUtil.decodeCHFamilyInfo(it) })
}

/**
 * PUT to the face sub-resource, with no parser, so the caller gets Unit.
 */
private fun WebApi.Companion._updateFamilyFace(
    p: CHUpdateFamilyFaceP,
    familyId: String
): Observable<Unit> {
    return WebApi.instance.request(
        serviceType = ServiceType.Saas,
        httpMethod = HttpMethod2.PUT,
        path = "/users/members/%s/face".format(familyId),
        body = JsonUtil.encodeCHUpdateFamilyFaceP(p).toString()
    )
}

/**
 * Uses the same encoder as _addFamily; only the method and the member id in the path differ.
 */
private fun WebApi.Companion._updateFamily(
    p: CHFamilyInfo,
    familyId: String
): Observable<Unit> {
    return WebApi.instance.request(
        serviceType = ServiceType.Saas,
        httpMethod = HttpMethod2.PUT,
        path = "/users/members/%s".format(familyId),
        body = JsonUtil.encodeCHFamilyInfo(p).toString()
    )
}

/**
 * No id is added to the path here, so any id wanted by the server has to travel in the body's id
 * field.
 */
private fun WebApi.Companion._addFamily(
    p: CHFamilyInfo
): Observable<Unit> {
    return WebApi.instance.request(
        serviceType = ServiceType.Saas,
        httpMethod = HttpMethod2.POST,
        path = "/users/members",
        body = JsonUtil.encodeCHFamilyInfo(p).toString()
    )
}


/**
 * Reads every CHFamilyInfo field from a JSON object. The three enum fields are checked with has
 * and isNull first, so a missing or JSON-null key passes null to their decoders, which then return
 * null.
 */
fun JsonUtil.Companion.decodeCHFamilyInfo(text: String?): CHFamilyInfo? {
    try {
        //IN
        if (text.isNullOrEmpty()) {
            return null
        }
        // Non-object text makes JSONObject throw; the catch at the end turns that into a null
        // result.
        val obj = JSONObject(text)

        //OUT
        return CHFamilyInfo(
            id = getString(obj, "id"),
            accountId = getString(obj, "accountId"),
            mobilePhone = getString(obj, "mobilePhone"),
            mobileArea = getString(obj, "mobileArea"),
            type = decodeCHUserType(if (obj.has("type") && !obj.isNull("type")) obj.getString("type") else null),
            familyType = decodeCHFamilyType(if (obj.has("familyType") && !obj.isNull("familyType")) obj.getString("familyType") else null),
            name = getString(obj, "name"),
            leaseStartTime = getInt(obj, "leaseStartTime"),
            leaseExpiredTime = getInt(obj, "leaseExpiredTime"),
            certificateType = decodeCHCertificateType(if (obj.has("certificateType") && !obj.isNull("certificateType")) obj.getString("certificateType") else null),
            certificateNumber = getString(obj, "certificateNumber"),
            avatar = getString(obj, "avatar"),
            authenticationStatus = getInt(obj, "authenticationStatus"),
            enable = getInt(obj, "enable"),
            faceUrl = getString(obj, "faceUrl"),
            faceImageKey = getString(obj, "faceImageKey"),
            faceUpdateTime = getLong(obj, "faceUpdateTime")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }

}

/**
 * Unlike the decoders, a null argument throws instead of giving an empty object. Keys are added
 * only for non-null fields, so an all-null record encodes as an empty JSON object.
 */
fun JsonUtil.Companion.encodeCHFamilyInfo(info: CHFamilyInfo?): JSONObject {
    if (info == null) throw NullPointerException("CHFamilyInfo is null")
    val obj = JSONObject()
    info.id?.let { obj.put("id", it) }
    info.accountId?.let { obj.put("accountId", it) }
    info.mobilePhone?.let { obj.put("mobilePhone", it) }
    info.mobileArea?.let { obj.put("mobileArea", it) }
    // Enum fields are written as their encoded value, not as the enum's name.
    info.type?.let { obj.put("type", encodeCHUserType(it)) }
    info.familyType?.let { obj.put("familyType", encodeCHFamilyType(it)) }
    info.name?.let { obj.put("name", it) }
    info.leaseStartTime?.let { obj.put("leaseStartTime", it.toInt()) }
    info.leaseExpiredTime?.let { obj.put("leaseExpiredTime", it.toInt()) }
    info.certificateType?.let { obj.put("certificateType", encodeCHCertificateType(it)) }
    info.certificateNumber?.let { obj.put("certificateNumber", it) }
    info.avatar?.let { obj.put("avatar", it) }
    info.authenticationStatus?.let { obj.put("authenticationStatus", it.toInt()) }
    info.enable?.let { obj.put("enable", it.toInt()) }
    info.faceUrl?.let { obj.put("faceUrl", it) }
    info.faceImageKey?.let { obj.put("faceImageKey", it) }
    info.faceUpdateTime?.let { obj.put("faceUpdateTime", it.toLong()) }
    return obj
}

/**
 * Reads only the phone number and SMS code; other keys in the text are ignored.
 */
fun JsonUtil.Companion.decodeCHDeleteFamilyFaceP(text: String?): CHDeleteFamilyFaceP? {
    try {
        //IN
        if (text.isNullOrEmpty()) {
            return null
        }
        val obj = JSONObject(text)

        //OUT
        return CHDeleteFamilyFaceP(
            mobilePhone = getString(obj, "mobilePhone"),
            smsCode = getString(obj, "smsCode")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }

}

/**
 * Counterpart of decodeCHDeleteFamilyFaceP; a null field leaves its key out.
 */
fun JsonUtil.Companion.encodeCHDeleteFamilyFaceP(p: CHDeleteFamilyFaceP?): JSONObject {
    if (p == null) throw NullPointerException("CHDeleteFamilyFaceP is null")
    val obj = JSONObject()
    p.mobilePhone?.let { obj.put("mobilePhone", it) }
    p.smsCode?.let { obj.put("smsCode", it) }
    return obj
}

/**
 * Same shape as decodeCHDeleteFamilyFaceP, for the face-read request.
 */
fun JsonUtil.Companion.decodeCHGetFamilyFaceP(text: String?): CHGetFamilyFaceP? {
    try {
        //IN
        if (text.isNullOrEmpty()) {
            return null
        }
        val obj = JSONObject(text)

        //OUT
        return CHGetFamilyFaceP(
            mobilePhone = getString(obj, "mobilePhone"),
            smsCode = getString(obj, "smsCode")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }

}

/**
 * Builds the GET body for _getFamilyFace; it throws on null input.
 */
fun JsonUtil.Companion.encodeCHGetFamilyFaceP(p: CHGetFamilyFaceP?): JSONObject {
    if (p == null) throw NullPointerException("CHGetFamilyFaceP is null")
    val obj = JSONObject()
    p.mobilePhone?.let { obj.put("mobilePhone", it) }
    p.smsCode?.let { obj.put("smsCode", it) }
    return obj
}

/**
 * Reads the two face fields and the verification pair; empty or bad text gives null.
 */
fun JsonUtil.Companion.decodeCHUpdateFamilyFaceP(text: String?): CHUpdateFamilyFaceP? {
    try {
        //IN
        if (text.isNullOrEmpty()) {
            return null
        }
        val obj = JSONObject(text)

        //OUT
        return CHUpdateFamilyFaceP(
            faceUrl = getString(obj, "faceUrl"),
            faceImageKey = getString(obj, "faceImageKey"),
            mobilePhone = getString(obj, "mobilePhone"),
            smsCode = getString(obj, "smsCode")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }

}

/**
 * Null fields are left out, so an update can send just the face fields or just the verification
 * pair.
 */
fun JsonUtil.Companion.encodeCHUpdateFamilyFaceP(p: CHUpdateFamilyFaceP?): JSONObject {
    if (p == null) throw NullPointerException("CHUpdateFamilyFaceP is null")
    val obj = JSONObject()
    p.faceUrl?.let { obj.put("faceUrl", it) }
    p.faceImageKey?.let { obj.put("faceImageKey", it) }
    p.mobilePhone?.let { obj.put("mobilePhone", it) }
    p.smsCode?.let { obj.put("smsCode", it) }
    return obj
}

/**
 * The list query's type is read through the same has and isNull guard as the member record's type.
 */
fun JsonUtil.Companion.decodeCHGetFamilyP(text: String?): CHGetFamilyP? {
    try {
        //IN
        if (text.isNullOrEmpty()) {
            return null
        }
        val obj = JSONObject(text)

        //OUT
        return CHGetFamilyP(
            type = decodeCHUserType(if (obj.has("type") && !obj.isNull("type")) obj.getString("type") else null),
            page = getInt(obj, "page"),
            size = getInt(obj, "size")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }

}

/**
 * Writes page and size only when set; the server's defaults for missing paging keys are outside
 * this code.
 */
fun JsonUtil.Companion.encodeCHGetFamilyP(p: CHGetFamilyP?): JSONObject {
    if (p == null) throw NullPointerException("CHGetFamilyP is null")
    val obj = JSONObject()
    p.type?.let { obj.put("type", encodeCHUserType(it)) }
    p.page?.let { obj.put("page", it.toInt()) }
    p.size?.let { obj.put("size", it.toInt()) }
    return obj
}

/**
 * Maps numeric text to an enum: "2" gives Child, "7" falls to else and gives null, and "abc" makes
 * toInt throw, which is caught and gives null. Null input also reaches else through the safe call.
 */
fun JsonUtil.Companion.decodeCHFamilyType(value: String?): CHFamilyType? {
    return try {
        when (value?.toInt()) {
            0 -> CHFamilyType.Other
            1 -> CHFamilyType.Parent
            2 -> CHFamilyType.Child
            3 -> CHFamilyType.Friend
            else -> null
        }
    } catch (ex: Exception) {
        null
    }
}

//0其他 1父母 2子女 3亲戚
fun JsonUtil.Companion.encodeCHFamilyType(type: CHFamilyType?): Int? {
    // Inverse of decodeCHFamilyType, so each of the four values round-trips; a null type returns
    // null.
    return when (type) {
        CHFamilyType.Other -> 0
        CHFamilyType.Parent -> 1
        CHFamilyType.Child -> 2
        CHFamilyType.Friend -> 3
        else -> null
    }

}

/**
 * Codes 1 to 4 map to the four certificate types; 0, other numbers, non-numeric text and null all
 * give null. For example, "4" gives BL.
 */
fun JsonUtil.Companion.decodeCHCertificateType(value: String?): CHCertificateType? {
    return try {
        when (value?.toInt()) {
            1 -> CHCertificateType.CN
            2 -> CHCertificateType.EN
            3 -> CHCertificateType.CN_TW
            4 -> CHCertificateType.BL
            else -> null
        }
    } catch (ex: Exception) {
        null
    }
}

//1中国居民身份证 ，2中国居民护照，3中国台湾身份证
fun JsonUtil.Companion.encodeCHCertificateType(type: CHCertificateType?): Int? {
    // Inverse of decodeCHCertificateType over the same codes 1 to 4; a null type returns null.
    return when (type) {
        CHCertificateType.CN -> 1
        CHCertificateType.EN -> 2
        CHCertificateType.CN_TW -> 3
        CHCertificateType.BL -> 4
        else -> null
    }
}

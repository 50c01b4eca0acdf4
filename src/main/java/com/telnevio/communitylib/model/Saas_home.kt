/*
 * Converts the Saas community models to and from JSON, and wraps the Saas user endpoints that use
 * them as RxJava Observables. Most public WebApi calls build a parameter object from their
 * optional arguments and pass it to a private twin. The twin encodes it with the matching encode
 * function into a JSON string body and calls WebApi.instance.request, which hands the response
 * text to a parser lambda built from the decode functions. The two calls keyed by a user asset id
 * put that id in the path instead. Enum codecs map integer codes to enum constants and back, and
 * every object codec here relies on them. Encoders throw on a null model and leave out null
 * fields; decoders return null on empty or unparsable text.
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
import android.text.TextUtils
import java.util.Objects

/**
 * Builds the identify request body. requireNonNull throws NullPointerException with the given
 * message when the argument is null. Each null field is left out of the object rather than written
 * as JSON null, so the server sees only what the caller set. The three enum fields are written as
 * the integer codes from their encoders; for example, assetsType ParkingSpace is written as 1.
 */
fun JsonUtil.Companion.encodeCHAssetsPropertiesP(p: CHAssetsPropertiesP?): JSONObject = JSONObject().apply {
    val _p = Objects.requireNonNull<CHAssetsPropertiesP>(p, "CHAssetsPropertiesP is null")
    _p.name?.let { put("name", it) }
    // If an enum encoder returns null, org.json's put with a null value removes the key, so the
    // field is still omitted rather than sent as null.
    _p.userType?.let { put("userType", encodeCHUserType(it)) }
    _p.mobilePhone?.let { put("mobilePhone", it) }
    _p.smsCode?.let { put("smsCode", it) }
    _p.assetsType?.let { put("assetsType", encodeCHAssetsType(it)) }
    _p.assetsId?.let { put("assetsId", it) }
    _p.type?.let { put("type", encodeCHIdentifyType(it)) }
}

/**
 * Writes status as its review code, 1 to 3, matching what decodeCHAssetsPropertiesR reads.
 */
fun JsonUtil.Companion.encodeCHAssetsPropertiesR(r: CHAssetsPropertiesR?): JSONObject = JSONObject().apply {
    val _r = Objects.requireNonNull<CHAssetsPropertiesR>(r, "CHAssetsPropertiesR is null")
    _r.id?.let { put("id", it) }
    _r.status?.let { put("status", encodeCHApartmentReviewStatus(it)) }
}

/**
 * The parameter encoders from here to encodeCHGetWeijuApartmentP share one pattern: one key per
 * non-null field and an exception on a null parameter object. When every field is null they
 * produce the empty object {}, and that is the body WebApi receives when the caller passes no
 * arguments.
 */
fun JsonUtil.Companion.encodeCHGetApartmentListP(p: CHGetApartmentListP?): JSONObject = JSONObject().apply {
    val _p = Objects.requireNonNull<CHGetApartmentListP>(p, "CHGetApartmentListP is null")
    _p.buildingId?.let { put("buildingId", it) }
}

fun JsonUtil.Companion.encodeCHGetBuildingListP(p: CHGetBuildingListP?): JSONObject = JSONObject().apply {
    val _p = Objects.requireNonNull<CHGetBuildingListP>(p, "CHGetBuildingListP is null")
    _p.groupId?.let { put("groupId", it) }
}

fun JsonUtil.Companion.encodeCHGetCommunityInfoP(p: CHGetCommunityInfoP?): JSONObject = JSONObject().apply {
    val _p = Objects.requireNonNull<CHGetCommunityInfoP>(p, "CHGetCommunityInfoP is null")
    _p.id?.let { put("id", it) }
    _p.customerId?.let { put("customerId", it) }
}

fun JsonUtil.Companion.encodeCHGetCommunityUserAssetsListP(p: CHGetCommunityUserAssetsListP?): JSONObject = JSONObject().apply {
    val _p = Objects.requireNonNull<CHGetCommunityUserAssetsListP>(p, "CHGetCommunityUserAssetsListP is null")
    _p.assetsType?.let { put("assetsType", encodeCHAssetsType(it)) }
    // page and size are written as JSON numbers with no range check, so 0 or negative values are
    // sent as given.
    _p.page?.let { put("page", it.toInt()) }
    _p.size?.let { put("size", it.toInt()) }
}

fun JsonUtil.Companion.encodeCHGetGroupListP(p: CHGetGroupListP?): JSONObject = JSONObject().apply {
    val _p = Objects.requireNonNull<CHGetGroupListP>(p, "CHGetGroupListP is null")
    _p.communityId?.let { put("communityId", it) }
    _p.customerId?.let { put("customerId", it) }
}

fun JsonUtil.Companion.encodeCHGetIdentifyRecordsP(p: CHGetIdentifyRecordsP?): JSONObject = JSONObject().apply {
    val _p = Objects.requireNonNull<CHGetIdentifyRecordsP>(p, "CHGetIdentifyRecordsP is null")
    _p.page?.let { put("page", it.toInt()) }
    _p.size?.let { put("size", it.toInt()) }
}

/**
 * encryptData is copied as an opaque string; nothing here reads or checks its contents.
 */
fun JsonUtil.Companion.encodeCHGetWeijuApartmentP(p: CHGetWeijuApartmentP?): JSONObject = JSONObject().apply {
    val _p = Objects.requireNonNull<CHGetWeijuApartmentP>(p, "CHGetWeijuApartmentP is null")
    _p.encryptData?.let { put("encryptData", it) }
}

/**
 * Uses the same six keys that decodeCHApartment reads, so an apartment written here can be decoded
 * by it.
 */
fun JsonUtil.Companion.encodeCHApartment(apartment: CHApartment?): JSONObject = JSONObject().apply {
    val _apartment = Objects.requireNonNull<CHApartment>(apartment, "CHApartment is null")
    _apartment.id?.let { put("id", it) }
    _apartment.code?.let { put("code", it) }
    _apartment.buildingId?.let { put("buildingId", it) }
    _apartment.groupId?.let { put("groupId", it) }
    _apartment.communityId?.let { put("communityId", it) }
    _apartment.name?.let { put("name", it) }
}

/**
 * Every argument defaults to null, so callers can name only the fields they need. The values go
 * positionally into CHAssetsPropertiesP, in the same order as the named arguments that
 * decodeCHAssetsPropertiesP uses.
 */
fun WebApi.Companion.assetsProperties(
    name: String? = null,
    userType: CHUserType? = null,
    mobilePhone: String? = null,
    smsCode: String? = null,
    assetsType: CHAssetsType? = null,
    assetsId: String? = null,
    type: CHIdentifyType? = null
): Observable<CHAssetsPropertiesR> = WebApi._assetsProperties(CHAssetsPropertiesP(
    name,
    userType,
    mobilePhone,
    smsCode,
    assetsType,
    assetsId,
    type
))

/**
 * POSTs the encoded parameters and decodes the reply with decodeCHAssetsPropertiesR, which yields
 * an id and a review status such as UnReview for code 1.
 */
private fun WebApi.Companion._assetsProperties(p: CHAssetsPropertiesP): Observable<CHAssetsPropertiesR> = WebApi.instance.request(
    serviceType = ServiceType.Saas,
    httpMethod = HttpMethod2.POST,
    path = "/users/assets/identify",
    body = JsonUtil.encodeCHAssetsPropertiesP(p).toString(),
    parser = { subStr -> JsonUtil.decodeCHAssetsPropertiesR(subStr) }
)

/**
 * Decodes by integer code, so the text must parse as an Int. Null, "", "App" and "0.0" all give
 * null, as does any code other than 0 or 1.
 */
fun JsonUtil.Companion.decodeCHApartmentSource(s: String?): CHApartmentSource? = s
    ?.toIntOrNull()
    ?.let {
        when (it) {
            0 -> CHApartmentSource.App
            1 -> CHApartmentSource.Web
            else -> null
        }
    }

/**
 * Inverse of the decoder above. A null status falls to the else branch and yields null.
 */
fun JsonUtil.Companion.encodeCHApartmentSource(status: CHApartmentSource?): Int? = when (status) {
    CHApartmentSource.App -> 0
    CHApartmentSource.Web -> 1
    else -> null
}

/**
 * Uses the same 0/1 scheme as the source codec; "1" decodes to Authenticed and "7" to null.
 */
fun JsonUtil.Companion.decodeCHApartmentAuthenticationStatus(s: String?): CHApartmentAuthenticationStatus? = s
    ?.toIntOrNull()
    ?.let {
        when (it) {
            0 -> CHApartmentAuthenticationStatus.UnAuthticed
            1 -> CHApartmentAuthenticationStatus.Authenticed
            else -> null
        }
    }

fun JsonUtil.Companion.encodeCHApartmentAuthenticationStatus(status: CHApartmentAuthenticationStatus?): Int? = when (status) {
    CHApartmentAuthenticationStatus.UnAuthticed -> 0
    CHApartmentAuthenticationStatus.Authenticed -> 1
    else -> null
}

/**
 * Unlike the other status codecs, this one starts at 1: "1" is UnReview, "2" ReviewSuccess and "3"
 * ReviewFail. A "0" decodes to null, so a zero from the server leaves the status unset.
 */
fun JsonUtil.Companion.decodeCHApartmentReviewStatus(s: String?): CHApartmentReviewStatus? = s
    ?.toIntOrNull()
    ?.let {
        when (it) {
            1 -> CHApartmentReviewStatus.UnReview
            2 -> CHApartmentReviewStatus.ReviewSuccess
            3 -> CHApartmentReviewStatus.ReviewFail
            else -> null
        }
    }

/**
 * Writes 1 to 3, matching the decoder so a status survives a round trip.
 */
fun JsonUtil.Companion.encodeCHApartmentReviewStatus(status: CHApartmentReviewStatus?): Int? = when (status) {
    CHApartmentReviewStatus.UnReview -> 1
    CHApartmentReviewStatus.ReviewSuccess -> 2
    CHApartmentReviewStatus.ReviewFail -> 3
    else -> null
}

/**
 * "0" decodes to Unable and "1" to Enable; any other code or non-numeric text gives null.
 */
fun JsonUtil.Companion.decodeCHApartmentEnableStatus(s: String?): CHApartmentEnableStatus? = s
    ?.toIntOrNull()
    ?.let {
        when (it) {
            0 -> CHApartmentEnableStatus.Unable
            1 -> CHApartmentEnableStatus.Enable
            else -> null
        }
    }

fun JsonUtil.Companion.encodeCHApartmentEnableStatus(status: CHApartmentEnableStatus?): Int? = when (status) {
    CHApartmentEnableStatus.Unable -> 0
    CHApartmentEnableStatus.Enable -> 1
    else -> null
}

/**
 * Shared by the identify request, user asset, asset list query and identify record codecs. "0"
 * gives Apartment and "1" gives ParkingSpace.
 */
fun JsonUtil.Companion.decodeCHAssetsType(s: String?): CHAssetsType? = s
    ?.toIntOrNull()
    ?.let {
        when (it) {
            0 -> CHAssetsType.Apartment
            1 -> CHAssetsType.ParkingSpace
            else -> null
        }
    }

fun JsonUtil.Companion.encodeCHAssetsType(type: CHAssetsType?): Int? = when (type) {
    CHAssetsType.Apartment -> 0
    CHAssetsType.ParkingSpace -> 1
    else -> null
}

/**
 * The object decoders share one shape. Null or empty text returns null before any parsing.
 * JSONObject throws on malformed text, and the catch turns that, or any other exception, into a
 * printed stack trace and a null result, so the exception never reaches the caller.
 */
fun JsonUtil.Companion.decodeCHGroup(s: String?): CHGroup? = try {
    // TextUtils.isEmpty treats both null and "" as empty.
    if (TextUtils.isEmpty(s)) {
        null
    } else {
        val json = JSONObject(s)
        CHGroup(
            id = getString(json, "id"),
            code = getString(json, "code"),
            name = getString(json, "name")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    // A null result tells callers such as the group list parser to skip this element.
    null
}

/**
 * Writes the same three keys that decodeCHGroup reads.
 */
fun JsonUtil.Companion.encodeCHGroup(group: CHGroup?): JSONObject = JSONObject().apply {
    val _group = Objects.requireNonNull<CHGroup>(group, "CHGroup is null")
    _group.id?.let { put("id", it) }
    _group.code?.let { put("code", it) }
    _group.name?.let { put("name", it) }
}

/**
 * createdTime and updateTime are read through getLong; the other seven fields are read through
 * getString.
 */
fun JsonUtil.Companion.decodeCHBuilding(s: String?): CHBuilding? = try {
    if (TextUtils.isEmpty(s)) {
        null
    } else {
        val json = JSONObject(s)
        CHBuilding(
            id = getString(json, "id"),
            communityId = getString(json, "communityId"),
            code = getString(json, "code"),
            groupId = getString(json, "groupId"),
            name = getString(json, "name"),
            createdTime = getLong(json, "createdTime"),
            updateTime = getLong(json, "updateTime"),
            createUser = getString(json, "createUser"),
            updateUser = getString(json, "updateUser")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * The two times are written with the Long overload of put, so they stay JSON integers.
 */
fun JsonUtil.Companion.encodeCHBuilding(building: CHBuilding?): JSONObject = JSONObject().apply {
    val _building = Objects.requireNonNull<CHBuilding>(building, "CHBuilding is null")
    _building.id?.let { put("id", it) }
    _building.communityId?.let { put("communityId", it) }
    _building.code?.let { put("code", it) }
    _building.groupId?.let { put("groupId", it) }
    _building.name?.let { put("name", it) }
    _building.createdTime?.let { put("createdTime", it.toLong()) }
    _building.updateTime?.let { put("updateTime", it.toLong()) }
    _building.createUser?.let { put("createUser", it) }
    _building.updateUser?.let { put("updateUser", it) }
}

/**
 * Sends a PUT with no body to /users/userAssets/ followed by the id, and only signals completion.
 * String.format inserts the id exactly as given, so "a1" yields /users/userAssets/a1.
 */
fun WebApi.Companion.changeUserAssets(userAssetsId: String
): Observable<Unit> = WebApi.instance.requestUnit(
    serviceType = ServiceType.Saas,
    httpMethod = HttpMethod2.PUT,
    path = String.format("/users/userAssets/%s", userAssetsId)
)

/**
 * type and assetsType hold enum codes. The has and isNull check turns a missing key or a JSON null
 * into a null argument. org.json getString returns a numeric value as its text, so a 1 becomes "1"
 * and, for assetsType, decodes to ParkingSpace.
 */
fun JsonUtil.Companion.decodeCHCommunityUserAsset(s: String?): CHCommunityUserAsset? = try {
    if (TextUtils.isEmpty(s)) {
        null
    } else {
        val json = JSONObject(s)
        CHCommunityUserAsset(
            id = getString(json, "id"),
            type = decodeCHUserType(
                if (json.has("type") && !json.isNull("type")) json.getString("type") else null
            ),
            assetsType = decodeCHAssetsType(
                if (json.has("assetsType") && !json.isNull("assetsType")) json.getString("assetsType") else null
            ),
            name = getString(json, "name"),
            fullName = getString(json, "fullName"),
            isDefault = getBoolean(json, "isDefault"),
            buildingName = getString(json, "buildingName"),
            effectiveTenancy = getString(json, "effectiveTenancy"),
            communityId = getString(json, "communityId"),
            communityName = getString(json, "communityName"),
            customerId = getString(json, "customerId"),
            customerName = getString(json, "customerName"),
            customerLogoUrl = getString(json, "customerLogoUrl"),
            provinceName = getString(json, "provinceName"),
            cityName = getString(json, "cityName"),
            locationId = getString(json, "locationId"),
            districtName = getString(json, "districtName")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * Mirrors decodeCHCommunityUserAsset key for key; isDefault is written as a JSON boolean.
 */
fun JsonUtil.Companion.encodeCHCommunityUserAsset(asset: CHCommunityUserAsset?): JSONObject = JSONObject().apply {
    val _asset = Objects.requireNonNull<CHCommunityUserAsset>(asset, "CHCommunityUserAsset is null")
    _asset.id?.let { put("id", it) }
    _asset.type?.let { put("type", encodeCHUserType(it)) }
    _asset.assetsType?.let { put("assetsType", encodeCHAssetsType(it)) }
    _asset.name?.let { put("name", it) }
    _asset.fullName?.let { put("fullName", it) }
    _asset.isDefault?.let { put("isDefault", it) }
    _asset.buildingName?.let { put("buildingName", it) }
    _asset.effectiveTenancy?.let { put("effectiveTenancy", it) }
    _asset.communityId?.let { put("communityId", it) }
    _asset.communityName?.let { put("communityName", it) }
    _asset.customerId?.let { put("customerId", it) }
    _asset.customerName?.let { put("customerName", it) }
    _asset.customerLogoUrl?.let { put("customerLogoUrl", it) }
    _asset.provinceName?.let { put("provinceName", it) }
    _asset.cityName?.let { put("cityName", it) }
    _asset.locationId?.let { put("locationId", it) }
    _asset.districtName?.let { put("districtName", it) }
}

/**
 * The apartment list parser calls this once per element; a null result drops that element from the
 * list.
 */
fun JsonUtil.Companion.decodeCHApartment(s: String?): CHApartment? = try {
    if (TextUtils.isEmpty(s)) {
        null
    } else {
        val json = JSONObject(s)
        CHApartment(
            id = getString(json, "id"),
            code = getString(json, "code"),
            buildingId = getString(json, "buildingId"),
            groupId = getString(json, "groupId"),
            communityId = getString(json, "communityId"),
            name = getString(json, "name")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * Reads the same seven keys that encodeCHAssetsPropertiesP writes. Each enum field must be present
 * and hold a known integer code, or it decodes to null while the other fields are kept.
 */
fun JsonUtil.Companion.decodeCHAssetsPropertiesP(s: String?): CHAssetsPropertiesP? = try {
    if (TextUtils.isEmpty(s)) {
        null
    } else {
        val json = JSONObject(s)
        CHAssetsPropertiesP(
            name = getString(json, "name"),
            userType = decodeCHUserType(
                if (json.has("userType") && !json.isNull("userType")) json.getString("userType") else null
            ),
            mobilePhone = getString(json, "mobilePhone"),
            smsCode = getString(json, "smsCode"),
            assetsType = decodeCHAssetsType(
                if (json.has("assetsType") && !json.isNull("assetsType")) json.getString("assetsType") else null
            ),
            assetsId = getString(json, "assetsId"),
            type = decodeCHIdentifyType(
                if (json.has("type") && !json.isNull("type")) json.getString("type") else null
            )
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * status uses the review codes 1 to 3. A missing status or a code of 0 leaves status null, while
 * id can still be set.
 */
fun JsonUtil.Companion.decodeCHAssetsPropertiesR(s: String?): CHAssetsPropertiesR? = try {
    if (TextUtils.isEmpty(s)) {
        null
    } else {
        val json = JSONObject(s)
        CHAssetsPropertiesR(
            id = getString(json, "id"),
            status = decodeCHApartmentReviewStatus(
                if (json.has("status") && !json.isNull("status")) json.getString("status") else null
            )
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * Reads back the two keys that encodeCHGetCommunityInfoP writes.
 */
fun JsonUtil.Companion.decodeCHGetCommunityInfoP(s: String?): CHGetCommunityInfoP? = try {
    if (TextUtils.isEmpty(s)) {
        null
    } else {
        val json = JSONObject(s)
        CHGetCommunityInfoP(
            id = getString(json, "id"),
            customerId = getString(json, "customerId")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * buildingId defaults to null, and in that case the body is the empty object {}.
 */
fun WebApi.Companion.getApartmentList(buildingId: String? = null
): Observable<Array<CHApartment>> = WebApi._getApartmentList(CHGetApartmentListP(buildingId))

private fun WebApi.Companion._getApartmentList(p: CHGetApartmentListP
): Observable<Array<CHApartment>> = WebApi.instance.request(
    serviceType = ServiceType.Saas,
    httpMethod = HttpMethod2.GET,
    path = "/users/apartments",
    body = JsonUtil.encodeCHGetApartmentListP(p).toString(),
    parser = { subStr ->
        // Elements that fail to decode are skipped; an unparsable array yields an empty one
        try {
            // JSONArray throws on null or non-array text, and the catch below handles it.
            val array = JSONArray(subStr)
            val list = ArrayList<CHApartment>()
            for (i in 0 until array.length()) {
                // Each element is turned back into text and decoded on its own. For [{...}, 5,
                // {...}], the 5 fails JSONObject parsing inside decodeCHApartment, so the result
                // holds two apartments.
                JsonUtil.decodeCHApartment(array.get(i).toString())?.let { list.add(it) }
            }
            // toTypedArray copies the collected items into the Array type that the Observable
            // declares.
            list.toTypedArray()
        } catch (e: Exception) {
            e.printStackTrace()
            // Returns an empty typed array rather than null, so a reply that is not an array still
            // parses to an empty result.
            arrayOf<CHApartment>()
        }
    }
)

/**
 * groupId is an optional filter; when it is null, the body is {}.
 */
fun WebApi.Companion.getBuildingList(groupId: String? = null
): Observable<Array<CHBuilding>> = WebApi._getBuildingList(CHGetBuildingListP(groupId))

private fun WebApi.Companion._getBuildingList(p: CHGetBuildingListP): Observable<Array<CHBuilding>> = WebApi.instance.request(
    serviceType = ServiceType.Saas,
    httpMethod = HttpMethod2.GET,
    path = "/users/buildings",
    body = JsonUtil.encodeCHGetBuildingListP(p).toString(),
    parser = { subStr ->
        try {
            // Same parse-and-skip pattern as the apartment list: a reply that is not an array
            // gives an empty array, not an error.
            val array = JSONArray(subStr)
            val list = ArrayList<CHBuilding>()
            for (i in 0 until array.length()) {
                JsonUtil.decodeCHBuilding(array.get(i).toString())?.let { list.add(it) }
            }
            list.toTypedArray()
        } catch (e: Exception) {
            e.printStackTrace()
            arrayOf<CHBuilding>()
        }
    }
)

/**
 * Both ids default to null, and only the ones that are set reach the body.
 */
fun WebApi.Companion.getCommunityInfo(id: String? = null, customerId: String? = null
): Observable<CHCommunity> = WebApi._getCommunityInfo(CHGetCommunityInfoP(id, customerId))

/**
 * If decoding fails, the parser returns null instead of a CHCommunity. What the Observable then
 * emits depends on request.
 */
private fun WebApi.Companion._getCommunityInfo(p: CHGetCommunityInfoP): Observable<CHCommunity> = WebApi.instance.request(
    serviceType = ServiceType.Saas,
    httpMethod = HttpMethod2.GET,
    path = "/users/communities/detail",
    body = JsonUtil.encodeCHGetCommunityInfoP(p).toString(),
    parser = { subStr -> JsonUtil.decodeCHCommunity(subStr) }
)

/**
 * The result type pairs the decoded array with a GHSaasListResult. page and size go out unchanged,
 * so any paging limits are applied by the server.
 */
fun WebApi.Companion.getCommunityUserAssetsList(
    assetsType: CHAssetsType? = null,
    page: Int? = null,
    size: Int? = null
): Observable<ApiResponse2<Array<CHCommunityUserAsset>, GHSaasListResult>> = WebApi._getCommunityUserAssetsList(
    CHGetCommunityUserAssetsListP(assetsType, page, size)
)

/**
 * isList is set only on the two calls whose result is ApiResponse2 with GHSaasListResult.
 * The calls that return plain arrays leave it unset.
 */
private fun WebApi.Companion._getCommunityUserAssetsList(
    p: CHGetCommunityUserAssetsListP
): Observable<ApiResponse2<Array<CHCommunityUserAsset>, GHSaasListResult>> = WebApi.instance.request(
    serviceType = ServiceType.Saas,
    httpMethod = HttpMethod2.GET,
    path = "/users/userAssets",
    body = JsonUtil.encodeCHGetCommunityUserAssetsListP(p).toString(),
    parser = { subStr ->
        try {
            // This parser handles only the array part of the response; elements that fail
            // decodeCHCommunityUserAsset are skipped, as in the other list parsers.
            val array = JSONArray(subStr)
            val list = ArrayList<CHCommunityUserAsset>()
            for (i in 0 until array.length()) {
                JsonUtil.decodeCHCommunityUserAsset(array.get(i).toString())?.let { list.add(it) }
            }
            list.toTypedArray()
        } catch (e: Exception) {
            e.printStackTrace()
            arrayOf<CHCommunityUserAsset>()
        }
    },
    isList = true
)

/**
 * communityId and customerId are optional filters; only the non-null ones reach the body.
 */
fun WebApi.Companion.getGroupList(communityId: String? = null, customerId: String? = null
): Observable<Array<CHGroup>> = WebApi._getGroupList(CHGetGroupListP(communityId, customerId))

private fun WebApi.Companion._getGroupList(p: CHGetGroupListP): Observable<Array<CHGroup>> = WebApi.instance.request(
    serviceType = ServiceType.Saas,
    httpMethod = HttpMethod2.GET,
    path = "/users/groups",
    body = JsonUtil.encodeCHGetGroupListP(p).toString(),
    parser = { subStr ->
        try {
            // A reply that is not an array gives an empty group array; undecodable groups are
            // dropped one by one.
            val array = JSONArray(subStr)
            val list = ArrayList<CHGroup>()
            for (i in 0 until array.length()) {
                JsonUtil.decodeCHGroup(array.get(i).toString())?.let { list.add(it) }
            }
            list.toTypedArray()
        } catch (e: Exception) {
            e.printStackTrace()
            arrayOf<CHGroup>()
        }
    }
)

/**
 * "0" gives CommunityCode and "1" gives DeviceCode. The identify request and its decoder use this
 * codec for their type field.
 */
fun JsonUtil.Companion.decodeCHIdentifyType(s: String?): CHIdentifyType? = s
    ?.toIntOrNull()
    ?.let {
        when (it) {
            0 -> CHIdentifyType.CommunityCode
            1 -> CHIdentifyType.DeviceCode
            else -> null
        }
    }

fun JsonUtil.Companion.encodeCHIdentifyType(type: CHIdentifyType?): Int? = when (type) {
    CHIdentifyType.CommunityCode -> 0
    CHIdentifyType.DeviceCode -> 1
    else -> null
}

/**
 * Paged like getCommunityUserAssetsList, with the same ApiResponse2 result shape and the isList
 * flag.
 */
fun WebApi.Companion.getIdentifyRecords(page: Int? = null, size: Int? = null
): Observable<ApiResponse2<Array<CHIdentifyRecordInfo>, GHSaasListResult>> = WebApi._getIdentifyRecords(
    CHGetIdentifyRecordsP(page, size)
)

private fun WebApi.Companion._getIdentifyRecords(
    p: CHGetIdentifyRecordsP
): Observable<ApiResponse2<Array<CHIdentifyRecordInfo>, GHSaasListResult>> = WebApi.instance.request(
    serviceType = ServiceType.Saas,
    httpMethod = HttpMethod2.GET,
    path = "/users/identify/records",
    body = JsonUtil.encodeCHGetIdentifyRecordsP(p).toString(),
    parser = { subStr ->
        try {
            val array = JSONArray(subStr)
            val list = ArrayList<CHIdentifyRecordInfo>()
            for (i in 0 until array.length()) {
                // Records that fail decodeCHIdentifyRecordInfo are dropped, so the array can be
                // shorter than the requested size.
                JsonUtil.decodeCHIdentifyRecordInfo(array.get(i).toString())?.let { list.add(it) }
            }
            list.toTypedArray()
        } catch (e: Exception) {
            e.printStackTrace()
            arrayOf<CHIdentifyRecordInfo>()
        }
    },
    isList = true
)

/**
 * "0" is Unlock and "1" is Open; CHCommunity.status uses this codec.
 */
fun JsonUtil.Companion.decodeCHCommunityStatus(s: String?): CHCommunityStatus? = s
    ?.toIntOrNull()
    ?.let {
        when (it) {
            0 -> CHCommunityStatus.Unlock
            1 -> CHCommunityStatus.Open
            else -> null
        }
    }

fun JsonUtil.Companion.encodeCHCommunityStatus(status: CHCommunityStatus?): Int? = when (status) {
    CHCommunityStatus.Unlock -> 0
    CHCommunityStatus.Open -> 1
    else -> null
}

/**
 * Fills sixteen fields. totalArea, households and the two times go through the numeric helpers,
 * isDefault through getBoolean, and status through the community status codec.
 */
fun JsonUtil.Companion.decodeCHCommunity(s: String?): CHCommunity? = try {
    if (TextUtils.isEmpty(s)) {
        null
    } else {
        val json = JSONObject(s)
        CHCommunity(
            id = getString(json, "id"),
            code = getString(json, "code"),
            name = getString(json, "name"),
            isDefault = getBoolean(json, "isDefault"),
            address = getString(json, "address"),
            status = decodeCHCommunityStatus(
                if (json.has("status") && !json.isNull("status")) json.getString("status") else null
            ),
            totalArea = getFloat(json, "totalArea"),
            households = getInt(json, "households"),
            provinceName = getString(json, "provinceName"),
            cityName = getString(json, "cityName"),
            districtName = getString(json, "districtName"),
            createTime = getLong(json, "createTime"),
            updateTime = getLong(json, "updateTime"),
            createUser = getString(json, "createUser"),
            updateUser = getString(json, "updateUser"),
            customerLogoUrl = getString(json, "customerLogoUrl")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * Writes the same sixteen keys. totalArea is put as a Float and households as an Int, so both stay
 * numeric in the output.
 */
fun JsonUtil.Companion.encodeCHCommunity(community: CHCommunity?): JSONObject = JSONObject().apply {
    val _community = Objects.requireNonNull<CHCommunity>(community, "CHCommunity is null")
    _community.id?.let { put("id", it) }
    _community.code?.let { put("code", it) }
    _community.name?.let { put("name", it) }
    _community.isDefault?.let { put("isDefault", it) }
    _community.address?.let { put("address", it) }
    _community.status?.let { put("status", encodeCHCommunityStatus(it)) }
    _community.totalArea?.let { put("totalArea", it.toFloat()) }
    _community.households?.let { put("households", it.toInt()) }
    _community.provinceName?.let { put("provinceName", it) }
    _community.cityName?.let { put("cityName", it) }
    _community.districtName?.let { put("districtName", it) }
    _community.createTime?.let { put("createTime", it.toLong()) }
    _community.updateTime?.let { put("updateTime", it.toLong()) }
    _community.createUser?.let { put("createUser", it) }
    _community.updateUser?.let { put("updateUser", it) }
    _community.customerLogoUrl?.let { put("customerLogoUrl", it) }
}

/**
 * Has no body, unlike the calls that take a parameter object. The id goes into the path, as in
 * changeUserAssets, and the single object is decoded with decodeCHCommunityUserAsset.
 */
fun WebApi.Companion.getUserAssetsInfo(
    userAssetsId: String
): Observable<CHCommunityUserAsset> = WebApi.instance.request(
    serviceType = ServiceType.Saas,
    httpMethod = HttpMethod2.GET,
    path = String.format("/users/userAssets/%s", userAssetsId),
    parser = { subStr -> JsonUtil.decodeCHCommunityUserAsset(subStr) }
)

/**
 * encryptData defaults to null and is passed unchanged into the POST body.
 */
fun WebApi.Companion.getWeijuApartment(encryptData: String? = null
): Observable<CHWeijuApartmentInfo> = WebApi._getWeijuApartment(CHGetWeijuApartmentP(encryptData))

/**
 * POSTs to a path distinct from the identify call above; decodeCHWeijuApartmentInfo parses the
 * reply.
 */
private fun WebApi.Companion._getWeijuApartment(p: CHGetWeijuApartmentP
): Observable<CHWeijuApartmentInfo> = WebApi.instance.request(
    serviceType = ServiceType.Saas,
    httpMethod = HttpMethod2.POST,
    path = "/users/assets/identity/qrcode/device",
    body = JsonUtil.encodeCHGetWeijuApartmentP(p).toString(),
    parser = { subStr -> JsonUtil.decodeCHWeijuApartmentInfo(subStr) }
)

/**
 * Reads the four keys that encodeCHWeijuApartmentInfo writes, including apartmentfullName with its
 * lower-case f.
 */
fun JsonUtil.Companion.decodeCHWeijuApartmentInfo(s: String?): CHWeijuApartmentInfo? = try {
    if (TextUtils.isEmpty(s)) {
        null
    } else {
        val json = JSONObject(s)
        CHWeijuApartmentInfo(
            id = getString(json, "id"),
            communityId = getString(json, "communityId"),
            communityName = getString(json, "communityName"),
            apartmentfullName = getString(json, "apartmentfullName")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

fun JsonUtil.Companion.encodeCHWeijuApartmentInfo(info: CHWeijuApartmentInfo?): JSONObject = JSONObject().apply {
    val _info = Objects.requireNonNull<CHWeijuApartmentInfo>(info, "CHWeijuApartmentInfo is null")
    _info.id?.let { put("id", it) }
    _info.communityId?.let { put("communityId", it) }
    _info.communityName?.let { put("communityName", it) }
    _info.apartmentfullName?.let { put("apartmentfullName", it) }
}

/**
 * The parameter decoders from here are the inverses of the encoders at the top of the file. They
 * return null on empty or malformed text, and a missing key simply leaves that field to getString.
 */
fun JsonUtil.Companion.decodeCHGetGroupListP(s: String?): CHGetGroupListP? = try {
    if (TextUtils.isEmpty(s)) {
        null
    } else {
        val json = JSONObject(s)
        CHGetGroupListP(
            communityId = getString(json, "communityId"),
            customerId = getString(json, "customerId")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

fun JsonUtil.Companion.decodeCHGetBuildingListP(s: String?): CHGetBuildingListP? = try {
    if (TextUtils.isEmpty(s)) {
        null
    } else {
        val json = JSONObject(s)
        CHGetBuildingListP(
            groupId = getString(json, "groupId")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

fun JsonUtil.Companion.decodeCHGetApartmentListP(s: String?): CHGetApartmentListP? = try {
    if (TextUtils.isEmpty(s)) {
        null
    } else {
        val json = JSONObject(s)
        CHGetApartmentListP(
            buildingId = getString(json, "buildingId")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

fun JsonUtil.Companion.decodeCHGetWeijuApartmentP(s: String?): CHGetWeijuApartmentP? = try {
    if (TextUtils.isEmpty(s)) {
        null
    } else {
        val json = JSONObject(s)
        CHGetWeijuApartmentP(
            encryptData = getString(json, "encryptData")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * page and size are read through getInt, and assetsType through the shared asset code, so "1"
 * gives ParkingSpace.
 */
fun JsonUtil.Companion.decodeCHGetCommunityUserAssetsListP(
    s: String?
): CHGetCommunityUserAssetsListP? = try {
    if (TextUtils.isEmpty(s)) {
        null
    } else {
        val json = JSONObject(s)
        CHGetCommunityUserAssetsListP(
            assetsType = decodeCHAssetsType(
                if (json.has("assetsType") && !json.isNull("assetsType")) json.getString("assetsType") else null
            ),
            page = getInt(json, "page"),
            size = getInt(json, "size")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * Reads back the two paging fields that encodeCHGetIdentifyRecordsP writes.
 */
fun JsonUtil.Companion.decodeCHGetIdentifyRecordsP(s: String?): CHGetIdentifyRecordsP? = try {
    if (TextUtils.isEmpty(s)) {
        null
    } else {
        val json = JSONObject(s)
        CHGetIdentifyRecordsP(
            page = getInt(json, "page"),
            size = getInt(json, "size")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * Three enum fields use three codecs: assetsType uses 0/1, userType uses decodeCHUserType, and
 * verifyStatus uses the review codes, so "3" there means ReviewFail.
 */
fun JsonUtil.Companion.decodeCHIdentifyRecordInfo(s: String?): CHIdentifyRecordInfo? = try {
    if (TextUtils.isEmpty(s)) {
        null
    } else {
        val json = JSONObject(s)
        CHIdentifyRecordInfo(
            id = getString(json, "id"),
            assetsFullName = getString(json, "assetsFullName"),
            assetsType = decodeCHAssetsType(
                if (json.has("assetsType") && !json.isNull("assetsType")) json.getString("assetsType") else null
            ),
            userName = getString(json, "userName"),
            userType = decodeCHUserType(
                if (json.has("userType") && !json.isNull("userType")) json.getString("userType") else null
            ),
            mobilePhone = getString(json, "mobilePhone"),
            certificateNumber = getString(json, "certificateNumber"),
            verifyStatus = decodeCHApartmentReviewStatus(
                if (json.has("verifyStatus") && !json.isNull("verifyStatus")) json.getString("verifyStatus") else null
            ),
            submitTime = getLong(json, "submitTime"),
            errorMsg = getString(json, "errorMsg"),
            verifyTime = getLong(json, "verifyTime")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * Mirrors decodeCHIdentifyRecordInfo key for key; submitTime and verifyTime are written as longs,
 * and verifyStatus as its review code.
 */
fun JsonUtil.Companion.encodeCHIdentifyRecordInfo(info: CHIdentifyRecordInfo?): JSONObject = JSONObject().apply {
    val _info = Objects.requireNonNull<CHIdentifyRecordInfo>(info, "CHIdentifyRecordInfo is null")
    _info.id?.let { put("id", it) }
    _info.assetsFullName?.let { put("assetsFullName", it) }
    _info.assetsType?.let { put("assetsType", encodeCHAssetsType(it)) }
    _info.userName?.let { put("userName", it) }
    _info.userType?.let { put("userType", encodeCHUserType(it)) }
    _info.mobilePhone?.let { put("mobilePhone", it) }
    _info.certificateNumber?.let { put("certificateNumber", it) }
    _info.verifyStatus?.let { put("verifyStatus", encodeCHApartmentReviewStatus(it)) }
    _info.submitTime?.let { put("submitTime", it.toLong()) }
    _info.errorMsg?.let { put("errorMsg", it) }
    _info.verifyTime?.let { put("verifyTime", it.toLong()) }
}

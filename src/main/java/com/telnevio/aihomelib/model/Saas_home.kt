/*
 * Converts apartment records and apartment-edit parameters between JSON and model objects, and
 * exposes the Saas service's apartment endpoints as Rx observables. The decoders turn a raw body
 * into GHUserApartment or GHModifyApartmentP and return null on empty or malformed input instead
 * of throwing. The encoders do the reverse and write only the fields that are set. The WebApi
 * extensions send GET, PUT and DELETE requests on the userApartments paths. The edit parameters go
 * through the encoder into the request body, and response bodies go to decodeGHUserApartment,
 * either whole or one array element at a time.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.http.HttpMethod2
import com.telnevio.aihomelib.http.ServiceType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import unnamed.ApiResponse2
import unnamed.isNullOrEmpty
import java.util.Objects

/**
 * Each field is read with the JsonUtil helpers. netStatus and type are first checked for presence
 * and for JSON null, so their enum decoders receive a Kotlin null in those cases instead of text.
 * Any exception, such as a body that is not a JSON object, is printed and gives a null result.
 */
fun JsonUtil.Companion.decodeGHUserApartment(json: String?): GHUserApartment? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val jObject = JSONObject(json)
        val id = getString(jObject, "id")
        val apartmentName = getString(jObject, "apartmentName")
        val gatewaySn = getString(jObject, "gatewaySn")
        val zoneNum = getInt(jObject, "zoneNum")
        val isDefault = getBoolean(jObject, "isDefault")
        val netStatus =
            decodeGHBoolEnum(if (jObject.has("netStatus") && !jObject.isNull("netStatus")) jObject.getString("netStatus") else null)
        val province = getString(jObject, "province")
        val city = getString(jObject, "city")
        val area = getString(jObject, "area")
        val locationId = getString(jObject, "locationId")
        val type =
            decodeGHFamilyType(if (jObject.has("type") && !jObject.isNull("type")) jObject.getString("type") else null)
        val countryCode = getString(jObject, "countryCode")
        val countryName = getString(jObject, "countryName")
        return GHUserApartment(
            id,
            apartmentName,
            gatewaySn,
            zoneNum,
            isDefault,
            netStatus,
            province,
            city,
            area,
            locationId,
            type,
            countryCode,
            countryName
        )
    } catch (e: Exception) {
        // Empty input and malformed input both end up as null, so a caller sees the same result
        // for either.
        e.printStackTrace()
    }
    return null
}

/**
 * Follows the apartment decoder's pattern for the five editable fields. This object's key is
 * "name", while the full apartment record uses "apartmentName".
 */
fun JsonUtil.Companion.decodeGHModifyApartmentP(json: String?): GHModifyApartmentP? {
    try {
        if (json.isNullOrEmpty()) {
            return null
        }
        val jObject = JSONObject(json)
        val name = getString(jObject, "name")
        val province = getString(jObject, "province")
        val city = getString(jObject, "city")
        val area = getString(jObject, "area")
        val locationId = getString(jObject, "locationId")
        return GHModifyApartmentP(name, province, city, area, locationId)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

@Throws(JSONException::class)
fun JsonUtil.Companion.encodeGHModifyApartmentP(params: GHModifyApartmentP?): JSONObject {
    // A null argument fails here with a NullPointerException carrying this message before any JSON
    // is built, so the !! below cannot throw.
    Objects.requireNonNull(params, "GHModifyApartmentP is null")
    val jObject = JSONObject()
    // Each field is written only when it is non-null. A model with only city set encodes as a
    // single "city" entry, and unset fields are left out rather than sent as JSON null.
    params!!.name?.let {
        jObject.put("name", it)
    }
    params.province?.let {
        jObject.put("province", it)
    }
    params.city?.let {
        jObject.put("city", it)
    }
    params.area?.let {
        jObject.put("area", it)
    }
    params.locationId?.let {
        jObject.put("locationId", it)
    }
    return jObject
}

fun JsonUtil.Companion.encodeGHUserApartment(apartment: GHUserApartment?): JSONObject {
    // Uses the same null check and the same rule of skipping unset fields as the edit encoder.
    // zoneNum and isDefault are put as the model holds them, while netStatus and type go through
    // their enum encoders.
    Objects.requireNonNull(apartment, "GHUserApartment is null")
    val jObject = JSONObject()
    apartment!!.id?.let {
        jObject.put("id", it)
    }
    apartment.apartmentName?.let {
        jObject.put("apartmentName", it)
    }
    apartment.gatewaySn?.let {
        jObject.put("gatewaySn", it)
    }
    apartment.zoneNum?.let {
        jObject.put("zoneNum", it)
    }
    apartment.isDefault?.let {
        jObject.put("isDefault", it)
    }
    apartment.netStatus?.let {
        jObject.put("netStatus", encodeGHBoolEnum(it))
    }
    apartment.province?.let {
        jObject.put("province", it)
    }
    apartment.city?.let {
        jObject.put("city", it)
    }
    apartment.area?.let {
        jObject.put("area", it)
    }
    apartment.locationId?.let {
        jObject.put("locationId", it)
    }
    apartment.type?.let {
        jObject.put("type", encodeGHFamilyType(it))
    }
    apartment.countryCode?.let {
        jObject.put("countryCode", it)
    }
    apartment.countryName?.let {
        jObject.put("countryName", it)
    }
    return jObject
}

/**
 * decodeGHUserApartment returns null on an empty or unparsable body; RxJava carries no null, so
 * such a reply ends the stream with an error.
 */
fun WebApi.Companion.getApartmentInfo(apartmentId: String): Observable<GHUserApartment> {
    // The id is substituted into the path, and the response body is decoded as a single apartment
    // object.
    return getInstance().request(
        ServiceType.Saas,
        HttpMethod2.GET,
        path = String.format(
            "/smarthome/userApartments/%s",
            apartmentId
        ),
        parser = { subStr: String -> JsonUtil.decodeGHUserApartment(subStr) }
    )
}

fun WebApi.Companion.getApartments(): Observable<ApiResponse2<Array<GHUserApartment>, GHSaasListResult>> {
    return getInstance().request(
        ServiceType.Saas,
        HttpMethod2.GET,
        path = "/smarthome/userApartments",
        parser = { subStr: String ->
            try {
                // Each element is turned back into text and run through the single-object decoder.
                // Elements that decode to null are dropped, so a three-element array with one
                // malformed entry yields a two-item array.
                val jArr = JSONArray(subStr)
                // return@request leaves the parser lambda with the built array, skipping the
                // null fallback below.
                return@request mutableListOf<GHUserApartment>().apply {
                    for (i in 0 until jArr.length()) {
                        JsonUtil.decodeGHUserApartment(jArr.get(i).toString())?.let { item ->
                            this.add(item)
                        }
                    }
                }.toTypedArray()
            } catch (e: Exception) {
                // If the body is not a JSON array, the error is printed and the parser falls
                // through to null: the result carries no data, as when elements is missing, and the
                // cached list is kept.
                e.printStackTrace()
            }
            null
        },
        isList = true
    )
}

/**
 * The edit parameters are encoded when this function is called, as an argument value, not on
 * subscription. Because p is non-null, the encoder's null check always passes. The reply is
 * decoded as a full apartment, as in getApartmentInfo.
 */
fun WebApi.Companion.modifyApartment(apartmentId: String, p: GHModifyApartmentP): Observable<GHUserApartment> {
    return getInstance().request(
        ServiceType.Saas,
        HttpMethod2.PUT,
        path = String.format(
            "/smarthome/userApartments/%s",
            apartmentId
        ),
        body = JsonUtil.encodeGHModifyApartmentP(p).toString(),
        parser = { subStr: String -> JsonUtil.decodeGHUserApartment(subStr) }
    )
}

/**
 * Sends a PUT to the collection path with no apartment id, body or parser. requestUnit returns
 * Observable<Unit>, so the subscriber receives no decoded data.
 */
fun WebApi.Companion.modifyApartment(): Observable<Unit> {
    return getInstance().requestUnit(
        ServiceType.Saas,
        HttpMethod2.PUT,
        path = "/smarthome/userApartments"
    )
}

/**
 * Sends a DELETE on the same per-apartment path that getApartmentInfo and modifyApartment use, and
 * decodes no response data.
 */
fun WebApi.Companion.unbindApartment(apartmentId: String): Observable<Unit> {
    return getInstance().requestUnit(
        ServiceType.Saas,
        HttpMethod2.DELETE,
        path = String.format(
            "/smarthome/userApartments/%s",
            apartmentId
        )
    )
}

/*
 * Exposes the Saas account endpoints (login, registration, SMS codes, password, profile and
 * account deletion) as extension functions on WebApi.Companion, and provides the JSON codecs those
 * calls use. Each public function packs its arguments into a request object and hands it to a
 * private underscore helper. That helper encodes the object with a JsonUtil encoder, sends it
 * through WebApi.getInstance().request or requestUnit, and for typed results decodes the response
 * body with the matching JsonUtil decoder. Every encoder writes optional fields only when they are
 * non-null. Every decoder returns null instead of throwing when the text is empty, malformed or
 * missing a required field.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.http.HttpMethod2
import com.telnevio.aihomelib.http.ServiceType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject
import unnamed.isNullOrEmpty


/**
 * Only password is required. Phone, area, mail and token are left out of the request body when
 * null, so the caller chooses which identity fields to send. The call is a POST to
 * /users/forgetPassword and emits Unit.
 */
fun WebApi.Companion.forgetPassword(mobilePhone: String? = null, mobileArea: String? = null,
        mail: String? = null, password: String, token: String? = null): Observable<Unit> {
    val p = GHForgetPasswordP(mobilePhone, mobileArea, mail, password, token)
    return _forgetPassword(this, p)
}


/**
 * Sends a GET with no body and no request object, so it skips the encode-then-send helpers that
 * the other calls use and parses the response inline.
 */
fun WebApi.Companion.getPhoneAreaCode(): Observable<Array<GHPhoneAreaCode>> {
    val method = HttpMethod2.GET
    val path = "/phones/internationalCode"
    return WebApi.getInstance().request(ServiceType.Saas, method, path = path, parser = { responseBody: String ->
        try {
            // The response body is expected to be a top-level JSON array; a body that is an object
            // or not JSON throws here and is handled by the catch below.
            val json = JSONArray(responseBody)
            val list = ArrayList<GHPhoneAreaCode>()
            for (i in 0 until json.length()) {
                // Each element is turned back into text and decoded on its own, so a bad entry is
                // dropped without losing the rest. For example, with [{"id":"1"},"x"] the string
                // "x" fails to parse as a JSONObject, its decode returns null, and the result
                // holds one entry.
                val result = JsonUtil.decodeGHPhoneAreaCode(json.get(i).toString())
                if (result != null) {
                    list.add(result)
                }
            }
            list.toTypedArray()
        } catch (e: Exception) {
            e.printStackTrace()
            arrayOf<GHPhoneAreaCode>()
        }
    })
}


/**
 * type is required and travels as its integer code from encodeGHVerifyType. The request is a POST
 * to /users/smsCode that emits Unit.
 */
fun WebApi.Companion.getSmsCode(mobilePhone: String? = null, mobileArea: String? = null,
        mail: String? = null, type: GHVerifyType): Observable<Unit> {
    val p = GHGetSmsCodeP(mobilePhone, mobileArea, mail, type)
    return _getSmsCode(this, p)
}


/**
 * Phone number and SMS code are always sent and the area is optional. This is the only call here,
 * besides setAccountInfo, that uses PUT, targeting /users/changePhone.
 */
fun WebApi.Companion.identifyMobilePhone(mobilePhone: String, mobileArea: String? = null,
        smsCode: String): Observable<Unit> {
    val p = GHIdentifyMobilePhoneP(mobilePhone, mobileArea, smsCode)
    return _identifyMobilePhone(this, p)
}


/**
 * Phone number and certificate number are always sent. certificateType is sent as its encoded form
 * only when given. The decoded response is a GHLoginResult, the same type that login returns.
 */
fun WebApi.Companion.identifyUser(mobilePhone: String, token: String? = null, name: String? = null,
        certificateNumber: String, certificateType: GHCertificateType? = null): Observable<GHLoginResult> {
    val p = GHIdentifyUserP(mobilePhone, token, name, certificateNumber, certificateType)
    return _identifyUser(this, p)
}


/**
 * loginName and password are always written to the body, and mobileArea is added only when
 * non-null.
 */
fun WebApi.Companion.login(loginName: String, mobileArea: String? = null, password: String): Observable<GHLoginResult> {
    val p = GHLoginP(loginName, mobileArea, password)
    return _login(this, p)
}


/**
 * Only smsCode is required. Phone with area, or mail, identify the account, and whichever are null
 * are omitted from the body.
 */
fun WebApi.Companion.loginSms(mobilePhone: String? = null, mobileArea: String? = null,
        smsCode: String, mail: String? = null): Observable<GHLoginResult> {
    val p = GHLoginSmsP(mobilePhone, mobileArea, smsCode, mail)
    return _loginSms(this, p)
}


/**
 * Performs the actual deletion via POST /users/delete with every field optional. logoffCheck
 * queries a separate endpoint and does not call this one.
 */
fun WebApi.Companion.logoff(mobilePhone: String? = null, mail: String? = null, smsCode: String? = null): Observable<Unit> {
    val p = GHLogoffP(mobilePhone, mail, smsCode)
    return _logoff(this, p)
}


/**
 * This POST carries no body. The parser returns whatever decodeGHLogoffCheckResult yields, which
 * is null for an empty or unparseable response.
 */
fun WebApi.Companion.logoffCheck(): Observable<GHLogoffCheckResult> {
    val method = HttpMethod2.POST
    val path = "/users/delete/check"
    return WebApi.getInstance().request(ServiceType.Saas, method, path = path, parser = { responseBody: String ->
        val result = JsonUtil.decodeGHLogoffCheckResult(responseBody)
        result
    })
}


/**
 * Sends a POST with no body and no parser, because requestUnit only signals completion.
 */
fun WebApi.Companion.logout(): Observable<Unit> {
    val method = HttpMethod2.POST
    val path = "/users/logout"
    return WebApi.getInstance().requestUnit(ServiceType.Saas, method, path = path)
}


/**
 * Every field is optional and omitted when null. The response is decoded as a GHLoginResult, like
 * login and loginSms.
 */
fun WebApi.Companion.registerUser(mobilePhone: String? = null, mobileArea: String? = null,
        mail: String? = null, smsCode: String? = null, password: String? = null): Observable<GHLoginResult> {
    val p = GHRegisterUserP(mobilePhone, mobileArea, mail, smsCode, password)
    return _registerUser(this, p)
}


/**
 * Only non-null fields reach the body, so passing null for a field sends no key for it rather than
 * a JSON null.
 */
fun WebApi.Companion.setAccountInfo(nickName: String? = null, avatar: String? = null,
        avatarKey: String? = null): Observable<Unit> {
    val p = GHSetAccountInfoP(nickName, avatar, avatarKey)
    return _setAccountInfo(this, p)
}


/**
 * Both values are optional and sent as given. No comparison of password and confirmPassword is
 * made here.
 */
fun WebApi.Companion.setPassword(password: String? = null, confirmPassword: String? = null): Observable<Unit> {
    val p = GHSetPasswordP(password, confirmPassword)
    return _setPassword(this, p)
}


/**
 * Unlike getSmsCode, type is optional here and is left out of the body when null. The response is
 * decoded as a GHToken rather than a login result.
 */
fun WebApi.Companion.verifySmsCode(mobilePhone: String? = null, mobileArea: String? = null,
        type: GHVerifyType? = null, smsCode: String? = null, mail: String? = null): Observable<GHToken> {
    val p = GHVerifySmsCodeP(mobilePhone, mobileArea, type, smsCode, mail)
    return _verifySmsCode(this, p)
}


// [POJO Methods]
private fun _forgetPassword(api: WebApi.Companion, p: GHForgetPasswordP): Observable<Unit> {
    // Each underscore helper follows the same sequence: pick the HTTP method, encode the request
    // object, then send it to a fixed path on ServiceType.Saas. The api parameter is passed in by
    // the public wrappers, and WebApi.getInstance() is what actually performs the request.
    val method = HttpMethod2.POST
    // The encoder throws NullPointerException only for a null argument, which cannot happen here
    // because the wrapper always builds p.
    val body = JsonUtil.encodeGHForgetPasswordP(p)
    val path = "/users/forgetPassword"
    // JSONObject.toString() yields compact JSON text, which becomes the request body.
    return WebApi.getInstance().requestUnit(ServiceType.Saas, method, path = path, body = body.toString())
}


private fun _getSmsCode(api: WebApi.Companion, p: GHGetSmsCodeP): Observable<Unit> {
    val method = HttpMethod2.POST
    val body = JsonUtil.encodeGHGetSmsCodeP(p)
    val path = "/users/smsCode"
    return WebApi.getInstance().requestUnit(ServiceType.Saas, method, path = path, body = body.toString())
}


private fun _identifyMobilePhone(api: WebApi.Companion, p: GHIdentifyMobilePhoneP): Observable<Unit> {
    // Uses PUT rather than POST; the server-side contract for /users/changePhone depends on this
    // method.
    val method = HttpMethod2.PUT
    val body = JsonUtil.encodeGHIdentifyMobilePhoneP(p)
    val path = "/users/changePhone"
    return WebApi.getInstance().requestUnit(ServiceType.Saas, method, path = path, body = body.toString())
}


private fun _identifyUser(api: WebApi.Companion, p: GHIdentifyUserP): Observable<GHLoginResult> {
    val method = HttpMethod2.POST
    val body = JsonUtil.encodeGHIdentifyUserP(p)
    val path = "/users/identify"
    // The parser receives the raw response text. A null decode result comes from an empty body,
    // bad JSON or a decoding exception.
    return WebApi.getInstance().request(ServiceType.Saas, method, path = path, body = body.toString(), parser = { responseBody: String ->
        val result = JsonUtil.decodeGHLoginResult(responseBody)
        result
    })
}


private fun _login(api: WebApi.Companion, p: GHLoginP): Observable<GHLoginResult> {
    val method = HttpMethod2.POST
    val body = JsonUtil.encodeGHLoginP(p)
    val path = "/users/login"
    // Shares decodeGHLoginResult with identify, loginSms and register, so a change to that decoder
    // affects all four flows.
    return WebApi.getInstance().request(ServiceType.Saas, method, path = path, body = body.toString(), parser = { responseBody: String ->
        val result = JsonUtil.decodeGHLoginResult(responseBody)
        result
    })
}


private fun _loginSms(api: WebApi.Companion, p: GHLoginSmsP): Observable<GHLoginResult> {
    val method = HttpMethod2.POST
    val body = JsonUtil.encodeGHLoginSmsP(p)
    val path = "/users/loginSms"
    return WebApi.getInstance().request(ServiceType.Saas, method, path = path, body = body.toString(), parser = { responseBody: String ->
        val result = JsonUtil.decodeGHLoginResult(responseBody)
        result
    })
}


private fun _logoff(api: WebApi.Companion, p: GHLogoffP): Observable<Unit> {
    val method = HttpMethod2.POST
    val body = JsonUtil.encodeGHLogoffP(p)
    val path = "/users/delete"
    // requestUnit is used because a successful deletion is not expected to carry a payload that
    // needs parsing.
    return WebApi.getInstance().requestUnit(ServiceType.Saas, method, path = path, body = body.toString())
}


private fun _registerUser(api: WebApi.Companion, p: GHRegisterUserP): Observable<GHLoginResult> {
    val method = HttpMethod2.POST
    val body = JsonUtil.encodeGHRegisterUserP(p)
    val path = "/users/register"
    // Registration returns the same login result shape, so a caller can treat a successful
    // registration like a login.
    return WebApi.getInstance().request(ServiceType.Saas, method, path = path, body = body.toString(), parser = { responseBody: String ->
        val result = JsonUtil.decodeGHLoginResult(responseBody)
        result
    })
}


private fun _setAccountInfo(api: WebApi.Companion, p: GHSetAccountInfoP): Observable<Unit> {
    val method = HttpMethod2.PUT
    val body = JsonUtil.encodeGHSetAccountInfoP(p)
    val path = "/users/info"
    return WebApi.getInstance().requestUnit(ServiceType.Saas, method, path = path, body = body.toString())
}


private fun _setPassword(api: WebApi.Companion, p: GHSetPasswordP): Observable<Unit> {
    val method = HttpMethod2.POST
    val body = JsonUtil.encodeGHSetPasswordP(p)
    val path = "/users/password"
    return WebApi.getInstance().requestUnit(ServiceType.Saas, method, path = path, body = body.toString())
}


private fun _verifySmsCode(api: WebApi.Companion, p: GHVerifySmsCodeP): Observable<GHToken> {
    val method = HttpMethod2.POST
    val body = JsonUtil.encodeGHVerifySmsCodeP(p)
    val path = "/users/smsCode/verify"
    // Decodes with decodeGHToken, so the emitted value is a token object and not a full login
    // result.
    return WebApi.getInstance().request(ServiceType.Saas, method, path = path, body = body.toString(), parser = { responseBody: String ->
        val result = JsonUtil.decodeGHToken(responseBody)
        result
    })
}


/**
 * ENUM [GHVerifyType] json serialize
 */
fun JsonUtil.Companion.encodeGHVerifyType(type: GHVerifyType?): Int? =
    when (type) {
        // Integer codes sent as the type field. decodeGHVerifyType must mirror every pair, or a
        // value will not round-trip.
        GHVerifyType.Register -> 0
        GHVerifyType.Forget -> 1
        GHVerifyType.Login -> 2
        GHVerifyType.ModifyPhone -> 6
        // The codes are listed out of numeric order: Certificate maps to 5 and ModifyPhone to 6.
        // The decoder uses the same pairs.
        GHVerifyType.Certificate -> 5
        GHVerifyType.Logoff -> 15
        else -> null
    }

/**
 * ENUM [GHVerifyType] json deserialize
 */
fun JsonUtil.Companion.decodeGHVerifyType(text: String?): GHVerifyType? =
    if (text == null) null
    else try {
        // The text must be a plain integer. For example "15" gives Logoff, "7" matches no branch
        // and gives null, and "abc" throws NumberFormatException, which is caught below.
        when (text.toInt()) {
            0 -> GHVerifyType.Register
            1 -> GHVerifyType.Forget
            2 -> GHVerifyType.Login
            6 -> GHVerifyType.ModifyPhone
            5 -> GHVerifyType.Certificate
            15 -> GHVerifyType.Logoff
            else -> null
        }
    } catch (_: Exception) {
        // Any parse failure maps to null, the same result as an unknown code, so callers cannot
        // tell the two apart.
        null
    }


/**
 * POJO [GHPhoneAreaCode] json serialize
 */
fun JsonUtil.Companion.encodeGHPhoneAreaCode(code: GHPhoneAreaCode?): JSONObject {
    // A null object is a programming error for encoders. The NullPointerException is not caught
    // here and propagates to the caller.
    if (code == null) throw NullPointerException("GHPhoneAreaCode is null")
    val json = JSONObject()
    // Null properties are skipped, so the key is absent from the JSON rather than present with a
    // null value.
    code.id?.also { json.put("id", it) }
    code.enShort?.also { json.put("enShort", it) }
    code.name?.also { json.put("name", it) }
    code.en?.also { json.put("en", it) }
    code.tel?.also { json.put("tel", it) }
    code.pinyin?.also { json.put("pinyin", it) }
    code.code?.also { json.put("code", it) }
    return json
}

/**
 * POJO [GHPhoneAreaCode] json deserialize
 */
fun JsonUtil.Companion.decodeGHPhoneAreaCode(text: String?): GHPhoneAreaCode? =
    try {
        // Null or empty text short-circuits to null before JSONObject is constructed.
        if (text.isNullOrEmpty()) null
        else {
            val json = JSONObject(text)
            // All seven fields are optional strings, so a JSON object with none of these keys
            // still decodes to an object whose fields are all null.
            GHPhoneAreaCode(
                id = getString(json, "id"),
                enShort = getString(json, "enShort"),
                name = getString(json, "name"),
                en = getString(json, "en"),
                tel = getString(json, "tel"),
                pinyin = getString(json, "pinyin"),
                code = getString(json, "code")
            )
        }
    } catch (e: Exception) {
        // Malformed JSON is printed and yields null, which lets getPhoneAreaCode skip that
        // element.
        e.printStackTrace()
        null
    }

/**
 * POJO [GHLoginResult] json serialize
 */
fun JsonUtil.Companion.encodeGHLoginResult(result: GHLoginResult?): JSONObject {
    if (result == null) throw NullPointerException("GHLoginResult is null")
    val json = JSONObject()
    // Nested objects are written as JSON objects through their own encoders, not as strings.
    result.tokenInfo?.also { json.put("tokenInfo", encodeGHToken(it)) }
    result.authCode?.also { json.put("authCode", it) }
    result.userInfo?.also { json.put("userInfo", encodeGHUserInfo(it)) }
    return json
}

/**
 * POJO [GHLoginResult] json deserialize
 */
fun JsonUtil.Companion.decodeGHLoginResult(text: String?): GHLoginResult? =
    try {
        if (text.isNullOrEmpty()) null
        else {
            val json = JSONObject(text)
            GHLoginResult(
                tokenInfo = decodeGHToken(
                    if (json.has("tokenInfo") && !json.isNull("tokenInfo")) json.getString("tokenInfo") else null
                ),
                authCode = getString(json, "authCode"),
                userInfo = decodeGHUserInfo(
                    if (json.has("userInfo") && !json.isNull("userInfo")) json.getString("userInfo") else null
                )
            )
        }
    } catch (e: Exception) {
        // An exception raised anywhere in building the result, including by the nested decoders,
        // ends up here and makes the whole result null.
        e.printStackTrace()
        null
    }

/**
 * POJO [GHLogoffCheckResult] json serialize
 */
fun JsonUtil.Companion.encodeGHLogoffCheckResult(result: GHLogoffCheckResult?): JSONObject {
    if (result == null) throw NullPointerException("GHLogoffCheckResult is null")
    val json = JSONObject()
    // Both flags are written only when set, so a flag left null is absent from the JSON.
    result.exitFace?.also { json.put("exitFace", it) }
    result.exitSmarthomeManagerApartments?.also { json.put("exitSmarthomeManagerApartments", it) }
    return json
}

/**
 * POJO [GHLogoffCheckResult] json deserialize
 */
fun JsonUtil.Companion.decodeGHLogoffCheckResult(text: String?): GHLogoffCheckResult? =
    try {
        if (text.isNullOrEmpty()) null
        else {
            val json = JSONObject(text)
            // Both flags are read through getBoolean and may be null. Their absence does not make
            // the decode fail.
            GHLogoffCheckResult(
                exitFace = getBoolean(json, "exitFace"),
                exitSmarthomeManagerApartments = getBoolean(json, "exitSmarthomeManagerApartments")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

/**
 * POJO [GHLoginP] json serialize
 */
fun JsonUtil.Companion.encodeGHLoginP(p: GHLoginP?): JSONObject {
    if (p == null) throw NullPointerException("GHLoginP is null")
    val json = JSONObject()
    // loginName and password are non-null properties, so they are written unconditionally.
    // mobileArea uses the null-safe call and may be missing.
    p.loginName.also { json.put("loginName", it) }
    p.mobileArea?.also { json.put("mobileArea", it) }
    p.password.also { json.put("password", it) }
    return json
}

/**
 * POJO [GHLoginP] json deserialize
 */
fun JsonUtil.Companion.decodeGHLoginP(text: String?): GHLoginP? =
    try {
        if (text.isNullOrEmpty()) null
        else {
            val json = JSONObject(text)
            // A missing required field throws NullPointerException inside the try. For example,
            // {"loginName":"a"} with no password decodes to null.
            GHLoginP(
                loginName = getString(json, "loginName")
                    ?: throw NullPointerException("Decode failed: GHLoginP.loginName, tag: \"loginName\""),
                mobileArea = getString(json, "mobileArea"),
                password = getString(json, "password")
                    ?: throw NullPointerException("Decode failed: GHLoginP.password, tag: \"password\"")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

/**
 * POJO [GHGetSmsCodeP] json serialize
 */
fun JsonUtil.Companion.encodeGHGetSmsCodeP(p: GHGetSmsCodeP?): JSONObject {
    if (p == null) throw NullPointerException("GHGetSmsCodeP is null")
    val json = JSONObject()
    p.mobilePhone?.also { json.put("mobilePhone", it) }
    p.mobileArea?.also { json.put("mobileArea", it) }
    p.mail?.also { json.put("mail", it) }
    // type is non-null and is always written as its integer code. If encodeGHVerifyType returned
    // null, org.json's put would remove the key instead of storing null.
    p.type.also { json.put("type", JsonUtil.encodeGHVerifyType(it)) }
    return json
}

/**
 * POJO [GHGetSmsCodeP] json deserialize
 */
fun JsonUtil.Companion.decodeGHGetSmsCodeP(text: String?): GHGetSmsCodeP? =
    try {
        if (text.isNullOrEmpty()) null
        else {
            val json = JSONObject(text)
            // type is required here. A missing key, a JSON null, a non-numeric value or an
            // unmapped code all make the whole decode return null.
            GHGetSmsCodeP(
                mobilePhone = getString(json, "mobilePhone"),
                mobileArea = getString(json, "mobileArea"),
                mail = getString(json, "mail"),
                type = decodeGHVerifyType(
                    if (json.has("type") && !json.isNull("type")) json.getString("type") else null
                ) ?: throw NullPointerException("Decode failed: GHGetSmsCodeP.type, tag: \"type\"")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

/**
 * POJO [GHIdentifyMobilePhoneP] json serialize
 */
fun JsonUtil.Companion.encodeGHIdentifyMobilePhoneP(p: GHIdentifyMobilePhoneP?): JSONObject {
    if (p == null) throw NullPointerException("GHIdentifyMobilePhoneP is null")
    val json = JSONObject()
    // mobilePhone and smsCode are required and always present in the output.
    p.mobilePhone.also { json.put("mobilePhone", it) }
    p.mobileArea?.also { json.put("mobileArea", it) }
    p.smsCode.also { json.put("smsCode", it) }
    return json
}

/**
 * POJO [GHIdentifyMobilePhoneP] json deserialize
 */
fun JsonUtil.Companion.decodeGHIdentifyMobilePhoneP(text: String?): GHIdentifyMobilePhoneP? =
    try {
        if (text.isNullOrEmpty()) null
        else {
            val json = JSONObject(text)
            // Lacking either mobilePhone or smsCode turns the decode into null, while mobileArea
            // may be absent.
            GHIdentifyMobilePhoneP(
                mobilePhone = getString(json, "mobilePhone")
                    ?: throw NullPointerException("Decode failed: GHIdentifyMobilePhoneP.mobilePhone, tag: \"mobilePhone\""),
                mobileArea = getString(json, "mobileArea"),
                smsCode = getString(json, "smsCode")
                    ?: throw NullPointerException("Decode failed: GHIdentifyMobilePhoneP.smsCode, tag: \"smsCode\"")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

/**
 * POJO [GHIdentifyUserP] json serialize
 */
fun JsonUtil.Companion.encodeGHIdentifyUserP(p: GHIdentifyUserP?): JSONObject {
    if (p == null) throw NullPointerException("GHIdentifyUserP is null")
    val json = JSONObject()
    p.mobilePhone.also { json.put("mobilePhone", it) }
    p.token?.also { json.put("token", it) }
    p.name?.also { json.put("name", it) }
    p.certificateNumber.also { json.put("certificateNumber", it) }
    // certificateType is written through encodeGHCertificateType, and only when the property is
    // non-null.
    p.certificateType?.also { json.put("certificateType", JsonUtil.encodeGHCertificateType(it)) }
    return json
}

/**
 * POJO [GHIdentifyUserP] json deserialize
 */
fun JsonUtil.Companion.decodeGHIdentifyUserP(text: String?): GHIdentifyUserP? =
    try {
        if (text.isNullOrEmpty()) null
        else {
            val json = JSONObject(text)
            // The two required strings throw when absent. certificateType reuses the has and
            // isNull guard, so a missing key decodes to a null type rather than failing.
            GHIdentifyUserP(
                mobilePhone = getString(json, "mobilePhone")
                    ?: throw NullPointerException("Decode failed: GHIdentifyUserP.mobilePhone, tag: \"mobilePhone\""),
                token = getString(json, "token"),
                name = getString(json, "name"),
                certificateNumber = getString(json, "certificateNumber")
                    ?: throw NullPointerException("Decode failed: GHIdentifyUserP.certificateNumber, tag: \"certificateNumber\""),
                certificateType = decodeGHCertificateType(
                    if (json.has("certificateType") && !json.isNull("certificateType")) json.getString("certificateType") else null
                )
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

/**
 * POJO [GHLoginSmsP] json serialize
 */
fun JsonUtil.Companion.encodeGHLoginSmsP(p: GHLoginSmsP?): JSONObject {
    if (p == null) throw NullPointerException("GHLoginSmsP is null")
    val json = JSONObject()
    p.mobilePhone?.also { json.put("mobilePhone", it) }
    p.mobileArea?.also { json.put("mobileArea", it) }
    // smsCode is the only property of this object written unconditionally.
    p.smsCode.also { json.put("smsCode", it) }
    p.mail?.also { json.put("mail", it) }
    return json
}

/**
 * POJO [GHLoginSmsP] json deserialize
 */
fun JsonUtil.Companion.decodeGHLoginSmsP(text: String?): GHLoginSmsP? =
    try {
        if (text.isNullOrEmpty()) null
        else {
            val json = JSONObject(text)
            // Only smsCode is mandatory. Mobile and mail are both optional, so an object holding
            // just an smsCode decodes successfully.
            GHLoginSmsP(
                mobilePhone = getString(json, "mobilePhone"),
                mobileArea = getString(json, "mobileArea"),
                smsCode = getString(json, "smsCode")
                    ?: throw NullPointerException("Decode failed: GHLoginSmsP.smsCode, tag: \"smsCode\""),
                mail = getString(json, "mail")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

/**
 * POJO [GHRegisterUserP] json serialize
 */
fun JsonUtil.Companion.encodeGHRegisterUserP(p: GHRegisterUserP?): JSONObject {
    if (p == null) throw NullPointerException("GHRegisterUserP is null")
    val json = JSONObject()
    // Every property is optional, so a request object with all nulls encodes to {}.
    p.mobilePhone?.also { json.put("mobilePhone", it) }
    p.mobileArea?.also { json.put("mobileArea", it) }
    p.mail?.also { json.put("mail", it) }
    p.smsCode?.also { json.put("smsCode", it) }
    p.password?.also { json.put("password", it) }
    return json
}

/**
 * POJO [GHRegisterUserP] json deserialize
 */
fun JsonUtil.Companion.decodeGHRegisterUserP(text: String?): GHRegisterUserP? =
    try {
        if (text.isNullOrEmpty()) null
        else {
            val json = JSONObject(text)
            // No field is required, so any valid JSON object, even {}, decodes to a non-null
            // result.
            GHRegisterUserP(
                mobilePhone = getString(json, "mobilePhone"),
                mobileArea = getString(json, "mobileArea"),
                mail = getString(json, "mail"),
                smsCode = getString(json, "smsCode"),
                password = getString(json, "password")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

/**
 * POJO [GHSetAccountInfoP] json serialize
 */
fun JsonUtil.Companion.encodeGHSetAccountInfoP(p: GHSetAccountInfoP?): JSONObject {
    if (p == null) throw NullPointerException("GHSetAccountInfoP is null")
    val json = JSONObject()
    // An omitted key lets the server treat that profile field as not being changed in this
    // request.
    p.nickName?.also { json.put("nickName", it) }
    p.avatar?.also { json.put("avatar", it) }
    p.avatarKey?.also { json.put("avatarKey", it) }
    return json
}

/**
 * POJO [GHSetAccountInfoP] json deserialize
 */
fun JsonUtil.Companion.decodeGHSetAccountInfoP(text: String?): GHSetAccountInfoP? =
    try {
        if (text.isNullOrEmpty()) null
        else {
            val json = JSONObject(text)
            // With all fields optional, the decode fails only on empty text or malformed JSON.
            GHSetAccountInfoP(
                nickName = getString(json, "nickName"),
                avatar = getString(json, "avatar"),
                avatarKey = getString(json, "avatarKey")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

/**
 * POJO [GHSetPasswordP] json serialize
 */
fun JsonUtil.Companion.encodeGHSetPasswordP(p: GHSetPasswordP?): JSONObject {
    if (p == null) throw NullPointerException("GHSetPasswordP is null")
    val json = JSONObject()
    // The two values are written independently; no check that they match is done in the encoder.
    p.password?.also { json.put("password", it) }
    p.confirmPassword?.also { json.put("confirmPassword", it) }
    return json
}

/**
 * POJO [GHSetPasswordP] json deserialize
 */
fun JsonUtil.Companion.decodeGHSetPasswordP(text: String?): GHSetPasswordP? =
    try {
        if (text.isNullOrEmpty()) null
        else {
            val json = JSONObject(text)
            // Either password may be absent without making the decode fail.
            GHSetPasswordP(
                password = getString(json, "password"),
                confirmPassword = getString(json, "confirmPassword")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

/**
 * POJO [GHLogoffP] json serialize
 */
fun JsonUtil.Companion.encodeGHLogoffP(p: GHLogoffP?): JSONObject {
    if (p == null) throw NullPointerException("GHLogoffP is null")
    val json = JSONObject()
    // Any combination of phone, mail and SMS code may be absent, down to an empty object.
    p.mobilePhone?.also { json.put("mobilePhone", it) }
    p.mail?.also { json.put("mail", it) }
    p.smsCode?.also { json.put("smsCode", it) }
    return json
}

/**
 * POJO [GHLogoffP] json deserialize
 */
fun JsonUtil.Companion.decodeGHLogoffP(text: String?): GHLogoffP? =
    try {
        if (text.isNullOrEmpty()) null
        else {
            val json = JSONObject(text)
            // No required fields, so only empty text or invalid JSON produce null.
            GHLogoffP(
                mobilePhone = getString(json, "mobilePhone"),
                mail = getString(json, "mail"),
                smsCode = getString(json, "smsCode")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

/**
 * POJO [GHForgetPasswordP] json serialize
 */
fun JsonUtil.Companion.encodeGHForgetPasswordP(p: GHForgetPasswordP?): JSONObject {
    if (p == null) throw NullPointerException("GHForgetPasswordP is null")
    val json = JSONObject()
    p.mobilePhone?.also { json.put("mobilePhone", it) }
    p.mobileArea?.also { json.put("mobileArea", it) }
    p.mail?.also { json.put("mail", it) }
    // password is non-null on this type and always appears in the body. The identity fields and
    // token appear only when set.
    p.password.also { json.put("password", it) }
    p.token?.also { json.put("token", it) }
    return json
}

/**
 * POJO [GHForgetPasswordP] json deserialize
 */
fun JsonUtil.Companion.decodeGHForgetPasswordP(text: String?): GHForgetPasswordP? =
    try {
        if (text.isNullOrEmpty()) null
        else {
            val json = JSONObject(text)
            // Only password is required. Its absence makes the whole decode return null, even if
            // the other fields are present.
            GHForgetPasswordP(
                mobilePhone = getString(json, "mobilePhone"),
                mobileArea = getString(json, "mobileArea"),
                mail = getString(json, "mail"),
                password = getString(json, "password")
                    ?: throw NullPointerException("Decode failed: GHForgetPasswordP.password, tag: \"password\""),
                token = getString(json, "token")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

/**
 * POJO [GHVerifySmsCodeP] json serialize
 */
fun JsonUtil.Companion.encodeGHVerifySmsCodeP(p: GHVerifySmsCodeP?): JSONObject {
    if (p == null) throw NullPointerException("GHVerifySmsCodeP is null")
    val json = JSONObject()
    p.mobilePhone?.also { json.put("mobilePhone", it) }
    p.mobileArea?.also { json.put("mobileArea", it) }
    // Unlike GHGetSmsCodeP, type is nullable here and is omitted entirely when null.
    p.type?.also { json.put("type", JsonUtil.encodeGHVerifyType(it)) }
    p.smsCode?.also { json.put("smsCode", it) }
    p.mail?.also { json.put("mail", it) }
    return json
}

/**
 * POJO [GHVerifySmsCodeP] json deserialize
 */
fun JsonUtil.Companion.decodeGHVerifySmsCodeP(text: String?): GHVerifySmsCodeP? =
    try {
        if (text.isNullOrEmpty()) null
        else {
            val json = JSONObject(text)
            // type is decoded with the same has and isNull guard but without a throw, so a missing
            // or unknown code leaves type null while the other fields still decode.
            GHVerifySmsCodeP(
                mobilePhone = getString(json, "mobilePhone"),
                mobileArea = getString(json, "mobileArea"),
                type = decodeGHVerifyType(
                    if (json.has("type") && !json.isNull("type")) json.getString("type") else null
                ),
                smsCode = getString(json, "smsCode"),
                mail = getString(json, "mail")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

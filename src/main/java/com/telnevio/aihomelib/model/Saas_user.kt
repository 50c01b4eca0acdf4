package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.ServiceType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import java.util.Objects
import org.json.JSONObject
import unnamed.isNullOrEmpty

private fun _changePassword(saas: WebApi.Companion, p: GHChangePasswordP): Observable<Unit> {
	// PUT goes through requestUnit, so no response body is decoded into a model. The request body
	// is the encoded GHChangePasswordP JSON.
	return WebApi.instance.requestUnit(
		serviceType = ServiceType.Saas,
		httpMethod = HttpMethod.PUT,
		path = "/users/password",
		params = JsonUtil.encodeGHChangePasswordP(p).toString()
	)

}

private fun _getResourceInfo(saas: WebApi.Companion, p: GHGetResourceInfoP): Observable<GHResourceInfo> {
	val answers = { subStr: String ->
		JsonUtil.decodeGHResourceInfo(subStr)
	}

	// GET with the parameters passed as a JSON string. When no filter is given they are "{}".
	return WebApi.instance.request(
		serviceType = ServiceType.Saas,
		httpMethod = HttpMethod.GET,
		path = "/users/themes/resources/available",
		params = JsonUtil.encodeGHGetResourceInfoP(p).toString(),
		parser = answers
	)

}

private fun _getUserInfo(saas: WebApi.Companion, p: GHGetUserInfoP): Observable<GHUserInfo> {
	val answers = { subStr: String ->
		JsonUtil.decodeGHUserInfo(subStr)
	}

	// With loginName null the parameters are "{}".
	return WebApi.instance.request(
		serviceType = ServiceType.Saas,
		httpMethod = HttpMethod.GET,
		path = "/users/info",
		params = JsonUtil.encodeGHGetUserInfoP(p).toString(),
		parser = answers
	)

}

/**
 * 修改当前用户的密码。
 * oldPassword 旧密码
 * newPassword 新密码
 * confirmNewPassword 确认新密码
 */
fun WebApi.Companion.changePassword(
	oldPassword: String,
	newPassword: String,
	confirmNewPassword: String
): Observable<Unit> {
	// All three strings are sent exactly as given. newPassword and confirmNewPassword are not
	// compared here.
	return _changePassword(
		this,
		GHChangePasswordP(oldPassword, newPassword, confirmNewPassword)
	)
}

fun JsonUtil.Companion.encodeGHCertificateType(type: GHCertificateType?): Int? {
	// The codes 1, 2 and 3 are the wire values and must stay in step with decodeGHCertificateType.
	// A null type yields null.
	return when (type) {
		GHCertificateType.CN -> 1 // 中国大陆身份证
		GHCertificateType.EN -> 2 //中国大陆护照
		GHCertificateType.CN_TW -> 3 //中国台湾身份证
		else -> null
	}
}

fun JsonUtil.Companion.decodeGHCertificateType(text: String?): GHCertificateType? {
	return try {
		// A null text reaches the else branch and yields null. A non-numeric text such as "x"
		// makes toInt throw NumberFormatException, which is caught below and also yields null.
		when (text?.toInt()) {
			1 -> GHCertificateType.CN // 中国大陆身份证 1
			2 -> GHCertificateType.EN //中国大陆护照 2
			3 -> GHCertificateType.CN_TW //中国台湾身份证 3
			else -> null
		}
	}catch (e: Exception) {
		null
	}
}

fun JsonUtil.Companion.encodeGHChangePasswordP(p: GHChangePasswordP): JSONObject {
	// Kotlin's non-null type does not stop a Java caller from passing null. This check fails early
	// with a NullPointerException carrying the message.
	Objects.requireNonNull(p, "GHChangePasswordP is null")
	// All three fields are put unconditionally because the decoder treats each one as required.
	val json = JSONObject()
	//旧密码
	json.put("oldPassword", p.oldPassword)//string 必须
	//新密码
	json.put("newPassword", p.newPassword)//string 必须
	//确认新密码
	json.put("confirmNewPassword", p.confirmNewPassword)//string 必须
	return json
}

fun JsonUtil.Companion.decodeGHChangePasswordP(text: String?): GHChangePasswordP? {
    return try {
    	if(text.isNullOrEmpty())
    		return null

    	val json = JSONObject(text)
		// A missing or JSON-null required field throws here and is caught below, so the caller
		// gets null, exactly as for malformed JSON, and cannot tell the two apart.
		GHChangePasswordP(
			//旧密码
			oldPassword = JsonUtil.getString(json, "oldPassword") //string 必选
					?: throw NullPointerException("Decode failed: GHChangePasswordP.oldPassword, tag: \"oldPassword\""),
			//新密码
			newPassword = JsonUtil.getString(json, "newPassword") //string 必选
					?: throw NullPointerException("Decode failed: GHChangePasswordP.newPassword, tag: \"newPassword\""),
			//确认新密码
			confirmNewPassword = JsonUtil.getString(json, "confirmNewPassword") //string 必选
					?: throw NullPointerException("Decode failed: GHChangePasswordP.confirmNewPassword, tag: \"confirmNewPassword\"")
		)

    } catch (e: Exception) {
    	e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.encodeGHGetResourceInfoP(p: GHGetResourceInfoP): JSONObject {
	Objects.requireNonNull(p, "GHGetResourceInfoP is null")
	// Optional fields are left out when null instead of being written as JSON null. With all three
	// null, the params serialize as "{}".
	val json = JSONObject()
	//系统
	p.os?.let {
		json.put("os", it) //Int 可选
	}
	//设备类型
	p.deviceType?.let {
		json.put("deviceType", it) //Int 可选
	}
	//上次登录的账户
	p.lastLoginAccount?.let {
		json.put("lastLoginAccount", it) //string 可选
	}
	return json
}

fun JsonUtil.Companion.decodeGHGetResourceInfoP(text: String?): GHGetResourceInfoP? {
    return try {
    	if(text.isNullOrEmpty())
    		return null

    	val json = JSONObject(text)
		GHGetResourceInfoP(

			//系统
			os = JsonUtil.getInt(json, "os") //Int 可选
			,
			//设备类型
			deviceType = JsonUtil.getInt(json, "deviceType") //Int 可选
			,
			//上次登录的账户
			lastLoginAccount = JsonUtil.getString(json, "lastLoginAccount") //string 可选
		)

    } catch (_e: Exception) {
		_e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.encodeGHGetUserInfoP(p: GHGetUserInfoP): JSONObject {
	Objects.requireNonNull(p, "GHGetUserInfoP is null")
	val json = JSONObject()
	//登录名
	p.loginName?.let {
		json.put("loginName", it) //string 可选
	}
	return json
}

fun JsonUtil.Companion.decodeGHGetUserInfoP(text: String?): GHGetUserInfoP? {
    return try {
    	if(text.isNullOrEmpty())
    		return null

    	val json = JSONObject(text)
		GHGetUserInfoP(
			//登录名
			loginName = JsonUtil.getString(json, "loginName") //string 可选
		)

    } catch (e: Exception) {
		e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.encodeGHResourceInfo(info: GHResourceInfo): JSONObject {
	Objects.requireNonNull(info, "GHResourceInfo is null")
	// Null fields are omitted, and decodeGHResourceInfo reads an absent key as null, so null
	// fields survive an encode/decode round trip.
	val json = JSONObject()
	info.deviceType?.let {
		//设备类型
		json.put("deviceType", it) //Int 可选
	}
	info.resourceId?.let {
		//主题配置信息id
		json.put("resourceId", it) //string 可选
	}
	info.os?.let {
		//系统
		json.put("os", it) //Int 可选
	}
	info.resourceMd5?.let {
		//背景资源md5
		json.put("resourceMd5", it) //string 可选
	}
	info.resourceName?.let {
		//背景资源名称
		json.put("resourceName", it) //string 可选
	}
	info.remark?.let {
		//备注
		json.put("remark", it) //string 可选
	}
	info.versionCode?.let {
		//版本编号
		json.put("versionCode", it) //string 可选
	}
	info.startTime?.let {
		//有效开始时间
		json.put("startTime", it) //long 可选
	}
	info.endTime?.let {
		//有效结束时间
		json.put("endTime", it) //long 可选
	}
	info.resourceUrl?.let {
		//背景下载地址
		json.put("resourceUrl", it) //string 可选
	}
	info.name?.let {
		//背景名称
		json.put("name", it) //string 可选
	}
	info.whiteList?.let {
		//白名单账户列表
		json.put("whiteList", JsonUtil.toJsonArray(it) { subModel ->
		subModel
		}) //array string  可选
	}
	info.id?.let {
		//id
		json.put("id", it) //string 可选
	}
	info.tag?.let {
		//客户端id
		json.put("tag", it) //string 可选
	}
	return json
}

fun JsonUtil.Companion.decodeGHResourceInfo(text: String?): GHResourceInfo? {
    return try {
    	// Null or empty text returns null before any parsing; this return leaves the whole
    	// function, not just the try block.
    	if(text.isNullOrEmpty())
    		return null

    	val json = JSONObject(text)
		GHResourceInfo(
			//设备类型
			deviceType = JsonUtil.getInt(json, "deviceType") //Int 可选
			,
			//主题配置信息id
			resourceId = JsonUtil.getString(json, "resourceId") //string 可选
			,
			//系统
			os = JsonUtil.getInt(json, "os") //Int 可选
			,
			//背景资源md5
			resourceMd5 = JsonUtil.getString(json, "resourceMd5") //string 可选
			,
			//背景资源名称
			resourceName = JsonUtil.getString(json, "resourceName") //string 可选
			,
			//备注
			remark = JsonUtil.getString(json, "remark") //string 可选
			,
			//版本编号
			versionCode = JsonUtil.getString(json, "versionCode") //string 可选
			,
			//有效开始时间
			startTime = JsonUtil.getLong(json, "startTime") //long 可选
			,
			//有效结束时间
			endTime = JsonUtil.getLong(json, "endTime") //long 可选
			,
			//背景下载地址
			resourceUrl = JsonUtil.getString(json, "resourceUrl") //string 可选
			,
			//背景名称
			name = JsonUtil.getString(json, "name") //string 可选
			,
			//白名单账户列表
			whiteList = try {
			
				// whiteList is read in its own try, so a missing or non-array value leaves only
				// whiteList null and the rest of the object still decodes.
				val jsonArr = json.getJSONArray("whiteList")
				val array = arrayListOf<String>()
				for (i in 0 until jsonArr.length()) {
					// Each element is kept in its text form, so a numeric entry 42 is stored as
					// the string "42".
					val value: String? = jsonArr[i].toString()
					value?.let { array.add(it) }
				}
				array.toTypedArray()
			} catch (e: Exception) {
				null
			}
			,
			//id
			id = JsonUtil.getString(json, "id") //string 可选
			,
			//客户端id
			tag = JsonUtil.getString(json, "tag") //string 可选
		)

    } catch (e: Exception) {
		// Any parse failure is printed and turns the whole result into null. Text that is not a
		// JSON object is one example.
		e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.encodeGHUserInfo(info: GHUserInfo): JSONObject {
	// Same omission rule as the other encoders. Enum fields are written as their integer codes,
	// not as names.
	Objects.requireNonNull(info, "GHUserInfo is null")
	val json = JSONObject()
	info.id?.let {
		//用户id
		json.put("id", it) //string 可选
	}
	info.loginName?.let {
		//登录账户名
		json.put("loginName", it) //string 可选
	}
	info.mobileArea?.let {
		//手机区域代码
		json.put("mobileArea", it) //string 可选
	}
	info.mobilePhone?.let {
		//手机号码
		json.put("mobilePhone", it) //string 可选
	}
	info.mail?.let {
		//邮箱地址
		json.put("mail", it) //string 可选
	}
	info.nickName?.let {
		//呢称
		json.put("nickName", it) //string 可选
	}
	info.name?.let {
		//真实姓名
		json.put("name", it) //string 可选
	}
	info.avatar?.let {
		//头像信息
		json.put("avatar", it) //string 可选
	}
	info.avatarKey?.let {
		//头像信息
		json.put("avatarKey", it) //string 可选
	}
	info.gender?.let {
		//性别
		json.put("gender", JsonUtil.encodeGHGender(it)) //addBy2EncodeEnum 可选
	}
	info.age?.let {
		//年龄
		json.put("age", it) //Int 可选
	}
	info.faceUrl?.let {
		//人脸地址
		json.put("faceUrl", it) //string 可选
	}
	info.faceImageKey?.let {
		//人脸图片key
		json.put("faceImageKey", it) //string 可选
	}
	info.faceUpdateTime?.let {
		//人脸图片更新时间
		json.put("faceUpdateTime", it) //long 可选
	}
	info.password?.let {
		//密码
		json.put("password", it) //string 可选
	}
	info.certificateNumber?.let {
		//证件号
		json.put("certificateNumber", it) //string 可选
	}
	info.certificateNumberEncrypt?.let {
		//加密证件号
		json.put("certificateNumberEncrypt", it) //string 可选
	}
	info.certificateType?.let {
		//证件类型 ： 1:中国大陆身份证 2:中国大陆护照, 3:中国台湾身份证
		json.put("certificateType", JsonUtil.encodeGHCertificateType(it)) //addBy2EncodeEnum 可选
	}
	info.source?.let {
		//用户来源 : 1 ：aihome注册 2：社区注册
		json.put("source", JsonUtil.encodeGHUserSource(it)) //addBy2EncodeEnum 可选
	}
	info.isAuthentication?.let {
		//实名认证标识
		json.put("isAuthentication", JsonUtil.encodeGHBoolEnum(it)) //addBy2EncodeEnum 可选
	}
	info.createTime?.let {
		//创建时间
		json.put("createTime", it) //long 可选
	}
	info.upateTime?.let {
		//更新时间
		json.put("upateTime", it) //long 可选
	}
	info.optlock?.let {
		//版本号
		json.put("optlock", it) //Int 可选
	}
	return json
}

fun JsonUtil.Companion.decodeGHUserInfo(text: String?): GHUserInfo? {
    return try {
    	if(text.isNullOrEmpty())
    		return null

    	val json = JSONObject(text)
		// Enum fields are read with getString, so a numeric JSON value 1 becomes "1" before the
		// decoders call toInt. An absent key or JSON null passes null, which decodes to null.
		GHUserInfo(
			//用户id
			id = JsonUtil.getString(json, "id") //string 可选
			,
			//登录账户名
			loginName = JsonUtil.getString(json, "loginName") //string 可选
			,
			//手机区域代码
			mobileArea = JsonUtil.getString(json, "mobileArea") //string 可选
			,
			//手机号码
			mobilePhone = JsonUtil.getString(json, "mobilePhone") //string 可选
			,
			//邮箱地址
			mail = JsonUtil.getString(json, "mail") //string 可选
			,
			//呢称
			nickName = JsonUtil.getString(json, "nickName") //string 可选
			,
			//真实姓名
			name = JsonUtil.getString(json, "name") //string 可选
			,
			//头像信息
			avatar = JsonUtil.getString(json, "avatar") //string 可选
			,
			//头像信息
			avatarKey = JsonUtil.getString(json, "avatarKey") //string 可选
			,
			//性别
			gender = JsonUtil.decodeGHGender(if (json.has("gender") && !json.isNull("gender")) json.getString("gender") else null) //addBy2DecodeEnum 可选
			,
			//年龄
			age = JsonUtil.getInt(json, "age") //Int 可选
			,
			//人脸地址
			faceUrl = JsonUtil.getString(json, "faceUrl") //string 可选
			,
			//人脸图片key
			faceImageKey = JsonUtil.getString(json, "faceImageKey") //string 可选
			,
			//人脸图片更新时间
			faceUpdateTime = JsonUtil.getLong(json, "faceUpdateTime") //long 可选
			,
			//密码
			password = JsonUtil.getString(json, "password") //string 可选
			,
			//证件号
			certificateNumber = JsonUtil.getString(json, "certificateNumber") //string 可选
			,
			//加密证件号
			certificateNumberEncrypt = JsonUtil.getString(json, "certificateNumberEncrypt") //string 可选
			,
			//证件类型 ： 1:中国大陆身份证 2:中国大陆护照, 3:中国台湾身份证
			certificateType = JsonUtil.decodeGHCertificateType(if (json.has("certificateType") && !json.isNull("certificateType")) json
				.getString("certificateType") else null) //addBy2DecodeEnum 可选
			,
			//用户来源 : 1 ：aihome注册 2：社区注册
			source = JsonUtil.decodeGHUserSource(if (json.has("source") && !json.isNull("source")) json.getString("source") else null) //addBy2DecodeEnum 可选
			,
			//实名认证标识
			isAuthentication = JsonUtil.decodeGHBoolEnum(if (json.has("isAuthentication") && !json.isNull("isAuthentication")) json
				.getString("isAuthentication") else null) //addBy2DecodeEnum 可选
			,
			//创建时间
			createTime = JsonUtil.getLong(json, "createTime") //long 可选
			,
			//更新时间
			upateTime = JsonUtil.getLong(json, "upateTime") //long 可选
			,
			//版本号
			optlock = JsonUtil.getInt(json, "optlock") //Int 可选
		)

    } catch (e: Exception) {
		e.printStackTrace()
        null
    }
}

/**
 * 获取当前可用的主题资源信息
 */
fun WebApi.Companion.getResourceInfo(
	os: Int? = null,
	deviceType: Int? = null,
	lastLoginAccount: String? = null
): Observable<GHResourceInfo> {
	// Every argument defaults to null, so a call with no arguments sends empty parameters.
	return _getResourceInfo(
		this,
		GHGetResourceInfoP(os, deviceType, lastLoginAccount)
	)
}

/**
 * The codes 1 and 2 must stay in step with decodeGHUserSource. A null source yields null.
 */
fun JsonUtil.Companion.encodeGHUserSource(source: GHUserSource?): Int? {
	return when (source) {
		GHUserSource.aihome -> 1 //aihome注册
		GHUserSource.community -> 2 //社区注册
		else -> null
	}
}

fun JsonUtil.Companion.decodeGHUserSource(text: String?): GHUserSource? {
	return try {
		// Any value other than 1 or 2, a null text, or a non-numeric text all decode to null.
		when (text?.toInt()) {
			1 -> GHUserSource.aihome //aihome注册 1
			2 -> GHUserSource.community //社区注册 2
			else -> null
		}
	}catch (e: Exception) {
		null
	}
}

/**
 * 获取当前用户的用户信息
 * loginName 登录名
 */
fun WebApi.Companion.getUserInfo(
	loginName: String? = null
): Observable<GHUserInfo> {
	return _getUserInfo(
		this,
		GHGetUserInfoP(loginName)
	)
}

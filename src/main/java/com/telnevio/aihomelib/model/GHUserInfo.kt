/*
 * Holds a user's account profile (login name, phone, mail, names, avatar, face image, password,
 * certificate data, registration source and timestamps) and also serves as the PasswordApi
 * receiver. It hands itself to the interface through gHUserInfo, so the inherited changePassword
 * default is given this instance, and the override here only forwards to it. optlock carries a
 * version number for the record alongside createTime and upateTime.
 */
package com.telnevio.aihomelib.model

import io.reactivex.Observable

import java.io.Serializable

import unnamed.PasswordApi

/**
 * @description:用户实体
 */
class GHUserInfo(
    /**
     * 用户ID
     */
    var id: String? = null,
    /**
     * 登录用户名
     */
    var loginName: String? = null,
    /**
     * 手机号区域码
     */
    var mobileArea: String? = null,
    /**
     * 手机号
     */
    var mobilePhone: String? = null,
    /**
     * 邮箱地址
     */
    var mail: String? = null,
    /**
     * 昵称
     */
    var nickName: String? = null,
    /**
     * 用户昵称
     */
    var name: String? = null,
    /**
     * 头像
     */
    var avatar: String? = null,
    /**
     * 头像Key
     */
    var avatarKey: String? = null,
    /**
     * 性别
     */
    var gender: GHGender? = null,
    /**
     * 年龄
     */
    var age: Int? = null,
    /**
     * 人脸图像地址
     */
    var faceUrl: String? = null,
    /**
     * 人脸图像key
     */
    var faceImageKey: String? = null,
    /**
     * 用户人脸更新时间
     */
    var faceUpdateTime: Long? = null,
    /**
     * 密码
     */
    var password: String? = null,
    /**
     * 证件号码
     */
    var certificateNumber: String? = null,
    /**
     * 证件号码加密
     */
    var certificateNumberEncrypt: String? = null,
    /**
     * 证件类型
     */
    var certificateType: GHCertificateType? = null,
    /**
     * 用户注册来源
     */
    var source: GHUserSource? = null,
    /**
     * 是否认证
     */
    var isAuthentication: GHBoolEnum? = null,
    /**
     * 创建时间
     */
    var createTime: Long? = null,
    /**
     * 更新时间
     */
    var upateTime: Long? = null,
    /**
     * 版本控制
     */
    var optlock: Int? = null
    ) : PasswordApi,Serializable {

    /**
     * A stored field set to this at construction; toString does not print it, which keeps the
     * output from calling itself endlessly.
     */
    override val gHUserInfo: GHUserInfo = this

    /**
     * Nothing is checked in this override: the three arguments reach the PasswordApi default
     * unchanged, and its result, which may be null, is returned as is.
     */
    override fun changePassword(oldPassword: String?, newPassword: String?, confirmPassword: String?): Observable<Unit>? {
        return super.changePassword(oldPassword, newPassword, confirmPassword)
    }

    override
	/**
	 * Prints every constructor field in declaration order, null ones as "null" and secret ones masked; update it whenever
	 * a property is added.
	 */
	fun toString() : String {
		val sb = StringBuffer()
		sb.append("[ Class: GHUserInfo").append( "\t" )
		sb.append("id:" + id).append(";")
		sb.append("loginName:" + loginName).append(";")
		sb.append("mobileArea:" + mobileArea).append(";")
		sb.append("mobilePhone:" + mobilePhone).append(";")
		sb.append("mail:" + mail).append(";")
		sb.append("nickName:" + nickName).append(";")
		sb.append("name:" + name).append(";")
		sb.append("avatar:" + avatar).append(";")
		sb.append("avatarKey:" + avatarKey).append(";")
		sb.append("gender:" + gender).append(";")
		// age and the timestamps are nullable, so unset values print null rather than 0.
		sb.append("age:" + age).append(";")
		sb.append("faceUrl:" + faceUrl).append(";")
		sb.append("faceImageKey:" + faceImageKey).append(";")
		sb.append("faceUpdateTime:" + faceUpdateTime).append(";")
		// Only null-ness shows: both "abc" and a 40-character value print "password:***".
		sb.append("password:" + (if (password == null) "null" else "***")).append(";")
		// certificateNumber is masked the same way.
		sb.append("certificateNumber:" + (if (certificateNumber == null) "null" else "***")).append(";")
		sb.append("certificateNumberEncrypt:" + certificateNumberEncrypt).append(";")
		sb.append("certificateType:" + certificateType).append(";")
		sb.append("source:" + source).append(";")
		sb.append("isAuthentication:" + isAuthentication).append(";")
		sb.append("createTime:" + createTime).append(";")
		sb.append("upateTime:" + upateTime).append(";")
		// optlock prints as its number, e.g. "optlock:3;", or as "optlock:null;" when unset.
		sb.append("optlock:" + optlock).append(";")
		sb.append(" ]")

		return sb.toString()
	}

}

/*
 * Models one family member tied to an account: phone number and area code, user type, relation,
 * name, lease dates, identity document, avatar, authentication status, enable value and face image
 * details. All seventeen properties default to null, so an empty constructor call builds a blank
 * record that setters then fill. toString writes every property in declaration order.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * Serializable without a serialVersionUID, so adding, removing or renaming properties changes the
 * derived one and stops older serialized copies from being read.
 */
open class CHFamilyInfo(
    /** 直系亲人ID */
    var id: String? = null,

    /** 账户ID */
    var accountId: String? = null,

    /** 手机号码 */
    var mobilePhone: String? = null,

    /** 手机区号 */
    var mobileArea: String? = null,

    /** 用户类型 */
    var type: CHUserType? = null,

    /** 关系 */
    var familyType: CHFamilyType? = null,

    /** 姓名 */
    var name: String? = null,

    /** 住宅起租日期 */
    var leaseStartTime: Int? = null,

    /** 住宅到期日期 */
    var leaseExpiredTime: Int? = null,

    /** 证件类型 */
    var certificateType: CHCertificateType? = null,

    /** 证件号码 */
    var certificateNumber: String? = null,

    /** 头像 */
    var avatar: String? = null,

    /** 身份认证状态 */
    var authenticationStatus: Int? = null,

    var enable: Int? = null,

    /** 人脸URL */
    var faceUrl: String? = null,

    /** 人脸 ImageKey */
    var faceImageKey: String? = null,

    /** 人脸更新时间 */
    var faceUpdateTime: Long? = null) : Serializable{
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: CHFamilyInfo").append("\t")
        sb.append("id:${id}").append(";")
        sb.append("accountId:${accountId}").append(";")
        sb.append("mobilePhone:${mobilePhone}").append(";")
        sb.append("mobileArea:${mobileArea}").append(";")
        sb.append("type:${type}").append(";")
        // familyType prints its enum constant name, such as Parent, or null.
        sb.append("familyType:${familyType}").append(";")
        sb.append("name:${name}").append(";")
        // The lease dates are Int while faceUpdateTime is Long, and each prints as its raw number.
        sb.append("leaseStartTime:${leaseStartTime}").append(";")
        sb.append("leaseExpiredTime:${leaseExpiredTime}").append(";")
        sb.append("certificateType:${certificateType}").append(";")
        sb.append("certificateNumber:${certificateNumber}").append(";")
        sb.append("avatar:${avatar}").append(";")
        sb.append("authenticationStatus:${authenticationStatus}").append(";")
        sb.append("enable:${enable}").append(";")
        sb.append("faceUrl:${faceUrl}").append(";")
        sb.append("faceImageKey:${faceImageKey}").append(";")
        sb.append("faceUpdateTime:${faceUpdateTime}").append(";")
        sb.append(" ]")
        return sb.toString()
    }
}

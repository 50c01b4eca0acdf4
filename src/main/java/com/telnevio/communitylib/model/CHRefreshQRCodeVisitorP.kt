/*
 * Carries the visitor details and new validity window for refreshing a visitor's QR code, as a
 * mutable serializable object whose five nullable fields all default to null.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHRefreshQRCodeVisitorP : Serializable {
    var visitorName: String? = null         // 访客名称

    var phone: String? = null               // 手机号码

    var visitorId: String? = null           // 访客Id

    var effectiveTime: String? = null       // 有效起始时间

    var expiryTime: String? = null          // 过期时间

    /**
     * Each parameter defaults to null and is copied into its field unchanged, so the times keep
     * whatever string format the caller supplies.
     */
    constructor(
        visitorName: String? = null,
        phone: String? = null,
        visitorId: String? = null,
        effectiveTime: String? = null,
        expiryTime: String? = null
    ) {
        this.visitorName = visitorName
        this.phone = phone
        this.visitorId = visitorId
        this.effectiveTime = effectiveTime
        this.expiryTime = expiryTime
    }

    /**
     * Prints each field as name:value; in declaration order, with null shown as the text null and
     * the phone number included as given.
     */
    override fun toString(): String {
        val sb: StringBuffer
        sb = StringBuffer()
        sb.append("[ Class: CHRefreshQRCodeVisitorP")
            .append("\t")
            .append("visitorName:" + this.visitorName)
            .append(";")
            .append("phone:" + this.phone)
            .append(";")
            .append("visitorId:" + this.visitorId)
            .append(";")
            .append("effectiveTime:" + this.effectiveTime)
            .append(";")
            .append("expiryTime:" + this.expiryTime)
            .append(";")
            .append(" ]")
        return sb.toString()
    }
}

/*
 * Carries the data for updating a resident's face: an image URL and key plus a mobile phone number
 * and SMS code. All four nullable string fields default to null and are copied from the
 * constructor unchanged.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 更新住户人脸信息
 */
open class CHUpdateFamilyFaceP : Serializable {
    var faceUrl: String? = null

    var faceImageKey: String? = null

    var mobilePhone: String? = null

    /**
     * The code is stored as a plain string with no format check, and toString includes it
     * verbatim.
     */
    var smsCode: String? = null

    constructor(
        faceUrl: String? = null,
        faceImageKey: String? = null,
        mobilePhone: String? = null,
        smsCode: String? = null
    ) {
        this.faceUrl = faceUrl
        this.faceImageKey = faceImageKey
        this.mobilePhone = mobilePhone
        this.smsCode = smsCode
    }

    /**
     * Prints all four fields as name:value; in declaration order, with null ones shown as the text
     * null.
     */
    override fun toString(): String {
        val sb: StringBuffer
        sb = StringBuffer()
        sb.append("[ Class: CHUpdateFamilyFaceP")
            .append("\t")
            .append("faceUrl:" + this.faceUrl)
            .append(";")
            .append("faceImageKey:" + this.faceImageKey)
            .append(";")
            .append("mobilePhone:" + this.mobilePhone)
            .append(";")
            .append("smsCode:" + this.smsCode)
            .append(";")
            .append(" ]")
        return sb.toString()
    }
}

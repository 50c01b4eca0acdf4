/*
 * Serializable record of one resident identification: the asset it concerns, the resident's
 * identity and contact data, and the review status with submit and verify times. All eleven fields
 * are nullable and default to null, so a record can be built from any subset by name, and toString
 * prints every field in declaration order.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHIdentifyRecordInfo(
    /**
     * 住户认证ID
     */

    var id: String? = null,
    /**
     * 对象名称
     */

    var assetsFullName: String? = null,
    /**
     * 资产类型
     */

    var assetsType: CHAssetsType? = null,
    /**
     * 住户姓名
     */

    var userName: String? = null,
    /**
     * 住户类型
     */

    var userType: CHUserType? = null,
    /**
     * 住户手机号
     */

    var mobilePhone: String? = null,
    /**
     * 住户证件号码
     */

    var certificateNumber: String? = null,
    /**
     * 审核状态
     */

    var verifyStatus: CHApartmentReviewStatus? = null,
    /**
     * 住户提交时间
     */

    var submitTime: Long? = null,
    /**
     * 审核留言
     */

    var errorMsg: String? = null,
    /**
     * 住户处理时间
     */

    var verifyTime: Long? = null
) : Serializable {
    override fun toString(): String {
        val sb = StringBuffer()
        // The Long times print as raw numbers and the enums through their own toString; the output
        // has eleven label:value; pairs between the brackets.
        sb.append("[ Class: CHIdentifyRecordInfo").append("\t")
            .append("id:" + this.id).append(";")
            .append("assetsFullName:" + this.assetsFullName).append(";")
            .append("assetsType:" + this.assetsType).append(";")
            .append("userName:" + this.userName).append(";")
            .append("userType:" + this.userType).append(";")
            .append("mobilePhone:" + this.mobilePhone).append(";")
            .append("certificateNumber:" + this.certificateNumber).append(";")
            .append("verifyStatus:" + this.verifyStatus).append(";")
            .append("submitTime:" + this.submitTime).append(";")
            .append("errorMsg:" + this.errorMsg).append(";")
            .append("verifyTime:" + this.verifyTime).append(";")
            .append(" ]")
        return sb.toString()
    }
}

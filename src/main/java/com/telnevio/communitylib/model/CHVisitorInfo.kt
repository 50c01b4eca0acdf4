/*
 * Bundles one visitor invitation: who visits, where, when and how they pass, plus IDs that tie it
 * to an apartment, building, community and the inviting user asset. Times are nullable Longs,
 * while status, source, visitor type, access type and certificate type are enums, so they
 * serialize and print by constant name. Every field defaults to null, so an instance can be
 * created empty and filled field by field. The class is open and Serializable.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.model.GHCertificateType
import java.io.Serializable

/**
 * 访客信息
 */
open class CHVisitorInfo(

        // 拜访信息ID
        var id: String? = null,

        // 拜访地址
        var apartmentFullName: String? = null,

        // 访客名
        var name: String? = null,

        // 人数
        var number: Int? = null,

        // 车牌号
        var plateNumber: String? = null,

        // 访客状态
        var status: CHVisitorStatus? = null,

        // 创建时间
        var createTime: Long? = null,

        // 邀请时间（起始时间）
        var startTime: Long? = null,

        // 到期时间
        var expireTime: Long? = null,

        // 来访时间
        var commingTime: Long? = null,

        // 来访人手机号码
        var mobilePhone: String? = null,

        // 证件号
        var certificateNumber: String? = null,

        // 证件类型
        var certificateType: GHCertificateType? = null,

        // 通行类型
        var accessType: CHAccessType? = null,

        // 来访地点
        var commingLocation: String? = null,

        // 访客照片
        var snapPicture: String? = null,

        // 邀请来源
        var source: CHVisitorSource? = null,

        // 访客类型
        var type: CHVisitorType? = null,

        // 创建人
        var createUser: String? = null,

        // 更新人
        var updateUser: String? = null,

        // 分享地址
        var shareUri: String? = null,

        // 楼栋id
        var buildingId: String? = null,

        // 小区id
        var communityId: String? = null,

        // 户室id
        var apartmentId: String? = null,

        // 邀请者的用户资产id
        var userAssetsId: String? = null,

        // 小区名字
        var communityName: String? = null

) : Serializable {

    /**
     * Lists all 26 constructor fields in declaration order, so a field added to the constructor
     * must also be appended here to show up in the output.
     */
    override fun toString(): String {

        val builder = StringBuffer()
        // Enum fields print their constant name, e.g. an arrived visitor gives "status:Arrive;",
        // Long times print as raw numbers such as "createTime:123;", and nulls print as "null".
        builder.append("[").append(" Class: CHVisitorInfo").append("\t")
                .append("id:" + id).append(";")
                .append("apartmentFullName:" + apartmentFullName).append(";")
                .append("name:" + name).append(";")
                .append("number:" + number).append(";")
                .append("plateNumber:" + plateNumber).append(";")
                .append("status:" + status).append(";")
                .append("createTime:" + createTime).append(";")
                .append("startTime:" + startTime).append(";")
                .append("expireTime:" + expireTime).append(";")
                .append("commingTime:" + commingTime).append(";")
                .append("mobilePhone:" + mobilePhone).append(";")
                .append("certificateNumber:" + certificateNumber).append(";")
                .append("certificateType:" + certificateType).append(";")
                .append("accessType:" + accessType).append(";")
                .append("commingLocation:" + commingLocation).append(";")
                .append("snapPicture:" + snapPicture).append(";")
                .append("source:" + source).append(";")
                .append("type:" + type).append(";")
                .append("createUser:" + createUser).append(";")
                .append("updateUser:" + updateUser).append(";")
                .append("shareUri:" + shareUri).append(";")
                .append("buildingId:" + buildingId).append(";")
                .append("communityId:" + communityId).append(";")
                .append("apartmentId:" + apartmentId).append(";")
                .append("userAssetsId:" + userAssetsId).append(";")
                .append("communityName:" + communityName).append(";")
        .append(" ]")

        // The result starts with "[ Class: CHVisitorInfo" and a tab, and ends with " ]".
        return builder.toString()
    }
}

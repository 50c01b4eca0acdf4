/*
 * Holds one QR-code access grant as a mutable, serializable record: its owner or visitor, the
 * asset, building and community it covers, its validity window, its enable and status flags, and
 * the content and link shown for it. Every property is nullable and starts as null. The
 * constructor gives each parameter a null default and copies each argument into the property of
 * the same name, so callers can pass any subset by name. toString lists every property as
 * name:value pairs in declaration order for logging; nothing in the class checks or links values
 * across fields.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.model.GHBoolEnum
import java.io.Serializable

/**
 * 二维码访问
 */
open class CHQRAccess : Serializable {
    var id: String? = null                          // 二维码标识

    var iotAccessId: String? = null                 // 智能门禁关联的通道id

    var ownerType: CHUserType? = null               // 用户类型

    var ownerName: String? = null                   // 业主名称

    var ownerPhone: String? = null                  // 业主手机号码

    var visitorName: String? = null                 // 访客名称

    var resourceId: String? = null                  // 资源 id

    var accessUserType: CHAccessUserType? = null    // 二维码用户类型

    var platform: CHAccessPlatform? = null          // 二维码平台

    var type: CHAccessType? = null                  // 权限类型

    var content: String? = null                     // 二维码展示内容

    var enable: GHBoolEnum? = null                  // 是否启用

    var status: CHAccessStatus? = null              // 二维码状态

    var failedReason: String? = null                // 失败原因

    var link: String? = null                        // 二维码 链接

    var linkKey: String? = null                     // 二维码 链接key

    /**
     * Both ends of the validity window are kept as plain strings; this class does not parse them
     * or check that the start comes before expiredTime.
     */
    var effectTime: String? = null                  // 有效期开始

    var expiredTime: String? = null                 // 有效期截止

    /**
     * Paired with assetsType, which says what level of asset this id refers to.
     */
    var assetsId: String? = null                    // 资产 id

    var assetsType: CHAssetsType? = null            // 资产维度

    var assetsFullName: String? = null              // 资产全称

    var buildingId: String? = null                  // 楼栋id

    var communityId: String? = null                 // 小区 id

    var communityName: String? = null               // 小区名称

    var propertyId: String? = null                  // 物业 id

    /**
     * Like the other ids here, this is held as an opaque string and nothing in the class ties it
     * to propertyId or communityId.
     */
    var customerId: String? = null                  // 租户 id

    var createTime: String? = null                  // 创建时间

    var updateTime: String? = null                  // 更新时间

    var resourceType: CHAccessResourceType? = null  // 资源类型

    constructor(
        id: String? = null,
        iotAccessId: String? = null,
        ownerType: CHUserType? = null,
        ownerName: String? = null,
        ownerPhone: String? = null,
        visitorName: String? = null,
        resourceId: String? = null,
        accessUserType: CHAccessUserType? = null,
        platform: CHAccessPlatform? = null,
        type: CHAccessType? = null,
        content: String? = null,
        enable: GHBoolEnum? = null,
        status: CHAccessStatus? = null,
        failedReason: String? = null,
        link: String? = null,
        linkKey: String? = null,
        effectTime: String? = null,
        expiredTime: String? = null,
        assetsId: String? = null,
        assetsType: CHAssetsType? = null,
        assetsFullName: String? = null,
        buildingId: String? = null,
        communityId: String? = null,
        communityName: String? = null,
        propertyId: String? = null,
        customerId: String? = null,
        createTime: String? = null,
        updateTime: String? = null,
        resourceType: CHAccessResourceType? = null
    ) {
        // Each argument overwrites the field's null default one to one, with no trimming or
        // validation, so passing null leaves that field null.
        this.id = id
        this.iotAccessId = iotAccessId
        this.ownerType = ownerType
        this.ownerName = ownerName
        this.ownerPhone = ownerPhone
        this.visitorName = visitorName
        this.resourceId = resourceId
        this.accessUserType = accessUserType
        this.platform = platform
        this.type = type
        this.content = content
        this.enable = enable
        this.status = status
        this.failedReason = failedReason
        this.link = link
        this.linkKey = linkKey
        this.effectTime = effectTime
        this.expiredTime = expiredTime
        this.assetsId = assetsId
        this.assetsType = assetsType
        this.assetsFullName = assetsFullName
        this.buildingId = buildingId
        this.communityId = communityId
        this.communityName = communityName
        this.propertyId = propertyId
        this.customerId = customerId
        this.createTime = createTime
        this.updateTime = updateTime
        this.resourceType = resourceType
    }

    /**
     * Builds a one-line dump of every property, null ones included; ownerPhone, link and linkKey
     * appear verbatim, so the result goes wherever it is logged.
     */
    override fun toString(): String {
        val sb: StringBuffer
        sb = StringBuffer()
        // Each value is joined with string concatenation, so null prints as the text null and enum
        // values print through their own toString; for example, an object with only id set to a1
        // gives "[ Class: CHQRAccess\tid:a1;iotAccessId:null;…;resourceType:null; ]", where each
        // field ends with a semicolon before the closing " ]".
        sb.append("[ Class: CHQRAccess")
            .append("\t")
            .append("id:" + this.id)
            .append(";")
            .append("iotAccessId:" + this.iotAccessId)
            .append(";")
            .append("ownerType:" + this.ownerType)
            .append(";")
            .append("ownerName:" + this.ownerName)
            .append(";")
            .append("ownerPhone:" + this.ownerPhone)
            .append(";")
            .append("visitorName:" + this.visitorName)
            .append(";")
            .append("resourceId:" + this.resourceId)
            .append(";")
            .append("accessUserType:" + this.accessUserType)
            .append(";")
            .append("platform:" + this.platform)
            .append(";")
            .append("type:" + this.type)
            .append(";")
            .append("content:" + this.content)
            .append(";")
            .append("enable:" + this.enable)
            .append(";")
            .append("status:" + this.status)
            .append(";")
            .append("failedReason:" + this.failedReason)
            .append(";")
            .append("link:" + this.link)
            .append(";")
            .append("linkKey:" + this.linkKey)
            .append(";")
            .append("effectTime:" + this.effectTime)
            .append(";")
            .append("expiredTime:" + this.expiredTime)
            .append(";")
            .append("assetsId:" + this.assetsId)
            .append(";")
            .append("assetsType:" + this.assetsType)
            .append(";")
            .append("assetsFullName:" + this.assetsFullName)
            .append(";")
            .append("buildingId:" + this.buildingId)
            .append(";")
            .append("communityId:" + this.communityId)
            .append(";")
            .append("communityName:" + this.communityName)
            .append(";")
            .append("propertyId:" + this.propertyId)
            .append(";")
            .append("customerId:" + this.customerId)
            .append(";")
            .append("createTime:" + this.createTime)
            .append(";")
            .append("updateTime:" + this.updateTime)
            .append(";")
            .append("resourceType:" + this.resourceType)
            .append(";")
            .append(" ]")
        // StringBuffer is synchronized, but the buffer is local here, so that locking protects
        // nothing shared between threads.
        return sb.toString()
    }
}

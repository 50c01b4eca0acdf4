/*
 * Carries one user's asset within a community: user and asset types, names, tenancy, the community
 * and property-management party it belongs to, and location names. All properties are nullable,
 * default to null and are mutable, and the class is Java-serializable. It also implements
 * UserAssetProvider, answering that interface with itself, so the same object can be passed
 * wherever a provider is expected. toString lists the seventeen properties in declaration order.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

import unnamed.UserAssetProvider

/**
 * 用户社区资产信息sdk对象
 */
open class CHCommunityUserAsset(
    /**
     * 唯一标识
     */
    var id: String? = null,
    /**
     * 用户类型
     */
    var type: CHUserType? = null,
    /**
     * 资产类型
     */
    var assetsType: CHAssetsType? = null,
    /**
     * 名称
     */
    var name: String? = null,
    /**
     * 详细名称
     */
    var fullName: String? = null,
    /**
     * 是否默认
     */
    var isDefault: Boolean? = null,
    /**
     * 房产信息
     */
    var buildingName: String? = null,
    /**
     * 房屋租期
     */
    var effectiveTenancy: String? = null,
    /**
     * 小区ID
     */
    var communityId: String? = null,
    /**
     * 小区名称
     */
    var communityName: String? = null,
    /**
     * 物业方id
     */
    var customerId: String? = null,
    /**
     * 物业名称
     */
    var customerName: String? = null,
    /**
     * customerId对应的Logo URL
     */
    var customerLogoUrl: String? = null,
    /**
     * 省名称
     */
    var provinceName: String? = null,
    /**
     * 城市名称
     */
    var cityName: String? = null,
    /**
     * 区域ID
     */
    var locationId: String? = null,
    /**
     * 区域名称
     */
    var districtName: String? = null
) : UserAssetProvider, Serializable {
    /**
     * Set to this during construction, so reading it through the interface returns the very same
     * instance; it has a backing field, so Java serialization writes it as a back-reference to the
     * object itself.
     */
    override val cHCommunityUserAsset: CHCommunityUserAsset = this

    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: CHCommunityUserAsset").append("\t")
        // String templates give the same text as concatenation, with null rendered as null, for
        // example type:null.
        sb.append("id:$id").append(";")
        sb.append("type:$type").append(";")
        sb.append("assetsType:$assetsType").append(";")
        sb.append("name:$name").append(";")
        sb.append("fullName:$fullName").append(";")
        sb.append("isDefault:$isDefault").append(";")
        sb.append("buildingName:$buildingName").append(";")
        sb.append("effectiveTenancy:$effectiveTenancy").append(";")
        sb.append("communityId:$communityId").append(";")
        sb.append("communityName:$communityName").append(";")
        sb.append("customerId:$customerId").append(";")
        sb.append("customerName:$customerName").append(";")
        sb.append("customerLogoUrl:$customerLogoUrl").append(";")
        sb.append("provinceName:$provinceName").append(";")
        sb.append("cityName:$cityName").append(";")
        sb.append("locationId:$locationId").append(";")
        sb.append("districtName:$districtName").append(";")
        sb.append(" ]")
        return sb.toString()
    }
}

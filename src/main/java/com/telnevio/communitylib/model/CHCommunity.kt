/*
 * Holds one community's record as a mutable, Java-serializable object whose sixteen properties are
 * all nullable and default to null, so it can be created empty and filled in field by field. Its
 * only behaviour is toString, which renders every property into one debug line.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 社区信息sdk对象
 */
open class CHCommunity(
    /**
     * 唯一标识
     */
    var id: String? = null,
    /**
     * Code(编码)
     */
    var code: String? = null,
    /**
     * 名称
     */
    var name: String? = null,
    /**
     * 是否默认
     */
    var isDefault: Boolean? = null,
    /**
     * 详细地址
     */
    var address: String? = null,
    /**
     * 状态：开通（Open)、未开通（Unlock)
     */
    var status: CHCommunityStatus? = null,
    /**
     * 总面积
     */
    var totalArea: Float? = null,
    /**
     * 总户数
     */
    var households: Int? = null,
    /**
     * 省
     */
    var provinceName: String? = null,
    /**
     * 市
     */
    var cityName: String? = null,
    /**
     * 区
     */
    var districtName: String? = null,
    /**
     * 创建时间
     */
    var createTime: Long? = null,
    /**
     * 更新时间
     */
    var updateTime: Long? = null,
    /**
     * 创建人
     */
    var createUser: String? = null,
    /**
     * 更新人
     */
    var updateUser: String? = null,
    /**
     * customerId对应的Logo URL
     */
    var customerLogoUrl: String? = null
) : Serializable {

    override fun toString(): String {
        // StringBuffer is synchronized; the text is built in the order the properties are
        // declared, so the output lines up with the constructor.
        val sb = StringBuffer()
        sb.append("[ Class: CHCommunity").append("\t")
        // String concatenation turns a null property into the text null, so an unset id gives
        // id:null rather than throwing.
        sb.append("id:" + this.id).append(";")
        sb.append("code:" + this.code).append(";")
        sb.append("name:" + this.name).append(";")
        sb.append("isDefault:" + this.isDefault).append(";")
        sb.append("address:" + this.address).append(";")
        // status prints the enum constant name, for example status:Open.
        sb.append("status:" + this.status).append(";")
        sb.append("totalArea:" + this.totalArea).append(";")
        sb.append("households:" + this.households).append(";")
        sb.append("provinceName:" + this.provinceName).append(";")
        sb.append("cityName:" + this.cityName).append(";")
        sb.append("districtName:" + this.districtName).append(";")
        sb.append("createTime:" + this.createTime).append(";")
        sb.append("updateTime:" + this.updateTime).append(";")
        sb.append("createUser:" + this.createUser).append(";")
        sb.append("updateUser:" + this.updateUser).append(";")
        sb.append("customerLogoUrl:" + this.customerLogoUrl).append(";")
        // Every field ends in a semicolon, so the result looks like [ Class:
        // CHCommunity<tab>id:1;code:null;...;customerLogoUrl:null; ].
        sb.append(" ]")
        return sb.toString()
    }
}

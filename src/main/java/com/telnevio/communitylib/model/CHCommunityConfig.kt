/*
 * Serializable holder for one key/value setting tied to a community through communityId, with all
 * five properties nullable and null by default; toString prints them in declaration order.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 社区配置对象
 */
open class CHCommunityConfig(
    /**
     * 主键
     */
    var id: String? = null,
    /**
     * 社区Id
     */
    var communityId: String? = null,
    /**
     * 配置编码
     */
    var configCode: String? = null,
    /**
     * 名称(key)
     */
    var name: String? = null,
    /**
     * 值
     */
    var values: String? = null
) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: CHCommunityConfig").append("\t")
        sb.append("id:" + this.id).append(";")
        sb.append("communityId:" + this.communityId).append(";")
        sb.append("configCode:" + this.configCode).append(";")
        sb.append("name:" + this.name).append(";")
        // values is printed as is; a null value appears as values:null, the last entry before the
        // closing bracket.
        sb.append("values:" + this.values).append(";")
        sb.append(" ]")
        return sb.toString()
    }
}

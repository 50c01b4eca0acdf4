/*
 * Serializable paging request for user assets filtered by asset type; page and size have no
 * defaults, so every caller must pass them, even as null.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 查询房产列表
 *
 */
open class CHGetCommunityUserAssetsListP(
    /**
     * 资产类型
     */
    var assetsType: CHAssetsType? = null,
    /**
     * 页码
     */
    var page: Int?,
    /**
     * 每页大小
     */
    var size: Int?
) : Serializable {
    override fun toString(): String {
        val sb = StringBuffer()
        // Output looks like [ Class: CHGetCommunityUserAssetsListP, a tab, then
        // assetsType:…;page:1;size:10; ] with the enum shown by its own toString.
        sb.append("[ Class: CHGetCommunityUserAssetsListP").append("\t")
            .append("assetsType:" + this.assetsType).append(";")
            .append("page:" + this.page).append(";")
            .append("size:" + this.size).append(";")
            .append(" ]")
        return sb.toString()
    }
}

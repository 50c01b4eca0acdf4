/*
 * Serializable wrapper for one nullable family user apartment id, printed by toString as a single
 * bracketed field.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 查询人脸关联对象信息
 *
 */
open class CHGetFaceAssetsListP(
    /**
     * 住户认证ID
     */

    var familyUserApartmentId: String? = null
) : Serializable {
    override fun toString(): String {
        val sb = StringBuffer()
        // A null id shows as familyUserApartmentId:null.
        sb.append("[ Class: CHGetFaceAssetsListP").append("\t")
            .append("familyUserApartmentId:" + this.familyUserApartmentId).append(";")
            .append(" ]")
        return sb.toString()
    }
}

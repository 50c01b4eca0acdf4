/*
 * Holds one apartment's ID, its community's ID and name, and the apartment's full name, all as
 * nullable strings in an open, serializable class.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 微居户室Model
 */
open class CHWeijuApartmentInfo(

        // 户室ID
        var id: String? = null,

        // 小区ID
        var communityId: String? = null,

        // 小区名称
        var communityName: String? = null,

        // 户室全称
        var apartmentfullName: String? = null

) : Serializable {

    override fun toString(): String {

        val builder = StringBuffer()
        // Prints "[ Class: CHWeijuApartmentInfo" and a tab, then each field as "name:value;", e.g.
        // "id:7;communityId:null;", then " ]".
        builder.append("[").append(" Class: CHWeijuApartmentInfo").append("\t")
                .append("id:" + id).append(";")
                .append("communityId:" + communityId).append(";")
                .append("communityName:" + communityName).append(";")
                .append("apartmentfullName:" + apartmentfullName).append(";")
        .append(" ]")

        return builder.toString()
    }
}

/*
 * Carries one nullable building ID as a serializable parameter, and toString renders it as
 * buildingId:value inside brackets.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetApartmentListP(
    /** buildingId */
    var buildingId: String? = null) : Serializable{
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: CHGetApartmentListP").append("\t")
        sb.append("buildingId:${buildingId}").append(";")
        sb.append(" ]")
        return sb.toString()
    }
}

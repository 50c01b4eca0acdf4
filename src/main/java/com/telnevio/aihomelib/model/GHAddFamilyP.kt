/*
 * Serializable request data for adding a family member: name, mobile phone, apartment id and an
 * array of zone permissions.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHAddFamilyP(
    var name: String? = null,
    var mobilePhone: String? = null,
    var userApartmentId: String? = null,
    var zonePermissionCreateReqList: Array<GHZonePermission>? = null

) : Serializable {
    override fun toString(): String {
        val ret = StringBuffer().append("[ Class: GHAddFamilyP")

        ret.append("\t").append("name:" + name)
        ret.append(";").append("mobilePhone:" + mobilePhone)
        ret.append(";").append("userApartmentId:" + userApartmentId)
        // The array's own toString prints its type and hash code, not the individual permissions.
        ret.append(";").append("zonePermissionCreateReqList:" + zonePermissionCreateReqList)
        ret.append(";").append(" ]")

        return ret.toString()
    }
}

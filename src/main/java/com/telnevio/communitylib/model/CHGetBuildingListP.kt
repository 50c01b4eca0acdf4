/*
 * Carries one nullable group ID as a serializable parameter, and toString prints null when it is
 * unset.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetBuildingListP(
    /** groupId */
    var groupId: String? = null) : Serializable{
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: CHGetBuildingListP").append("\t")
        sb.append("groupId:${groupId}").append(";")
        sb.append(" ]")
        return sb.toString()
    }
}

/*
 * Describes one building with its own id, code and name, the community and group ids it belongs
 * to, and who created or last updated it and when. Every property is nullable and defaults to
 * null.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHBuilding(

    var id: String? = null,
    var communityId: String? = null,
    var code: String? = null,
    var groupId: String? = null,
    var name: String? = null,
    var createdTime: Long? = null,
    var updateTime: Long? = null,
    var createUser: String? = null,
    var updateUser: String? = null

): Serializable {

    override fun toString(): String {
        val result = StringBuffer()
        result.append("[ Class: CHBuilding").append("\t")
        result.append("id:$id").append(";")
        result.append("communityId:$communityId").append(";")
        result.append("code:$code").append(";")
        result.append("groupId:$groupId").append(";")
        result.append("name:$name").append(";")
        // The times print as raw Long values, and nothing here fixes their unit.
        result.append("createdTime:$createdTime").append(";")
        result.append("updateTime:$updateTime").append(";")
        result.append("createUser:$createUser").append(";")
        result.append("updateUser:$updateUser").append(";")
        result.append(" ]")

        return result.toString()
    }

}

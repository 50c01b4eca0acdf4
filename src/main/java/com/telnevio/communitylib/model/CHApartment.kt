/*
 * Describes one apartment with its own id, code and name plus the ids of a building, group and
 * community; every property is nullable and starts as null.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHApartment(

    var id: String? = null,
    var code: String? = null,
    var buildingId: String? = null,
    var groupId: String? = null,
    var communityId: String? = null,
    var name: String? = null

): Serializable {

    override fun toString(): String {
        val result = StringBuffer()
        result.append("[ Class: CHApartment").append("\t")
        result.append("id:$id").append(";")
        result.append("code:$code").append(";")
        result.append("buildingId:$buildingId").append(";")
        result.append("groupId:$groupId").append(";")
        result.append("communityId:$communityId").append(";")
        result.append("name:$name").append(";")
        // Closes the text, so output ends like name:null; ].
        result.append(" ]")

        return result.toString()
    }

}

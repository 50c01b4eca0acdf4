/*
 * Holds the details of a visitor entry as mutable properties that all default to null, so callers
 * set only what applies; toString renders them for logs.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHAddVisitorP(

    var name: String? = null,
    var phone: String? = null,
    var number: Int? = null,
    var plateNumber: String? = null,
    var startTime: Long? = null,
    var expireTime: Long? = null,
    var userApartmentId: String? = null

): Serializable {

    override fun toString(): String {
        val result = StringBuffer()
        result.append("[ Class: CHAddVisitorP").append("\t")
        result.append("name:$name").append(";")
        result.append("phone:$phone").append(";")
        result.append("number:$number").append(";")
        result.append("plateNumber:$plateNumber").append(";")
        // startTime and expireTime print as raw Long numbers, not as formatted dates.
        result.append("startTime:$startTime").append(";")
        result.append("expireTime:$expireTime").append(";")
        result.append("userApartmentId:$userApartmentId").append(";")
        result.append(" ]")

        return result.toString()
    }

}

/*
 * Carries the parameters for real-name identification. mobilePhone and certificateNumber must be
 * given at construction, the other fields may stay null, and the object can pass through Java
 * serialization.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

//-----------实名认证-----------
open class GHIdentifyUserP(
    var mobilePhone: String,
    var token: String? = null,
    var name: String? = null,
    var certificateNumber: String,
    var certificateType: GHCertificateType? = null
):Serializable{
    /**
     * Builds a one-line dump of all five fields in declaration order, and a null optional field
     * appears as the text null.
     */
    override fun toString() : String {
        val sb =StringBuffer()
                .append("[ Class: GHIdentifyUserP").append("\t")
                .append("mobilePhone:" + mobilePhone).append(";")
                .append("token:" + token).append(";")
                .append("name:" + name).append(";")
                .append("certificateNumber:" + certificateNumber).append(";")
                .append("certificateType:" + certificateType).append(";")
                .append(" ]")
        return sb.toString()
    }
}

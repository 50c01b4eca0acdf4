/*
 * Wraps one nullable cityName string and prints it inside brackets, so an unset name shows as
 * cityName:null.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetRemoteRcsByCityP(
    var cityName: String? = null,
) : Serializable {
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHGetRemoteRcsByCityP").append("\t")
            .append("cityName:$cityName").append(";")
            .append(" ]").toString()
    }
}

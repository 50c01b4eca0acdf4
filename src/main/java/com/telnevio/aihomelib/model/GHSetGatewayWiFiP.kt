/*
 * Carries the SSID, password, IP and serial number for a gateway Wi-Fi setting as four nullable
 * strings, with equals and hashCode both built from all four fields.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

data class GHSetGatewayWiFiP(
    var ssid: String? = null,
    var password: String? = null,
    var ip: String? = null,
    var sn: String? = null
) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
            .append("[ Class: GHSetGatewayWiFiP").append("\t")
            .append("ssid:$ssid").append(";")
            .append("password:$password").append(";")
            .append("ip:$ip").append(";")
            .append("sn:$sn").append(";")
            .append(" ]")
        return sb.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is GHSetGatewayWiFiP) return false

        if (ssid != other.ssid) return false
        if (password != other.password) return false
        if (ip != other.ip) return false
        if (sn != other.sn) return false

        return true
    }

    override fun hashCode(): Int {
        // Fields fold in declaration order with factor 31 and null as 0, so with only ssid set to
        // "a" the hash is 97 * 31^3 = 2889727.
        var result = ssid?.hashCode() ?: 0
        result = 31 * result + (password?.hashCode() ?: 0)
        result = 31 * result + (ip?.hashCode() ?: 0)
        result = 31 * result + (sn?.hashCode() ?: 0)
        return result
    }
}

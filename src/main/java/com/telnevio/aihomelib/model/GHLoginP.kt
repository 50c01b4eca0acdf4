/*
 * Carries login input: a loginName and a password, both required, plus an optional mobileArea, as
 * a serializable value.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

//-----------登录-----------
open class GHLoginP(
    var loginName: String,
    var mobileArea: String? = null,
    var password: String
):Serializable{
    override fun toString() : String {
        // The password is replaced by *** here, so this dump never shows its value.
        val sb =StringBuffer()
                .append("[ Class: GHLoginP").append("\t")
                .append("loginName:" + loginName).append(";")
                .append("mobileArea:" + mobileArea).append(";")
                .append("password:" + "***").append(";")
                .append(" ]")
        return sb.toString()
    }
}

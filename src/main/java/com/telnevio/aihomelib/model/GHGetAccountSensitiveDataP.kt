/*
 * Carries a mobile phone number and a mail address as nullable serializable fields; the class is
 * open and not a data class, so equality is by reference.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetAccountSensitiveDataP(

    /** 手机号 */
    var mobilePhone: String? = null,

    /** 邮箱 */
    var mail: String? = null

) : Serializable {

    /**
     * Both values print unmasked.
     */
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHGetAccountSensitiveDataP")
            .append("\t")
            .append("mobilePhone:" + mobilePhone).append(";")
            .append("mail:" + mail).append(";")
            .append(" ]")
            .toString()
    }
}

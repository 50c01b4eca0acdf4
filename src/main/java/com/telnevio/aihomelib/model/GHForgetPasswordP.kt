/*
 * Holds the inputs of a password reset request as a serializable object whose toString hides the
 * password.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * Only password has no default and is non-null, so every caller must supply it.
 */
open class GHForgetPasswordP(var mobilePhone: String? = null,
      var mobileArea: String? = null,
      var mail: String? = null,
      var password: String,
      var token: String? = null) : Serializable {
   override fun toString(): String {
      val sb = StringBuffer()
      sb.append("[ Class: GHForgetPasswordP").append("\t")
      sb.append("mobilePhone:" + mobilePhone).append(";")
      sb.append("mobileArea:" + mobileArea).append(";")
      sb.append("mail:" + mail).append(";")
      // "***" is printed whatever the password's value, while the token is shown as it is.
      sb.append("password:" + "***").append(";")
      sb.append("token:" + token).append(";")
      sb.append(" ]")
      return sb.toString()
   }


}

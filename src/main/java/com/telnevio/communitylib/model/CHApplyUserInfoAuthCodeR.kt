/*
 * A serializable holder for a nullable auth code and its expiry time. toString writes both in a
 * bracketed "name:value;" form and prints null for unset fields.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

data class CHApplyUserInfoAuthCodeR(
     var authCode: String? = null,
     var expiredTime: Long? = null
) : Serializable {
     override fun toString(): String = StringBuffer().let{
          it.append("[ Class: CHApplyUserInfoAuthCodeR\t")
          it.append("authCode:${authCode};")
          it.append("expiredTime:${expiredTime};")
          it.append(" ]"); it.toString()
     }
}

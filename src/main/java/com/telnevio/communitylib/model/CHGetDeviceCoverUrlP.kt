/*
 * A serializable holder for a nullable image key. toString renders it as a bracketed class label
 * followed by "imageKey:value;".
 */
package com.telnevio.communitylib.model

import java.io.Serializable

data class CHGetDeviceCoverUrlP(
     var imageKey: String? = null
) : Serializable {
     override fun toString(): String = StringBuffer().let{
          it.append("[ Class: CHGetDeviceCoverUrlP\t")
          it.append("imageKey:${imageKey};")
          it.append(" ]"); it.toString()
     }
}

/*
 * A serializable holder for a nullable image URL. toString renders it as a bracketed class label
 * followed by "imageUrl:value;".
 */
package com.telnevio.communitylib.model

import java.io.Serializable

data class CHGetDeviceCoverUrlRep(
     var imageUrl: String? = null
) : Serializable {
     override fun toString(): String = StringBuffer().let{
          it.append("[ Class: CHGetDeviceCoverUrlRep\t")
          it.append("imageUrl:${imageUrl};")
          it.append(" ]"); it.toString()
     }
}

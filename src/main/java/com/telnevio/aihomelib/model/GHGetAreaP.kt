/*
 * Bundles an area lookup query, with country code, deep level, parent id and paging, into a
 * serializable object.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * page and size are nullable but have no defaults, so every caller must pass them explicitly, even
 * when passing null.
 */
open class GHGetAreaP(var countryCode: String? = null,
      var deep: GHDeep? = null,
      var parentId: String? = null,
      var page: Int?,
      var size: Int?) : Serializable {
   override fun toString(): String {
      val sb = StringBuffer()
      sb.append("[ Class: GHGetAreaP").append("\t")
      sb.append("countryCode:" + countryCode).append(";")
      sb.append("deep:" + deep).append(";")
      sb.append("parentId:" + parentId).append(";")
      sb.append("page:" + page).append(";")
      sb.append("size:" + size).append(";")
      sb.append(" ]")
      return sb.toString()
   }


}

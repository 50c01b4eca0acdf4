/*
 * Holds one bulletin: identifiers, a top flag, title, body, short summary and publish time, all
 * nullable and defaulting to null for empty construction and Java serialization.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.model.GHBoolEnum
import java.io.Serializable

open class CHBulletin(

    var id: String? = null,
    var code: String? = null,
    var isTop: GHBoolEnum? = null,
    var title: String? = null,
    var content: String? = null,
    var publishTime: Long? = null,
    var brief: String? = null

): Serializable {

    override fun toString(): String {
        val result = StringBuffer()
        result.append("[ Class: CHBulletin").append("\t")
        result.append("id:$id").append(";")
        result.append("code:$code").append(";")
        result.append("isTop:$isTop").append(";")
        result.append("title:$title").append(";")
        // The full content is written into the string unshortened, so long bulletins give long
        // output.
        result.append("content:$content").append(";")
        result.append("publishTime:$publishTime").append(";")
        result.append("brief:$brief").append(";")
        result.append(" ]")

        return result.toString()
    }

}

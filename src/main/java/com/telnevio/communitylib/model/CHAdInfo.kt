/*
 * Holds one advertisement record in mutable properties that all default to null, so an empty
 * instance can be built and filled later, and Serializable lets it pass through Java
 * serialization.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.model.GHBoolEnum
import java.io.Serializable

open class CHAdInfo(

    // 正常返回的字段
    var id: String? = null,
    var name: String? = null,
    var pictureUrl: String? = null,
    var pictureKey: String? = null,
    var linkUrl: String? = null,
    var type: CHAdType? = null,
    var linkType: CHAdLinkType? = null,
    var order: Int? = null,
    var isTop: GHBoolEnum? = null

): Serializable {

    /**
     * Prints every field in declaration order as name:value; with null shown for unset ones, e.g.
     * type:Launch;linkType:null;.
     */
    override fun toString(): String {
        val result = StringBuffer()
        result.append("[ Class: CHAdInfo").append("\t")
        // 正常返回的字段
        result.append("id:$id").append(";")
        result.append("name:$name").append(";")
        result.append("pictureUrl:$pictureUrl").append(";")
        result.append("pictureKey:$pictureKey").append(";")
        result.append("linkUrl:$linkUrl").append(";")
        result.append("type:$type").append(";")
        result.append("linkType:$linkType").append(";")
        result.append("order:$order").append(";")
        result.append("isTop:$isTop").append(";")

        result.append(" ]")

        return result.toString()
    }
}

/*
 * Wraps a nullable array of face asset views in which any slot may also be null.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHFaceAssetsListView(
    /** data */
    var list: Array<CHFaceAssetsView?>? = null) : Serializable{
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: CHFaceAssetsListView").append("\t")
        // The array's default toString prints its type and hash, not its elements.
        sb.append("list:${list}").append(";")
        sb.append(" ]")
        return sb.toString()
    }
}

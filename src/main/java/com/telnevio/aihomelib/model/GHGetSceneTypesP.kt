/*
 * Carries page, size and unpaged settings for a scene type query; every field defaults to null, so
 * the class can be built with no arguments.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetSceneTypesP(

    /** 分页查询 */
    var page: Int? = null,
    /** 每页请求数量 */
    var size: Int? = null,
    var unpaged: Boolean? = null

) : Serializable {

    /**
     * Null fields print as the word null.
     */
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHGetSceneTypesP")
            .append("\t")
            .append("page:" + page).append(";")
            .append("size:" + size).append(";")
            .append("unpaged:" + unpaged).append(";")
            .append(" ]")
            .toString()
    }
}

/*
 * Groups community functions under one category with an id, name and code, holding them in a
 * nullable array.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 社区功能分类实体对象
 */
open class CHCommunityFunctionCategory(
    /**
     * 功能分类id
     */
    var id: String? = null,
    /**
     * 功能分类名称
     */
    var name: String? = null,
    /**
     * 功能分类code
     */
    var code: String? = null,
    /**
     * 每个功能分类下的功能点集合
     */
    var functionList: Array<CHCommunityFunction>? = null
) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: CHCommunityFunctionCategory").append("\t")
        sb.append("id:" + this.id).append(";")
        sb.append("name:" + this.name).append(";")
        sb.append("code:" + this.code).append(";")
        // Concatenating an array uses the array's default toString, a type tag and identity hash
        // code, so the functions themselves are not listed; a null array prints as null.
        sb.append("functionList:" + this.functionList).append(";")
        sb.append(" ]")
        return sb.toString()
    }
}

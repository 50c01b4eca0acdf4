/*
 * Describes one community function entry, identified by an enum code and carrying icon, link,
 * name, sort number, category id, tag and description, plus two GHBoolEnum flags. All properties
 * are nullable and default to null, and the object is Java-serializable; toString lists every
 * property on one line.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.model.GHBoolEnum

import java.io.Serializable

/**
 * 社区功能实体对象
 */
open class CHCommunityFunction(
    /**
     * 唯一标识
     */
    var id: String? = null,
    /**
     * 功能编码
     */
    var functionCode: CHCommunityFunctionCode? = null,
    /**
     * 功能iconUrl
     */
    var icon: String? = null,
    /**
     * 功能链接
     */
    var link: String? = null,
    /**
     * 名称
     */
    var name: String? = null,
    /**
     * 排序号
     */
    var sort: Int? = null,
    /**
     * 是否自定义功能
     */
    var isCustom: GHBoolEnum? = null,
    /**
     * 所属分类ID
     */
    var categoryId: String? = null,
    /**
     * tag
     */
    var tag: String? = null,
    /**
     * 是否授权
     */
    var isAuth: GHBoolEnum? = null,
    /**
     * 功能描述
     */
    var desc: String? = null
) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: CHCommunityFunction").append("\t")
        sb.append("id:" + this.id).append(";")
        // An enum property prints its constant name, so a set code shows as functionCode:FUN01001
        // and an unset one as functionCode:null.
        sb.append("functionCode:" + this.functionCode).append(";")
        sb.append("icon:" + this.icon).append(";")
        sb.append("link:" + this.link).append(";")
        sb.append("name:" + this.name).append(";")
        sb.append("sort:" + this.sort).append(";")
        // isCustom and isAuth print whatever GHBoolEnum's toString gives.
        sb.append("isCustom:" + this.isCustom).append(";")
        sb.append("categoryId:" + this.categoryId).append(";")
        sb.append("tag:" + this.tag).append(";")
        sb.append("isAuth:" + this.isAuth).append(";")
        sb.append("desc:" + this.desc).append(";")
        sb.append(" ]")
        return sb.toString()
    }
}

/*
 * Describes one user asset with its community, full name, lease window, face status and the
 * failure reasons recorded for creation and deletion. Every field is nullable and mutable, and
 * toString lists them all in declaration order.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * Implements Serializable without a serialVersionUID, so the JVM derives one from the class shape,
 * and adding, removing or renaming fields changes it.
 */
open class CHFaceAssetsView(
    /** 用户的资产ID */
    var userAssetsId: String? = null,

    /** 资产类型 */
    var assetsType: CHAssetsType? = null,

    /** 小区名称 */
    var communityName: String? = null,

    /** 资产全称 */
    var assetsFullName: String? = null,

    /** 租赁开始时间 */
    var startTime: Long? = null,

    /** 租赁结束时间 */
    var endTime: Long? = null,

    /** 面部状态 */
    var faceStatus: Long? = null,

    /** 创建失败原因 */
    var createfailedReason: String? = null,

    /** 删除失败原因 */
    var deletefailedReason: String? = null) : Serializable{
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: CHFaceAssetsView").append("\t")
        sb.append("userAssetsId:${userAssetsId}").append(";")
        // assetsType prints through its own toString, or as null when unset.
        sb.append("assetsType:${assetsType}").append(";")
        sb.append("communityName:${communityName}").append(";")
        sb.append("assetsFullName:${assetsFullName}").append(";")
        sb.append("startTime:${startTime}").append(";")
        sb.append("endTime:${endTime}").append(";")
        sb.append("faceStatus:${faceStatus}").append(";")
        sb.append("createfailedReason:${createfailedReason}").append(";")
        sb.append("deletefailedReason:${deletefailedReason}").append(";")
        sb.append(" ]")
        return sb.toString()
    }
}

/*
 * Describes one published app version: its display name and numeric code, download url, owning app
 * and platform, a force-update flag, change notes and audit fields. The class is a mutable
 * Serializable holder whose fields all start null. The constructor copies each argument onto the
 * matching property, and toString flattens them into one bracketed line.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.gen.ClientPlatform
import java.io.Serializable

open class GHVersionInfo : Serializable {
    var id: String? = null
    var versionName: String? = null
    /**
     * Integer build code kept apart from the display versionName; it is null when not supplied.
     */
    var versionCode: Int? = null
    var url: String? = null
    var appId: String? = null
    /**
     * Force-update flag held as GHBoolEnum rather than Boolean, so null is a third possible state.
     */
    var isForce: GHBoolEnum? = null
    var updateTime: Long? = null
    var updateContent: String? = null
    var createTime: Long? = null
    var createUser: String? = null
    var updateUser: String? = null
    var os: ClientPlatform? = null
    var appName: String? = null

    /**
     * All thirteen parameters default to null and the list ends with a trailing comma, so named
     * arguments can set any subset.
     */
    constructor(
        id: String? = null,
        versionName: String? = null,
        versionCode: Int? = null,
        url: String? = null,
        appId: String? = null,
        isForce: GHBoolEnum? = null,
        updateTime: Long? = null,
        updateContent: String? = null,
        createTime: Long? = null,
        createUser: String? = null,
        updateUser: String? = null,
        os: ClientPlatform? = null,
        appName: String? = null,
    ) {
        this.id = id
        this.versionName = versionName
        this.versionCode = versionCode
        this.url = url
        this.appId = appId
        this.isForce = isForce
        this.updateTime = updateTime
        this.updateContent = updateContent
        this.createTime = createTime
        this.createUser = createUser
        this.updateUser = updateUser
        this.os = os
        this.appName = appName
    }

    /**
     * Nulls print as the word null through string concatenation, so versionCode left unset gives
     * versionCode:null;.
     */
    override fun toString(): String {
        val object_string = StringBuffer()
        .append( "[ Class: GHVersionInfo")
        .append( "\t")
        .append( "id:" + id)
        .append( ";")
        .append( "versionName:" + versionName)
        .append( ";")
        .append( "versionCode:" + versionCode)
        .append( ";")
        .append( "url:" + url)
        .append( ";")
        .append( "appId:" + appId)
        .append( ";")
        .append( "isForce:" + isForce)
        .append( ";")
        .append( "updateTime:" + updateTime)
        .append( ";")
        .append( "updateContent:" + updateContent)
        .append( ";")
        .append( "createTime:" + createTime)
        .append( ";")
        .append( "createUser:" + createUser)
        .append( ";")
        .append( "updateUser:" + updateUser)
        .append( ";")
        .append( "os:" + os)
        .append( ";")
        .append( "appName:" + appName)
        .append( ";")
        .append( " ]").toString()
        return object_string
    }
}

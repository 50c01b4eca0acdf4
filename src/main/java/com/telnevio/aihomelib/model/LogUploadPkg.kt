/*
 * Bundles one log entry for upload: the user uid, app name and version, the content text, and the
 * entry's category, severity and platform taken from the LogType, LogLevel and LogAppType enums.
 * The enums print by name in toString, so a Warn entry shows level:Warn.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class LogUploadPkg:Serializable {
    var uid:String? = null
    var appName:String? = null
    var appVersion:String? = null
    var logType:LogType? = null
    var content:String? = null
    var level:LogLevel? = null
    var appType:LogAppType? = null


    /**
     * Every field defaults to null; nothing here fills in the app name or version automatically.
     */
    constructor(uid:String? = null,appName:String? = null,appVersion:String? = null,logType:LogType? = null,content:String? = null,level:LogLevel? = null,appType:LogAppType? = null){
        this.uid = uid
        this.appName = appName
        this.appVersion = appVersion
        this.logType = logType
        this.content = content
        this.level = level
        this.appType = appType

    }
    override  fun toString(): String{
        val  object_string = StringBuffer()
        .append( "[ Class: LogUploadPkg")
        .append( "\t")
        .append( "uid:" + uid)
        .append( ";")
        .append( "appName:" + appName)
        .append( ";")
        .append( "appVersion:" + appVersion)
        .append( ";")
        .append( "logType:" + logType)
        .append( ";")
        .append( "content:" + content)
        .append( ";")
        .append( "level:" + level)
        .append( ";")
        .append( "appType:" + appType)
        .append( ";")
        .append( " ]").toString()
        return  object_string
    }
}

/*
 * Pairs a zone id and name with a GHBoolEnum enable flag; all three start null and toString prints
 * them in order.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHZonePermission:Serializable {
    var zoneId:String? = null
    /**
    * 解决方案名称
    */
    var zoneName:String? = null
    /**
     * GHBoolEnum is used instead of Boolean, so null means the flag was not given.
     */
    var enable:GHBoolEnum? = null


    constructor(zoneId:String? = null,zoneName:String? = null,enable:GHBoolEnum? = null){
        this.zoneId = zoneId
        this.zoneName = zoneName
        this.enable = enable

    }
    override  fun toString(): String{
        val  object_string = StringBuffer()
        .append( "[ Class: GHZonePermission")
        .append( "\t")
        .append( "zoneId:" + zoneId)
        .append( ";")
        .append( "zoneName:" + zoneName)
        .append( ";")
        .append( "enable:" + enable)
        .append( ";")
        .append( " ]").toString()
        return  object_string
    }
}

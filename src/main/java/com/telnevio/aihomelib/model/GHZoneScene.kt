/*
 * Groups the scenes a zone can run under its zone name, holding them as a nullable Array of
 * GHScene.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
* 解决方案对应可执行的场景
*/
open class GHZoneScene: Serializable {
    /**
    * 解决方案名称
    */
    var zoneName:String? = null
    /**
    * 场景组
    */
    var sceneDtoList:Array<GHScene>? = null


    constructor(zoneName:String? = null,sceneDtoList:Array<GHScene>? = null){
        this.zoneName = zoneName
        this.sceneDtoList = sceneDtoList

    }
    /**
     * Concatenating an Array prints its JVM type and hash rather than the scenes, so the
     * sceneDtoList part shows no element details.
     */
    override  fun toString(): String{
        val  object_string = StringBuffer()
        .append( "[ Class: GHZoneScene")
        .append( "\t")
        .append( "zoneName:" + zoneName)
        .append( ";")
        .append( "sceneDtoList:" + sceneDtoList)
        .append( ";")
        .append( " ]").toString()
        return  object_string
    }
}

/*
 * Holds the single appKey used for service authentication; toString writes the key's value
 * verbatim.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
* 易视服务鉴权配置
*/
open class GHYSConfig: Serializable {
    /**
    * 应用唯一key
    */
    var appKey:String? = null


    /**
     * The key is null by default.
     */
    constructor(appKey:String? = null){
        this.appKey = appKey

    }
    override  fun toString(): String{
        val  object_string = StringBuffer()
        .append( "[ Class: GHYSConfig")
        .append( "\t")
        .append( "appKey:" + appKey)
        .append( ";")
        .append( " ]").toString()
        return  object_string
    }
}

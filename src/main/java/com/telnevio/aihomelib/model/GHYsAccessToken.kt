/*
 * Holds an access token with its expiry time as a serializable value. Neither field is checked, so
 * a null or past expireTime is stored as given.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
* 易视AccessToken
*/
open class GHYsAccessToken: Serializable {
    /**
    * AccessToken
    */
    var accessToken:String? = null
    /**
    * 过期时间
    */
    var expireTime:Long? = null


    constructor(accessToken:String? = null,expireTime:Long? = null){
        this.accessToken = accessToken
        this.expireTime = expireTime

    }
    /**
     * For example, ("abc", 100L) renders as [ Class: GHYsAccessToken, a tab, then
     * accessToken:abc;expireTime:100; ].
     */
    override  fun toString(): String{
        val  object_string = StringBuffer()
        .append( "[ Class: GHYsAccessToken")
        .append( "\t")
        .append( "accessToken:" + accessToken)
        .append( ";")
        .append( "expireTime:" + expireTime)
        .append( ";")
        .append( " ]").toString()
        return  object_string
    }
}

/*
 * Holds the inputs of a verification-code request: a phone number with its area, or a mail
 * address, plus the code and a GHVerifyType naming the flow it belongs to. All fields are mutable
 * and stay null until set, and toString renders them on one line for logging.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHVerifySmsCodeP:Serializable {
    var mobilePhone:String? = null
    var mobileArea:String? = null
    var type:GHVerifyType? = null
    var smsCode:String? = null
    var mail:String? = null


    /**
     * Every parameter defaults to null, so callers pass only the contact route they use.
     */
    constructor(mobilePhone:String? = null,mobileArea:String? = null,type:GHVerifyType?=null,smsCode:String? = null,mail:String? = null){
        this.mobilePhone = mobilePhone
        this.mobileArea = mobileArea
        this.type = type
        this.smsCode = smsCode
        this.mail = mail

    }
    override  fun toString(): String{
        val  object_string = StringBuffer()
        .append( "[ Class: GHVerifySmsCodeP")
        .append( "\t")
        .append( "mobilePhone:" + mobilePhone)
        .append( ";")
        .append( "mobileArea:" + mobileArea)
        .append( ";")
        .append( "type:" + type)
        .append( ";")
        .append( "smsCode:" + smsCode)
        .append( ";")
        .append( "mail:" + mail)
        .append( ";")
        .append( " ]").toString()
        return  object_string
    }
}

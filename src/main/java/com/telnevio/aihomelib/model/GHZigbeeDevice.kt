/*
 * Records what is known about one Zigbee device: its address, the driver class that controls it,
 * product id and type, software and hardware versions, and manufacturer. Every field is an
 * optional String that the constructor copies unchanged and toString echoes back.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHZigbeeDevice:Serializable {
    var address:String? = null
    /**
    * 设备控制类
    */
    var driver:String? = null
    var productId:String? = null
    var type:String? = null
    var softVer:String? = null
    var hardVer:String? = null
    var manufacturer:String? = null


    /**
     * Arguments are positional in declaration order, so naming them guards against swapping two
     * Strings such as softVer and hardVer.
     */
    constructor(address:String? = null,driver:String? = null,productId:String? = null,type:String? = null,softVer:String? = null,hardVer:String? = null,manufacturer:String? = null){
        this.address = address
        this.driver = driver
        this.productId = productId
        this.type = type
        this.softVer = softVer
        this.hardVer = hardVer
        this.manufacturer = manufacturer

    }
    override  fun toString(): String{
        val  object_string = StringBuffer()
        .append( "[ Class: GHZigbeeDevice")
        .append( "\t")
        .append( "address:" + address)
        .append( ";")
        .append( "driver:" + driver)
        .append( ";")
        .append( "productId:" + productId)
        .append( ";")
        .append( "type:" + type)
        .append( ";")
        .append( "softVer:" + softVer)
        .append( ";")
        .append( "hardVer:" + hardVer)
        .append( ";")
        .append( "manufacturer:" + manufacturer)
        .append( ";")
        .append( " ]").toString()
        return  object_string
    }
}

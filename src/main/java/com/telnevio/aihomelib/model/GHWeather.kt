/*
 * Carries one weather reading for a location: pm25, temperature, condition code and text, wind,
 * air quality label and index. Values are stored exactly as delivered, with no parsing or unit
 * handling, and toString lists them in declaration order.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHWeather:Serializable {
    var location:String? = null
    /**
     * pm25 and temperature are kept as Strings while wind and aqi are Ints, so comparing the first
     * two as numbers needs a parse.
     */
    var pm25:String? = null
    var temperature:String? = null
    var condCode:String? = null
    var cond:String? = null
    var wind:Int? = null
    var quality:String? = null
    var aqi:Int? = null


    /**
     * Any omitted argument leaves its field null.
     */
    constructor(location:String? = null,pm25:String? = null,temperature:String? = null,condCode:String? = null,cond:String? = null,wind:Int? = null,quality:String? = null,aqi:Int? = null){
        this.location = location
        this.pm25 = pm25
        this.temperature = temperature
        this.condCode = condCode
        this.cond = cond
        this.wind = wind
        this.quality = quality
        this.aqi = aqi

    }
    override  fun toString(): String{
        val  object_string = StringBuffer()
        .append( "[ Class: GHWeather")
        .append( "\t")
        .append( "location:" + location)
        .append( ";")
        .append( "pm25:" + pm25)
        .append( ";")
        .append( "temperature:" + temperature)
        .append( ";")
        .append( "condCode:" + condCode)
        .append( ";")
        .append( "cond:" + cond)
        .append( ";")
        .append( "wind:" + wind)
        .append( ";")
        .append( "quality:" + quality)
        .append( ";")
        .append( "aqi:" + aqi)
        .append( ";")
        .append( " ]").toString()
        return  object_string
    }
}

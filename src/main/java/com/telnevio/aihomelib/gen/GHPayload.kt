/*
 * Holds one parsed push message: its type, an untyped detail and a time, all optional.
 */
package com.telnevio.aihomelib.gen

import java.io.Serializable

class GHPayload(
    var type:PushMessageType?=null,
    var detail:Any?=null,
    var time:Long?=null):Serializable{

    override fun toString(): String {
        return "[ Class: GHPayload\ttype:$type;detail:$detail;time:$time; ]"
    }
}

/*
 * Holds a gateway token with its expiry and creation times as a Serializable value; toString lists
 * all three fields in declaration order.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * @description:网关Token
 */
class GHToken(
    /**
     * token
     */
    var token : String? = null,
    /**
     * 过期时间
     */
    var expireTime : Long? = null,
    /**
     *  创建时间
     */
    var createTime : Long? = null
) : Serializable {

	override
	fun toString() : String {
		// A null field prints as the text null, e.g. "expireTime:null;", because Kotlin string
		// concatenation turns null into "null".
		val sb = StringBuffer()
		sb.append("[ Class: GHToken").append( "\t" )
		sb.append("token:" + token).append(";")
		sb.append("expireTime:" + expireTime).append(";")
		sb.append("createTime:" + createTime).append(";")
		sb.append(" ]")

		return sb.toString()
	}

}

/*
 * Holds the app keys for two share targets, and toString lists both.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 分享信息配置
 */
open class GHShareConfig(
    qq: GHAppKey? = null,
    weixin: GHAppKey? = null
) : Serializable {
    /**
     * These null initializers run first; the later init block then stores the constructor
     * arguments, so it must stay below them.
     */
    var qq: GHAppKey? = null
    var weixin: GHAppKey? = null

    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: GHShareConfig").append("	")
        stringBuffer.append("qq:" + qq).append(";")
        stringBuffer.append("weixin:" + weixin).append(";")
        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }

    init {
        this.qq = qq
        this.weixin = weixin
    }
}

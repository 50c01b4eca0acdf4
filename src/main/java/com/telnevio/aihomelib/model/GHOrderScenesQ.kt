/*
 * Wraps the untyped result of a scene ordering call, which may be any object or null and is
 * printed through its own toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 场景排序
 */
public open class GHOrderScenesQ(
        public var result: Any? = null
) : Serializable {
    override fun toString(): String {
        return StringBuffer().append("[ Class: GHOrderScenesQ").append("\t")
                .append("result:" + result).append(";").append(" ]").toString()
    }
}

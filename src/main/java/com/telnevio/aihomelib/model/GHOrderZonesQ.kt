/*
 * Wraps the untyped result of a zone ordering call, which may be any object or null and is printed
 * through its own toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 智能空间排序
 */
public open class GHOrderZonesQ(
        public var result: Any? = null
) : Serializable {
    override fun toString(): String {
        return StringBuffer().append("[ Class: GHOrderZonesQ").append("\t")
                .append("result:" + result).append(";").append(" ]").toString()
    }
}

/*
 * Holds only an array of zone ids for a zone ordering request, with no parent zone id, unlike the
 * device and scene variants.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 智能空间排序
 */
public open class GHOrderZonesP(
        /**
         * 智能空间ID列表
         */
        public var zoneIdList: Array<String>? = null
) : Serializable {
    override fun toString(): String {
        return StringBuffer().append("[ Class: GHOrderZonesP").append("\t")
                .append("zoneIdList:" + zoneIdList).append(";").append(" ]").toString()
    }
}

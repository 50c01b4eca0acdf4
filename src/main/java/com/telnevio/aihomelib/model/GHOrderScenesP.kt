/*
 * Pairs a zone id with an array of scene ids for a scene ordering request. Both fields are
 * nullable and the holder is serializable.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 场景排序
 */
public open class GHOrderScenesP(
        /**
         * 智能空间id
         */
        public var zoneId: String? = null,
        /**
         * 场景id列表
         */
        public var sceneIdList: Array<String>? = null
) : Serializable {
    override fun toString(): String {
        // zoneId and sceneIdList follow the class header as name:value; pairs, and unset fields
        // print as "null".
        return StringBuffer().append("[ Class: GHOrderScenesP").append("\t")
                .append("zoneId:" + zoneId).append(";").append("sceneIdList:" + sceneIdList).append(";")
                .append(" ]").toString()
    }
}

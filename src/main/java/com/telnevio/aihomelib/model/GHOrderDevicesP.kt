/*
 * Pairs a zone id with an array of device ids for a device ordering request. Both fields are
 * nullable and the holder is serializable.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 智能设备排序
 */
public open class GHOrderDevicesP(
        /**
         * 智能空间id
         */
        public var zoneId: String? = null,
        /**
         * 智能设备id列表
         */
        public var deviceIdList: Array<String>? = null
) : Serializable {
    override fun toString(): String {
        // zoneId and deviceIdList are each appended as name:value; after the tab-separated class
        // header, and a closing " ]" ends the string.
        return StringBuffer().append("[ Class: GHOrderDevicesP").append("\t")
                .append("zoneId:" + zoneId).append(";").append("deviceIdList:" + deviceIdList).append(";")
                .append(" ]").toString()
    }
}

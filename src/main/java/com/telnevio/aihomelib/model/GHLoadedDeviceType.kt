/*
 * Describes a loaded device type: its id, its name, a detailPage string, lists of solid and line
 * images, its properties and its regionIdentifiers, all optional.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * The four array fields default to null and not to empty arrays, so callers must check for null
 * before they iterate.
 */
open class GHLoadedDeviceType(
    var loadedDeviceTypeId: String? = null,
    var name: String? = null,
    var detailPage: String? = null,
    var solidImages: Array<String>? = null,
    var lineImages: Array<String>? = null,
    var properties: Array<GHProperty>? = null,
    var regionIdentifiers: Array<String>?=null
):Serializable {
    override fun toString() : String {

        // Every array field prints in its default JVM form, which shows the type and hash and not
        // the elements.
        val sb =StringBuffer()
                .append("[ Class: GHLoadedDeviceType").append("\t")
                .append("loadedDeviceTypeId:" + loadedDeviceTypeId).append(";")
                .append("name:" + name).append(";")
                .append("detailPage:" + detailPage).append(";")
                .append("solidImages:" + solidImages).append(";")
                .append("lineImages:" + lineImages).append(";")
                .append("properties:" + properties).append(";")
                .append("regionIdentifiers:" + regionIdentifiers).append(";")
                .append(" ]")
        return sb.toString()
    }
}

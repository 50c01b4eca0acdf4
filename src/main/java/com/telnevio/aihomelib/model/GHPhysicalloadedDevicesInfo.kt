/*
 * Carries seven nullable values, each defaulting to null, as a Java-serializable object whose
 * toString lists them in declaration order.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPhysicalloadedDevicesInfo(
    var deleteType: Int? = null,
    var editType: Int? = null,
    var loadedDeviceId: String? = null,
    var address: String? = null,
    var zoneId: String? = null,
    var name: String? = null,
    var type: Int? = null
): Serializable {
override fun toString(): String {
// String concatenation prints an unset field as null, so a default instance starts "[ Class:
// GHPhysicalloadedDevicesInfo", then a tab, then "deleteType:null;", and ends "type:null; ]".
return StringBuffer().append("[ Class: GHPhysicalloadedDevicesInfo").append("\t")
    .append("deleteType:" + deleteType).append(";")
    .append("editType:" + editType).append(";")
    .append("loadedDeviceId:" + loadedDeviceId).append(";")
    .append("address:" + address).append(";")
    .append("zoneId:" + zoneId).append(";")
    .append("name:" + name).append(";")
    .append("type:" + type).append(";")
    .append(" ]").toString()}
}

/*
 * Pairs two nullable arrays in a serializable object, so a filled instance serializes only if
 * every element type is Serializable too.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPrepareToUpdateP(
    var devices: Array<GHPhysicalDeviceItem>? = null,
    var loadedDevices: Array<GHLoadedDevice>? = null
): Serializable {
override fun toString(): String {
// Each array prints as its JVM type and hash text, not its elements.
return StringBuffer().append("[ Class: GHPrepareToUpdateP").append("\t")
    .append("devices:" + devices).append(";")
    .append("loadedDevices:" + loadedDevices).append(";")
    .append(" ]").toString()}
}

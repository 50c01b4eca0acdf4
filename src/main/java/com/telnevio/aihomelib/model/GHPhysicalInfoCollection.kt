/*
 * Groups arrays of device, scene, reactor and loaded-device entries with a version string into one
 * Serializable object. Any of the arrays may be null, and an array may also hold null elements.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPhysicalInfoCollection(

    var devices: Array<GHPhysicalDevicesInfo?>? = null,

    var scenes:Array<GHPhysicalScenesInfo?>? = null,

    var reactors: Array<GHPhysicalReactorsInfo?>? = null,

    var loadedDevices: Array<GHPhysicalloadedDevicesInfo?>? = null,

    var version:String? = null
) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ ")
        sb.append("Class: GHPhysicalInfoCollection").append("\t")
        // Each array prints as its type and identity hash, so this output does not show the
        // entries.
        sb.append("devices" + ":" + devices).append(";")
        sb.append("scenes" + ":" + scenes).append(";")
        sb.append("reactors" + ":" + reactors).append(";")
        sb.append("loadedDevices" + ":" + loadedDevices).append(";")
        sb.append("version" + ":" + version).append(";")
        sb.append(" ]")
        return sb.toString()
    }
}

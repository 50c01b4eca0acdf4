/*
 * Holds a zone's id, name and floor as nullable strings. It implements DeviceZoneSource by storing
 * a reference to itself in gHDeviceZone.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable
import unnamed.DeviceZoneSource

/**
 * Because the stored gHDeviceZone points back at this object, serializing a zone writes a
 * self-reference, which Java serialization resolves to the same instance.
 */
open class GHDeviceZone(var id : String? = null,   //  分区 id
                   var name : String? = null,   //  分区名字
                   var floor : String? = null   //  楼层
): DeviceZoneSource, Serializable {

    // 修改分区信息由 DeviceZoneSource 的默认实现提供
    override val gHDeviceZone: GHDeviceZone = this

    override fun toString(): String{
        return StringBuffer().append("[ Class: GHDeviceZone").append("\t")
            .append("id:").append(id).append(";")
            .append("name:").append(name).append(";")
            .append("floor:").append(floor).append(";")
            .append(" ]").toString()
    }
}

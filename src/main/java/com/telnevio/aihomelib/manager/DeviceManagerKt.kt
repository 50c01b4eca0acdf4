@file:JvmName("DeviceManagerKt")

package com.telnevio.aihomelib.manager

import com.telnevio.aihomelib.model.GHDevice
import com.telnevio.aihomelib.model.encodeGHDeviceType
import com.telnevio.aihomelib.utils.JsonUtil

val deviceNames = HashMap<String,String>()

fun Array<GHDevice>.sortDevice() {
    // Step 1: sort by zone id
    //   1) Devices without a zone go to the end;
    //   2) Sort zone from low to high;
    // Step 2: sort by device type;
    // Step 3: sort by device id;
    sortWith(
        compareBy(
            { it.zoneId == null },
            { it.zoneId },
            { JsonUtil.encodeGHDeviceType(it.type) == null },
            { JsonUtil.encodeGHDeviceType(it.type) },
            { it.id == null },
            { it.id }
        )
    )
}

/*
 * Turns stored entity rows, which keep their payloads as JSON strings, into model objects through
 * the JsonUtil decoders. Single-object columns are decoded directly and may give null. List
 * columns go through decodeJsonArray, which parses the array and decodes each element separately.
 * A null list column, or a string that fails to parse, gives an empty array, so the list
 * converters never return null despite their nullable return types. toUserInfo uses no JSON and
 * copies four fields into a new GHUserInfo.
 */
package com.telnevio.aihomelib.db

import com.telnevio.aihomelib.db.entry.DBApartment
import com.telnevio.aihomelib.db.entry.DBGHPhysicalDevice
import com.telnevio.aihomelib.db.entry.DBGHScene
import com.telnevio.aihomelib.db.entry.DBGetIrDeviceQ
import com.telnevio.aihomelib.db.entry.DBPhysicalDeviceProperties
import com.telnevio.aihomelib.db.entry.DBProduct
import com.telnevio.aihomelib.db.entry.DBUserInfo
import com.telnevio.aihomelib.db.entry.DBWeather
import com.telnevio.aihomelib.model.GHDevice
import com.telnevio.aihomelib.model.GHDeviceZone
import com.telnevio.aihomelib.model.GHGetIrDeviceQ
import com.telnevio.aihomelib.model.GHPhysicalDevice
import com.telnevio.aihomelib.model.GHProduct
import com.telnevio.aihomelib.model.GHProperty
import com.telnevio.aihomelib.model.GHScene
import com.telnevio.aihomelib.model.GHUserApartment
import com.telnevio.aihomelib.model.GHUserInfo
import com.telnevio.aihomelib.model.GHWeather
import com.telnevio.aihomelib.model.decodeGHDevice
import com.telnevio.aihomelib.model.decodeGHDeviceZone
import com.telnevio.aihomelib.model.decodeGHGetIrDeviceQ
import com.telnevio.aihomelib.model.decodeGHPhysicalDevice
import com.telnevio.aihomelib.model.decodeGHProduct
import com.telnevio.aihomelib.model.decodeGHProperty
import com.telnevio.aihomelib.model.decodeGHScene
import com.telnevio.aihomelib.model.decodeGHUserApartment
import com.telnevio.aihomelib.model.decodeGHWeather
import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

/**
 * Parses a JSON array and decodes each element, skipping elements that fail to decode.
 * Returns an empty array if the JSON cannot be parsed.
 */
private inline fun <reified T> decodeJsonArray(json: String?, decode: (String) -> T?): Array<T> {
    // The catch covers the whole loop, so an element whose decoder throws empties the entire
    // result, while one whose decoder returns null is simply skipped.
    return try {
        val array = JSONArray(json)
        val list = ArrayList<T>()
        for (i in 0 until array.length()) {
            // Each element is turned back into JSON text before decoding; for example, a
            // three-element array whose second item decodes to null gives a two-element result.
            decode(array.get(i).toString())?.let { list.add(it) }
        }
        // The reified T is what lets toTypedArray and emptyArray build an Array of the right
        // element type.
        list.toTypedArray()
    } catch (e: Exception) {
        e.printStackTrace()
        emptyArray()
    }
}

internal fun DBApartment.toApartment(): GHUserApartment? {
    return JsonUtil.decodeGHUserApartment(mApartmentInfo)
}

internal fun DBApartment.toAreaList(): Array<GHDeviceZone>? {
    // A null column goes straight to the empty-array fallback without attempting a parse.
    return mZoneList?.let {
        decodeJsonArray(it) { item -> JsonUtil.decodeGHDeviceZone(item) }
    } ?: emptyArray()
}

internal fun DBApartment.toDeviceList(): Array<GHDevice>? {
    return mDeviceList?.let {
        decodeJsonArray(it) { item -> JsonUtil.decodeGHDevice(item) }
    } ?: emptyArray()
}

/**
 * Uses the same decoder as toDeviceList, only reading the frequently used device column.
 */
internal fun DBApartment.toDeviceOftenList(): Array<GHDevice>? {
    return mDeviceOftenList?.let {
        decodeJsonArray(it) { item -> JsonUtil.decodeGHDevice(item) }
    } ?: emptyArray()
}

internal fun DBPhysicalDeviceProperties.toGHPhysicalDeviceProperties(): Array<GHProperty>? {
    // properties is passed without a null check, so any parse failure reaches the catch and gives
    // an empty array.
    return decodeJsonArray(properties) { item -> JsonUtil.decodeGHProperty(item) }
}

internal fun DBProduct.toGHProducts(): GHProduct? {
    // The product is read from the extra1 column; a decode failure gives null.
    return JsonUtil.decodeGHProduct(extra1)
}

internal fun DBGHScene.toGHScene(): GHScene? {
    return JsonUtil.decodeGHScene(ghSceneInfo)
}

internal fun DBWeather.toGHWeather(): GHWeather? {
    return JsonUtil.decodeGHWeather(ghWeatherInfo)
}

internal fun DBGetIrDeviceQ.toIrDevices(): GHGetIrDeviceQ? {
    return JsonUtil.decodeGHGetIrDeviceQ(irDeviceInfo)
}

internal fun DBGHPhysicalDevice.toPhysicalDevices(): GHPhysicalDevice? {
    return JsonUtil.decodeGHPhysicalDevice(ghPhysicalDeviceInfo)
}

internal fun DBApartment.toSceneList(): Array<GHScene>? {
    return mSceneList?.let {
        decodeJsonArray(it) { item -> JsonUtil.decodeGHScene(item) }
    } ?: emptyArray()
}

/**
 * Decodes the frequently used scene column in the same way as toSceneList.
 */
internal fun DBApartment.toSceneOftenList(): Array<GHScene>? {
    return mSceneOftenList?.let {
        decodeJsonArray(it) { item -> JsonUtil.decodeGHScene(item) }
    } ?: emptyArray()
}

internal fun DBUserInfo.toUserInfo(): GHUserInfo? {
    // Always builds a new object, so the nullable return type never produces null here.
    return GHUserInfo(
        mobilePhone = this.mobilePhone,
        name = this.name,
        nickName = this.nickName,
        avatar = this.avatar,
    )
}

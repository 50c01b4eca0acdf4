/*
 * Compares model objects for equality: arrays are compared element by element, and recognised
 * model types are compared by encoding both sides with the matching JsonUtil encoder and comparing
 * the JSON strings. isArrayEqual hands each pair of elements to isEqual. So an element of an
 * unlisted type matches only when it is == to its partner.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

object ObjectModel {
    /**
     * Two null arrays are equal, and one null array never equals a non-null one. Otherwise the
     * lengths must match and every pair must pass isEqual. For example, [a, null] against [a,
     * null] is true, because null == null succeeds in the first check of isEqual.
     */
    fun isArrayEqual(arr1: Array<out Any?>?, arr2: Array<out Any?>?): Boolean {
        if (arr1 == null && arr2 == null) {
            return true
        } else if (arr1 == null || arr2 == null) {
            return false
        }
        if (arr1.size != arr2.size) {
            return false
        }
        for (index in arr1.indices) {
            val isEqual = isEqual(arr1[index], arr2[index])
            if (!isEqual) {
                return false
            }
        }
        return true
    }

    /**
     * The == check settles identical references, structurally equal values and the both-null case
     * before any encoding. Mismatched types, or types missing from the chain below, fall through
     * to false.
     */
    fun isEqual(user1: Any?, user2: Any?): Boolean {
        if (user1 == user2) {
            return true
        } else if (user1 == null || user2 == null) {
            return false
        }
        if (user1 is GHUserInfo && user2 is GHUserInfo) {
            val json1 = JsonUtil.encodeGHUserInfo(user1).toString()
            val json2 = JsonUtil.encodeGHUserInfo(user2).toString()
            return json1 == json2
        } else if (user1 is GHUserApartment && user2 is GHUserApartment) {
            // isDefault and netStatus are left out of the comparison and restored afterwards
            val isDefault1 = user1.isDefault
            val netStatus1: GHBoolEnum? = user1.netStatus
            val isDefault2 = user2.isDefault
            val netStatus2: GHBoolEnum? = user2.netStatus

            // Both arguments are changed in place while their JSON is built. The saved values
            // therefore have to be written back before returning, or callers would find these
            // fields cleared.
            user1.isDefault = null
            user2.isDefault = null
            user1.netStatus = null
            user2.netStatus = null

            val json1 = JsonUtil.encodeGHUserApartment(user1).toString()
            val json2 = JsonUtil.encodeGHUserApartment(user2).toString()
            val isEqual = json1 == json2

            user1.isDefault = isDefault1
            user2.isDefault = isDefault2
            user1.netStatus = netStatus1
            user2.netStatus = netStatus2

            return isEqual
        } else if (user1 is GHScene && user2 is GHScene) {
            val json1 = JsonUtil.encodeGHScene(user1).toString()
            val json2 = JsonUtil.encodeGHScene(user2).toString()
            return json1 == json2
        } else if (user1 is GHDeviceZone && user2 is GHDeviceZone) {
            val json1 = JsonUtil.encodeGHDeviceZone(user1).toString()
            val json2 = JsonUtil.encodeGHDeviceZone(user2).toString()
            return json1 == json2
        } else if (user1 is GHDevice && user2 is GHDevice) {
            val json1 = JsonUtil.encodeGHDevice(user1).toString()
            val json2 = JsonUtil.encodeGHDevice(user2).toString()
            return json1 == json2
        } else if (user1 is GHLinkage && user2 is GHLinkage) {
            val json1 = JsonUtil.encodeGHLinkage(user1).toString()
            val json2 = JsonUtil.encodeGHLinkage(user2).toString()
            return json1 == json2
        } else if (user1 is GHGetIrDeviceQ && user2 is GHGetIrDeviceQ) {
            val json1 = JsonUtil.encodeGHGetIrDeviceQ(user1).toString()
            val json2 = JsonUtil.encodeGHGetIrDeviceQ(user2).toString()
            return json1 == json2
        }
        // Reached when both values are non-null and not ==, but their pair of types is none of
        // those listed above.
        return false
    }
}

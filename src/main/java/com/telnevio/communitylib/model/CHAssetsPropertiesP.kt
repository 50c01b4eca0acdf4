/*
 * Gathers the inputs for a property verification: the person and user type, a phone number with
 * SMS code, which asset and of what kind, and an identify type. All properties are nullable with
 * null defaults.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHAssetsPropertiesP(

    var name: String? = null,
    var userType: CHUserType? = null,
    var mobilePhone: String? = null,
    var smsCode: String? = null,
    var assetsType: CHAssetsType? = null,
    var assetsId: String? = null,
    var type: CHIdentifyType? = null

): Serializable {

    override fun toString(): String {
        val result = StringBuffer()
        result.append("[ Class: CHAssetsPropertiesP").append("\t")
        result.append("name:$name").append(";")
        result.append("userType:$userType").append(";")
        result.append("mobilePhone:$mobilePhone").append(";")
        result.append("smsCode:$smsCode").append(";")
        // Enum-typed fields print their constant names, e.g. assetsType:ParkingSpace;.
        result.append("assetsType:$assetsType").append(";")
        result.append("assetsId:$assetsId").append(";")
        result.append("type:$type").append(";")
        result.append(" ]")

        return result.toString()
    }

}

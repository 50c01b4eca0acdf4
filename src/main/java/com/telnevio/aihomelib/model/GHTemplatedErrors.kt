/*
 * Describes one validation error: the field path at fault, its value of any type, an error code
 * and a message, which the init block assigns from the constructor.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHTemplatedErrors(
    fieldPath: String? = null, value: Any? = null, errorCode: String? = null, message: String? = null
) : Serializable {
    var fieldPath: String? // 参数项
    var value: Any? // 参数的值
    var errorCode: String? // 错误码
    var message: String? // 错误描述

    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: GHTemplatedErrors").append("	")
        stringBuffer.append("fieldPath:" + fieldPath).append(";")
        // value is Any?, so its own toString decides this text; a null value prints as null.
        stringBuffer.append("value:" + value).append(";")
        stringBuffer.append("errorCode:" + errorCode).append(";")
        stringBuffer.append("message:" + message).append(";")
        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }

    init {
        this.fieldPath = fieldPath
        this.value = value
        this.errorCode = errorCode
        this.message = message
    }
}

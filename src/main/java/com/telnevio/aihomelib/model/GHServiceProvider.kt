/*
 * Describes a service provider by id, type and name, all nullable strings defaulting to null, so
 * an empty instance can be built and filled in later; type is free text that the class does not
 * check against any set of values.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 一个服务提供者定义
 */
open class GHServiceProvider(
    /**
     * 服务提供者id
     */
    var serviceProviderId: String? = null, // 服务提供者id
    /**
     * 服务提供者类型
     */
    var type: String? = null, // 服务提供者类型
    /**
     * 服务提供者的名称
     */
    var name: String? = null // 服务提供者的名称
) : Serializable {
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: GHServiceProvider").append("	")
        stringBuffer.append("serviceProviderId:" + serviceProviderId).append(";")
        stringBuffer.append("type:" + type).append(";")
        stringBuffer.append("name:" + name).append(";")
        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}

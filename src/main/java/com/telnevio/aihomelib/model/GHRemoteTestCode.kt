/*
 * Carries one brand remote test-code record as a Serializable bean. Each constructor parameter is
 * a mutable nullable property that defaults to null, so an instance can be built empty and filled
 * one field at a time. Its only behaviour is a toString that writes every field in declaration
 * order.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 品牌遥控器测试指令实体
 */
open class GHRemoteTestCode constructor(
    var brandRemoteRelId: String? = null,
    var deviceTypeId: GHRcsDeviceTypeId? = null,
    var brandId: String? = null,
    var spRemoteRelId: String? = null,
    var regionId: String? = null,
    var serviceProviderId: String? = null,
    var rank: String? = null,
    var remoteId: String? = null,
    var remoteController: GHRemoteController? = null
) : Serializable {
    override fun toString(): String {
        // Unset fields print as null, and deviceTypeId and remoteController contribute their own
        // toString output. For example, setting only brandId = "b7" yields
        // "...deviceTypeId:null;brandId:b7;spRemoteRelId:null;...".
        return StringBuffer().append("[ Class: ").append("GHRemoteTestCode")
            .append("\t")
            .append("brandRemoteRelId:")
            .append(brandRemoteRelId).append(";")
            .append("deviceTypeId:")
            .append(deviceTypeId).append(";")
            .append("brandId:")
            .append(brandId).append(";")
            .append("spRemoteRelId:")
            .append(spRemoteRelId).append(";")
            .append("regionId:")
            .append(regionId).append(";")
            .append("serviceProviderId:")
            .append(serviceProviderId).append(";")
            .append("rank:")
            .append(rank).append(";")
            .append("remoteId:")
            .append(remoteId).append(";")
            .append("remoteController:")
            .append(remoteController).append(";")
            .append(" ]").toString()
    }
}

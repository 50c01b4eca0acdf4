/*
 * Describes a product as a serializable set of nullable fields: plain values, a GHProductType, and
 * arrays of strings or of nested model objects. Nothing ties childrenCount to the size of
 * children, so each must be set on its own, and toString lists every field in declaration order.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * Writing a populated product throws NotSerializableException unless every non-null nested object
 * in its arrays is Serializable.
 */
open class GHProduct(
    var name: String? = null,
    var productId: String? = null,
    var diver: String? = null,
    var protocol_: Int? = null,
    var type: GHProductType? = null,
    var children: Array<String>? = null,
    var childrenCount: Int? = null,
    var userVisible: Boolean? = null,
    var imageTypeIds: Array<String>? = null,
    var deviceIds: Array<String>? = null,
    var metadata: Array<String>? = null,
    var configurationItems: Array<GHConfigurationItem>? = null,
    var properties: Array<GHProperty>? = null,
    var services: Array<GHService>? = null,
    var regionIdentifiers: Array<String>? = null,
    var loadedDeviceTypeIds: Array<String>? = null,
    var iconDownloadUrl: String? = null
): Serializable {
override fun toString(): String {
// Arrays are appended by string concatenation, which prints each as its JVM type and identity hash
// code rather than its elements, while a null array prints as null.
return StringBuffer().append("[ Class: GHProduct").append("\t")
    .append("name:" + name).append(";")
    .append("productId:" + productId).append(";")
    .append("diver:" + diver).append(";")
    .append("protocol_:" + protocol_).append(";")
    .append("type:" + type).append(";")
    .append("children:" + children).append(";")
    .append("childrenCount:" + childrenCount).append(";")
    .append("userVisible:" + userVisible).append(";")
    .append("imageTypeIds:" + imageTypeIds).append(";")
    .append("deviceIds:" + deviceIds).append(";")
    .append("metadata:" + metadata).append(";")
    .append("configurationItems:" + configurationItems).append(";")
    .append("properties:" + properties).append(";")
    .append("services:" + services).append(";")
    .append("regionIdentifiers:" + regionIdentifiers).append(";")
    .append("loadedDeviceTypeIds:" + loadedDeviceTypeIds).append(";")
    .append("iconDownloadUrl:" + iconDownloadUrl).append(";")
    .append(" ]").toString()}
}

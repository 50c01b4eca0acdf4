/*
 * Encodes a GHPhysicalDeviceConfiguration through the same JsonUtil call that
 * EncodeGHPhysicalDeviceConfigurationLambda makes, so both give equal results for equal input.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object EncodeGHPhysicalDeviceItemConfigurationLambda : (GHPhysicalDeviceConfiguration) -> Any? {
    override fun invoke(subModel: GHPhysicalDeviceConfiguration): Any? = JsonUtil.encodeGHPhysicalDeviceConfiguration(subModel)
}

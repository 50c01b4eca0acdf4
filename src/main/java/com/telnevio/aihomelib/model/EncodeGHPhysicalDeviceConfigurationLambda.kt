/*
 * Exposes JsonUtil.encodeGHPhysicalDeviceConfiguration as a singleton function value from
 * GHPhysicalDeviceConfiguration to nullable Any, for callers expecting a plain function.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object EncodeGHPhysicalDeviceConfigurationLambda : (GHPhysicalDeviceConfiguration) -> Any? {
    override fun invoke(subModel: GHPhysicalDeviceConfiguration): Any? = JsonUtil.encodeGHPhysicalDeviceConfiguration(subModel)
}

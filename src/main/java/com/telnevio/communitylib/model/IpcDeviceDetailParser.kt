/*
 * Decodes a single CHIpc from the string via JsonUtil, possibly returning null.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

object IpcDeviceDetailParser : (String) -> CHIpc? {
    override fun invoke(subStr: String): CHIpc? {
        return JsonUtil.decodeCHIpc(subStr)
    }
}

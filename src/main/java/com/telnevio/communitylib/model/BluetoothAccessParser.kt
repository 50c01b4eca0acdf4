/*
 * Sends the string straight to JsonUtil.decodeCHAccessInfo; no validation or fallback happens
 * here, so null passes through.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

/**
 * 获取蓝牙授权信息
 */
object BluetoothAccessParser : (String) -> CHAccessInfo? {
    override fun invoke(subStr: String): CHAccessInfo? {
        return JsonUtil.decodeCHAccessInfo(subStr)
    }
}

/*
 * Converts a local serial number into the server's form by prefixing it with a hex checksum.
 */
package com.telnevio.aihomelib.utils

import java.util.Locale

object StringUtils {
    /**
     * 获取后台用的sn
     * @param sn 为本地12位sn
     * @return 后台用的sn
     */
    fun toSn(sn: String?): String? {
        if (sn == null) {
            return null
        }
        var newSn = sn
        // Only 12-character values are converted: each pair of characters is read as a hex byte
        // and all six are XORed together. For example, 0A0B00000000 gives 0x0A xor 0x0B = 01, so
        // the result is 012000A0B00000000. Other lengths come back unchanged, and a non-hex pair
        // throws NumberFormatException.
        if (sn.length == 12) {
            var code = 0
            for (i in 0..5) {
                val sub = newSn.substring(i * 2, i * 2 + 2)
                code = code xor sub.toInt(16)
            }
            val codeStr = String.format("%02x", code)
            newSn = "${codeStr}200$sn".uppercase(Locale.getDefault())
        }
        return newSn
    }
}

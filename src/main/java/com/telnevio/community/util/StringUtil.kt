/*
 * Measures and clips strings by display width, counting a character as two columns when its UTF-8
 * encoding takes three or more bytes and one otherwise.
 */
package com.telnevio.community.util

class StringUtil {
    companion object {
        fun getStringWidth(string: String?): Int {
            var result = 0
            if (string == null) return result
            for (char in string) {
                result += if (char.toString().toByteArray().size >= 3) 2 else 1
            }
            return result
        }

        fun truncateByWidth(string: String?, width: Int): String {
            var result = ""
            var tempWidth = 0
            if (string == null) return result
            for (char in string) {
                tempWidth += if (char.toString().toByteArray().size >= 3) 2 else 1
                // Stops before a character that would overrun, e.g. width 3 on "a中b" gives "a中".
                if (tempWidth > width) break
                result += char
            }

            return result
        }
    }
}

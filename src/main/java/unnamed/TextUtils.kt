/*
 * Null-safe checks on strings for emptiness and for MAC-address format.
 */
package unnamed

import java.util.Locale
import java.util.regex.Pattern

fun String?.isNullOrEmpty(): Boolean {
    return this == null || this.isEmpty()
}

fun String?.isMacAddress(): Boolean {
    // Null gives false; otherwise the lowercased text must be six hex pairs joined by ':', '-' or
    // nothing.
    return Pattern.compile("^([a-f0-9]{2}(:|-|)){5}[a-f0-9]{2}\$").matcher(this?.lowercase(Locale.getDefault()) ?: return false).find()
}

/*
 * Builds slash-joined paths, using PDefault for a null group and current epoch milliseconds for a
 * null child name.
 */
package unnamed

import java.util.Date

internal object PathUtils {
    fun currentTimestamp() = Date().time.toString()
    fun buildPath(group: String?, childName: String?): String {
        return "${group ?: "PDefault"}/${childName ?: currentTimestamp()}"
    }

    /**
     * fileName is appended directly, so a given directory needs its own trailing slash, as the
     * default has.
     */
    fun buildFilePath(targetDirectory: String?, fileName: String): String {
        return "${targetDirectory ?: "temp/targetDirectory/"}$fileName"
    }
}

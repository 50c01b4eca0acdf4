/*
 * Keeps a log tag and one process-wide Context, null until set.
 */
package unnamed

import android.content.Context

object NcApplicationHolder {
    val applicationTag: String = "NC-NCApplication"
    var applicationContext: Context? = null
}

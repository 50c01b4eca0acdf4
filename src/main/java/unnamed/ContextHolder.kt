/*
 * Holds one Context in a static field, null until something assigns it.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
object ContextHolder {
    @JvmStatic
    var appContext: Context? = null
}

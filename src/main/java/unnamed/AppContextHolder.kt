/*
 * Process-wide, unsynchronized holder for one Android Context, null until set.
 */
package unnamed

import android.content.Context

object AppContextHolder {
    private var appContext: Context? = null

    fun getAppContext()
    = appContext

    fun setAppContext(context: Context?)
    = let { appContext = context }
}

/*
 * Settable process-wide slot for an AbstractTimeSource; it holds null until code assigns one.
 */
package unnamed

import kotlinx.coroutines.AbstractTimeSource

internal object TimeSourceHolder {
    @JvmStatic
    var timeSource: AbstractTimeSource? = null
}

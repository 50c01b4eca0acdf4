/*
 * Declares a type that exposes a CoroutineContext as a read-only property.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

public interface CoroutineContextHolder {
    public val coroutineContext: CoroutineContext
}

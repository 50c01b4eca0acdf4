/*
 * Extends ThreadContextElement with lookups of itself and of a context by key.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal interface ContextElement<S> : ThreadContextElement<S> {
    fun getSelf(): ContextElement<S>
    fun getElement(key: CoroutineContext.Key<*>): CoroutineContext?
}

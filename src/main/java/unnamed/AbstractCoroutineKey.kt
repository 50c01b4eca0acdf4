/*
 * Key for a subtype of a context element: it resolves to the root base key and casts elements
 * through the supplied function.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

public abstract class AbstractCoroutineKey<B : CoroutineContext.Element, E : B>(
    baseKey: CoroutineContext.Key<B>,
    private val safeCast: (element: CoroutineContext.Element) -> E?
) : CoroutineContext.Key<E> {
    /**
     * Chained keys collapse to the root, so nested subtype keys all resolve to one base key.
     */
    val key: CoroutineContext.Key<*> = if (baseKey is AbstractCoroutineKey<*, *>) baseKey.key else baseKey

    /**
     * Matches either this exact key or that root base key.
     */
    public fun isKeyOf(key: CoroutineContext.Key<*>): Boolean = key === this || this.key === key

    public fun castElement(element: CoroutineContext.Element): E? = safeCast(element)
}

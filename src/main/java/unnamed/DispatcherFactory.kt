/*
 * Contract for factories that build a main dispatcher: each has a loadPriority, is given every
 * factory found, and supplies a hint for errors.
 */
package unnamed

import kotlinx.coroutines.MainCoroutineDispatcher

internal interface DispatcherFactory {
    public val loadPriority: Int

    public fun createDispatcher(allFactories: List<DispatcherFactory>): MainCoroutineDispatcher

    public fun hintOnError(): String
}

package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * A [CoroutineContext.Element] that updates and restores state of the current thread.
 */
public interface ThreadContextElement<S> : CoroutineContext.Element {
    /**
     * Updates the current thread's state for [context] and returns the previous state.
     */
    public fun updateThreadContext(context: CoroutineContext): S

    /**
     * Restores the current thread's state to [oldState].
     */
    public fun restoreThreadContext(context: CoroutineContext, oldState: S)
}

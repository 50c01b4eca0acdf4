/*
 * Coroutine hook points: asContinuation returns its argument unchanged, and both probe methods
 * have empty bodies.
 */
package unnamed

import kotlin.coroutines.Continuation

object CoroutineProbes {
    @JvmStatic
    fun <T> asContinuation(completion: Continuation<T>): Continuation<T> = completion
    @JvmStatic
    fun probeCoroutineSuspended(frame: Continuation<*>) {}
    @JvmStatic
    fun probeCoroutineResumed(frame: Continuation<*>) {}
}

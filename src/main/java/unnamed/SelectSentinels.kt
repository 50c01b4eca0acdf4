/*
 * Holds two named Symbol markers: NO_DECISION and RETRY_ATOMIC.
 */
package unnamed

internal object SelectSentinels {
    @JvmField val NO_DECISION: Any = Symbol("NO_DECISION")
    val RETRY_ATOMIC = Symbol("RETRY_ATOMIC")
}

/*
 * Holds two marker Symbols, REMOVED_TASK and CLOSED_EMPTY, and converts millisecond delays to
 * nanoseconds, turning zero or negative delays into 0.
 */
package unnamed

internal object EventLoopSentinels {
    val removedTask = Symbol("REMOVED_TASK")
    val closedEmpty = Symbol("CLOSED_EMPTY")

    // Milliseconds to nanoseconds, saturating at Long.MAX_VALUE.
    fun delayToNanos(timeMillis: Long): Long =
        if (timeMillis <= 0) 0
        else if (timeMillis >= (Long.MAX_VALUE / 1_000_000L)) Long.MAX_VALUE
        else timeMillis * 1_000_000L

}

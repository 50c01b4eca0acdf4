/*
 * Steps a long from start toward end by step, yielding nothing when start is already past end in
 * the step's direction.
 */
package unnamed

import java.util.NoSuchElementException

import kotlin.collections.LongIterator

@Suppress("DEPRECATION_ERROR")
class LongProgressionIterator(start: Long, end: Long, private val step: Long) : LongIterator() {
    private val end = end

    private var hasNextValue = if (step > 0) start <= end else start >= end

    private var nextValue = if (hasNextValue) start else end

    override fun hasNext(): Boolean = hasNextValue

    override fun nextLong(): Long {
        val value = nextValue
        // end is returned once and then marks exhaustion, so 1 to 7 step 3 yields 1, 4, 7 and a
        // further call throws.
        if (value == end) {
            if (!hasNextValue) throw NoSuchElementException()
            hasNextValue = false
        } else {
            nextValue += step
        }
        return value
    }
}

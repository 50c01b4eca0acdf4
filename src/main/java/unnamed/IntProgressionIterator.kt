/*
 * Iterates a stepped int range; for example, first 1, last 5 and step 2 yield 1, 3, 5.
 */
package unnamed

import kotlin.collections.IntIterator

internal class IntProgressionIterator(first: Int, last: Int, private val step: Int) : IntIterator() {
    private val finalElement: Int = last
    /**
     * An empty range, such as first 3, last 1 and step 1, starts out exhausted.
     */
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private var next = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        // Reaching last returns it and marks the end, so the next call throws.
        if (value == finalElement) {
            if (!hasNext) {
                throw NoSuchElementException()
            }
            hasNext = false
        } else {
            next += step
        }
        return value
    }
}

/*
 * Stores values in an AtomicReferenceArray that set replaces with a larger copy when a write lands
 * past its end; get returns null for indexes beyond it.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceArray

import kotlin.ranges.coerceAtLeast

internal class GrowableAtomicArray<T>(
    size: Int
) {
    @Volatile private var array: AtomicReferenceArray<T> = AtomicReferenceArray(size)

    /**
     * Reports capacity, not how many values were set.
     */
    fun size() = array.length()

    operator fun get(index: Int): T? {
        val array = array
        return if (index < array.length()) array[index] else null
    }

    operator fun set(index: Int, value: T) {
        val array = array
        val length = array.length()
        if (index < length) {
            array[index] = value
        } else {
            // Grows to at least double the length: length 4 with index 5 gives 8, and index 20
            // gives 21.
            val newLength = (index + 1).coerceAtLeast(length * 2)
            val newArray = AtomicReferenceArray<T>(newLength)
            for (i in 0 until length) newArray[i] = array[i]
            newArray[index] = value
            this.array = newArray
        }
    }
}

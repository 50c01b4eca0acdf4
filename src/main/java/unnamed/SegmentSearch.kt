/*
 * Binary search over a sorted IntArray range, plus a lookup from a position to an index into y().
 */
package unnamed

import okio.o

fun IntArray.rawBinarySearch(element: Int, fromIndex: Int, toIndex: Int): Int {
    var low = fromIndex
    var high = toIndex - 1

    while (low <= high) {
        val mid = (low + high).ushr(1) // safe from overflows
        val midVal = this[mid]

        when {
            midVal < element -> {
                low = mid + 1
            }
            midVal > element -> {
                high = mid - 1
            }
            else -> {
                return mid // key found
            }
        }
    }
    // On a miss this encodes the insertion point, so a caller recovers it with inv().
    return -(low + 1) // key not found
}

/**
 * Finds the first y() entry above pos. For example, with entries [3, 7, 10], pos 4 searches 5,
 * misses with -2, and inv() gives 1.
 */
fun o.segmentIndexAt(pos: Int): Int =
    y().rawBinarySearch(pos + 1, 0, z().size)
        .let { if (it < 0) it.inv() else it }

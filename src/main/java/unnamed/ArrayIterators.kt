/*
 * Wraps an array in an ArrayIterator through one factory function.
 */
package unnamed

internal object ArrayIterators {
    fun <T> iteratorOf(array: Array<T>): Iterator<T> = ArrayIterator(array)
}

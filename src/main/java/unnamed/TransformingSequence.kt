/*
 * Maps a sequence lazily: each next() applies transformer to one source element, and each
 * iterator() starts a new source iterator.
 */
package unnamed

public class TransformingSequence<T, R> constructor(
        private val sequence: Sequence<T>,
        private val transformer: (T) -> R
) : Sequence<R> {

    override fun iterator(): Iterator<R> = object : Iterator<R> {
        val iterator = sequence.iterator()
        override fun next(): R {
            return transformer(iterator.next())
        }

        override fun hasNext(): Boolean {
            return iterator.hasNext()
        }
    }
}

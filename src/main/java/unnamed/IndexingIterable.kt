package unnamed

/**
 * An [Iterable] that wraps each iterator produced by [iteratorFactory] into an [IndexingIterator].
 */
class IndexingIterable<out T>(private val iteratorFactory: () -> Iterator<T>) : Iterable<IndexedValue<T>> {
    /**
     * Calls the factory on every iteration, so repeated iteration works only if the factory yields
     * a new iterator each time.
     */
    override fun iterator() = IndexingIterator(iteratorFactory())
}

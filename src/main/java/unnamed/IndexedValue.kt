package unnamed

/**
 * A value paired with its 0-based index.
 *
 * @property index The 0-based index of the value.
 */
data class IndexedValue<T>(val index: Int, val value: T)

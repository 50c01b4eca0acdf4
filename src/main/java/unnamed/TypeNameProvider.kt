package unnamed

/**
 * Gives the label under which a choice dialog shows an item.
 */
interface TypeNameProvider<T> {
    fun getTypeName(item: T): String
}

package unnamed

/**
 * A throwable that can supply an instance of its own type.
 */
interface SelfTypedThrowable<T> where T : Throwable, T : SelfTypedThrowable<T> {
    /**
     * Typed as T, so callers get the concrete throwable type without a cast.
     */
    val throwable: T?
}

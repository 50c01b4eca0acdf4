package unnamed

/**
 * A function type that exposes how many parameters it takes through arity.
 */
public interface ArityFunction<R> : Function<R> {
    /** Returns the arity of this function. */
    public val arity: Int
}

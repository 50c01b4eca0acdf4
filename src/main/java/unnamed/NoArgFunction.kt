package unnamed

/**
 * A zero-argument function type. Because invoke is an operator, instances can be called as f().
 */
public interface NoArgFunction<R> : Function<R> {
    /** Invokes the function. */
    public operator fun invoke(): R
}

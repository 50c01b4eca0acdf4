package unnamed;

/**
 * Like the {@link java.util.function.Consumer} but allows throwing a checked exception.
 *
 */
public interface ThrowingConsumer<T> {

    /**
     * Any exception, checked or unchecked, propagates to the caller.
     */
    void accept(T u) throws Exception;
}

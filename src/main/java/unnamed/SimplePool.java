package unnamed;

/**
 * A simple non-thread safe pool that re-uses a fixed number of objects.
 *
 * @param <T> The type of elements in this pool.
 */
public class SimplePool<T> implements Pool<T> {

    /**
     * Slots [0, size) hold pooled objects. Slots from size upward are null or stale.
     */
    public final Object[] items;
    public int size;

    /**
     * Creates a new SimplePool with the give capacity size.
     *
     * @param maxSize The maximum number of elements to keep in the pool.
     */
    public SimplePool(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        this.items = new Object[maxSize];
    }

    @SuppressWarnings("unchecked")
    @Override
    public T acquire() {
        // Last in, first out. Returns null when empty, so callers must create their own instance.
        if (size > 0) {
            final int lastPooledIndex = size - 1;
            final T instance = (T) items[lastPooledIndex];
            // Clears the slot so the pool does not keep a reference to a handed-out object.
            items[lastPooledIndex] = null;
            size--;
            return instance;
        }
        return null;
    }

    @Override
    public void releaseAll(T[] elements, int numElements) {
        // Caps numElements at the array length. Elements beyond free capacity are dropped
        // silently, and duplicates are not checked.
        final int listSize = (numElements > elements.length) ? elements.length : numElements;
        for (int i = 0; i < listSize; i++) {
            final T element = elements[i];
            if (size < items.length) {
                items[size] = element;
                size++;
            }
        }
    }

    @Override
    public boolean offer(T instance) {
        // Returns false when full, and the instance is not kept.
        if (size < items.length) {
            items[size] = instance;
            size++;
            return true;
        }
        return false;
    }
}

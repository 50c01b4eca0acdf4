/*
 * Lazy value computed at most once under a lock, using double-checked reads of a volatile field.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import java.io.Serializable
import kotlin.UNINITIALIZED_VALUE

class SynchronizedLazy<out T>(initializer: () -> T, lock: Any? = null) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer

    @Volatile
    private var _value: Any? = UNINITIALIZED_VALUE

    /**
     * Without a lock argument the instance is its own monitor, so outside code that synchronizes
     * on it competes here.
     */
    private val lock: Any = lock ?: this

    fun isInitialized(): Boolean = _value !== UNINITIALIZED_VALUE

    override val value: T
        get() {
            val _v1 = _value
            // Fast path with no locking once the value is set; the volatile field makes it visible
            // across threads.
            if (_v1 !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = _value
                if (_v2 !== UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!()
                    _value = typedValue
                    // Clearing the initializer releases what it captured; a null result is stored
                    // too, because only the sentinel means unset.
                    initializer = null
                    typedValue
                }
            }
        }

    /**
     * Does not trigger initialization.
     */
    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}

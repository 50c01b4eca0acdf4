/*
 * Reads the coroutine debug settings from system properties once, when this object is first used,
 * and holds a shared id counter.
 */
package unnamed

import java.util.concurrent.atomic.AtomicLong

internal object CoroutineDebug {
    private const val DEBUG_PROPERTY_NAME = "kotlinx.coroutines.debug"
    private const val DEBUG_PROPERTY_VALUE_ON = "on"
    private const val DEBUG_PROPERTY_VALUE_OFF = "off"
    private const val DEBUG_PROPERTY_VALUE_AUTO = "auto"

    /**
     * Fallback for [DEBUG] when the property is 'auto' or unset.
     */
    val ASSERTIONS_ENABLED = false

    /**
     * Whether current debug is enabled.
     */
    public val DEBUG = run {
        val value = SystemProp.getProperty(DEBUG_PROPERTY_NAME)
        when (value) {
            // An unset value or auto falls back to ASSERTIONS_ENABLED, which is false. An empty
            // value counts as on, and any other value throws during initialization.
            DEBUG_PROPERTY_VALUE_AUTO, null -> ASSERTIONS_ENABLED
            DEBUG_PROPERTY_VALUE_ON, "" -> true
            DEBUG_PROPERTY_VALUE_OFF -> false
            else -> error("System property '$DEBUG_PROPERTY_NAME' has unrecognized value '$value'")
        }
    }

    /**
     * Shared counter for coroutine ids, starting at zero.
     */
    public val COROUTINE_ID = AtomicLong()

    private const val STACKTRACE_RECOVERY_PROPERTY_NAME = "kotlinx.coroutines.stacktrace.recovery"

    /**
     * Follows its own property, defaulting to true, only when DEBUG is on; otherwise it is false.
     */
    public val RECOVER_STACK_TRACES = DEBUG && SystemProp.getBoolean(
        STACKTRACE_RECOVERY_PROPERTY_NAME, true
    )
}

package unnamed

import kotlinx.coroutines.DefaultExecutor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.internal.g

object DelayExecutors {

    /**
     * Read once, when the object is first initialised. Changing the property later has no effect.
     */
    @JvmStatic
    val mainDelayEnabled = SystemProperties.getBoolean("kotlinx.coroutines.main.delay", false)

    @JvmStatic
    val delayExecutor: DelayExecutor = createDelayExecutor()

    // Uses the main dispatcher for delays only when opted in and it is available and able to delay.
    @JvmStatic
    fun createDelayExecutor(): DelayExecutor {
        if (!mainDelayEnabled) return DefaultExecutor
        val main = Dispatchers.c()
        if (g.c(main)) return DefaultExecutor
        // A main dispatcher that cannot schedule delays falls back to DefaultExecutor.
        return (main as? DelayExecutor) ?: DefaultExecutor
    }
}

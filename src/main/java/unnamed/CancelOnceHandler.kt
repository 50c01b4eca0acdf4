/*
 * Wraps a job-cancellation callback so that handler runs at most once, however often q is called.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlinx.coroutines.JobCancellingNode

internal class CancelOnceHandler(@JvmField val handler: (Throwable?) -> Unit) : JobCancellingNode() {
    @Volatile
    private var _invoked = 0

    override fun q(
        cause: Throwable?,
    ) {

        // Only the first call moves _invoked from 0 to 1 and runs handler; later or concurrent
        // calls see 1 and skip it.
        if (invokedUpdater.compareAndSet(this, 0, 1) ) {

            handler.invoke(cause)

        }

    }

    companion object {
        @JvmField
        val invokedUpdater = AtomicIntegerFieldUpdater.newUpdater(
            CancelOnceHandler::class.java,
            "_invoked"
        )
    }
}

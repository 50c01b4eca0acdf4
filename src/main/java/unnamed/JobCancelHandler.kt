/*
 * Coroutine job node that passes each completion cause to the handler.
 */
package unnamed

import kotlinx.coroutines.JobNode

class JobCancelHandler(
        val handler: (Throwable?) -> Unit
) : JobNode() {

    override fun invoke(cause: Throwable?) {
        handler(cause)
    }
}

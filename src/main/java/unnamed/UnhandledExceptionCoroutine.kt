/*
 * Coroutine job that passes its failures to handleCoroutineException with its context.
 */
package unnamed

import kotlin.Unit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.handleCoroutineException

internal open class UnhandledExceptionCoroutine(
    context: CoroutineContext,
    active: Boolean
) : CoroutineJob<Unit>(context, true, active) {
    public override fun handleJobException(e: Throwable): kotlin.Boolean {
        handleCoroutineException(this.context, e)
        // Returning true marks the exception as handled by this job.
        return true
    }
}

/*
 * Adapts a Handler to CancelHandler, passing the cancellation cause, possibly null, straight
 * through; toString names the handler class and address.
 */
package unnamed

import kotlinx.coroutines.CancelHandler
import kotlinx.coroutines.classSimpleName
import kotlinx.coroutines.hexAddress

internal class InvokeOnCancel(
    private val handler: Handler
) : CancelHandler() {
    override fun invoke(cause: Throwable?) { handler.invoke(cause) }

    override fun toString() = "InvokeOnCancel[${handler.classSimpleName}@${hexAddress}]"
}

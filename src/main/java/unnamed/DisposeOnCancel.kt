/*
 * On cancellation, disposes the held Disposable2 whatever the cause; toString shows the handle.
 */
package unnamed

import kotlinx.coroutines.CancelHandler

public class DisposeOnCancel(
    public val handle: Disposable2
) : CancelHandler() {
    override fun invoke(cause: Throwable?) {
        handle.dispose()
    }

    override fun toString(): String = "DisposeOnCancel[$handle]"
}

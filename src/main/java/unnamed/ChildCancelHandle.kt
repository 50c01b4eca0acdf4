/*
 * Declares a disposable handle that can also be told a child was cancelled.
 */
package unnamed

interface ChildCancelHandle : Disposable2 {
    fun childCancelled(cause: Throwable): Boolean
}

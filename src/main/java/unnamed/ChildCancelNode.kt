/*
 * Links a job node to parentJob: invoke runs q, which ignores the cause and passes r() to
 * parentJob.childCompleted, while childCancelled delegates to r().t.
 */
package unnamed

import kotlinx.coroutines.JobCancellingNode

class ChildCancelNode(
    @JvmField val parentJob: JobSupport
) : JobCancellingNode(), ChildCancelHandle {
    override fun childCancelled(cause: Throwable): Boolean = r().t(cause)
    override fun invoke(cause: Throwable?) {
        q(cause)
    }

    override fun q(cause: Throwable?) {
        parentJob.childCompleted(r())
    }
}

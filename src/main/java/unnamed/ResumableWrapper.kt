/*
 * Resumes a stored Continuation with a job's result and reports that continuation as its caller
 * stack frame. The continuation field must be set before either resume path runs, otherwise the !!
 * throws. onCompleted resumes through the continuation's interceptor with cancellation handling,
 * while resumeDirect resumes it in place; both go through recoverResult first.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlinx.coroutines.recoverResult

open class ResumableWrapper<T> protected constructor() : CoroutineJob<T>(null, false, false), StackFrame {
    @JvmField
    var continuation: Continuation<T>? = null

    final override fun getCallerFrame(): StackFrame? = continuation as? StackFrame

    final override fun getStackTraceElement(): StackTraceElement? = null

    override fun onCompleted(result: Any?) {
        val completion = continuation!!
        completion.intercepted().resumeCancellableWith(recoverResult(result, completion))
    }

    override fun resumeDirect(result: Any?) {
        val completion = continuation!!
        completion.resumeWith(recoverResult(result, completion))
    }

    final override val isScopedCoroutine: Boolean get() = true
}

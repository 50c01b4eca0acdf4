/*
 * Abstract suspend-lambda base that stores a fixed arity; toString renders lambda text through
 * Reflection when d() returns null, and otherwise uses super.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Reflection

abstract class RestrictedSuspendLambda(
    override val arity: Int,
    completion: Continuation<Any?>?
) : kotlin.coroutines.jvm.internal.a(completion), ArityFunction<Any?> {
    override fun toString(): String =
        if (d() == null)
            Reflection.renderLambdaToString(this)
        else
            super.toString()
}

/*
 * Base coroutine context element that only stores the key it reports.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

public abstract class AbstractContextElement(override val key: CoroutineContext.Key<*>) : CoroutineContext.Element

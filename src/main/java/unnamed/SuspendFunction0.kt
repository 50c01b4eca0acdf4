/*
 * Marker type that combines Deferred with a zero-argument function returning R.
 */
package unnamed

public interface SuspendFunction0<out R> : Deferred<R>, Function<R>

/*
 * Subtype of Deferred that adds no members of its own.
 */
package unnamed

interface ValueDeferred<V> : Deferred<V> {
}

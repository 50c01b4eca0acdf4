/*
 * Combines ValueDeferred and NoArgFunction and adds get, which returns a V.
 */
package unnamed

interface ValueProvider<V> : ValueDeferred<V>, NoArgFunction<V> {

    fun get(): V
}

package unnamed

interface ValueProvider<out V> : ValueDeferred<V>, NoArgFunction<V> {

    fun get(): V
}

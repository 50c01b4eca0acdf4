/*
 * Holds one shared, replaceable String-to-String HashMap with no locking.
 */
package unnamed

object StringCache {
    var cache: HashMap<String, String> = HashMap()
}

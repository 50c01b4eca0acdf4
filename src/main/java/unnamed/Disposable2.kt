/*
 * Declares one operation, dispose, with no arguments and no result.
 */
package unnamed

interface Disposable2 {
    fun dispose()
}

/*
 * Callback that reports an integer index through a single method.
 */
package unnamed

interface IndexCallback{
    fun onIndex(index:Int)
}

/*
 * Declares a unit of work with a count and an execute method.
 */
package unnamed

interface Worker{
    val count: Int
    fun execute()
}

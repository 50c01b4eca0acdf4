/*
 * A Typed that also reports a target Class<*> through getTargetClass.
 */
package unnamed

interface TargetClassProvider : Typed {
    fun getTargetClass(): Class<*>
}

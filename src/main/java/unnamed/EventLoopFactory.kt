/*
 * Creates a ThreadEventLoop bound to whichever thread calls newEventLoop.
 */
package unnamed

import kotlinx.coroutines.EventLoop

internal object EventLoopFactory {
    fun newEventLoop(): EventLoop {
        return ThreadEventLoop(Thread.currentThread())
    }
}

/*
 * Extension helpers that pass a p to m and an okio.q to n.
 */
package unnamed

import okio.m
import okio.n
import okio.p

internal object OkioBuffers {
    fun p.toBufferedSource(): okio.a = m(this)
    fun okio.q.toBufferedSink(): okio.b = n(this)
}

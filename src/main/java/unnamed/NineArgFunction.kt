/*
 * Marks a ReturningFunction of nine typed parameters and adds no members.
 */
package unnamed

interface NineArgFunction<P1, P2, P3, P4, P5, P6, P7, P8, P9, R> :
        ReturningFunction<R> {
}

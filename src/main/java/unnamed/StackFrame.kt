/*
 * Declares a chain of frames, each giving its caller and an optional stack trace element.
 */
package unnamed

public interface StackFrame {
    public val callerFrame: StackFrame?

    public fun getStackTraceElement(): StackTraceElement?
}

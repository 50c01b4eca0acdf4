package unnamed

import java.io.IOException

import okhttp3.internal.http2.ErrorCode

/**
 * Signals that an HTTP/2 stream was reset with [errorCode].
 */
class StreamResetException(val errorCode:ErrorCode) : IOException("stream was reset: $errorCode")

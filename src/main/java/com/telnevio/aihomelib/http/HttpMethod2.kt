package com.telnevio.aihomelib.http

/**
 * Declaration order fixes each constant's ordinal. Reordering changes ordinal-based values.
 */
enum class HttpMethod2 {
    GET,
    POST,
    PUT,
    DELETE,
    PATCH
}

/** The name the RCS client and the generated API files use for the same methods. */
typealias HttpMethod = HttpMethod2

/*
 * Log severities; the declared order does not follow severity, so ordinals don't rank them.
 */
package com.telnevio.aihomelib.model

enum class LogLevel {
    Error,
    Debug,
    Verbose,
    Warn,
    Info
}

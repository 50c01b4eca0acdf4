/*
 * Names the client platform a log entry was uploaded from.
 */
package com.telnevio.aihomelib.model

enum class LogAppType {
    ios,
    android
}

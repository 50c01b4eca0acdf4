/*
 * Groups a log entry by source: web API, third-party service, database, or Default.
 */
package com.telnevio.aihomelib.model

enum class LogType {
    WebApi,
    ThirdService,
    DataBase,
    Default
}

/*
 * Visitor state for CHVisitorInfo.status: not yet arrived, or arrived.
 */
package com.telnevio.communitylib.model

/**
 * 访客状态：待到访、已来访
 */
enum class CHVisitorStatus {

    UnArrive,

    Arrive
}

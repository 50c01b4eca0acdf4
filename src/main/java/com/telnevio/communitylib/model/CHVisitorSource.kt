/*
 * Two invitation origins, owner or property, used by CHVisitorInfo.source.
 */
package com.telnevio.communitylib.model

/**
 * 访客邀请来源：业主、物业
 */
enum class CHVisitorSource {

    Owner,

    Property
}

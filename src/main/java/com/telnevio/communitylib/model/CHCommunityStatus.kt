package com.telnevio.communitylib.model

/**
 * 社区状态枚举
 */
enum class CHCommunityStatus {

    /**
     * 未开通
     */
    Unlock,

    /**
     * 开通
     */
    Open
}

package com.telnevio.communitylib.model

/** 住户 - 启用状态 */
enum class CHApartmentEnableStatus {

    // 未启用
    Unable,
    // 已启用
    Enable

}

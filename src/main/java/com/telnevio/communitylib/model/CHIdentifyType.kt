package com.telnevio.communitylib.model

/**
 *  def:  权益验证类型
 *
 */
 enum class CHIdentifyType {
    /* 通过小区码 */
    CommunityCode,

    /* 通过设备码 */
    DeviceCode;
}

package com.telnevio.communitylib.model

/** 广告链接类型 */
enum class CHAdLinkType {

    // 链接
    Link,
    // 内容
    Content

}

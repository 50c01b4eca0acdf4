package com.telnevio.communitylib.model

/** 住户 - 注册来源 */
enum class CHApartmentSource {

    // 通过APP添加
    App,
    // 通过Web添加
    Web

}

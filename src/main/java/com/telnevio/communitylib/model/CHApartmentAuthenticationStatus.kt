package com.telnevio.communitylib.model

/** 户号验证 - 验证状态 */
enum class CHApartmentAuthenticationStatus {

    // 未验证
    UnAuthticed,
    // 已验证
    Authenticed

}

package com.telnevio.communitylib.model

/** 证件类型 */
enum class CHCertificateType {

    // 中国居民身份证
    CN,
    // 外国人永久居留身份证
    EN,
    // 台湾居民来往大陆通行证
    CN_TW,
    // 其他
    BL

}

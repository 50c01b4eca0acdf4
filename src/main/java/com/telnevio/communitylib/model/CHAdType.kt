package com.telnevio.communitylib.model

/** 广告列表类型 */
enum class CHAdType {

    /** 启屏广告 */
    Launch,

    /** 登录广告 */
    Login,

    /** 首页广告 */
    Main

}

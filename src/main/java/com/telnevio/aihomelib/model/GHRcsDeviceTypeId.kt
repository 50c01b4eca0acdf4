package com.telnevio.aihomelib.model

/**
 * The device category of a remote-control product. Java serialization stores these constants by
 * name.
 */
enum class GHRcsDeviceTypeId {
    // 机顶盒
    STB,
    // 电视
    TV,
    // 盒子
    BOX,
    // DVD
    DVD,
    // 空调
    AC,
    // 投影仪
    Pro,
    // 功放
    PA,
    // 风扇
    FAN,
    // 单反相机
    SLR,
    // 灯
    Light,
    // 空气净化器
    AirClean,
    // 热水器
    WaterHeat,
}

package com.telnevio.communitylib.model

/**
 * Enums are serialized by constant name, so renaming one breaks reading stored CHPubDevice
 * objects.
 */
enum class CHPubType {
    /* 监控 */
    Monitor,

    /* 门禁 */
    DoorAccess,

    /* ai算法盒 */
    AiBox,

    /* 边缘网关 */
    EdgeBox,

    /* 气象站 */
    WeatherStation,

    /* 测温仪 */
    Thermodetector;
}

package com.telnevio.aihomelib.model

/**
 * 自定义时间选项
 */
enum class GHTimeOptionType {
    /**
     * 未知
     */
    unknown,

    /**
     * 日出
     */
    sunrise,

    /**
     * 日落
     */
    sunset,

    /**
     * 时间点
     */
    timepoint,

    /**
     * 时间段
     */
    timeperiod
}

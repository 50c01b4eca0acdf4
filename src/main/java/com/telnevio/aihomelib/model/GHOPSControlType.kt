package com.telnevio.aihomelib.model

/**
 * 参数类型
 */
public enum class GHOPSControlType {
    /**
     *整型
     */
    int32,
    /**
     *浮点型
     */
    float_,
    /**
     *布尔型
     */
    bool,
    /**
     *字符串
     */
    string,
    /**
     *彩灯
     */
    rgb,
    /**
     * 数组
     */
    array,
    /**
     * 时间类型
     */
    time
}

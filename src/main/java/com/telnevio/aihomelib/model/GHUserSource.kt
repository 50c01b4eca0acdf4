package com.telnevio.aihomelib.model

/**
 * @description: 用户注册来源
 */
enum class GHUserSource {
    /**
     * Serialization stores enum constants by name, so renaming one breaks stored data.
     */
    aihome,
    /** 社群  */
    community
}

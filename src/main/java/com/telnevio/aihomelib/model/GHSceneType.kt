package com.telnevio.aihomelib.model

/**
 * Reordering changes ordinal values. Renaming breaks Java deserialization, which matches constants
 * by name.
 */
enum class GHSceneType {
    Other,                            // 其他
    OffHome,                          // 离家
    AtHome,                           // 回家
    Sleep,                            // 睡眠
    GetUp,                            // 起床
    Meeting,                          // 会客
    Food,                             // 用餐
    Media,                            // 影音
    Read,                             // 阅读
    Play                              // 娱乐
}

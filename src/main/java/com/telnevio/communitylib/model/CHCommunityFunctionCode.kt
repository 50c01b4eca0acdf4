/*
 * Fixed set of codes CHCommunityFunction.functionCode can hold; the constants carry no data beyond
 * their names and declaration order.
 */
package com.telnevio.communitylib.model

/**
 * 社区功能编码枚举
 */
enum class CHCommunityFunctionCode {

    FUN01001,

    FUN01002,

    FUN01003,

    FUN01004,

    FUN01005,

    FUN02001,

    FUN02002,

    FUN02003,

    FUN02004,

    FUN02005,

    FUN02006,

    FUN02007,

    FUN02008,

    FUN02009,

    FUN02010,

    FUN02011,

    FUN02013,

    FUN02014,

    FUN02015,

    FUN02016
}

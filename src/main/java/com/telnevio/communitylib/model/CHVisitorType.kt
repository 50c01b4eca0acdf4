/*
 * Three visitor kinds for CHVisitorInfo.type: guest, courier, food deliverer.
 */
package com.telnevio.communitylib.model

/**
 * 访客类型：访客、快递员、外卖员
 */
enum class CHVisitorType {

    OwnerVisitor,

    Expresser,

    Takeawayer
}

package com.telnevio.communitylib.model

/** 住户 - 审核状态 */
enum class CHApartmentReviewStatus {

    // 未审核
    UnReview,
    // 审核成功
    ReviewSuccess,
    // 审核失败
    ReviewFail

}

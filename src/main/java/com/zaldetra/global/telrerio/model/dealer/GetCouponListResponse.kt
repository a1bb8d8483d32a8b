/*
 * Wraps the coupon list of a response; the list is null when absent.
 */
package com.zaldetra.global.telrerio.model.dealer

data class GetCouponListResponse(
    val coupons: List<Coupon>? = null,
)

/*
 * Serializable dealer coupon in which every field is nullable, carrying display text, an image, a
 * link and an expiry given both as a number and as a string.
 */
package com.zaldetra.global.telrerio.model.dealer

import java.io.Serializable

/**
 * Up to four price rows share one shape, a header, a price and a post-price text, numbered 1 to 4.
 */
data class Coupon(
    val couponId: String? = null,
    val header: String? = null,
    val category: String? = null,
    val image: String? = null,
    val url: String? = null,
    val includes: String? = null,
    val expiresNumber: Long? = null,
    val expiresString: String? = null,
    val priceHeader1: String? = null,
    val price1: String? = null,
    val postPrice1: String? = null,
    val priceHeader2: String? = null,
    val price2: String? = null,
    val postPrice2: String? = null,
    val priceHeader3: String? = null,
    val price3: String? = null,
    val postPrice3: String? = null,
    val priceHeader4: String? = null,
    val price4: String? = null,
    val postPrice4: String? = null,
) : Serializable

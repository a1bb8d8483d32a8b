/*
 * Result of expanding a Bitly link; longUrl is null when absent.
 */
package com.zaldetra.global.telrerio.model.enrollment

data class ExpandBitlyURLResponse(
    val longUrl: String? = null,
)

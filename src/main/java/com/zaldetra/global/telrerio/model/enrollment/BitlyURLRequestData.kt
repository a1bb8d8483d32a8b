/*
 * Request body carrying one nullable URL for the Bitly service.
 */
package com.zaldetra.global.telrerio.model.enrollment

data class BitlyURLRequestData(
    val url: String? = null,
)

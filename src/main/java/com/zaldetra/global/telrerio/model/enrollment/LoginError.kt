/*
 * Error details with an optional message and an isLogin flag; the details are required.
 */
package com.zaldetra.global.telrerio.model.enrollment

data class LoginError(
    val details: String,
    val message: String?,
    val isLogin: Boolean,
)

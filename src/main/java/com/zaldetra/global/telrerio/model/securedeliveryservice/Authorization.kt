/*
 * One scope with an authorized flag that defaults to false.
 */
package com.zaldetra.global.telrerio.model.securedeliveryservice

data class Authorization(
    val scope: String? = null,
    val authorized: Boolean = false,
)

/*
 * Three login verification outcomes, including a not-yet-verified state.
 */
package com.zaldetra.global.telrerio.viewmodel

enum class VerifyLoginCase {
    VERIFYOK,
    VERIFYKO,
    NOTVERIFIED
}

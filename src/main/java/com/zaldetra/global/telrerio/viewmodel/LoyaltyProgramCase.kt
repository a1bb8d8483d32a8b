/*
 * Two loyalty cases; an exhaustive when over them must cover both.
 */
package com.zaldetra.global.telrerio.viewmodel

enum class LoyaltyProgramCase {
    JEEP_WAVE,
    WAGONEER_CLIENT_SERVICES,
}

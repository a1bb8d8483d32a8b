/*
 * Subscription on or off, with constants in mixed case: On and Off.
 */
package com.zaldetra.global.telrerio.model.kiri

enum class SubscriptionStatus {
    On,
    Off,
}

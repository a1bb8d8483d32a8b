/*
 * Five charge-now states, with ordinals following declaration order.
 */
package com.zaldetra.global.telrerio.viewmodel

enum class CNowStatus {
    CHARGE_NOW,
    CHARGE_PENDING,
    CHARGING,
    DISABLED,
    UNPLUGGED
}

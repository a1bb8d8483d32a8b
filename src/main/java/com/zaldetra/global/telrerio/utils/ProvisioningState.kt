/*
 * Five provisioning steps, with step three split into THREE_A and THREE_B.
 */
package com.zaldetra.global.telrerio.utils

enum class ProvisioningState {
    ONE,
    TWO,
    THREE_A,
    THREE_B,
    FOUR
}

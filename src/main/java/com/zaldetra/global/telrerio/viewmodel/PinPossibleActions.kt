/*
 * Four PIN flows: create, change, forgot and biometric.
 */
package com.zaldetra.global.telrerio.viewmodel

enum class PinPossibleActions {
    CreatePin,
    ChangePin,
    ForgotPin,
    BiometricPin,
}

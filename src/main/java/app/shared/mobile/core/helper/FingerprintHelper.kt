/*
 * Lets callers reset an activity's fingerprint login by refreshing its biometric state.
 */
package app.shared.mobile.core.helper

import app.ui.base.BaseActivity

fun BaseActivity.resetFingerprint() = refreshBiometricState()

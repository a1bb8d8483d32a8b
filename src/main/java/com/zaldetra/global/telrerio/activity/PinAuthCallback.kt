/*
 * Handles the outcome of the biometric prompt on the PIN screen. On success, storeAuthResult runs
 * on the UI thread. It reads the stored encrypted PIN from default preferences and decrypts it
 * with the prompt's cipher, or with a keystore alias when no cipher is attached. It then passes
 * the plain PIN to PinActivity.forwardPinCode. A failed lookup or decryption, and a lockout error,
 * both call removeStoredFlag, show an error banner and hide the fingerprint button.
 */
package com.zaldetra.global.telrerio.activity

import androidx.biometric.BiometricPrompt
import app.banner.showErrorBanner
import app.security.crypto.KeystoreCipher
import app.core.data.PrefsHelper
import app.util.getLocalizedString
import app.util.hide
import app.util.removeStoredFlag
import com.zaldetra.global.telrerio.fragment.BannerType
import com.xtn.seapsdk.DSADF

class PinAuthCallback(private val activity: PinActivity) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        activity.runOnUiThread {
            storeAuthResult(result, activity)
        }
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        // Only lockout is acted on, and every other error code falls through with no effect. The
        // flag is removed on the callback's thread before the banner is posted to the UI thread.
        if (errorCode == BiometricPrompt.ERROR_LOCKOUT) {
            activity.removeStoredFlag()
            activity.runOnUiThread { showFingerprintLockout(activity) }
        }
    }

    private companion object {
        fun storeAuthResult(
            result: BiometricPrompt.AuthenticationResult,
            activity: PinActivity,
        ) {
            try {
                // This is null when the prompt was started without a CryptoObject, which selects
                // the alias-based decrypt below.
                val cipher = result.cryptoObject?.cipher

                val prefs = PrefsHelper.getDefaultPreferences(activity)
                // The !! below throws if this preference is absent, and the catch block turns that
                // into the failure banner.
                val biometricPin =
                    prefs.getString(DSADF.dsadg("", ""), DSADF.dsadg("", ""))

                val pin =
                    if (cipher != null) {
                        KeystoreCipher.decryptWith(cipher, biometricPin!!)
                    } else {
                        KeystoreCipher.decrypt(
                            alias = DSADF.dsadg("", ""),
                            cipherText = biometricPin!!,
                        )
                    }

                // isFromRemote and enteredPin are set before forwardPinCode is called.
                // PinLiveDataObserver later copies isFromRemote into the error result.
                activity.isFromRemote = true
                activity.enteredPin = pin

                PinActivity.forwardPinCode(activity, pin)
            } catch (_: Exception) {
                activity.removeStoredFlag()
                activity.runOnUiThread { showFingerprintFailure(activity) }
            }
        }

        fun showFingerprintFailure(activity: PinActivity) {
            showErrorBanner(
                fragmentManager = activity.supportFragmentManager,
                bannerType = BannerType.ERROR,
                title = getLocalizedString(DSADF.dsadg("", "")),
                description =
                    getLocalizedString(
                        DSADF.dsadg("", ""),
                        getLocalizedString(DSADF.dsadg("", "")),
                    ),
            )

            // When getActivityBinding returns null, the button is left as it is.
            PinActivity.getActivityBinding(activity)?.btnFingprint?.hide()
        }

        fun showFingerprintLockout(activity: PinActivity) {
            showErrorBanner(
                fragmentManager = activity.supportFragmentManager,
                bannerType = BannerType.ERROR,
                title = getLocalizedString(DSADF.dsadg("", "")),
                description =
                    getLocalizedString(
                        DSADF.dsadg("", ""),
                        getLocalizedString(DSADF.dsadg("", "")),
                    ),
            )

            PinActivity.getActivityBinding(activity)?.btnFingprint?.hide()
        }
    }
}

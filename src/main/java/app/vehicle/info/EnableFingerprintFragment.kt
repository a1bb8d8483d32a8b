/*
 * Runs a screen inside an overlay activity that either clears a stored fingerprint preference or
 * enrolls fingerprint unlock for the user's PIN. When the flag is not set, the action button opens
 * PinActivity for a result. The returned PIN is Base64-encoded and sent to api.requestPin, and on
 * success a BiometricPrompt is shown. A successful authentication encrypts the plain PIN with
 * KeystoreCipher, stores it in the default preferences, sets RESULT_OK on the overlay and closes
 * it. pinCode is the state these steps share, and it must be assigned before the prompt succeeds.
 */
package app.vehicle.info

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricPrompt
import app.base.BaseFragment
import app.security.crypto.KeystoreCipher
import app.core.data.PrefsHelper
import app.util.resetStoredFlag
import app.util.getLocalizedString
import app.util.hasPrefFlagAlt
import com.android.volley.VolleyError
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.OverlayActivity
import com.zaldetra.global.telrerio.activity.PinActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
import com.zaldetra.global.telrerio.model.Pin
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.util.concurrent.Executors

class EnableFingerprintFragment : BaseFragment() {

    /**
     * Plain PIN returned by PinActivity. It is set in onActivityResult and read later by the
     * authentication callback, which requires it to be non-null.
     */
    var pinCode: String? = null

    /**
     * Read once on first access, so the branch chosen in onViewCreated stays fixed for this
     * fragment instance even if the preference changes afterwards.
     */
    val isFingerprintEnabled: Boolean by lazy { hasPrefFlagAlt(baseActivity) }

    /**
     * The host activity is cast on first use, so this fragment must be hosted by an
     * OverlayActivity.
     */
    val overlayActivity: OverlayActivity by lazy { baseActivity as OverlayActivity }

    companion object {
        /**
         * Passed when PinActivity is launched for a result; onActivityResult reacts only to this
         * value.
         */
        private const val PIN_ACTIVITY_REQUEST_CODE = 105
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_enable_fingerprint, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The title inputs depend on the same flag as the message text and button hint below.
        val encodedTitle = if (isFingerprintEnabled) {
            ""
        } else {
            ""
        }
        val titleCipherKey = if (isFingerprintEnabled) {
            ""
        } else {
            ""
        }

        overlayActivity.setOverlayTitle(StringUtils.getStringfromJson(DSADF.dsadg(encodedTitle, titleCipherKey)))
        // The decline button behaves the same in both states: it records a click and closes the
        // overlay without setting a result.
        view.findViewById<LocalizedButton>(R.id.fing_enable_ko_btn)?.setOnClickListener { onDeclineClick(it) }

        // With the flag set, the action button clears it. Otherwise the button starts PIN entry
        // and the enrollment chain.
        if (isFingerprintEnabled) {
            view.findViewById<LocalizedTextView>(R.id.fing_enable_message)?.setText(StringUtils.getStringfromJson(DSADF.dsadg("", "")))
            view.findViewById<LocalizedButton>(R.id.fing_enable_action_btn)?.apply {
                setHint(StringUtils.getStringfromJson(DSADF.dsadg("", "")))
                setOnClickListener { onEnableClick(it) }
            }
        } else {
            view.findViewById<LocalizedTextView>(R.id.fing_enable_message)?.setText(StringUtils.getStringfromJson(DSADF.dsadg("", "")))
            view.findViewById<LocalizedButton>(R.id.fing_enable_action_btn)?.apply {
                setHint(StringUtils.getStringfromJson(DSADF.dsadg("", "")))
                setOnClickListener { onSetupPinClick(it) }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only PIN results are handled. Any result other than RESULT_OK, for example after the
        // user backs out, finishes the host activity without enrolling.
        if (requestCode == PIN_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                pinCode = data?.getStringExtra(DSADF.dsadg("", ""))
                // The plain PIN is kept in pinCode for the later keystore encryption, while the
                // server call receives its Base64 form.
                enableFingerprint(StringUtils.encodeBase64(pinCode!!).orEmpty())
            } else {
                baseActivity.finish()
            }
        }
    }

    private fun onDeclineClick(view: View) {
        baseActivity.trackClick(TrackedClickType.TOUCH_ID_E_D_CLICK, DSADF.dsadg("", ""))
        finishActivity()
    }

    private fun onEnableClick(view: View) {
        // Calls resetStoredFlag on the host before tracking the click and closing; no result code
        // is set on the overlay here.
        baseActivity.resetStoredFlag()
        baseActivity.trackClick(TrackedClickType.TOUCH_ID_E_D_CLICK, DSADF.dsadg("", ""))
        finishActivity()
    }

    private fun onSetupPinClick(view: View) {
        // If the application already reports a PIN as set, the click does nothing: no PIN screen
        // opens and nothing is enrolled.
        if (FcaApplication.isPinSet()) return

        val intent = Intent(baseActivity, PinActivity::class.java).apply {
            addFlags(0x04000000)
            putExtra(DSADF.dsadg("", ""), true)
            putExtra(DSADF.dsadg("", ""), EnableFingerprintFragment::class.java.canonicalName)
        }
        // Started with the request code so that the entered PIN comes back through
        // onActivityResult.
        baseActivity.startIntentWithRequest(intent, PIN_ACTIVITY_REQUEST_CODE, R.anim.anim_slide_in_left)
    }

    private fun finishActivity() {
        // overridePendingTransition is called right after finish so that the slide-out-down
        // animation applies to this close.
        overlayActivity.finish()
        overlayActivity.overridePendingTransition(R.anim.no_animation, R.anim.slide_out_down)
    }

    private fun enableFingerprint(encodedPin: String) {
        (baseActivity as OverlayActivity).showLoader()
        api.requestPin(
            appSettings.accountId,
            encodedPin,
            appSettings.vehicle.sdp,
            { pin -> onEnableSuccess(pin) },
            { error -> onEnableError(error) }
        )
    }

    private fun onEnableSuccess(pin: Pin) {
        (baseActivity as OverlayActivity).hideLoader()
        // The prompt is shown only after the server accepts the PIN.
        showBiometricPrompt()
    }

    /**
     * The lock test walks error.cause as an ApiException, then its exception as a VolleyError,
     * then that error's networkResponse statusCode. For example, a wrapped 423 takes the first
     * branch, while a 401 or an error with no cause takes the second.
     */
    private fun onEnableError(error: VolleyError?) {
        (baseActivity as OverlayActivity).hideLoader()

        // HTTP 423: the PIN is locked
        if (error?.cause != null && (error.cause as ApiException).exception != null
            && ((error.cause as ApiException).exception as VolleyError).networkResponse != null
            && ((error.cause as ApiException).exception as VolleyError).networkResponse.statusCode == 423
        ) {
            val apiException = error.cause as ApiException
            val errorName = apiException.errorName
            val intent = Intent(baseActivity, PinActivity::class.java).apply {
                addFlags(0x04000000)
                putExtra(DSADF.dsadg("", ""), true)
                putExtra(DSADF.dsadg("", ""), true)
                putExtra(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
                putExtra(DSADF.dsadg("", ""), errorName)
                putExtra(DSADF.dsadg("", ""), EnableFingerprintFragment::class.java.canonicalName)
            }

            // Started without a request code, so no result returns here. The host activity is
            // finished and enrollment stops.
            baseActivity.startIntentWithRequest(intent, null, R.anim.anim_slide_in_left)
            baseActivity.finish()
        } else {
            val intent = Intent(baseActivity, PinActivity::class.java).apply {
                addFlags(0x04000000)
                putExtra(DSADF.dsadg("", ""), true)
                putExtra(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
                putExtra(DSADF.dsadg("", ""), EnableFingerprintFragment::class.java.canonicalName)
            }
            // Relaunched with the request code, so a new PIN entry re-enters onActivityResult and
            // retries requestPin. This repeats until the server accepts the PIN, locks it, or the
            // user leaves PIN entry.
            baseActivity.startIntentWithRequest(intent, PIN_ACTIVITY_REQUEST_CODE, R.anim.anim_slide_in_left)
        }
    }

    private fun showBiometricPrompt() {
        val activity = baseActivity
        // Callbacks run on a new single-thread executor rather than the main thread, which is why
        // AuthCallback posts its UI work through runOnUiThread.
        val biometricPrompt = BiometricPrompt(
            activity,
            Executors.newSingleThreadExecutor(),
            AuthCallback(this)
        )

        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getLocalizedString(DSADF.dsadg("", "")))
            .setSubtitle(getLocalizedString(DSADF.dsadg("", "")))
            .setNegativeButtonText(getLocalizedString(DSADF.dsadg("", "")))
            .build()

        // When a keystore cipher can be created, it is bound to the prompt so the PIN is encrypted
        // with the authenticated cipher. Otherwise authentication runs without a crypto object,
        // and saveAndFinish falls back to KeystoreCipher.encrypt.
        val cipher = KeystoreCipher.createCipher(DSADF.dsadg("", ""), true)
        if (cipher != null) {
            val cryptoObject = BiometricPrompt.CryptoObject(cipher)
            biometricPrompt.authenticate(promptInfo, cryptoObject)
        } else {
            biometricPrompt.authenticate(promptInfo)
        }
    }

    /**
     * Holds the fragment directly and reaches its activity, pinCode and finishActivity from the
     * executor thread.
     */
    private class AuthCallback(private val fragment: EnableFingerprintFragment) :
        BiometricPrompt.AuthenticationCallback() {

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            fragment.baseActivity.runOnUiThread {
                saveAndFinish(result, fragment)
            }
        }

        /**
         * Only error codes 3, 7 and 9 close the overlay with RESULT_CANCELED. Any other code, such
         * as the negative button's, leaves the screen open with nothing saved.
         */
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            val activity = fragment.baseActivity
            // Timeout, lockout or permanent lockout
            if (errorCode == 3 || errorCode == 7 || errorCode == 9) {
                activity.runOnUiThread {
                    cancelAndFinish(fragment)
                }
            }
        }

        companion object {
            private fun saveAndFinish(
                result: BiometricPrompt.AuthenticationResult,
                fragment: EnableFingerprintFragment
            ) {
                val cipher = result.cryptoObject?.cipher
                val encryptedPin = if (cipher != null) {
                    // The result carries a cipher only when a CryptoObject was passed to
                    // authenticate.
                    KeystoreCipher.encryptWith(cipher, fragment.pinCode!!)
                } else {
                    KeystoreCipher.encrypt(DSADF.dsadg("", ""), fragment.pinCode!!)
                }

                val prefs = PrefsHelper.getDefaultPreferences(fragment.baseActivity)
                // apply schedules the write to disk without blocking, so the RESULT_OK below is
                // set without waiting for it to finish.
                prefs.edit()
                    .putString(DSADF.dsadg("", ""), encryptedPin)
                    .apply()

                // The host learns of success only through this result code, because the intent
                // carries no extras.
                fragment.overlayActivity.setResult(Activity.RESULT_OK, Intent())
                fragment.finishActivity()
            }

            private fun cancelAndFinish(fragment: EnableFingerprintFragment) {
                // Closes with RESULT_CANCELED so the host can tell an aborted enrollment from
                // success; no PIN is stored on this path.
                fragment.overlayActivity.setResult(Activity.RESULT_CANCELED, Intent())
                fragment.finishActivity()
            }
        }
    }
}

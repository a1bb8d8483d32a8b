/*
 * Shows a screen inside an OverlayActivity that offers to turn on fingerprint login or decline it.
 * Support is read once from hasPrefFlag on the base activity. That value picks the title, message
 * and action button hint. It also picks the action button's handler: enable when supported, a
 * deferral through a biometric prompt otherwise. The decline button records a tracked click and
 * tells the view model. Each handler ends in finishFlow, which closes the overlay or moves on to
 * main, depending on the argument read in onCreate.
 */
package app.vehicle.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.base.BaseFragment
import app.util.hasPrefFlag
import app.util.resetStoredFlag
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.OverlayActivity
import com.zaldetra.global.telrerio.databinding.FragmentEnableFingerprintBinding
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.xtn.seapsdk.DSADF

class FingerprintEnableFragment : BaseFragment() {
    /**
     * Stays false until onCreate reads it from the arguments; finishFlow branches on it.
     */
    private var finishOnExit: Boolean = false
    /**
     * Lazy, so hasPrefFlag is read on first use in onViewCreated, once the fragment has an
     * activity, and the result is then reused.
     */
    private val fingerprintAvailable by lazy { isFingerprintSupported() }
    /**
     * The cast throws ClassCastException on first use if the host activity is not an
     * OverlayActivity.
     */
    private val overlayActivity by lazy { resolveActivity() }
    lateinit var binding: FragmentEnableFingerprintBinding
    private val viewModel: FingerprintEnableViewModel by viewModels()

    private fun isFingerprintSupported(): Boolean {
        return baseActivity().hasPrefFlag()
    }

    private fun resolveActivity(): OverlayActivity {
        return baseActivity() as OverlayActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when no bundle was set, and getBoolean returns false if the key
        // is absent; newInstance always supplies both.
        finishOnExit = requireArguments().getBoolean(DSADF.dsadg("", ""))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentEnableFingerprintBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same flag drives the title here and the message, hint and click handler below, so
        // they always agree.
        val title: String = if (fingerprintAvailable)
            StringUtils.getStringfromJson(DSADF.dsadg("", ""))
        else
            StringUtils.getStringfromJson(
                DSADF.dsadg("", ""))
        overlayActivity.setOverlayTitle(title)
        with(binding) {
            // The decline button gets the same handler whether or not fingerprint is supported.
            fingEnableKoBtn.setOnClickListener(this@FingerprintEnableFragment::onEnableKoClick)
            if (fingerprintAvailable) {
                fingEnableMessage.text = StringUtils.getStringfromJson(
                    DSADF.dsadg("", ""))
                with(fingEnableActionBtn){
                    hint = StringUtils.getStringfromJson(DSADF.dsadg("", ""))
                    setOnClickListener(this@FingerprintEnableFragment::onEnableClick)
                }

            } else {
                fingEnableMessage.text = StringUtils.getStringfromJson(
                    DSADF.dsadg("", ""))

                with(fingEnableActionBtn){
                    hint = StringUtils.getStringfromJson(DSADF.dsadg("", ""))
                    setOnClickListener(this@FingerprintEnableFragment::onDeferClick)
                }
            }
        }
    }

    /**
     * Handles decline fingerprint option click.
     * @param view android.view.View
     */
    fun onEnableKoClick(view: View?) {
        baseActivity().trackClick(TrackedClickType.TOUCH_ID_E_D_CLICK, DSADF.dsadg("", ""))
        // The view model is told before finishFlow so the choice is recorded before the screen
        // leaves.
        viewModel.declineFingerprint()
        finishFlow()
    }

    /**
     * Handles enable fingerprint option click.
     * @param view android.view.View
     */
    fun onEnableClick(view: View?) {
        // Runs before tracking and finishFlow, so the stored flag is reset even though the screen
        // then closes at once.
        baseActivity().resetStoredFlag()
        baseActivity().trackClick(TrackedClickType.TOUCH_ID_E_D_CLICK, DSADF.dsadg("", ""))
        finishFlow()
    }


    /**
     * Handles defer fingerprint option click.
     * @param view android.view.View
     */
    fun onDeferClick(view: View?) {
        // finishFlow runs only when the prompt calls this callback; if it never does, the fragment
        // stays on screen.
        baseActivity().showBiometricPrompt { onDeferConfirmed() }
    }

    /**
     * Finishes fingerprint state capture following defer fingerprint option selection.
     */
    fun onDeferConfirmed() {
        finishFlow()
    }

    private fun finishFlow(){
        if (finishOnExit) {
            // finish is called first, then overridePendingTransition, so the closing uses
            // no_animation for the incoming screen and slide_out_down for the overlay.
            overlayActivity.finish()
            overlayActivity.overridePendingTransition(R.anim.no_animation, R.anim.slide_out_down)
        } else {
            overlayActivity.proceedToMain()
        }
    }


    companion object {
        /**
         * Creates a new instance of FingerprintEnableFragment.
         * @param finishOnExit boolean
         * @return FingerprintEnableFragment
         */
        fun newInstance(finishOnExit: Boolean = false): FingerprintEnableFragment {
            // Passes the flag through arguments rather than a field, so it survives fragment
            // recreation and onCreate can read it back.
            val fragment: FingerprintEnableFragment = FingerprintEnableFragment()
            fragment.arguments = bundleOf(DSADF.dsadg("", "") to finishOnExit)
            return fragment
        }
    }
}

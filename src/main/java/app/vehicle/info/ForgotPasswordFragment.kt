/*
 * Runs a password-reset screen inside an OverlayActivity host: the user types an email, the button
 * submits it through RemoteApiClient, and the result replaces the form with a message. Control
 * starts in onActivityCreated, which wires up the host and the email field. It then passes to
 * requestPasswordReset, whose Volley listeners call onResetSuccess or onResetError, and both end
 * in showMessageForm plus a title update. Every method shares the nullable binding, which is valid
 * only between onCreateView and onDestroyView. After an error the fragment registers as the host's
 * listener, so onBackIntercepted can restore the input form and re-enable the field.
 */
package app.vehicle.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.android.volley.Response
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.activity.OverlayActivity
import com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
import com.zaldetra.global.telrerio.databinding.FragmentForgotPasswordBinding
import com.zaldetra.global.telrerio.utils.StringUtils
import com.xtn.seapsdk.DSADF
import app.base.BaseFragment
import app.core.data.AnalyticsTracker
import app.network.api.RemoteApiClient
import app.ui.base.FragmentCallbacks
import app.util.gone
import app.util.show
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ForgotPasswordFragment : BaseFragment(),
    OverlayActivity.OverlayActivityListener, FragmentCallbacks {

    /**
     * Set in onCreateView and cleared in onDestroyView so no view is held after it is destroyed;
     * getBinding throws if called outside that window.
     */
    private var binding: FragmentForgotPasswordBinding? = null

    private fun getBinding(): FragmentForgotPasswordBinding {
        return binding!!
    }

    /**
     * Cast from hostActivity; stays null when the host is another activity type, and then the safe
     * calls below skip every overlay update.
     */
    var overlayActivity: OverlayActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentForgotPasswordBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        overlayActivity = hostActivity as? OverlayActivity
        overlayActivity?.setOverlayTitle(StringUtils.getStringfromJson(DSADF.dsadg("", "")))
        overlayActivity?.setLocalizedOverlayTitle(DSADF.dsadg("", ""))
        overlayActivity?.setPendingState(this)

        // The form is made visible first, so the email layout and button are shown before the
        // field's listeners are attached and its text is set.
        showInputForm()
        initEmailField()

        getBinding().buttonForgotPassword.setOnClickListener { requestPasswordReset() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The host's connected flag follows this fragment's visibility: false on pause, true again on
     * resume.
     */
    override fun onPause() {
        super.onPause()
        overlayActivity?.setConnected(false)
    }

    override fun onResume() {
        super.onResume()
        overlayActivity?.setConnected(true)
    }

    override fun requestInitialFocus() {
        getBinding().focusLayout?.requestFocus()
    }

    /**
     * Request password reset and show result to the user.
     */
    private fun requestPasswordReset() {
        // Loading state and a disabled field keep the email fixed while the request runs; both
        // result paths clear loading, but only onBackIntercepted re-enables the field.
        getBinding().buttonForgotPassword.setLoading(true)
        getBinding().emailTitleText.isEnabled = false
        // The work is bound to the view lifecycle scope, so it is cancelled when the view is
        // destroyed; the request call itself starts on the IO dispatcher.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val apiClient: RemoteApiClient = api
            // The field text is sent as typed; spaces are stripped only when the field loses
            // focus, so text submitted without a focus change keeps them.
            val forgotPasswordRequest = getBinding().emailTitleText.text.toString()
            apiClient.submitRequest(
                forgotPasswordRequest,
                Response.Listener { resetPasswordResponse: String ->
                    onResetSuccess(
                        resetPasswordResponse
                    )
                },
                Response.ErrorListener { volleyError ->
                    onResetError(
                        volleyError
                    )
                },
                hostActivity
            )

        }
    }

    private fun onResetSuccess(resetPasswordResponse: String) {
        getBinding().buttonForgotPassword?.setLoading(false)
        showSuccess(
            DSADF.dsadg("", ""),
            DSADF.dsadg("", "")
        )
    }

    /**
     * Three outcomes are told apart: an ApiException with one specific errorName, any other
     * ApiException, and a non-API cause such as a network failure; each shows its own title and
     * message pair.
     */
    private fun onResetError(volleyError: VolleyError) {
        val cause = volleyError.cause
        if (cause is ApiException) {
            if (cause.errorName == DSADF.dsadg("", "")) {
                showError(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
            } else {
                showError(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
            }
        } else {
            showError(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
        }
        getBinding().buttonForgotPassword?.setLoading(false)
        overlayActivity?.interceptEnabled = false
        // Makes this fragment the host's listener, which is how onBackIntercepted is reached after
        // an error.
        overlayActivity?.listener = this
    }

    private fun initEmailField() {
        getBinding().emailTitleText.onFocusChangeListener =
            View.OnFocusChangeListener { v: View, hasFocus: Boolean -> onEmailFocusChanged(v, hasFocus) }
        getBinding().emailTitleText.addTextChangedListener(
            EmailTextWatcher(this)
        )
        // The prefilled text is set after the watcher is added, so EmailTextWatcher sees it as a
        // change.
        getBinding().emailTitleText.setText(DSADF.dsadg("", ""))
        getBinding().focusLayout?.requestFocus()
    }

    /**
     * Does nothing for null or empty text; for example, gaining focus with twelve characters puts
     * the cursor at index 12.
     */
    private fun onEmailFocusChanged(v: View, hasFocus: Boolean) {
        val text = getBinding().emailTitleText.text
        if (text != null && text.length != 0) {
            if (hasFocus) {
                // the email field acquired focus, move the cursor to the end
                getBinding().emailTitleText.setSelection(text.length)
            } else {
                // the email field lost focus - remove the spaces, if any
                getBinding().emailTitleText.setText(StringUtils.removeSpace(text.toString()))
            }
        }
    }

    /**
     * Used to show the form the user must fill in to reset its password
     *
     */
    private fun showInputForm() {
        val binding = getBinding()
        binding.inputLayoutEmail.show()
        binding.buttonForgotPassword.show()
        binding.messageForgotPassword.gone()
    }

    /**
     * Used after issuing a reset password request
     *
     */
    private fun showMessageForm() {
        val binding = getBinding()
        binding.inputLayoutEmail.gone()
        binding.buttonForgotPassword.gone()
        binding.messageForgotPassword.show()
    }

    /**
     * Used to show the success page
     *
     * @param title key of the localized overlay title
     * @param message key of the localized message
     */
    private fun showSuccess(title: String, message: String) {
        // Hides the input and button before the message is filled in; title and message arrive as
        // keys and are resolved through StringUtils.getStringfromJson.
        showMessageForm()
        AnalyticsTracker.sendTrackingEvent(
            hostActivity, this,
            DSADF.dsadg("", "")
        )
        getBinding().messageForgotPassword.text = StringUtils.getStringfromJson(message)
        overlayActivity?.setOverlayTitle(StringUtils.getStringfromJson(title))

        overlayActivity?.setLocalizedTitle(DSADF.dsadg("", ""))
    }

    /**
     * Used to show the error page
     *
     * @param title key of the localized overlay title
     * @param message key of the localized message
     */
    private fun showError(title: String, message: String) {
        // The steps match showSuccess, with a different tracking event and localized title string.
        showMessageForm()
        AnalyticsTracker.sendTrackingEvent(
            hostActivity, this,
            DSADF.dsadg("", "")
        )
        getBinding().messageForgotPassword.text = StringUtils.getStringfromJson(message)
        overlayActivity?.setOverlayTitle(StringUtils.getStringfromJson(title))

        overlayActivity?.setLocalizedTitle(DSADF.dsadg("", ""))
    }

    /**
     * Undoes showMessageForm and re-enables the field that requestPasswordReset disabled, so the
     * user can submit again.
     */
    override fun onBackIntercepted() {
        showInputForm()
        overlayActivity?.setOverlayTitle(StringUtils.getStringfromJson(DSADF.dsadg("", "")))
        overlayActivity?.setLocalizedTitle(DSADF.dsadg("", ""))
        getBinding().emailTitleText.isEnabled = true
    }
}

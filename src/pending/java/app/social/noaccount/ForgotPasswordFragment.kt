/*
 * Shows a password prompt inside an OverlayActivity and submits the password together with
 * identifiers taken from the map passed to create. onCreateView inflates the binding, and
 * onActivityCreated then sets the overlay title, underlines the forgot-password link, prepares the
 * password field and wires both buttons. Submitting reads the ids from the map, locks the field
 * and calls sendSigned on RemoteApiClient. A successful response opens the profile. A failed one
 * may reset the form and is always handed to the host's routeAction. Pausing and resuming toggle
 * the host's connected flag.
 */
package app.social.noaccount

import app.util.show
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.android.volley.Response
import com.android.volley.VolleyError
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.OverlayActivity
import com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
import com.zaldetra.global.telrerio.databinding.FragmentSocialLoginMessageBinding
import com.zaldetra.global.telrerio.utils.StringUtils
import com.xtn.seapsdk.DSADF
import app.base.BaseFragment
import com.zaldetra.global.telrerio.activity.OverlayActivity.BackPressListener
import app.network.api.RemoteApiClient

class ForgotPasswordFragment : BaseFragment(), OverlayActivity.FragmentCallbacks, BackPressListener  {

    companion object {
        fun create(data: Map<String, Any?>?): ForgotPasswordFragment {
            val fragment = ForgotPasswordFragment()
            // The map is held only in this field, not in the fragment's argument Bundle. If the
            // system recreates the fragment through its no-argument constructor, the field starts
            // null and the submit button does nothing.
            fragment._arguments = data
            return fragment
        }
    }

    private var _arguments: Map<String, Any?>? = null

    private var _binding: FragmentSocialLoginMessageBinding? = null

    /**
     * The cast runs on first access, which happens in onActivityCreated. It throws if the host is
     * not an OverlayActivity.
     */
    private val overlayActivity: OverlayActivity by lazy { host as OverlayActivity }

    /**
     * Throws until onCreateView has assigned the binding.
     */
    fun getBinding(): FragmentSocialLoginMessageBinding = _binding!!

    override fun requestInitialFocus() {
        view?.let { view ->
            view.findViewById<LinearLayout>(R.id.focusLayout)?.requestFocus()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSocialLoginMessageBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The title is set and the host's pending state is fetched before the views are set up, so
        // the host sees this fragment as the callback target early.
        overlayActivity.setOverlayTitle(StringUtils.getStringfromJson(DSADF.dsadg("", "")))
        overlayActivity.fetchPendingState(this)
        val builder = SpannableString(StringUtils.getStringfromJson(DSADF.dsadg("", "")))
        // The underline spans the whole label, from index 0 to its length, with no span flags.
        builder.setSpan(UnderlineSpan(), 0, builder.length, 0)
        getBinding().forgotPassword.text = builder
        setupInputLayouts()
        setupPasswordField()

        getBinding().forgotPassword.setOnClickListener {
            navigateToForgotPassword()
        }
        getBinding().buttonSubmit.setOnClickListener {
            // The profile id comes from a top-level key if present, otherwise from a nested
            // HashMap under another key. Any id that is missing keeps its initial value. Each
            // value is cast with as, so a value of another type throws.
            if (_arguments != null) {
                // The profile id is read from the arguments directly or from a nested map
                var profileid = DSADF.dsadg("", "")
                if (_arguments!!.containsKey(DSADF.dsadg("", ""))) {
                    profileid = _arguments!![DSADF.dsadg("", "")] as String
                } else if (_arguments!!.containsKey(DSADF.dsadg("", ""))) {
                    val externaldata = _arguments!![DSADF.dsadg("", "")] as HashMap<*, *>
                    if (externaldata.containsKey(DSADF.dsadg("", ""))) {
                        profileid = externaldata[DSADF.dsadg("", "")] as String
                    }
                }
                var hashed_profile_id = DSADF.dsadg("", "")
                if (_arguments!!.containsKey(DSADF.dsadg("", ""))) {
                    hashed_profile_id = _arguments!![DSADF.dsadg("", "")] as String
                }
                var mgid = DSADF.dsadg("", "")
                if (_arguments!!.containsKey(DSADF.dsadg("", ""))) {
                    mgid = _arguments!![DSADF.dsadg("", "")] as String
                }
                // The field is disabled and the button shows loading for the length of the
                // request. Only the error path restores them; success leaves this screen through
                // openProfile.
                getBinding().pwdTitleText.isEnabled = false
                getBinding().buttonSubmit.isLoading = true
                (getApiClient() as RemoteApiClient).sendSigned(
                    profileid,
                    getBinding().pwdTitleText.text.toString(),
                    mgid,
                    DSADF.dsadg("", ""),
                    hashed_profile_id,
                    false,
                    Response.Listener<String> { onSubmitSuccess(it) },
                    Response.ErrorListener { onSubmitError(it) },
                    overlayActivity
                )
            }
        }
    }

    private fun onSubmitSuccess(response: String) {
        overlayActivity.openProfile()
    }

    private fun onSubmitError(error: VolleyError) {
        // If the error name differs from one specific value, the field is cleared and re-enabled,
        // the visibility toggle is hidden, and loading stops with the submit button disabled. For
        // that one value the form stays locked.
        if ((error.cause as ApiException).errorName != DSADF.dsadg("", "")) {
            getBinding().pwdTitleText.setText(DSADF.dsadg("", ""))
            getBinding().inputLayoutPassword.isPasswordVisibilityToggleEnabled = false
            getBinding().pwdTitleText.isEnabled = true
            getBinding().buttonSubmit.isLoading = false
            getBinding().buttonSubmit.disableButton()
        }
        // Runs for every error, whether or not the form was reset, passing the name and message to
        // the host.
        overlayActivity.routeAction((error.cause as ApiException).errorName, error.message)
    }

    override fun onPause() {
        super.onPause()
        // The host is marked disconnected while this fragment is paused, and onResume marks it
        // connected again.
        overlayActivity.setConnected(false)
    }

    override fun onResume() {
        super.onResume()
        overlayActivity.setConnected(true)
    }

    fun setupPasswordField() {
        getBinding().pwdTitleText.onFocusChangeListener = passwordFocusChangeListener()
        // The watcher and focus listener are attached before the text is set, so they also see
        // that initial text.
        getBinding().pwdTitleText.addTextChangedListener(PasswordTextWatcher(this))
        getBinding().pwdTitleText.setText(DSADF.dsadg("", ""))
        view?.let {
            it.findViewById<LinearLayout>(R.id.focusLayout)?.requestFocus()
        }
    }

    /**
     * Empty text is left alone. On gaining focus the cursor moves to the end. On losing focus the
     * text is replaced by the output of StringUtils.removeSpace, which fires the text watcher
     * again.
     */
    private fun passwordFocusChangeListener() = View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
        val text: Editable? = getBinding().pwdTitleText.text
        if ((text == null) || (text.length == 0)) {
            return@OnFocusChangeListener
        }
        if (hasFocus) {
            return@OnFocusChangeListener getBinding().pwdTitleText.setSelection(text.length)
        }
        return@OnFocusChangeListener getBinding().pwdTitleText.setText(StringUtils.removeSpace(text.toString()))
    }

    fun setupInputLayouts() {
        getBinding().inputLayoutPassword.show()
        getBinding().buttonSubmit.show()
    }

    /**
     * Undoes the submit lock when back is intercepted: it shows the inputs again, restores the
     * overlay title and localized title, and re-enables the field.
     */
    override fun onBackIntercepted() {
        setupInputLayouts()
        overlayActivity.setOverlayTitle(StringUtils.getStringfromJson(DSADF.dsadg("", "")))
        overlayActivity.localizedTitle = DSADF.dsadg("", "")
        getBinding().pwdTitleText.isEnabled = true
    }

    private fun navigateToForgotPassword() {
        // Replaces the overlay's content with the forgot-password screen, passing no data.
        overlayActivity.showContent(OverlayActivity.Companion.OverlayActivityContent.FORGOT_PASSWORD, null)
    }
}

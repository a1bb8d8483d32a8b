/*
 * Shows one full-screen step of a login or account flow, picked from an OverlayActivityContent
 * value in the launching intent, with FORGOT_PASSWORD when none is given. onCreate chooses an
 * enter animation, inflates the layout, sets up the toolbar and loader, and on first creation only
 * calls showContent, which puts the matching fragment in the container and sets back-button and
 * title visibility. Fragments talk back through listener and interceptEnabled for back presses,
 * setPendingState and setConnected for initial focus, and routeAction, which maps an action string
 * to a dialog, another content page or a status request through observeRequest. While the loading
 * flag is set by showLoader, onBackPressed does nothing.
 */
package com.zaldetra.global.telrerio.activity

import android.os.Bundle
import android.os.Handler
import android.transition.TransitionManager
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.ui.finder.OverlayHelper
import app.ui.base.BaseActivity
import app.core.data.GraphicStyleHelper
import app.core.data.NetworkUtils
import app.banner.createAlertDialog
import app.data.repository.ApiResult2
import app.vehicle.info.EnableFingerprintFragment
import app.vehicle.info.FingerprintEnableFragment
import app.vehicle.info.ForgotPasswordFragment
import app.vehicle.info.ProfileIncompleteFragment
import app.vehicle.info.TermsOfServiceFragment
import app.legal.fragment.LegalFailedFragment
import app.social.noaccount.LastStepAttachedFragment
import app.social.noaccount.LastStepMessageFragment
import app.social.noaccount.LastStepMessageFragment2
import app.social.noaccount.SocialLoginNoAccountFragment
import app.social.noaccount.SocialMessageFragment
import app.core.android.common.ui.social.SocialMoparFragment
import app.util.applyTextStyle
import app.util.getIconDrawable
import app.util.getLocalizedString
import app.util.gone
import app.util.hide
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.zaldetra.global.telrerio.view.LocalizedLottieAnimation
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.WarningBadgeFab
import com.xtn.seapsdk.DSADF

class OverlayActivity : BaseActivity() {

    // region Helper

    val helper: OverlayHelper by lazy { OverlayHelper() }

    // endregion

    /**
     * Interface for communication with fragments to handle BackButton back click
     */
    interface BackPressListener {
        /**
         * Called when BackButton was pressed. To enable callback, a listener has to be set
         * and interceptEnabled has to be set to false.
         */
        fun onBackIntercepted()
    }

    /**
     * Adds a focus request to the back-press callback; setConnected calls requestInitialFocus only
     * when the pending fragment implements this interface.
     */
    interface OverlayActivityListener : BackPressListener {
        fun requestInitialFocus()
    }

    /**
     * [listener] see [BackPressListener], if set will provide callback when requested by [interceptEnabled]
     */
    var listener: BackPressListener? = null

    /**
     * Default for true. Allow easly handle backButton in fragments which need additional control.
     * This will be reseted to true once [listener] will be called once [BackPressListener.onBackIntercepted]
     */
    var interceptEnabled: Boolean = true

    /** Fragment waiting for input focus once the screen is shown (see [setConnected]). */
    private var pendingListener: BackPressListener? = null

    /**
     * The same object becomes both the focus target and the back-press listener, but back presses
     * still reach it only after interceptEnabled is set to false.
     */
    fun setPendingState(pending: BackPressListener) {
        pendingListener = pending
        listener = pending
    }

    /** Called by the content fragment when it is resumed (true) or paused (false). */
    fun setConnected(connected: Boolean) {
        // A pause does nothing and pendingListener is never cleared, so every resume asks for
        // focus again. The two casts are independent, so an object that implements both interfaces
        // gets both calls.
        if (!connected) return
        (pendingListener as? OverlayActivityListener)?.requestInitialFocus()
        (pendingListener as? app.ui.base.FragmentCallbacks)?.requestLayoutFocus()
    }

    /** Leaves the overlay flow and opens the main screen. */
    fun proceedToMain() {
        // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the activities
        // above it are closed rather than a second copy being stacked.
        startActivity(android.content.Intent(this, MainActivity::class.java).apply {
            flags = android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
        })
        finish()
        // Uses the same slide-down exit as onBackPressed, so leaving forward or back looks the
        // same.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_out_down)
    }

    /**
     * Read from the intent only on first creation and passed to FingerprintEnableFragment. After a
     * recreation it stays false, but the restored fragment no longer depends on it.
     */
    var loginFlag: Boolean = false
    /**
     * Assigned at the start of onCreate, before any reader such as the back-button click handler.
     */
    private lateinit var content: OverlayActivityContent
    /**
     * Nullable because the layout may lack the overlay. showLoader and hideLoader then change only
     * the loading flag.
     */
    private var loaderOverlay: ConstraintLayout? = null

    /**
     * marks whether the loader overlay is shown; back presses are ignored meanwhile
     */
    @Volatile
    var loading: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The extra decides which fragment showContent builds, and the same value decides the
        // enter animation below.
        content = if (intent.hasExtra(DSADF.dsadg("",""))) {
            intent.extras!!.getSerializable(DSADF.dsadg("","")) as OverlayActivityContent
        } else {
            OverlayActivityContent.FORGOT_PASSWORD
        }

        // The three privacy and profile variants slide in from the left without moving the
        // previous screen. This must run before setContentView so it applies to this activity's
        // entrance, and every other content keeps the default transition.
        when (content) {
            OverlayActivityContent.CHANGED_PRIVACY_POLICIES_CONTENT -> {
                overridePendingTransition(R.anim.slide_in_left_ios, R.anim.no_animation)
            }
            OverlayActivityContent.CHANGED_PRIVACY_POLICIES_CONTENT_LOGGED -> {
                overridePendingTransition(R.anim.slide_in_left_ios, R.anim.no_animation)
            }
            OverlayActivityContent.PROFILE_INCOMPLETE_GIGYA -> {
                overridePendingTransition(R.anim.slide_in_left_ios, R.anim.no_animation)
            }
            else -> {
            }
        }
        setContentView(R.layout.overlay_activity)
        setupToolbar()

        loaderOverlay = findViewById(R.id.pin_loader_overlay)
        // The loader title takes its colour from the background colour of a graphic style, not
        // from a text colour.
        loaderOverlay?.findViewById<LocalizedTextView>(R.id.pinLoadingTitle)?.setTextColor(
            GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("","")).backgroundColor)

        findViewById<ImageView>(R.id.logo_uconnect_forgot_fragment)?.let { logoUconnectImageView ->
            logoUconnectImageView.setImageDrawable(getIconDrawable(DSADF.dsadg("","")))
        }

        // On recreation the fragment manager restores the fragment itself. Calling showContent
        // again would replace it and lose its state.
        if (savedInstanceState == null) {

            loginFlag = if (intent.hasExtra(DSADF.dsadg("","")))
                intent.extras!!.getBoolean(DSADF.dsadg("",""))
            else
                false

            showContent(content)
        }

        // In the logged privacy case with a pending flag, the overlay is closed and 1.5 s later
        // navigateToHome(false) runs on the main thread. The delayed call is posted even if
        // onBackPressed swallowed the press because of loading or interception.
        findViewById<ImageView>(R.id.back_button_overlay_activity)?.setOnClickListener {
            if (content == OverlayActivityContent.CHANGED_PRIVACY_POLICIES_CONTENT_LOGGED && cacheManager.isPrivacyPending()) {
                cacheManager.setPrivacyPending(true)
                onBackPressed()
                Handler().postDelayed({ navigateToHome(false) }, 1500L)
            } else {
                onBackPressed()
            }
        }
    }

    /**
     * Sets raw text; setLocalizedOverlayTitle and setLocalizedTitle style the same view through
     * applyTextStyle instead. All title setters do nothing when the view is missing.
     */
    fun setOverlayTitle(title: String?) {
        findViewById<LocalizedTextView>(R.id.title_overlay_activity)?.let {
            it.text = title
        }
    }

    fun setLocalizedOverlayTitle(title: String) {
        findViewById<LocalizedTextView>(R.id.title_overlay_activity)?.let {
            applyTextStyle(it, title)
        }
    }

    /**
     * Targets a separate title view used in the terms-of-service layout.
     */
    fun setTosTitle(title: String?) {
        findViewById<LocalizedTextView>(R.id.title_overlay_activity_tos)?.let {
            it.text = title
        }
    }

    fun setLocalizedTitle(title: String) {
        findViewById<LocalizedTextView>(R.id.title_overlay_activity)?.let {
            applyTextStyle(it, title)
        }
    }

    /**
     * Branches that never call this, such as TERMS_OF_SERVICE, LEGAL and the profile or privacy
     * pages, keep whatever visibility the button already had.
     */
    private fun setBackButtonVisible(visible: Boolean) {
        findViewById<ImageView>(R.id.back_button_overlay_activity)?.let { backButton ->
            if (visible) {
                backButton.show()
            } else {
                backButton.hide()
            }
        }
    }

    /**
     * The when picks the fragment and, before the transaction runs, applies its side effects on
     * the back button, title or layout animation. The fragment is tagged with the enum name.
     * commitNowAllowingStateLoss runs synchronously and does not throw after onSaveInstanceState,
     * but a change made then can be lost on restore. The when has no else, so each new enum value
     * needs a branch here.
     */
    fun showContent(content: OverlayActivityContent, params: Map<String, Any?>? = null) {

        supportFragmentManager.beginTransaction().replace(
            R.id.container,
            when (content) {
                OverlayActivityContent.TERMS_OF_SERVICE -> {
                    // Only schedules the constraint change, so the fragment appears first and the
                    // layout moves two seconds later.
                    animateToTos()

                    TermsOfServiceFragment.newInstance(false)
                }
                OverlayActivityContent.FORGOT_PASSWORD -> {
                    setBackButtonVisible(true)
                    ForgotPasswordFragment()
                }
                OverlayActivityContent.FINGERPRINT_LOGIN_ENABLE -> {
                    setBackButtonVisible(false)
                    FingerprintEnableFragment.newInstance(loginFlag)
                }
                OverlayActivityContent.FINGERPRINT_PIN_ENABLE -> {
                    setBackButtonVisible(false)
                    EnableFingerprintFragment()
                }
                OverlayActivityContent.SOCIAL_OTHER_ACCOUNT_INFO_PAGE -> {
                    // The payload is a JSON string extra. Without it the fragment gets a null map.
                    var map: Map<String, Any?>? = null
                    if (intent.hasExtra(DSADF.dsadg("",""))) {
                        map = NetworkUtils
                            .parseJsonMap(intent.getStringExtra(DSADF.dsadg("",""))!!)
                    }
                    setBackButtonVisible(true)
                    SocialLoginNoAccountFragment.newInstance(map)
                }
                OverlayActivityContent.SOCIAL_MOPAR_PAGE -> {
                    // An explicit params map wins, and the intent is read only when it is null.
                    // routeAction always passes a parsed map, so its payload replaces the
                    // intent's.
                    var localParams = params
                    if (localParams == null) {
                        localParams = if (intent.hasExtra(DSADF.dsadg("",""))) {
                            NetworkUtils
                                .parseJsonMap(intent.getStringExtra(DSADF.dsadg("",""))!!)
                        } else {
                            null
                        }
                    }
                    setBackButtonVisible(true)
                    SocialMoparFragment.newInstance(localParams)
                }
                OverlayActivityContent.SOCIAL_LAST_STEP_PAGE -> {
                    setBackButtonVisible(true)
                    LastStepMessageFragment()
                }
                OverlayActivityContent.SOCIAL_TO_SOCIAL_PAGE -> {
                    var localParams = params
                    if (localParams == null) {
                        localParams = if (intent.hasExtra(DSADF.dsadg("",""))) {
                            NetworkUtils
                                .parseJsonMap(intent.getStringExtra(DSADF.dsadg("",""))!!)
                        } else {
                            null
                        }
                    }
                    // The payload must hold a nested map under one key, whose list becomes
                    // socialTypes. The second argument is a string read from the top level of the
                    // same payload.
                    val socialTypes = (((localParams?.get(DSADF.dsadg("",""))) as? MutableMap<*, *>)?.get(
                        DSADF.dsadg("","")
                    ) as ArrayList<Any>)
                    setBackButtonVisible(true)
                    SocialMessageFragment.newInstance(
                        socialTypes,
                        localParams?.get(DSADF.dsadg("","")) as String
                    )
                }
                OverlayActivityContent.LEGAL -> {
                    // Both strings come straight from intent extras.
                    LegalFailedFragment.newInstance(
                        intent.getStringExtra(DSADF.dsadg("",""))!!,
                        intent.getStringExtra(DSADF.dsadg("",""))!!
                    )
                }
                OverlayActivityContent.PROFILE_INCOMPLETE_GIGYA -> {
                    // The title is removed with gone, so it takes no space above the profile form.
                    findViewById<LocalizedTextView>(R.id.title_overlay_activity)?.let { title ->
                        title.gone()
                    }
                    ProfileIncompleteFragment.newInstance()
                }
                OverlayActivityContent.CHANGED_PRIVACY_POLICIES_CONTENT,
                OverlayActivityContent.CHANGED_PRIVACY_POLICIES_CONTENT_LOGGED -> {
                    findViewById<LocalizedTextView>(R.id.title_overlay_activity)?.let { title ->
                        title.gone()
                    }
                    // Both privacy variants reuse the profile fragment, with true selecting its
                    // privacy mode. They differ only in the back-button handling in onCreate.
                    ProfileIncompleteFragment.newInstance(true)
                }
                OverlayActivityContent.MANTA_1892 -> {
                    setBackButtonVisible(true)
                    LastStepAttachedFragment()
                }
                OverlayActivityContent.ERROR_403043 -> {
                    setBackButtonVisible(true)
                    LastStepMessageFragment2()
                }
            }, content.toString()
        ).commitNowAllowingStateLoss()
    }

    /**
     * The analytics event is sent only when sku is non-null. sku is both the analytics value and,
     * for some actions, a JSON payload that falls back to a default string when null. Branches are
     * tested in order and the first match wins. Any other action, including null, shows a dialog
     * whose text is sku.
     */
    fun routeAction(action: String?, sku: String?) {
        (sku)?.let { sendAnalyticsEvent(it, action) }

        when (action) {
            DSADF.dsadg("",""),
            DSADF.dsadg("",""),
            DSADF.dsadg("",""),
            DSADF.dsadg("","") -> createAlertDialog(getSelf(), DSADF.dsadg("",""),
                getLocalizedString(DSADF.dsadg("","")),
                getLocalizedString(DSADF.dsadg("","")),
                null, null, null, null, null, 0, true, false, null, null)
            DSADF.dsadg("","") -> showContent(
                OverlayActivityContent.SOCIAL_TO_SOCIAL_PAGE,
                NetworkUtils.parseJsonMap(sku ?: DSADF.dsadg("",""))
            )
            // Header and subtitle come from the payload and fall back to defaults when absent or
            // not strings. The request always shows a loader and never forces a refresh.
            DSADF.dsadg("","") -> {
                val params = NetworkUtils
                    .parseJsonMap(sku ?: DSADF.dsadg("",""))
                val header = params[DSADF.dsadg("","")] as? String ?: DSADF.dsadg("","")
                val subTitle = params[DSADF.dsadg("","")] as? String
                observeRequest(header, subTitle ?: DSADF.dsadg("",""), true, false)
            }
            // Matches an action on purpose, so only the analytics event is sent and no dialog
            // appears.
            DSADF.dsadg("","") -> {}
            DSADF.dsadg("","") -> showContent(OverlayActivityContent.MANTA_1892, null)
            DSADF.dsadg("","") -> showContent(OverlayActivityContent.MANTA_1892, null)
            DSADF.dsadg("","") -> createAlertDialog(getSelf(), DSADF.dsadg("",""),
                getLocalizedString(DSADF.dsadg("","")),
                getLocalizedString(DSADF.dsadg("","")),
                null, null, null, null, null, 0, true, false, null, null)
            // Unlike the other dialogs, the message comes from StringUtils.getStringfromJson
            // rather than getLocalizedString.
            DSADF.dsadg("","") -> createAlertDialog(getSelf(), DSADF.dsadg("",""),
                getLocalizedString(DSADF.dsadg("","")),
                StringUtils.getStringfromJson(DSADF.dsadg("","")),
                null, null, null, null, null, 0, true, false, null, null)
            DSADF.dsadg("","") -> createAlertDialog(getSelf(), DSADF.dsadg("",""),
                getLocalizedString(DSADF.dsadg("","")),
                getLocalizedString(DSADF.dsadg("","")),
                null, null, null, null, null, 0, true, false, null, null)
            DSADF.dsadg("","") -> showContent(
                OverlayActivityContent.SOCIAL_MOPAR_PAGE,
                NetworkUtils.parseJsonMap(sku ?: DSADF.dsadg("",""))
            )
            else -> createAlertDialog(getSelf(), DSADF.dsadg("",""), sku,
                getLocalizedString(DSADF.dsadg("","")),
                null, null, null, null, null, 0, true, false, null, null)
        }
    }

    /**
     * constraint2 is cloned from the terms-of-service layout. Applying it to the live root after
     * beginDelayedTransition animates views to their new positions, and only views whose ids exist
     * in both layouts move.
     */
    private fun animateToTos() {
        val constraint1 = ConstraintSet()
        val constraint2 = ConstraintSet()
        val rootTos = findViewById<ConstraintLayout>(R.id.root_layout)
        constraint1.clone(rootTos)
        constraint2.clone(this, R.layout.overlay_activity_tos)

        Handler().postDelayed({
            TransitionManager.beginDelayedTransition(rootTos)
            constraint2.applyTo(rootTos)
            // The toolbar is shown with a dark background only when the intent's boolean extra is
            // true. It defaults to false.
            if (intent.getBooleanExtra(DSADF.dsadg("",""), false)) {
                findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
                    toolbar.show()
                    toolbar.setBackgroundColor(toolbar.resources.getColor(R.color.black_31, theme))
                }
            }
        }, 2000)
    }

    /**
     * Each call attaches a new observer tied to this activity's lifecycle. SUCCESS resets
     * navigation, ERROR shows the message and closes the loader and dialog, and every other status
     * is ignored, so a loading state changes nothing here.
     */
    fun observeRequest(
        title: String = DSADF.dsadg("",""),
        subtitle: String = DSADF.dsadg("",""),
        withLoader: Boolean = true,
        forceRefresh: Boolean = false
    ) {
        FcaApplication.repository.requestStatus(title, subtitle, getSelf(), withLoader,
            forceRefresh)
            .observe(this) { response ->
                when (response.status) {
                    ApiResult2.Status.SUCCESS -> resetNavigation()
                    ApiResult2.Status.ERROR -> {
                        showErrorMessage(response.message, response.details)
                        stopPrimaryLoader()
                        dismissDialog()
                    }
                    else -> {
                    }
                }
            }
    }

    /**
     * Clicking the toolbar title goes through onBackPressed, so it respects loading and
     * interception. The back arrow calls finish directly and skips both, as well as the slide-down
     * exit.
     */
    private fun setupToolbar() {
        findViewById<LocalizedTextView>(R.id.toolbar_title)?.let {
            it.show()
            it.text = StringUtils.getStringfromJson(DSADF.dsadg("",""))
            it.setOnClickListener { this.onBackPressed() }
        }
        findViewById<LocalizedLottieAnimation>(R.id.toolbar_ic_notifications)?.let { it.gone() }
        findViewById<WarningBadgeFab>(R.id.toolbar_ic_menu)?.let { it.gone() }
        findViewById<LocalizedImageView>(R.id.toolbar_back_arrow)?.let {
            it.show()
            it.setOnClickListener { this.finish()
            }
        }
    }

    /**
     * While loading, back does nothing. When interceptEnabled is false and a listener exists, the
     * flag is set back to true before the callback, so the fragment must disable it again to catch
     * the next press. Example: the fragment sets it false, the first press calls
     * onBackIntercepted, and the second press finishes. With the flag false but no listener, the
     * activity simply finishes.
     */
    override fun onBackPressed() {
        if (!loading) {
            if (interceptEnabled.not()) listener?.let {
                interceptEnabled = true
                it.onBackIntercepted()
                return
            }

            finish()
            overridePendingTransition(R.anim.no_animation, R.anim.slide_out_down)
        }
    }

    fun showLoader() {
        // The flag is set before the view lookup, so back is blocked even when the overlay view is
        // missing.
        loading = true

        loaderOverlay?.let { overlay ->
            overlay.findViewById<LocalizedTextView>(R.id.pinLoadingTitle)?.text =
                getLocalizedString(DSADF.dsadg("",""))
            overlay.findViewById<LocalizedTextView>(R.id.pinLoadingSubTitle)?.text =
                getLocalizedString(DSADF.dsadg("",""))
            overlay.show()
        }
    }

    fun hideLoader() {
        // The overlay is hidden before the flag is cleared. A back press in between is still
        // ignored.
        loaderOverlay?.gone()

        loading = false
    }

    companion object {
        /**
         * Passed between screens as a Serializable intent extra, which enums support. Its name is
         * the fragment tag in showContent.
         */
        enum class OverlayActivityContent {
            FORGOT_PASSWORD,
            FINGERPRINT_LOGIN_ENABLE,
            FINGERPRINT_PIN_ENABLE,
            SOCIAL_OTHER_ACCOUNT_INFO_PAGE,
            SOCIAL_MOPAR_PAGE,
            SOCIAL_LAST_STEP_PAGE,
            SOCIAL_TO_SOCIAL_PAGE,
            TERMS_OF_SERVICE,
            LEGAL,
            PROFILE_INCOMPLETE_GIGYA,
            CHANGED_PRIVACY_POLICIES_CONTENT,
            CHANGED_PRIVACY_POLICIES_CONTENT_LOGGED,
            MANTA_1892,
            ERROR_403043
        }
    }
}

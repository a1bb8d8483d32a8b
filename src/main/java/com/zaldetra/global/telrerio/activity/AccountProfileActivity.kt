/*
 * Hosts the account-profile screens in one fragment container and runs several multi-step PIN
 * flows by relaunching PinActivity and advancing a step number in onActivityResult after each
 * result. Changing a PIN uses oldPinState and newPinState with request 102. Resetting a PIN after
 * security questions, or setting it after an e-mail or SMS one-time code, uses the shared pinState
 * with request 103. Between steps, server calls put up a loader that sets pinLoading, which blocks
 * back presses until hideLoader or its delayed timer clears it. When started with the vehicle
 * flag, it also opens the vehicle detail screen and pushes consent fragments emitted by the
 * security view model, and onBackPressed pops those fragments.
 */
package com.zaldetra.global.telrerio.activity

import app.vehicle.viewmodel.ConsentViewModel
import app.vehicle.viewmodel.NavigationEvent
import app.vehicle.viewmodel.OtaHistoryViewModel
import app.vehicle.viewmodel.VehicleOrderViewModel
import a.c.a.a.d.datasharing.DataSharingFragment
import a.c.a.a.d.datasharing.LcfsConsentFragment
import app.banner.showNotificationBanner
import app.clear.personaldata.ui.RemoteClearPersonalDataFragment
import app.core.data.DebugLog
import app.core.data.GraphicStyleHelper
import app.ui.base.BaseActivity
import app.util.applyTextStyle
import app.util.getLocalizedString
import app.util.gone
import app.util.isNotBlank
import app.util.NavUtils
import app.util.setViewDescription
import app.util.show
import app.vehicle.info.AccountProfileFragment
import app.vehicle.info.SecureDeliveryFragment
import app.vehicle.info.TanSuppressFragment
import app.vehicle.info.VehicleDetailFragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View

import androidx.activity.viewModels
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
import com.zaldetra.global.telrerio.databinding.ActivityAccountProfileBinding
import com.zaldetra.global.telrerio.fragment.BannerPosition
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.DSPStartDestination
import com.zaldetra.global.telrerio.model.NOTIF_PREFERENCE
import com.zaldetra.global.telrerio.model.Otp
import com.zaldetra.global.telrerio.model.OtpValidate
import com.zaldetra.global.telrerio.model.ResetPin
import com.zaldetra.global.telrerio.model.SecurityProfile
import com.zaldetra.global.telrerio.model.UpdatePin
import com.zaldetra.global.telrerio.model.UpdatePreferenceInputRequest
import com.zaldetra.global.telrerio.utils.StringUtils
import com.xtn.seapsdk.DSADF

import io.michaelrocks.libphonenumber.android.Phonenumber

import java.util.Collections
import java.util.Locale

import kotlinx.coroutines.launch

/**
 * Result handling is keyed on request codes: 102 for PIN change, 103 for PinState flows and 110
 * for the prompt.
 */
class AccountProfileActivity : BaseActivity() {

    companion object {}

    /**
     * Assigned once in onCreate before any other use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityAccountProfileBinding
        private set

    /**
     * Setting null also clears emailOptIn and smsOptIn, so the opt-in flags never outlive a
     * cleared request; a non-null value leaves both flags untouched.
     */
    var updatePreferenceInput: UpdatePreferenceInputRequest? = null
        set(value) {
            if(value == null) {
                this.emailOptIn = null
                this.smsOptIn = null
            }
            field = value
        }

    var emailOptIn: Boolean? = null
    var smsOptIn: Boolean? = null
    /**
     * Read from the launch intent in onCreate and cleared by popFragmentAndReset, after which
     * onBackPressed no longer special-cases the consent fragments.
     */
    private var launchedWithVin: Boolean = false

    /**
     * Set by showLoader and cleared by hideLoader or PinLoaderTimer.onFinish; while true,
     * onBackPressed does nothing, so the user cannot leave mid-request.
     */
    @Volatile var pinLoading = false

    /**
     * Supplies the heading, subtitle and caption strings that the toolbar methods localize.
     */
    private val profileViewModel: VehicleOrderViewModel by viewModels()
    /**
     * Drives the consent screens: its destination flow pushes fragments, and its submitted and
     * lcfsEnabled flags decide what onBackPressed pops.
     */
    private val securityViewModel: ConsentViewModel by viewModels()

    /**
     * Holds the current PIN (mode 0) and the new PIN (mode 1) between PinActivity launches; both
     * modes are set to -1 when the change finishes or is cancelled, which hasPendingPinState
     * checks.
     */
    private val oldPinState: PinActivity.PinRequest = PinActivity.PinRequest()
    private val newPinState: PinActivity.PinRequest = PinActivity.PinRequest()
    val otpViewModel: OtaHistoryViewModel by viewModels()
    /**
     * Shared by the 103 result handling and by requestOtp and handleErrorName, which read this
     * field instead of taking a parameter, so onActivityResult stores each incoming state here
     * first.
     */
    var pinState: PinActivity.PinState = PinActivity.PinState()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAccountProfileBinding.inflate(layoutInflater)

        // No return follows the restart call, so the rest of onCreate still runs on this instance.
        if(cacheManager.getUserId() == DSADF.dsadg("", "") || cacheManager.isLoggedOut()) {
            NavUtils.restartApp(this)
        }

        setContentView(binding.root)
        // Same container id that onBackPressed, setProgressVisible and toggleFragmentProgress look
        // up.
        containerId = R.id.profile_fragment_container

        setSupportActionBar(binding.toolbar.toolbarMain)
        binding.toolbar.root.setBackgroundColor(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor)
        setupToolbar()

        // The profile fragment is added without a back-stack entry, so it sits at the root below
        // every later fragment.
        showFragment(AccountProfileFragment(), addToBackStack = false)
        // When the flag is true, collection starts before the vehicle loads so no emitted
        // destination is missed, and the detail fragment is pushed above the profile.
        launchedWithVin = intent.getBooleanExtra(DSADF.dsadg("", ""), false)
        if(launchedWithVin){
            observePinState()
            val vin = cacheManager.getCurrentVehicle().vin
            // Clears any earlier consent state before loadVehicle so destinations come only from
            // this vehicle.
            securityViewModel.reset()
            securityViewModel.loadVehicle(vin)
            showFragment(VehicleDetailFragment.newInstance(cacheManager.getCurrentVehicle().vin, DSADF.dsadg("", "")), addToBackStack = true)
        }
    }

    fun observePinState() {
        // Collects in lifecycleScope until the activity is destroyed; a null vin is passed on as
        // an empty string, and both destinations switch the toolbar to the centered title layout.
        lifecycleScope.launch {
            securityViewModel.destinationSharedFlow.collect { destination ->
                when (destination) {
                    is DSPStartDestination.Lcfs ->
                        showFragment(LcfsConsentFragment.newInstance(destination.vin.orEmpty()), toolbarTitle = true)
                    is DSPStartDestination.ThirdParty ->
                        showFragment(DataSharingFragment.newInstance(destination.vin.orEmpty()), toolbarTitle = true)
                }
            }
        }
    }


    /**
     * Starts with the left title layout visible and the centered layout hidden; tapping the title,
     * its layout or the centered back arrow all route through onBackPressed, so the loader and
     * consent rules there apply to them too.
     */
    fun setupToolbar() = with(binding.toolbar) {
        show(root)
        show(toolbarLayout)
        show(toolbarTitle)
        toolbarTitle.setOnClickListener { onBackPressed() }
        toolbarTitle.text = getLocalizedString(profileViewModel.heading)
        applyTextStyle(toolbarTitle, DSADF.dsadg("", ""))

        show(toolbarTitleLayout)
        setViewDescription(toolbarTitleLayout, toolbarTitleLayout.resources.getTextArray(R.array.V_M_005))
        toolbarTitleLayout.setOnClickListener{ onBackPressed() }

        // The centered title is filled even while hidden so that showToolbarTitleLayout can reveal
        // it ready to read.
        gone(toolbarCenterLayout)
        toolbarTitleCenter.text = getLocalizedString(profileViewModel.heading)
        applyTextStyle(toolbarTitleCenter, DSADF.dsadg("", ""))
        setViewDescription(toolbarCenterBackArrow, toolbarCenterBackArrow.resources.getTextArray(R.array.V_M_005))
        toolbarCenterBackArrow.setOnClickListener{ onBackPressed() }

        gone(toolbarSave)
        gone(toolbarIcMenu)
        gone(toolbarIcNotifications)
        gone(toolbarGarageTitleArrow)

        root.setBackgroundColor(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor)
    }

    /** Shows [fragment] on the back stack, with the toolbar title layout when [toolbarTitle] is set. */
    fun showFragment(fragment: app.base.BaseFragment, toolbarTitle: Boolean) {
        if (toolbarTitle) showToolbarTitleLayout()
        showFragment(fragment)
    }

    /**
     * The reverse of the visibility set in setupToolbar; no method in this class swaps the two
     * layouts back.
     */
    fun showToolbarTitleLayout() {
        with(binding.toolbar) {
            show(toolbarCenterLayout)
            gone(toolbarTitleLayout)
        }
    }

    fun setBackArrowVisible(visible: Boolean) {
        binding.toolbar.toolbarBackArrow.visibility = if (visible) View.VISIBLE else View.GONE
    }
    /**
     * The description is applied as-is, so passing null clears any earlier accessibility text.
     */
    fun setToolbarCenterTitle(title: String?, contentDescription: String? = null) {
        binding.toolbar.toolbarTitleCenter.apply {
            text = title
            this.contentDescription = contentDescription
        }
    }
    /**
     * A null text hides the save slot and leaves its old text and description in place; a non-null
     * text shows it with both values replaced.
     */
    fun setToolbarSaveText(text: String? = null, contentDescription: String? = null) {
        binding.toolbar.toolbarSave.apply {
            if(text != null) {
                show(this)
                this.text = text
                this.contentDescription = contentDescription
            } else {
                gone(this)
            }
        }
    }
    /**
     * Undoes showPinHeader: back arrow shown, heading as the centered title with no description,
     * save slot hidden.
     */
    fun resetToolbar() {
        setBackArrowVisible(true)
        setToolbarCenterTitle(getLocalizedString(profileViewModel.heading), null)
        setToolbarSaveText(null, null)
    }

    /**
     * Reuses the save slot as a footer: the caption is shown there with footerText as its
     * description, and headerText becomes the centered title's description.
     */
    fun showPinHeader(headerText: String? = null, footerText: String? = null) {
        setBackArrowVisible(false)
        setToolbarCenterTitle(getLocalizedString(profileViewModel.subtitle), headerText)
        setToolbarSaveText(getLocalizedString(profileViewModel.caption), footerText)
    }

    /**
     * The left path sets only the left view, so a null title leaves it blank; the center path
     * falls back to the heading for null.
     */
    fun setToolbarTitle(newTitle: String? = null, isLeft: Boolean = false) {
        if(isLeft) {
            binding.toolbar.toolbarTitleLeft.visibility = View.VISIBLE
            binding.toolbar.toolbarTitleCenter.visibility = View.GONE
            binding.toolbar.toolbarTitleLeft.text = newTitle
        } else {
            binding.toolbar.toolbarTitleCenter.visibility = View.VISIBLE
            binding.toolbar.toolbarTitleLeft.visibility = View.GONE
            // Both the left-layout title and the centered title get the same text so either layout
            // shows it if revealed.
            binding.toolbar.toolbarTitle.text = newTitle ?: getLocalizedString(profileViewModel.heading)
            binding.toolbar.toolbarTitleCenter.text = newTitle ?: getLocalizedString(profileViewModel.heading)
        }
    }


    // Request codes match launchPinActivity (102), launchPinFlow (103) and launchPinPrompt (110)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than OK with data, or cancelled, are ignored; an OK result whose intent
        // has no extras would throw at the !! below.
        if(resultCode == Activity.RESULT_OK && data != null) {
            when(requestCode) {
                102 -> {
                    // Mode says which entry PinActivity just returned: 0 current PIN, 1 new PIN, 2
                    // or 3 confirmation. Example: enter 1234 (mode 0), the server verifies it and
                    // mode 1 opens; enter 5678, mode 2 opens; enter 5678 again and UpdatePin
                    // carries both PINs base64-encoded.
                    val pinRequest: PinActivity.PinRequest = data.extras!![DSADF.dsadg("", "")] as PinActivity.PinRequest
                    // The current PIN is checked by the server before any new PIN is asked for;
                    // success launches mode 1 from requestPinVerification.
                    if (pinRequest.getMode() == 0) {
                        oldPinState.apply {
                            setPin(pinRequest.getPin())
                            setMode(pinRequest.getMode())
                        }
                        requestPinVerification(StringUtils.encodeBase64(oldPinState.getPin()))
                    }
                    else if (pinRequest.getMode() == 1) {
                        newPinState.apply {
                            setPin(pinRequest.getPin())
                            setMode(pinRequest.getMode())
                        }
                        launchPinActivity(2)
                    }
                    else if (pinRequest.getMode() == 2 || pinRequest.getMode() == 3) {
                        if (pinRequest.getPin() == newPinState.getPin()) {
                            val updatePin = UpdatePin(StringUtils.encodeBase64(oldPinState.getPin()), StringUtils.encodeBase64(newPinState.getPin()))
                            // Both modes go to -1 before the request, so hasPendingPinState
                            // reports false even while updatePin is still running.
                            newPinState.setMode(-1)
                            oldPinState.setMode(-1)
                            updatePin(updatePin)
                        } else {
                            // With confirmation 5679 against 5678, both states take the returned
                            // mode and PinActivity reopens in mode 3.
                            newPinState.setMode(pinRequest.getMode())
                            oldPinState.setMode(pinRequest.getMode())
                            launchPinActivity(3)
                        }
                    }
                }
                103 -> {
                    // The extra replaces the field's PinState, so later callbacks that use the
                    // field act on this returned object.
                    val pinState = data.extras!![DSADF.dsadg("", "")] as PinActivity.PinState

                    this.pinState = pinState
                    when (pinState.getEntryPoint()) {
                        // Answers the security questions, then resets the PIN
                        0 -> {
                            // Action 0 fetches the questions, 1 means answers were given, 2 means
                            // the new PIN was entered once, and 3 or 4 means it was entered again
                            // to confirm.
                            when (pinState.getAction()) {
                                0 -> {
                                    // Already set to 1 here, so a failed question fetch leaves the
                                    // action at 1 and hasPendingPinState stays true.
                                    pinState.setAction(1)
                                    loadSecurityQuestions(pinState)
                                }
                                1 -> {
                                    pinState.setAction(2)
                                    launchPinFlow(pinState)
                                }
                                2 -> {
                                    // The first new-PIN entry is moved from textTwo into textOne
                                    // so that the confirmation can land in textTwo.
                                    pinState.setTextOne(pinState.getTextTwo())
                                    pinState.setAction(3)
                                    launchPinFlow(pinState)
                                }
                                3, 4 -> {
                                    // Example: first entry 1111 is kept in textOne; confirming
                                    // 1112 sets action 4 and reopens, and confirming 1111 sends
                                    // resetPin with 1111 encoded.
                                    if (pinState.getTextTwo() == pinState.getTextOne()) {
                                        pinState.setAction(-1)
                                        resetPin(pinState)
                                    } else {
                                        pinState.setAction(4)
                                        launchPinFlow(pinState)
                                    }
                                }
                            }
                        }
                        // OTP sent by e-mail, then the security profile is updated
                        1 -> {
                            // Same steps as the question branch, shifted by one: 0 sends the code,
                            // 1 validates it, 2 and 3 collect the new PIN, and 4 or 5 compare the
                            // two entries.
                            when (pinState.getAction()) {
                                0 -> {
                                    // requestOtp advances the field pinState, which was set to
                                    // this object just above.
                                    requestOtp(true)
                                }
                                1 -> {
                                    // Set to -1 before validating; validateOtp moves it to 2 on
                                    // success or 6 on a 403, and other failures leave it at -1.
                                    pinState.setAction(-1)
                                    validateOtp(true, pinState)
                                }
                                2 -> {
                                    pinState.setAction(3)
                                    launchPinFlow(pinState)
                                }
                                3 -> {
                                    pinState.setTextOne(pinState.getTextTwo())
                                    pinState.setAction(4)
                                    launchPinFlow(pinState)
                                }
                                4, 5 -> {
                                    // A match sends the PIN together with the token that
                                    // validateOtp stored in textFour.
                                    if (pinState.getTextTwo() == pinState.getTextOne()) {
                                        pinState.setAction(-1)
                                        requestPinSecurityProfile(pinState)
                                    } else {
                                        pinState.setAction(5)
                                        launchPinFlow(pinState)
                                    }
                                }
                            }
                        }
                        // OTP sent by SMS, then the security profile is updated
                        2 -> {
                            // Same steps as the e-mail branch, but with the code sent by SMS.
                            when (pinState.getAction()) {
                                0 -> {
                                    requestOtp(false)
                                }
                                1 -> {
                                    // Unlike the e-mail branch, the action is not cleared first,
                                    // so a non-403 failure leaves it at 1.
                                    validateOtp(false, pinState)
                                }
                                2 -> {
                                    pinState.setAction(3)
                                    launchPinFlow(pinState)
                                }
                                3 -> {
                                    pinState.setTextOne(pinState.getTextTwo())
                                    pinState.setAction(4)
                                    launchPinFlow(pinState)
                                }
                                4, 5 -> {
                                    if (pinState.getTextTwo() == pinState.getTextOne()) {
                                        pinState.setAction(-1)
                                        requestPinSecurityProfile(pinState)
                                    } else {
                                        pinState.setAction(5)
                                        launchPinFlow(pinState)
                                    }
                                }
                            }
                        }
                    }
                }
                110 -> {
                    // Every OK result from the prompt opens it again with the same request code.
                    launchPinPrompt()
                }
            }
        } else if(resultCode == Activity.RESULT_CANCELED) {
            // Cancelling a 103 step ends that flow and restores the layout at once; cancelling a
            // 102 step clears both PIN-change modes; a cancelled 110 prompt is ignored.
            if (requestCode == 103) {
                pinState.setAction(-1)
                hideLoader(true)
            } else if (requestCode == 102) {
                oldPinState.setMode(-1)
                newPinState.setMode(-1)
            }
        }
    }

    fun requestPinVerification(pin: String?) {
        showLoader(getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", "")))
        // Unlike the other requests, this call takes the user, vehicle and queue from the
        // application object rather than cacheManager; on success the new-PIN entry opens before
        // the loader's 400 ms fade.
        FcaApplication.requestQueue.requestPin(FcaApplication.settings.getUserId(), pin, FcaApplication.settings.getCurrentVehicle().sdp,
            {
                launchPinActivity(1)
                hideLoader()
            },
            { error ->
                val requestCode = 102
                // The HTTP status is reached only through an ApiException cause wrapping a
                // VolleyError; any other shape yields a null status and takes the generic branch.
                val apiException = error?.cause as? ApiException
                val errorResponse = apiException?.exception as? VolleyError
                val intent = Intent(this, PinActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                // A 423 status can only be read when apiException was non-null, so its error name
                // is passed to PinActivity along with the extras for that case.
                if (errorResponse?.networkResponse?.statusCode == 423) {
                    val name = apiException!!.errorName
                    intent.apply {
                        putExtra(DSADF.dsadg("", ""), 0)
                        putExtra(DSADF.dsadg("", ""), true)
                        putExtra(DSADF.dsadg("", ""), true)
                        putExtra(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
                        putExtra(DSADF.dsadg("", ""), name)
                    }
                } else {
                    // Any other failure reopens PinActivity in mode 0 with a single message extra.
                    intent.apply {
                        putExtra(DSADF.dsadg("", ""), 0)
                        putExtra(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
                    }
                }
                // This relaunch uses request 102 directly and does not check debugFlag the way
                // launchPinActivity does.
                startIntentWithRequest(intent, requestCode, R.anim.anim_slide_in_left)
                hideLoader()
            }
        )
    }

    fun updatePin(updatePin: UpdatePin) {
        showLoader()
        // Both outcomes end with the delayed hideLoader, and failures split into a timeout alert
        // and a generic error banner.
        apiClient().updatePin(cacheManager.getUserId(), updatePin, cacheManager.getCurrentVehicle().sdp,
            {
                hideLoader()
                supportFragmentManager.showNotificationBanner(bannerType = BannerType.SUCCESS,
                    headerTitle = getLocalizedString(DSADF.dsadg("", "")),
                    contentText = getLocalizedString(DSADF.dsadg("", "")),
                    bannerPosition = BannerPosition.TOP)
            },
            { error ->
                hideLoader()
                // Volley reports a request that ran out of time as TimeoutError, which is shown as
                // an alert rather than an error.
                if(error is TimeoutError) {
                    supportFragmentManager.showNotificationBanner(bannerType = BannerType.ALERT,
                        headerTitle = getLocalizedString(DSADF.dsadg("", "")),
                        contentText = getLocalizedString(DSADF.dsadg("", "")),
                        bannerPosition = BannerPosition.TOP)
                } else {
                    supportFragmentManager.showNotificationBanner(bannerType = BannerType.ERROR,
                        headerTitle = getLocalizedString(DSADF.dsadg("", "")),
                        contentText = getLocalizedString(DSADF.dsadg("", "")),
                        bannerPosition = BannerPosition.TOP)
                }
            })
    }

    fun loadSecurityQuestions(pinState: PinActivity.PinState) {
        showLoader(getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", "")))
        val api = apiClient()
        // Success needs a non-null question list, since the !! below throws on null; failure
        // restores the layout at once and keeps the flow at action 1.
        api.fetchSecurityQuestions(FcaApplication.settings.getUserId(), FcaApplication.settings.getCurrentVehicle().sdp,
            {
                // The questions and their ids are stored in the state so PinActivity can show them
                // and send back the answers that resetPin reads.
                pinState.setQuestionsWithIds(it!!)
                pinState.setAction(1)
                launchPinFlow(pinState)
                hideLoader()
            },
            {
                hideLoader(true)
                if(it is TimeoutError) {
                    supportFragmentManager.showNotificationBanner(bannerType = BannerType.ALERT,
                        headerTitle = getLocalizedString(DSADF.dsadg("", "")),
                        contentText = getLocalizedString(DSADF.dsadg("", "")),
                        bannerPosition = BannerPosition.TOP)
                } else {
                    supportFragmentManager.showNotificationBanner(bannerType = BannerType.ERROR,
                        headerTitle = getLocalizedString(DSADF.dsadg("", "")),
                        contentText = getLocalizedString(DSADF.dsadg("", "")),
                        bannerPosition = BannerPosition.TOP)
                }
            })
    }

    fun resetPin(pinState: PinActivity.PinState) {
        showLoader(getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", "")))
        val api = apiClient()
        // Sends the security answers together with the new PIN from textTwo, base64-encoded.
        api.resetPin(cacheManager.getUserId(), ResetPin(
            pinState.getAnswers(), StringUtils.encodeBase64(pinState.getTextTwo())),
            cacheManager.getCurrentVehicle().sdp,
            {
                supportFragmentManager.showNotificationBanner(bannerType = BannerType.SUCCESS,
                    headerTitle = getLocalizedString(DSADF.dsadg("", "")),
                    contentText = getLocalizedString(DSADF.dsadg("", "")),
                    bannerPosition = BannerPosition.TOP)
                hideLoader(true)
            },
            { error ->
                when {
                    (error is TimeoutError) -> {
                        supportFragmentManager.showNotificationBanner(bannerType = BannerType.ALERT,
                            headerTitle = getLocalizedString(DSADF.dsadg("", "")),
                            contentText = getLocalizedString(DSADF.dsadg("", "")),
                            bannerPosition = BannerPosition.TOP)
                        hideLoader(true)
                    }
                    (error.cause is ApiException
                            && isNotBlank((error.cause as ApiException).errorMessage)
                            && handleErrorName(error!!)) -> { }
                    else -> {
                        // Reached for non-timeout errors whose cause is not an ApiException, whose
                        // message is blank, or whose name handleErrorName did not turn into a PIN
                        // step.
                        supportFragmentManager.showNotificationBanner(bannerType = BannerType.ERROR,
                            headerTitle = getLocalizedString(DSADF.dsadg("", "")),
                            contentText = getLocalizedString(DSADF.dsadg("", "")),
                            bannerPosition = BannerPosition.TOP)
                        hideLoader(true)
                    }
                }
            })
    }

    private fun requestOtp(isOtp: Boolean) {
        showLoader(getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", "")))
        val api = apiClient()
        // The request lists exactly one channel: e-mail when isOtp is true, SMS otherwise.
        val otp = Otp(Collections.singletonList(if(isOtp) NOTIF_PREFERENCE.EMAIL else NOTIF_PREFERENCE.SMS))
        api.generateOtp(cacheManager.getUserId(), otp,
            {
                // Advances the field pinState, not a parameter, so the caller must have stored the
                // current state in the field first.
                pinState.setAction(1)
                launchPinFlow(pinState)
                hideLoader()
            },
            {
                hideLoader(true)
                if(it is TimeoutError) {
                    supportFragmentManager.showNotificationBanner(bannerType = BannerType.ALERT,
                        headerTitle = getLocalizedString(DSADF.dsadg("", "")),
                        contentText = getLocalizedString(DSADF.dsadg("", "")),
                        bannerPosition = BannerPosition.TOP)
                } else {
                    supportFragmentManager.showNotificationBanner(bannerType = BannerType.ERROR,
                        headerTitle = getLocalizedString(DSADF.dsadg("", "")),
                        contentText = getLocalizedString(DSADF.dsadg("", "")),
                        bannerPosition = BannerPosition.TOP)
                }
            })
    }

    fun validateOtp(isOtp: Boolean, pinState: PinActivity.PinState) {
        showLoader(getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(if(isOtp) DSADF.dsadg("", "") else DSADF.dsadg("", "")))
        val api = apiClient()
        // The code the user typed is carried in textThree.
        val otp = OtpValidate().apply {
            setOtp(pinState.getTextThree())
        }
        api.validateOtp(cacheManager.getUserId(), otp, {
            // The token returned for a valid code is kept in textFour and later sent by
            // requestPinSecurityProfile.
            pinState.setTextFour(it.getToken())
            pinState.setAction(2)
            launchPinFlow(pinState)
            hideLoader()
        },
            { error ->
                val apiException = error.cause as? ApiException
                // The status is read the same way as in requestPinVerification; a missing response
                // falls through to the generic banner.
                val errorResponse = apiException?.exception as? VolleyError
                val response = errorResponse?.networkResponse
                // The layout comes back at once for every error, before the branch chooses what to
                // show.
                hideLoader(true)
                when {
                    (error is TimeoutError) -> {
                        supportFragmentManager.showNotificationBanner(bannerType = BannerType.ALERT,
                            headerTitle = getLocalizedString(DSADF.dsadg("", "")),
                            contentText = getLocalizedString(DSADF.dsadg("", "")),
                            bannerPosition = BannerPosition.TOP)
                    }
                    (response != null && response.statusCode == 403) -> {
                        // A 403 reopens PinActivity at action 6 with a message in textFive instead
                        // of showing a banner.
                        pinState.apply {
                            setAction(6)
                            setTextFive(getLocalizedString(DSADF.dsadg("", "")))
                        }
                        launchPinFlow(pinState)
                    }
                    else -> {
                        supportFragmentManager.showNotificationBanner(bannerType = BannerType.ERROR,
                            headerTitle = getLocalizedString(DSADF.dsadg("", "")),
                            contentText = getLocalizedString(DSADF.dsadg("", "")),
                            bannerPosition = BannerPosition.TOP)
                    }
                }
            })
    }

    fun requestPinSecurityProfile(pinState: PinActivity.PinState) {
        showLoader(getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", "")))
        val api = apiClient()
        // The profile carries the chosen security questions, the base64 new PIN from textTwo and
        // the OTP token from textFour, in that order.
        api.getSecurityProfile(cacheManager.getUserId(), cacheManager.getCurrentVehicle().sdp, SecurityProfile(pinState.getSecurityQuestions(), StringUtils.encodeBase64(pinState.getTextTwo()), pinState.getTextFour()),
            {
                supportFragmentManager.showNotificationBanner(bannerType = BannerType.SUCCESS,
                    headerTitle = getLocalizedString(DSADF.dsadg("", "")),
                    contentText = getLocalizedString(DSADF.dsadg("", "")),
                    bannerPosition = BannerPosition.TOP)
                hideLoader(true)
            },
            { error ->
                when {
                    (error is TimeoutError) -> {
                        supportFragmentManager.showNotificationBanner(bannerType = BannerType.ALERT,
                            headerTitle = getLocalizedString(DSADF.dsadg("", "")),
                            contentText = getLocalizedString(DSADF.dsadg("", "")),
                            bannerPosition = BannerPosition.TOP)
                        hideLoader(true)
                    }
                    (error.cause is ApiException
                            && isNotBlank((error.cause as ApiException).errorMessage)
                            && handleErrorName(error!!)) -> { }
                    else -> {
                        // Error names are handled as in resetPin; only the banner and an immediate
                        // hide remain for the rest.
                        supportFragmentManager.showNotificationBanner(bannerType = BannerType.ERROR,
                            headerTitle = getLocalizedString(DSADF.dsadg("", "")),
                            contentText = getLocalizedString(DSADF.dsadg("", "")),
                            bannerPosition = BannerPosition.TOP)
                        hideLoader(true)
                    }
                }
            })
    }

    fun launchPinPrompt() {
        // Each PinActivity launcher does nothing when debugFlag is set, so no result and no next
        // step follow in that case.
        if(!FcaApplication.debugFlag) {
            val intent = Intent(this, PinActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra(DSADF.dsadg("", ""), true)
            }
            startIntentWithRequest(intent, 110, R.anim.anim_slide_in_left)
        }
    }

    fun launchPinActivity(mode: Int) {
        if(!FcaApplication.debugFlag) {
            val intent = Intent(this, PinActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // Request 102 carries only the mode; the PIN values stay in this activity's old
                // and new states.
                putExtra(DSADF.dsadg("", ""), mode)
            }
            startIntentWithRequest(intent, 102, R.anim.anim_slide_in_left)
        }
    }

    fun launchPinFlow(pinState: PinActivity.PinState) {
        if(!FcaApplication.debugFlag) {
            val intent = Intent(this, PinActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // Request 103 hands the whole PinState to PinActivity, which returns it updated in
                // the result extras.
                putExtra(DSADF.dsadg("", ""), pinState)
            }
            startIntentWithRequest(intent, 103, R.anim.anim_slide_in_left)
        }
    }

    override fun onBackPressed() {
        // While the loader is up, back presses are dropped entirely, with no transition.
        if (!pinLoading) {
            val currentFragment = supportFragmentManager.findFragmentById(R.id.profile_fragment_container)
            // Both consent fragments share the same exit rules, which look at the fragment in the
            // profile container.
            val isOnSecurityBackStackEntry =
                currentFragment is DataSharingFragment || currentFragment is LcfsConsentFragment

            // Once consent was submitted, back leaves the consent screens together instead of
            // stepping through them.
            if (isOnSecurityBackStackEntry && securityViewModel.submitted) {
                popFragmentAndReset()
                return
            }
            if (launchedWithVin && currentFragment is LcfsConsentFragment) {
                popFragmentAndReset()
                return
            }
            // With LCFS disabled, data sharing is the first consent screen, so back pops it when
            // launched with a vehicle.
            if (launchedWithVin && currentFragment is DataSharingFragment && !securityViewModel.lcfsEnabled) {
                popFragmentAndReset()
                return
            }
            super.onBackPressed()
            overridePendingTransition(R.anim.no_animation, R.anim.anim_slide_out_right)
        }
    }

    private fun popFragmentAndReset() {
        if(securityViewModel.lcfsEnabled) {
            // The entry to pop is chosen from lcfsEnabled, not from the fragment on screen; the
            // pop is inclusive, so removing the LCFS entry also removes any data-sharing entry
            // above it. If no entry has that name, nothing is popped.
            supportFragmentManager.popBackStackImmediate(LcfsConsentFragment::class.java.canonicalName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            supportFragmentManager.popBackStackImmediate(DataSharingFragment::class.java.canonicalName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        // Clearing the view model and the flag makes later back presses use the default path.
        securityViewModel.reset()
        launchedWithVin = false
    }

    fun showLoader(title: String = DSADF.dsadg("", ""), subTitle: String = DSADF.dsadg("", "")) {
        // Set before any view change, so a back press in between is already blocked.
        pinLoading = true
        // A blank title leaves both labels showing their earlier text.
        if(isNotBlank(title)) {
            binding.pinLoader.pinLoadingTitle.text = title
            binding.pinLoader.pinLoadingSubTitle.text = subTitle
        }
        // The account content and the loader swap visibility, so only one of them is on screen.
        gone(binding.accountLayoutGroup)
        show(binding.pinLoader.root)
    }

    fun hideLoader(instant: Boolean = false) {
        // true restores the layout and clears pinLoading at once; false starts a new
        // PinLoaderTimer, which does the same about 400 ms later, and back stays blocked until
        // then.
        when(instant) {
            true -> {
                gone(binding.pinLoader.root)
                show(binding.accountLayoutGroup)
                pinLoading = false
            }
            else -> PinLoaderTimer(binding, this).start()
        }
    }

    // Returns true when the error name was turned into a PIN flow step
    fun handleErrorName(error: VolleyError): Boolean {
        // Upper-casing with Locale.ROOT makes the match independent of the device language; the
        // cast throws unless the cause is an ApiException, which callers check before calling.
        val name = (error.cause as ApiException).errorName.uppercase(Locale.ROOT)
        when (name) {
            // The first two names reopen the PIN flow at action 6 or 5 and hide the loader with
            // the delay; the flow uses the field pinState.
            DSADF.dsadg("", "") -> {
                pinState.setAction(6)
                launchPinFlow(pinState)
                hideLoader()
            }
            DSADF.dsadg("", "") -> {
                pinState.setAction(5)
                launchPinFlow(pinState)
                hideLoader()
            }
            // These names, like any unknown one, return false so the caller shows its generic
            // error banner.
            DSADF.dsadg("", "") -> return false
            DSADF.dsadg("", "") -> return false
            DSADF.dsadg("", "") -> return false
            else -> return false
        }
        return true
    }


    fun setProgressVisible(visible: Boolean = true) {
        // Does nothing when the container view is not found.
        findViewById<View?>(R.id.profile_fragment_container)?.let { view ->
            if(visible) {
                showProgress(view)
            } else {
                hideProgress(view)
            }
        }
    }


    /**
     * True while any flow is unfinished, for example after a confirmation mismatch, when both
     * PIN-change modes are 2 or 3.
     */
    fun hasPendingPinState(): Boolean = pinState.getAction() != -1 || oldPinState.getMode() != -1 || newPinState.getMode() != -1

    fun updatePhoneRegion(phone: Phonenumber.PhoneNumber, index: Int) {
        otpViewModel.apply {
            // libphonenumber maps a calling code to a region, for example 39 to IT.
            val countryId = phoneNumberUtil.getRegionCodeForCountryCode(phone.countryCode)
            // Falls back to the view model's entry at index only when the lookup yields null.
            countryCode = countryId ?: getCountryCodeAt(index)
        }
    }

    /**
     * Pause and resume hooks of the base activity forward to toggleFragmentProgress with false and
     * true.
     */
    override fun onPause2() {
        toggleFragmentProgress(false)
    }

    override fun onResume2() {
        toggleFragmentProgress(true)
    }

    /**
     * Acts only on a SecureDeliveryFragment in the container; true calls
     * hideContentForAccessibility and false calls restoreAccessibility, and a null fragment fails
     * the type check.
     */
    fun toggleFragmentProgress(isVisible: Boolean) {
        supportFragmentManager.findFragmentById(R.id.profile_fragment_container).let { fragment ->
            if(fragment is SecureDeliveryFragment) {
                if(isVisible) {
                    fragment.hideContentForAccessibility()
                } else {
                    fragment.restoreAccessibility()
                }
            }
        }
    }

    override fun onIntentResult(event: NavigationEvent) {
        val fragment = event.getFragment()
        // For the TAN-suppress fragment, a stored PIN token is used directly to disable TAN;
        // without a non-empty token, the fragment asks for the PIN itself.
        if (fragment is TanSuppressFragment) {
            DebugLog.log("Pin Authenticate flow: ${AccountProfileActivity::class.java.simpleName} " +
                        " : eventPinSetHandler() - TANSuppressFragment - AccountProfileActivity")
            // The token is checked for non-empty, so the fallback after ?: below is used only if
            // the setting changes between the two reads.
            if(FcaApplication.settings.getPin() != null && !TextUtils.isEmpty(FcaApplication.settings.getPin()?.token)) {
                startPrimaryLoader()
                fragment.disableTan(FcaApplication.settings.getPin()?.token ?: DSADF.dsadg("", ""))
            } else {
                fragment.launchPinActivity()
            }
        } else {
            super.onIntentResult(event)
        }
    }

    override fun onPinReceived2(pin: String, tag: String?) {
        // A tag that matches no fragment, or a null tag, falls back to the current fragment.
        val fragment = tag?.let { findFragmentByName(it) } ?: getCurrentFragment()
        // The clear-personal-data fragment takes the PIN as its argument; every other fragment
        // gets the base handling.
        if (fragment is RemoteClearPersonalDataFragment) {
            DebugLog.log("Pin Authenticate flow: ${AccountProfileActivity::class.java.simpleName} " +
                        " : onPinReceived() - RemoteClearPersonalDataFragment - AccountProfileActivity")
            fragment.setArgument(pin)
        } else {
            DebugLog.log("Pin Authenticate flow: ${AccountProfileActivity::class.java.simpleName} " +
                        " : onPinReceived() - AccountProfileActivity")
            super.onPinReceived2(pin, tag)
        }
    }


    /**
     * Delayed half of hideLoader: the loader stays up briefly so a quick response does not make it
     * flicker.
     */
    private class PinLoaderTimer(
        private val binding: ActivityAccountProfileBinding,
        private val activity: AccountProfileActivity
    ) : CountDownTimer(400, 1000) {
        /**
         * With a 1000 ms interval and a 400 ms duration, no tick is needed; only onFinish does
         * work.
         */
        override fun onTick(millisUntilFinished: Long) {}
        /**
         * Runs the same steps as hideLoader(true) on the binding and activity given to the
         * constructor.
         */
        override fun onFinish() {
            gone(binding.pinLoader.root)
            show(binding.accountLayoutGroup)
            activity.pinLoading = false
        }
    }
}

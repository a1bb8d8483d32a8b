/*
 * Runs an account settings screen with rows for the PIN, fingerprint unlock, vehicle units,
 * calendar sync, secure delivery and the voice code. onViewCreated reads stored settings and
 * observes PinViewModel and the activity-scoped SecureDeliveryViewModel. It also attaches click
 * handlers that open other fragments or activities, and it needs the host to be an
 * AccountProfileActivity. Two launchers declared as properties receive results back and turn them
 * into notification banners. onResume shows the toolbar, calls submitPin and re-syncs the
 * fingerprint switch with the stored preference. The AppDemoHandlerImpl flag hides the calendar
 * and secure delivery rows and skips submitPin.
 */
package app.vehicle.info

import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.banner.showNotificationBanner
import app.base.BaseFragment
import app.calendar.sync.CalendarSyncLauncher
import app.core.data.GraphicStyleHelper
import app.core.data.observeLiveData
import app.core.data.AnalyticsTracker
import app.demo.bridge.AppDemoHandlerImpl
import app.demo.bridge.FlagSetting
import app.geometry.DialogDefaults
import app.util.VehicleHelper
import app.util.combinePair
import app.util.getLocalizedString
import app.util.gone
import app.util.hasPrefFlagAlt
import app.util.isFingerprintAvailable
import app.util.isNotBlank
import app.util.setVisible
import app.util.setViewDescription
import app.util.show
import app.vehicle.viewmodel.PinViewModel
import app.vehicle.viewmodel.SecureDeliveryViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.AccountProfileActivity
import com.zaldetra.global.telrerio.activity.ChangePinActivity
import com.zaldetra.global.telrerio.activity.OverlayActivity
import com.zaldetra.global.telrerio.activity.PinActivity
import com.zaldetra.global.telrerio.activity.VoiceCodeActivity
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.voicecode.VoicePinStatus
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.viewmodel.PinPossibleActions
import com.xtn.seapsdk.DSADF
import java.util.HashMap

class BiometricSettingsFragment : BaseFragment() {

    private val viewModel: PinViewModel by viewModels()
    private val securityViewModel: SecureDeliveryViewModel by activityViewModels()

    /**
     * Worked out in onViewCreated from appSettings.fingerprintStatus.
     */
    private var fingerprintEnabled = false
    /**
     * Read once when the fragment is built, so the vehicle and PIN sections reflect vehicles only
     * as they were at that moment.
     */
    private val hasVehicles = !appSettings.vehicles.isNullOrEmpty()
    /**
     * When isEnabled is true, the calendar and secure delivery rows are hidden and onResume skips
     * submitPin.
     */
    private val networkChecker: FlagSetting = AppDemoHandlerImpl()

    /**
     * The callback shows a banner only for result code 2. Every other code is ignored without any
     * message.
     */
    private val verifyLauncher = with(CalendarSyncLauncher) { createCalendarSyncLauncher { code ->
        if (code == 2) {
            requireActivity().supportFragmentManager.showNotificationBanner(
                BannerType.ERROR,
                getLocalizedString(DSADF.dsadg("", "")),
                DSADF.dsadg("", "")
            )
        }
    } }

    /**
     * Result of the overlay started by showOverlay. A result with null data shows nothing, even
     * when resultCode is RESULT_OK. Otherwise RESULT_OK gives a success banner and any other code
     * gives an error banner.
     */
    private val startForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        result.data?.let {
            if (result.resultCode == RESULT_OK) {
                hostActivity.supportFragmentManager.showNotificationBanner(
                    BannerType.SUCCESS,
                    getLocalizedString(DSADF.dsadg("", "")),
                    getLocalizedString(DSADF.dsadg("", ""), getLocalizedString(DSADF.dsadg("", "")))
                )
            } else {
                hostActivity.supportFragmentManager.showNotificationBanner(
                    BannerType.ERROR,
                    getLocalizedString(DSADF.dsadg("", "")),
                    getLocalizedString(DSADF.dsadg("", ""), getLocalizedString(DSADF.dsadg("", "")))
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings_biometric, container, false)
    }

    @SuppressLint("")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (hostActivity as AccountProfileActivity).findViewById<Toolbar>(R.id.toolbar).run {
            findViewById<ConstraintLayout>(R.id.toolbar_layout)?.gone()
            findViewById<ConstraintLayout>(R.id.toolbar_center_layout)?.show()
        }

        (hostActivity as AccountProfileActivity).setToolbarTitle(getLocalizedString(DSADF.dsadg("", "")))

        view.findViewById<LocalizedTextView>(R.id.messageFingerprintSecurityPinTv)?.apply {
            text = getLocalizedString(DSADF.dsadg("", ""), getLocalizedString(DSADF.dsadg("", "")))
        }

        // With no stored status this defaults to true. With a stored status it is true only when
        // the status equals the expected value.
        val hasFingerprintStatus = appSettings.fingerprintStatus.isNotBlank()
        fingerprintEnabled = !hasFingerprintStatus
        if (hasFingerprintStatus) {
            fingerprintEnabled = appSettings.fingerprintStatus == DSADF.dsadg("", "")
        }

        // These three helpers look up children through view?, which is already set at this point
        // in onViewCreated, so their lookups resolve.
        observePinOptions()
        updateVehicleSection()
        setupPinSection()

        val calendarSyncBtn = view.findViewById<View>(R.id.calendar_button)
        // Two observers write the calendar button's visibility: the one on vehicleDetails and the
        // one on showCreatePin below. Whichever emits last decides. When the flag is on, the
        // button is hidden and gets no click handler.
        if (networkChecker.isEnabled) {
            calendarSyncBtn.gone()
        } else {
            viewModel.vehicleDetails.observe(viewLifecycleOwner) { vehicle ->
                calendarSyncBtn.setVisible(VehicleHelper.hasCalendarInt(vehicle))
            }
            calendarSyncBtn.setOnClickListener { verifyLauncher.launch(Unit) }
        }

        // Hides the calendar button whenever the flag is on, even if showCreatePin is true.
        viewModel.showCreatePin.observe(viewLifecycleOwner) { isVisible ->
            calendarSyncBtn.setVisible(isVisible && !networkChecker.isEnabled)
        }

        view.findViewById<View>(R.id.secure_delivery_button).apply {
            val usageHelp = resources.getTextArray(R.array.V_SDS_000)
            setViewDescription(usageHelp)
            // Navigation to SecureDeliveryFragment waits until partnerItems emits. The two loads
            // that follow are what lead to that emission.
            setOnClickListener {
                securityViewModel.partnerItems.observe(viewLifecycleOwner) {
                    hostActivity.openFragment(SecureDeliveryFragment(), transition = DialogDefaults.guideTransition())
                }
                securityViewModel.loadPartners()
                securityViewModel.loadVehicleConsents()
            }
            // Visibility is set once here from the flag and the stored PIN flag, and it is not
            // observed afterwards.
            setVisible(!networkChecker.isEnabled && viewModel.isPinFlagStored)
        }

        // The busy, slot error and partner or vehicle error observers are registered before any
        // tap can start a load.
        observeSecurityState()
        view.findViewById<View>(R.id.virtual_code_button).apply {
            viewModel.showDassPin.observe(viewLifecycleOwner) { isVisible ->
                setVisible(isVisible)
            }

            val usageHelp = resources.getTextArray(R.array.V_HV_000)
            setViewDescription(usageHelp)

            // The tap only requests the status. The voiceCodeStatus observer below opens the next
            // screen once the status arrives.
            setOnClickListener {
                viewModel.loadPinStatus()
            }
        }

        observeLiveData(viewModel.voiceCodeStatus, viewLifecycleOwner) {
            // A null status or a locked voice PIN does nothing. Any other status opens
            // VoiceCodeActivity with that status.
            if (it != null && it.voicePinStatus != VoicePinStatus.VOICE_PIN_IS_LOCKED)
                startActivity(VoiceCodeActivity.createIntent(requireContext(), it))
        }
    }

    override fun onResume() {
        super.onResume()

        (hostActivity as AccountProfileActivity).findViewById<View>(R.id.toolbar).show()

        // Runs on every resume, not only the first one, so returning from the PIN or overlay
        // activities runs it again.
        if (!networkChecker.isEnabled) {
            viewModel.submitPin(showLoading = false)
        }

        // Sync the switch with the stored fingerprint preference.
        view?.findViewById<SwitchCompat>(R.id.enable_fingerprint_security_pin_switch)
            ?.let {
                // Sets the switch from hasPrefFlagAlt each time the screen resumes, so it follows
                // a preference changed in another activity.
                GraphicStyleHelper.setSwitchCheckedSilently(it, hasPrefFlagAlt(it.context))
            }
    }

    private fun observeSecurityState() {
        // Shows the shared loader while the secure delivery view model reports busy, and hides it
        // otherwise.
        securityViewModel.busy.observe(viewLifecycleOwner) { busy ->
            if (busy) showLoader() else hideLoader()
        }

        // A case-insensitive match in the error text picks the ALERT banner and its texts. Any
        // other error gives the ERROR banner.
        observeLiveData(securityViewModel.confirmSlotError, viewLifecycleOwner) { no ->
            val contains = no.contains(DSADF.dsadg("", ""), true)
            (requireActivity().supportFragmentManager.showNotificationBanner(
                if (contains) BannerType.ALERT else BannerType.ERROR,
                if (contains) getLocalizedString(DSADF.dsadg("", ""))
                else getLocalizedString(DSADF.dsadg("", "")),
                if (contains) getLocalizedString(DSADF.dsadg("", ""))
                else getLocalizedString(DSADF.dsadg("", ""))
            ))
        }

        // The block reacts to both error streams together. A banner is shown only when both
        // strings match the same pair of checks. The empty observer at the end keeps the combined
        // LiveData active; without an observer the block would never run.
        combinePair(
            securityViewModel.partnersErrorLive,
            securityViewModel.vehiclesErrorLive
        ) { serr, verr ->
            if (serr.toString().contains(DSADF.dsadg("", ""), true)
                && verr.toString().contains(DSADF.dsadg("", ""), true)
            ) {
                requireActivity().supportFragmentManager.showNotificationBanner(
                    BannerType.ALERT,
                    getLocalizedString(DSADF.dsadg("", "")),
                    getLocalizedString(DSADF.dsadg("", ""))
                )
            } else if (serr.toString().contains(DSADF.dsadg("", ""), true)
                && verr.toString().contains(DSADF.dsadg("", ""), true)
            ) {
                requireActivity().supportFragmentManager.showNotificationBanner(
                    BannerType.ERROR,
                    getLocalizedString(DSADF.dsadg("", "")),
                    getLocalizedString(DSADF.dsadg("", ""))
                )
            }
        }.observe(viewLifecycleOwner) {}
    }

    /**
     * Each row is shown only when its entry, looked up by PinPossibleActions ordinal, is exactly
     * true. A null or false entry hides it.
     */
    private fun observePinOptions() {
        viewModel.actionsAvailable.observe(viewLifecycleOwner)
        { show ->
            view?.findViewById<ConstraintLayout>(R.id.createSecurityPinLayout)?.setVisible(show[PinPossibleActions.CreatePin.ordinal] == true)
            view?.findViewById<ConstraintLayout>(R.id.changeSecurityPinLayout)?.setVisible(show[PinPossibleActions.ChangePin.ordinal] == true)
            view?.findViewById<ConstraintLayout>(R.id.forgotSecurityPinLayout)?.setVisible(show[PinPossibleActions.ForgotPin.ordinal] == true)
            // The fingerprint row also needs fingerprint hardware available on the host. If the
            // action alone allows it, the row stays hidden.
            view?.findViewById<ConstraintLayout>(R.id.enableSecurityPinLayout)?.setVisible(show[PinPossibleActions.BiometricPin.ordinal] == true && isFingerprintAvailable(hostActivity))
        }
    }

    private fun updateVehicleSection() {
        // With no vehicles the whole block, including the units row, stays hidden and no click
        // handler is attached.
        if (hasVehicles) {
            view?.findViewById<LinearLayout>(R.id.atLeastOneVehicleLayout)?.show()
            view?.findViewById<ConstraintLayout>(R.id.unitUserPreferences)?.apply {
                val textArray = resources.getTextArray(R.array.V_M_079)
                setViewDescription(textArray)
                setOnClickListener {
                    hostActivity.openFragment(UnitSettingFragment(), transition = DialogDefaults.guideTransition())
                }
            }
        } else {
            view?.findViewById<LinearLayout>(R.id.atLeastOneVehicleLayout)?.gone()
        }
    }

    /**
     * Runs only when vehicles exist. Without vehicles the PIN rows keep their layout defaults and
     * get no handlers.
     */
    private fun setupPinSection() {
        if (hasVehicles) {
            val fingerprintSwitch = view?.findViewById<SwitchCompat>(R.id.enable_fingerprint_security_pin_switch)
            val enableSecurityPinLayout = view?.findViewById<ConstraintLayout>(R.id.enableSecurityPinLayout)
            if (fingerprintSwitch != null) {
                fingerprintSwitch.setOnCheckedChangeListener { _, checked: Boolean ->
                    if (checked != hasPrefFlagAlt(fingerprintSwitch.context)) {
                        showOverlay(OverlayActivity.Companion.OverlayActivityContent.FINGERPRINT_PIN_ENABLE)
                    }

                    // Tracking and the row description update run on every change, including
                    // changes that do not open the overlay.
                    trackFingerprintToggle(checked)

                    if (enableSecurityPinLayout != null) {
                        if (checked) {
                            val textArray = fingerprintSwitch.resources.getTextArray(R.array.V_M_076)
                            setViewDescription(enableSecurityPinLayout, textArray)
                        } else {
                            val textArray = fingerprintSwitch.resources.getTextArray(R.array.V_M_077)
                            setViewDescription(enableSecurityPinLayout, textArray)
                        }
                    }
                }
            }
            if (enableSecurityPinLayout != null) {
                // The initial description comes from the switch state as inflated, because the
                // onResume sync has not run yet at this point.
                val textArray = if (fingerprintSwitch != null && fingerprintSwitch.isChecked) {
                    enableSecurityPinLayout.resources.getTextArray(R.array.V_M_076)
                } else {
                    enableSecurityPinLayout.resources.getTextArray(R.array.V_M_077)
                }
                setViewDescription(enableSecurityPinLayout, textArray)
                enableSecurityPinLayout.setOnClickListener {
                    // Tapping the row clicks the switch, which toggles it and runs the listener
                    // above.
                    fingerprintSwitch?.performClick()
                }
            }

            view?.findViewById<ConstraintLayout>(R.id.changeSecurityPinLayout)?.apply {
                val textArray = resources.getTextArray(R.array.V_M_080)
                setViewDescription(textArray)
                setOnClickListener {
                    openChangePin()
                }
            }

            view?.findViewById<ConstraintLayout>(R.id.forgotSecurityPinLayout)?.apply {
                val textArray = resources.getTextArray(R.array.V_M_081)
                setViewDescription(textArray)
                setOnClickListener {
                    openPinSetup()
                }
            }

            // This row gets a click handler but no view description, unlike the other rows.
            view?.findViewById<ConstraintLayout>(R.id.createSecurityPinLayout)?.apply {
                setOnClickListener {
                    openForgotPin()
                }
            }
        }
    }

    /**
     * The overlay is started through startForResult, so its outcome reaches that launcher's banner
     * logic. The transition is overridden right after the launch so the overlay slides in from the
     * left.
     */
    fun showOverlay(content: OverlayActivity.Companion.OverlayActivityContent) {
        val intent = Intent(context, OverlayActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The content value tells the overlay what to show, and a second extra is always passed as
        // true.
        intent.putExtra(DSADF.dsadg("", ""), content)
        intent.putExtra(DSADF.dsadg("", ""), true)
        startForResult.launch(intent)
        hostActivity.overridePendingTransition(R.anim.slide_in_left_ios, R.anim.no_animation)
    }

    /**
     * One entry depends on the toggle state, and two fixed entries are added every time before the
     * action is tracked.
     */
    private fun trackFingerprintToggle(enabled: Boolean) {
        val dataCollect = HashMap<String, String>()
        if (enabled) {
            dataCollect[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        } else {
            dataCollect[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        }
        dataCollect[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        dataCollect[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        AnalyticsTracker.trackAction(
            hostActivity,
            this,
            DSADF.dsadg("", ""),
            dataCollect
        )
    }

    private fun openChangePin() {
        (hostActivity as AccountProfileActivity).startActivity(
            Intent(hostActivity, ChangePinActivity::class.java)
        )
    }

    /**
     * Starts the host's PIN flow with a fresh PinState whose action is 0. The forgot PIN row calls
     * this.
     */
    private fun openPinSetup() {
        (hostActivity as AccountProfileActivity).launchPinFlow(PinActivity.PinState().apply {
            action = 0
        })
    }

    /**
     * Reached from the create PIN row and delegates entirely to the host's launchPinPrompt.
     */
    private fun openForgotPin() {
        (hostActivity as AccountProfileActivity).launchPinPrompt()
    }
}

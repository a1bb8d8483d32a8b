/*
 * Lets the user switch suppression of a TAN on or off for one account and pick how long it lasts,
 * then submits the change once a PIN has been validated. onViewCreated reads a TanStatusResponse
 * and an account id from the arguments and sets up the switch, the expiration label and the
 * duration selector. Each switch change or reset press recomputes the toolbar's Save state. Saving
 * goes through the host's view model. A PIN returned by PinActivity under request code 105 is
 * Base64-encoded and validated, and its token feeds disableTan. The outcome is stored as a
 * notification, right away on error or through a TimeoutRequest on success, and the fragment then
 * goes back.
 */
package app.vehicle.info

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.base.BaseFragment
import app.core.data.AnalyticsTracker
import app.core.data.buildNotificationData
import app.core.data.formatDateTime
import app.core.data.generateRandomHexId
import app.request.TimeoutRequest
import app.util.applyTextStyle
import app.util.getLocalizedString
import app.util.gone
import app.util.goneIf
import app.util.show
import com.android.volley.Response
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.AccountProfileActivity
import com.zaldetra.global.telrerio.activity.PinActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
import com.zaldetra.global.telrerio.databinding.FragmentTanSuppressBinding
import com.zaldetra.global.telrerio.model.DisableTANInput
import com.zaldetra.global.telrerio.model.DisableTANResponse
import com.zaldetra.global.telrerio.model.Pin
import com.zaldetra.global.telrerio.model.SuppressionStatus
import com.zaldetra.global.telrerio.model.SuppressionTime
import com.zaldetra.global.telrerio.model.TanStatusResponse
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedSwitch
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.util.Calendar

class TanSuppressFragment : BaseFragment() {
    /**
     * Set to null in onDestroyView, so the binding getter throws if a late callback such as
     * disableTan touches the view after it is destroyed.
     */
    private var _binding: FragmentTanSuppressBinding? = null
    private val binding get() = _binding!!

    /**
     * Server-side state loaded from the arguments. Switch changes are measured against it, not
     * against the previous switch position.
     */
    private var suppressed = false
    private var statusChanged = false
    /**
     * Null means the reset button was never pressed, so the toolbar falls back to statusChanged.
     * Only the reset button sets it, and only to true, so after a reset Save stays visible
     * whatever the switch does.
     */
    private var resetRequested: Boolean? = null
    private var suppressionTime : SuppressionTime? = SuppressionTime.TWOHOURS
    /**
     * Raw selector value. 3.0 and 7.0 stand for the day-based durations, so the same field mixes
     * hours and days.
     */
    private var suppressionHours = 0.0
    private var accountId : String = DSADF.dsadg("", "")
    /**
     * Set to true only when PIN validation fails with status 423.
     */
    var pinRequired = false

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        _binding = FragmentTanSuppressBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateToolbar()
        // The account id must be present as a String under this key; newInstance stores it there.
        accountId = requireArguments()[DSADF.dsadg("", "")] as String

        // Keeps suppressionHours in step with every selector change made by the user.
        binding.suppressionTimeSelector?.setOnValueChangeListener { hours: Double ->
            suppressionHours = hours
        }
        // A non-empty status response restores the server state; otherwise the switch starts off.
        if (arguments != null && !(requireArguments()[DSADF.dsadg("", "")] as TanStatusResponse).isEmpty()) {
            val response = requireArguments()[DSADF.dsadg("", "")] as TanStatusResponse

            suppressionTime = response.suppressionDuration
            suppressed = response.suppressionStatus == SuppressionStatus.SUPPRESSED
            binding.tanSuppressorSwitch.isChecked = suppressed
            // Runs after the switch is set because showExpiration only locks the screen when the
            // switch is checked.
            showExpiration(response.suppressionTimestamp)
            // The response duration is converted to a selector value and read back. For example,
            // TWELVEHRS is applied as 12.0, and suppressionHours becomes 12.0.
            binding.suppressionTimeSelector.applySpeed(suppressionTimeToHours(suppressionTime))
            suppressionHours = binding.suppressionTimeSelector.value
            // The selector starts hidden in both branches and appears only when the user checks
            // the switch.
            binding.selectorLayout.gone()
        } else {
            if (binding.suppressionTimeSelector?.value != null) {
                suppressionHours = binding.suppressionTimeSelector.value
            }
            suppressed = false
            binding.tanSuppressorSwitch.isChecked = false
            binding.selectorLayout.gone()
        }
        val switchContainer = view.findViewById<LinearLayout>(R.id.switch_container)
        val tanSuppressSwitch = view.findViewById<LocalizedSwitch>(R.id.tan_suppressor_switch)
        tanSuppressSwitch.setOnCheckedChangeListener { _, checked ->
            val statusChanged = checked != suppressed
            this.statusChanged = statusChanged
            sendAnalytics(statusChanged, host.cache)

            binding.selectorLayout.goneIf(!checked)
            // Unchecking also puts the selector back to 2.0, which maps to TWOHOURS.
            if (!checked) {
                binding.suppressionTimeSelector.applySpeed(2.0)
            }
            updateToolbar()
        }
        // The container mirrors the switch's content description, and a click on the container is
        // forwarded to the switch so the whole row acts as one control.
        switchContainer.contentDescription = tanSuppressSwitch.contentDescription
        switchContainer.setOnClickListener {
            tanSuppressSwitch.performClick()
            switchContainer.contentDescription = tanSuppressSwitch.contentDescription
        }
    }

    /**
     * A non-null, positive timestamp with the switch checked means suppression is active. The
     * switch is then locked and the expiry shown with a reset button. Null, zero, a negative value
     * or an unchecked switch restores the editable state.
     */
    fun showExpiration(timestamp: Long?) {
        if (timestamp != null && binding.tanSuppressorSwitch.isChecked && timestamp > 0){
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timestamp

            binding.selectorLayout.gone()
            binding.resetButton.show()
            binding.resetButton.setStyle(LocalizedButton.Style.TRANSPARENT)
            binding.resetButton.setOnClickListener {
                // Calling itself with null unlocks the switch. Setting resetRequested makes Save
                // appear even though the switch has not moved.
                showExpiration(null)
                binding.tanSuppressorSwitch.isClickable = true
                resetRequested = true
                updateToolbar()
            }
            binding.tanSuppressorSwitch.isClickable = false
            binding.expirationDateLabel.show()
            // The timestamp is formatted in the label's context and placed into a localized
            // template.
            binding.expirationDateLabel.text = getLocalizedString(DSADF.dsadg("", ""),
                formatDateTime(binding.expirationDateLabel.context, calendar.time))
        } else {
            binding.resetButton.gone()
            binding.tanSuppressorSwitch.isClickable = true
            binding.selectorLayout.goneIf(!binding.tanSuppressorSwitch.isChecked)
            binding.expirationDateLabel.gone()
        }
    }

    /**
     * A duration is sent only when suppressing; turning suppression off sends null.
     */
    fun buildDisableInput(suppressed: Boolean, token: String?): DisableTANInput {
        val selectedTime = if (suppressed) selectedSuppressionTime() else null
        return DisableTANInput(suppressed, selectedTime, token)
    }

    /**
     * Exact double matching. A value with no entry, for example 5.0, falls back to TWOHOURS.
     */
    fun selectedSuppressionTime(): SuppressionTime {
        return when (suppressionHours) {
            2.0 -> SuppressionTime.TWOHOURS
            4.0 -> SuppressionTime.FOURHRS
            12.0 -> SuppressionTime.TWELVEHRS
            24.0 -> SuppressionTime.TWENTYFOURHRS
            3.0 -> SuppressionTime.THREEDAYS
            7.0 -> SuppressionTime.SEVENDAYS
            else -> SuppressionTime.TWOHOURS
        }
    }

    /**
     * Inverse of selectedSuppressionTime, so each value round-trips. Null or an unknown value
     * gives 2.0.
     */
    fun suppressionTimeToHours(time: SuppressionTime?): Double {
        return when (time) {
            SuppressionTime.TWOHOURS -> 2.0
            SuppressionTime.FOURHRS -> 4.0
            SuppressionTime.TWELVEHRS -> 12.0
            SuppressionTime.TWENTYFOURHRS -> 24.0
            SuppressionTime.THREEDAYS -> 3.0
            SuppressionTime.SEVENDAYS -> 7.0
            else -> 2.0
        }
    }

    /**
     * The host must be an AccountProfileActivity. This runs on view creation, on every switch
     * change and on every reset press.
     */
    private fun updateToolbar() {
        val activity = host as AccountProfileActivity
        activity.resetToolbar()

        // A pending reset takes precedence over a switch change
        val showSave = resetRequested ?: statusChanged
        val saveText = activity.findViewById<LocalizedTextView>(R.id.toolbar_save)
        saveText?.let {
            it.isEnabled = true
            applyTextStyle(it, DSADF.dsadg("", ""))
            // Save and the back arrow are never visible together, so an unsaved change offers only
            // Save.
            it.goneIf(!showSave)
            it.setOnClickListener { onSaveClicked() }
        }
        val backArrow = activity.findViewById<View>(R.id.toolbar_back_arrow)
        backArrow.goneIf(showSave)
        val toolbarTitleText = activity.findViewById<LocalizedTextView>(R.id.toolbar_title)
        // The title string depends on whether Save is shown.
        toolbarTitleText.text = if (!showSave) getLocalizedString(DSADF.dsadg("", "")) else getLocalizedString(
            DSADF.dsadg("", "")
        )
    }
    private fun onSaveClicked() {
        host.promoViewModel.submitPin(targetFragment = this@TanSuppressFragment)
    }

    /**
     * Request code 105 ties this launch to the branch handled in onActivityResult.
     */
    fun launchPinActivity() {
        val intent = Intent(host, PinActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra(DSADF.dsadg("", ""), true)
        intent.putExtra(DSADF.dsadg("", ""), TanSuppressFragment::class.java.canonicalName)
        host.startIntentWithRequest(
            intent, 105,
            R.anim.anim_slide_in_left
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results that carry data are handled. The PIN extra is read as a String
        // and Base64-encoded, and a null encoding becomes an empty string.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 105) {
                val pin: String = data.extras?.get(DSADF.dsadg("", "")) as String
                submitPin(StringUtils.encodeBase64(pin).orEmpty())
            }
        }
    }

    /**
     * On success the PIN is stored and its token passed to disableTan. On failure the loader is
     * hidden and PinActivity is relaunched under code 105. The 423 branch adds extra flags and the
     * server's error name.
     */
    private fun submitPin(encodedPin: String) {
        showLoader()

        FcaApplication.requestQueue.validatePin(FcaApplication.settings.userId,
            encodedPin, FcaApplication.settings.vehicle.sdp, { pin: Pin ->
                showLoader()
                FcaApplication.settings.pin = pin
                disableTan(pin.token)
            }) { e: VolleyError ->
            hideLoader()
            // HTTP 423 (Locked)
            if (e?.cause != null && (e.cause as ApiException).exception != null &&
                ((e.cause as ApiException).exception as VolleyError).networkResponse != null &&
                ((e.cause as ApiException).exception as VolleyError).networkResponse.statusCode == 423
            ) {
                // The error name comes from the ApiException wrapped in the Volley error's cause.
                val errorName = (e.cause as ApiException).errorName

                val intent = Intent(host, PinActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra(DSADF.dsadg("", ""), true)
                intent.putExtra(DSADF.dsadg("", ""), true)
                intent.putExtra(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
                intent.putExtra(DSADF.dsadg("", ""), errorName)
                pinRequired = true
                host.startIntentWithRequest(intent, 105, R.anim.anim_slide_in_left)
            } else {
                val intent = Intent(host, PinActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra(DSADF.dsadg("", ""), true)
                intent.putExtra(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
                host.startIntentWithRequest(intent, 105, R.anim.anim_slide_in_left)
            }
        }
    }

    /**
     * Captures the correlation id so the later response can be matched to this request.
     */
    fun createSuccessListener(correlationId: String?): Response.Listener<String> {
        return Response.Listener { response: String? ->
            showNotification(correlationId, response)
        }
    }

    /**
     * The response must be non-null. A missing correlation id is replaced by a fresh random hex
     * id.
     */
    private fun showNotification(correlationId: String?, response: String?) {
        hideLoader()
        val data = buildNotificationData(
            DSADF.dsadg("", ""), accountId, response!!,
            correlationId ?: generateRandomHexId()
        )
        FcaApplication.repository.saveNotificationData(data)
    }

    /**
     * Reads the switch at call time, so the view must still exist when the PIN validation callback
     * arrives.
     */
    fun disableTan(token: String?) {
        api.updateTanSuppression(appSettings.userId, accountId,
            buildDisableInput(binding.tanSuppressorSwitch.isChecked, token),
            { onDisableTanSuccess(it) }
        ) { onDisableTanError(it) }
    }

    private fun onDisableTanSuccess(response: DisableTANResponse) {
        hideLoader()
        // The id is added to pending ids before the timeout request starts.
        FcaApplication.settings.pendingIds.add(response.correlationId)

        // For example, an asyncRespTimeout of 3 gives 180, and an absent value gives 120.
        val timeoutRequest = TimeoutRequest(
            response.asyncRespTimeout?.times(60) ?: 120L,
            null, createSuccessListener(response.correlationId)
        )
        timeoutRequest.startRequest(DSADF.dsadg("", ""))
        // Posts a map from the shared VIN to true so observers of updateStatus refresh that
        // vehicle.
        VehicleDetailFragment.updateStatus.postValue(hashMapOf(Pair(VehicleDetailFragment.sharedVin, true)))
        goBack()
    }

    /**
     * Timers are cancelled, and a new random correlation id is added to pending ids for the
     * notification. Errors that are not timeouts and lack one specific error name get a simple
     * notification. Timeouts and that named error get a notification with a body, subtitle and
     * criticality. PIN authentication is cleared on every path.
     */
    private fun onDisableTanError(e: VolleyError) {
        hideLoader()
        FcaApplication.settings.cancelOperationTimers(
            DSADF.dsadg("", "")
        )
        val correlationId = generateRandomHexId()
        FcaApplication.settings.pendingIds.add(correlationId)
        if ((e.cause as ApiException).exception !is TimeoutError &&
            (e.cause as? ApiException)?.errorName != DSADF.dsadg("", "")
        ) {
            val data = buildNotificationData(DSADF.dsadg("", ""), accountId, DSADF.dsadg("", ""), correlationId)
            FcaApplication.repository.saveNotificationData(data)
            FcaApplication.settings.clearPinAuthentication(true)
            goBack()
            return
        }
        val title: String
        val body: String?
        if ((e.cause as ApiException).exception is TimeoutError) {
            title = DSADF.dsadg("", "")
            body = getLocalizedString(DSADF.dsadg("", ""))
        } else {
            title = DSADF.dsadg("", "")
            body = getLocalizedString(DSADF.dsadg("", ""))
        }
        val data = buildNotificationData(DSADF.dsadg("", ""), accountId, title, correlationId)
        // If the notification has no in-app part, the extra fields are skipped but the data is
        // still saved.
        val inApp = data.notification?.inApp

        inApp?.body = body
        inApp?.subtitle = getLocalizedString(DSADF.dsadg("", ""))
        inApp?.criticality = DSADF.dsadg("", "")

        FcaApplication.repository.saveNotificationData(data)
        FcaApplication.settings.clearPinAuthentication(true)
        goBack()
    }

    /**
     * Writes into the given map, which is the host's cache, so entries persist beyond this call.
     * The first entry depends on statusChanged, and the map is then tracked.
     */
    fun sendAnalytics(statusChanged: Boolean, map: MutableMap<String, String>) {
        if (statusChanged) {
            map[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        } else {
            map[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        }
        host.cache
        map[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        map[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        AnalyticsTracker.trackAction(
            host,
            this, DSADF.dsadg("", ""),
            map
        )
    }


    companion object {
        /**
         * The keys must match those read in onViewCreated, because the response and account id are
         * fetched by key there.
         */
        fun newInstance(response: TanStatusResponse, accountId: String): TanSuppressFragment {
            return TanSuppressFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(DSADF.dsadg("", ""), response)
                    putString(DSADF.dsadg("", ""), accountId)
                }
            }
        }
    }
}

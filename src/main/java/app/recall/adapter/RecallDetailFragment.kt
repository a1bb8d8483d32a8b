/*
 * Shows one vehicle recall campaign and lets the user act on it. A caller passes the detail in
 * through the companion's create factory. onViewCreated caches the views, wires four button
 * actions and calls updateUi, which binds the campaign fields and status colours and then switches
 * the layout by campaign type. Call-center campaigns look up a call center through a services view
 * model and reveal the call button only once one is found. Dismissing sends a network request from
 * a background coroutine, saves the changed detail in the local recall table and then re-runs
 * updateUi on the main thread so the status section redraws.
 */
package app.recall.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.activity.RecallActivity
import app.ui.finder.VehicleFinderMapActivity2
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.CallCenter
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.RecallDetail
import com.zaldetra.global.telrerio.model.RecallStatus
import com.zaldetra.global.telrerio.model.RecallType
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF
import app.base.BaseFragment
import app.banner.showNotificationBanner
import app.callcenter.ui.CallCenterDialog
import app.core.data.GraphicStyleHelper
import app.core.data.formatDateTime
import app.util.VehicleHelper
import app.util.getDrawableCompat
import app.util.getIconDrawable
import app.util.getLocalizedString
import app.util.gone
import app.util.isNotBlank
import app.util.openWebLink
import app.util.goneIf
import app.util.show
import app.vehicle.viewmodel.RecallViewModel
import app.vehicle.viewmodel.VehicleServicesViewModel
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The class is open, so it can be subclassed. Every view reference is a nullable field that is
 * filled in onViewCreated and is null before that, so each use goes through a safe call.
 */
open class RecallDetailFragment : BaseFragment() {

    /**
     * This is set by create. When it is null, most bindings fall back to default strings and the
     * type and status switches are skipped.
     */
    var recallDetail: RecallDetail? = null
    /**
     * The view model is created lazily and scoped to this fragment; its recallData supplies the
     * agency title text.
     */
    val viewModel: RecallViewModel by viewModels()
    /**
     * A non-null value makes the call button open a dialog for it and lets observeCallCenter skip
     * the lookup. While it is null, tapping the call button does nothing.
     */
    var callCenter: CallCenter? = null
    private var goToDealerButton: LocalizedButton? = null
    private var reimbursementButton: LocalizedButton? = null
    private var callButton: LocalizedButton? = null
    private var dismissButton: LocalizedButton? = null
    private var rowInfoSubtitle: LocalizedTextView? = null
    private var campaignContainer: ConstraintLayout? = null
    private var recallTitle1: LocalizedTextView? = null
    private var recallDescription1: LocalizedTextView? = null
    private var recallTitle2: LocalizedTextView? = null
    private var recallDescription2: LocalizedTextView? = null
    private var rowInfoTopLabel: LocalizedTextView? = null

    companion object {
        /**
         * Use this factory instead of the bare constructor. It assigns the detail straight onto
         * the instance, and without it recallDetail stays null.
         */
        fun create(detail:RecallDetail): RecallDetailFragment {
            val fragment = RecallDetailFragment()
            fragment.recallDetail = detail
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_recall_detail, container ,false)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A view whose id is missing from the inflated layout leaves its field null, and the steps
        // that use it are then skipped without error.
        goToDealerButton = view.findViewById(R.id.goto_dealer_btn)
        reimbursementButton = view.findViewById(R.id.reimburstment_btn)
        callButton = view.findViewById(R.id.call_btn)
        dismissButton = view.findViewById(R.id.dismiss_btn)
        rowInfoSubtitle = view.findViewById(R.id.row_info_subtitle)

        campaignContainer = view.findViewById(R.id.campaign_container)

        recallTitle1 = view.findViewById(R.id.recall_title_1)
        recallDescription1 = view.findViewById(R.id.recall_description_1)
        recallTitle2 = view.findViewById(R.id.recall_title_2)
        recallDescription2 = view.findViewById(R.id.recall_description_2)

        rowInfoTopLabel = view.findViewById(R.id.row_info_topLabel)

        goToDealerButton?.setOnClickListener {
            openVehicleFinder()
        }
        reimbursementButton?.setOnClickListener {
            // The localized string is opened only if openUrl accepts it as a valid URL.
            openUrl(getLocalizedString(DSADF.dsadg("","")))
        }
        callButton?.setOnClickListener {
            // Nothing is shown until a call center has been cached, and the host activity must be
            // a RecallActivity for the dialog to appear.
            callCenter?.let {
                (hostActivity as? RecallActivity)?.showDialogFragment(CallCenterDialog.newInstance(it))
            }

        }
        dismissButton?.setOnClickListener {
            dismissRecall()
        }

        // This runs after the listeners are attached. The same method is called again after a
        // dismiss attempt to redraw the screen.
        updateUi()
    }

    /**
     * The order matters: bindCampaignDetails shows or fills views, and then updateStatusByType may
     * hide some of them again, such as the subtitle and first title for call-center types. The
     * final check decides whether the dealer button, which both type layouts show, survives.
     */
    private fun updateUi(){
        //BIND CAMPAIGN INFORMATION
        bindCampaignDetails()
        //update status details
        updateStatusByType()

        //keep the goto dealership button only when settings helper is disabled and the remote flag is on
        if (!hostActivity.settingsHelper.isEnabled() && Firebase.remoteConfig.getBoolean(DSADF.dsadg("",""))){
            // Both conditions must hold to keep the button. For example, if the settings helper is
            // enabled, the condition is false and the button is hidden whatever the remote flag
            // says.
            return
        }
        goToDealerButton?.gone()
    }

    /**
     * If campaignType is null, the layout is left unchanged. The three recall types get the parts
     * layout, CMP and RCL get the call-center layout, and any other value falls through with no
     * change.
     */
    private fun updateStatusByType(){
        recallDetail?.campaignType?.let {
            when (RecallType.recallValueOf(it)) {
                RecallType.SAFETY_RECALL,
                RecallType.CUSTOMER_SATISFACTION_RECALL,
                RecallType.EMISSIONS_RECALL -> {
                    showPartsLayout()
                }
                RecallType.CMP,
                RecallType.RCL -> {
                    showCallCenterLayout(getRecallTypeTitle(RecallType.valueOf(it)))
                }

                else -> {}
            }
        }
    }

    /**
     * Both branches style the same text view. Available parts use the low notification colour with
     * a check icon; unavailable parts use the high colour with an exclamation icon. The padding of
     * 5 is in pixels.
     */
    private fun updatePartsStatus(available: Boolean) {
        if (available) {
            view?.findViewById<LocalizedTextView>(R.id.parts_text)
                ?.apply {
                    text = getLocalizedString(DSADF.dsadg("",""))
                    setTextColor(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("","")).notificationLowColor)
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle, 0, 0, 0)
                    compoundDrawablePadding = 5
                }

        } else {
            view?.findViewById<LocalizedTextView>(R.id.parts_text)
                ?.apply {
                    text = getLocalizedString(DSADF.dsadg("",""))
                    setTextColor(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("","")).notificationHighColor)
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_exclamation_circle, 0, 0, 0)
                    compoundDrawablePadding = 5
                }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun showPartsLayout() {
        goToDealerButton?.show()
        reimbursementButton?.show()
        callButton?.gone()
        recallDetail?.let {
            // The comparison with true turns a null partsAvailable into false, so an unknown parts
            // state is shown the same as unavailable parts.
            updatePartsStatus(it.partsAvailable == true)
        } ?: run {
            updatePartsStatus(false)
        }
    }

    /**
     * This hides the campaign block, the first title and description, and the reimbursement
     * button, then puts the given type title into the second description. It leaves the call
     * button's visibility to observeCallCenter, which can only ever show it.
     */
    private fun showCallCenterLayout(title: String){
        rowInfoSubtitle?.gone()
        campaignContainer?.gone()
        recallTitle1?.gone()
        recallDescription1?.gone()
        reimbursementButton?.gone()
        goToDealerButton?.show()

        observeCallCenter()

        recallTitle2?.text = getLocalizedString(DSADF.dsadg("",""))
        recallDescription2?.text = title
    }

    private fun observeCallCenter() {

        // A cached call center shows the button at once and returns without registering another
        // observer. Note that this path does not repeat the BCALL service check that the observer
        // path applies.
        if (callCenter != null) {
            callCenter?.let {
                callButton?.show()
            }
            return
        }

        val categoryType = DSADF.dsadg("","")

        // The delegate is scoped to this fragment, so it returns the same instance on every call
        // within this fragment.
        val assistViewModel: VehicleServicesViewModel by viewModels()

        // The observer picks the first call center whose type and setting category both match. A
        // null assist or list yields null, and the observer keeps waiting for the next value.
        assistViewModel.selectedAssist.observe(viewLifecycleOwner, Observer { assist ->
            callCenter = assist?.callCenterList?.firstOrNull { it?.callCenterType == categoryType &&
                    it.settingCategory== DSADF.dsadg("","") }

            // Check if we have the data we need and remove the observer
            if (callCenter != null) {
                assistViewModel.selectedAssist.removeObservers(this)

                //CHECK IS SERVICE IS ENABLED AND SHOW BUTTON
                if (VehicleHelper.hasAllResponseServices(appSettings.currentVehicle(),
                    VehicleServiceType.BCALL)){
                    // The button is shown only if the current vehicle supports the BCALL service.
                    // The call center stays cached either way, so a later observeCallCenter call
                    // shows the button through the early return.
                    callButton?.show()
                }

            }
        })
    }

    /**
     * URLUtil.isValidUrl checks for a recognised scheme prefix, and an unrecognised URL is ignored
     * without any message.
     */
    private fun openUrl(url: String) {
        if (URLUtil.isValidUrl(url)) {
            openWebLink(url, context = context)
        }
    }

    private fun openVehicleFinder() {
        // This starts the vehicle finder map with a single boolean extra set to true.
        val intent = Intent(context, VehicleFinderMapActivity2::class.java).apply {
            putExtra(DSADF.dsadg("",""), true)
        }
        startActivity(intent)
    }

    /**
     * The loader stays visible until one of the two API callbacks hides it. The stored recall
     * entity for the current VIN is read on the IO dispatcher, because getSync blocks.
     */
    private fun dismissRecall() {
        showLoader()
        GlobalScope.launch(Dispatchers.IO) {
            val entity =
                FcaApplication.repository.recallDao.getSync(appSettings.currentVehicle().vin)
            val list: MutableList<RecallDetail> = mutableListOf()
            list.addAll(entity?.recallDetails ?: listOf())
            // A stored entry matches only when both the agency and campaign ids equal those of the
            // shown detail. If none matches, detail is null and the request uses the fallback id.
            val detail = list.firstOrNull {
                (it.agencyCampaignId == recallDetail?.agencyCampaignId && it.fcaCampaignId == recallDetail?.fcaCampaignId)
            }
            api.dismissRecall(
                appSettings.getSessionToken(),
                appSettings.currentVehicle().vin,
                detail?.fcaCampaignId ?: DSADF.dsadg("",""),
                {
                    // The callback may run off the main thread, so the loader is hidden through
                    // runOnUiThread.
                    hostActivity.runOnUiThread {
                        hideLoader()
                    }
                    // The stored copy is swapped for the current detail, now marked dismissed, so
                    // the dismissed entry moves to the end. For example, [A, B] with B matched
                    // becomes [A, current]. If detail was null, remove changes nothing and current
                    // is simply appended.
                    list.remove(detail)
                    GlobalScope.launch(Dispatchers.IO) {
                        recallDetail?.let { current ->
                            current.dismissStatus = true
                            list.add(current)
                            // If there is no stored entity, nothing is saved. The UI still shows
                            // the dismissed state, because recallDetail itself was changed.
                            entity?.let {
                                it.recallDetails = list
                            }
                            entity?.let {
                                FcaApplication.repository.recallDao.insertOrUpdate(it)
                            }

                        }
                        // The redraw runs on the main thread. bindCampaignDetails then sees
                        // dismissStatus true, takes the dismissed branch and hides the dismiss
                        // button.
                        GlobalScope.launch(Dispatchers.Main) {
                            //REFRESH UI
                            updateUi()
                        }
                    }
                },
                {
                    // On failure, an error banner is shown and the screen is redrawn from the
                    // unchanged detail.
                    hostActivity.runOnUiThread {
                        hideLoader()
                        showNotificationBanner(
                            hostActivity.supportFragmentManager,
                            BannerType.ERROR,
                            getLocalizedString(DSADF.dsadg("","")),
                            getLocalizedString(DSADF.dsadg("",""))
                        )
                        GlobalScope.launch(Dispatchers.Main) {
                            //REFRESH UI
                            updateUi()
                        }
                    }
                },
            )
        }
    }

    /**
     * Nothing is cleared before binding, so re-running this only overwrites text and visibility.
     * The PDF image and status icon are only ever shown here, never hidden.
     */
    private fun bindCampaignDetails() {
        // Bind campaign number
        view?.apply {
            findViewById<LocalizedTextView>(R.id.campaign_number)?.let { textView ->
                textView.text = recallDetail?.fcaCampaignId ?: DSADF.dsadg("","")
            }

            findViewById<LocalizedTextView>(R.id.agency_number)?.let { textView ->
                textView.text = recallDetail?.agencyCampaignId ?: DSADF.dsadg("","")
                textView.goneIf(recallDetail?.agencyCampaignId.isNullOrBlank())
            }

            findViewById<LocalizedTextView>(R.id.agency_title)?.let { textView ->
                textView.goneIf(recallDetail?.agencyCampaignId.isNullOrBlank())
                // The title follows recallData: its orgNameKey is localized when present, and
                // otherwise a default localized string is used.
                viewModel.recallData.observe(viewLifecycleOwner, Observer {
                    textView.text = it?.orgNameKey?.let { local->
                        getLocalizedString(local)
                    } ?: kotlin.run {
                        getLocalizedString(DSADF.dsadg("",""))
                    }
                })
            }

        }
        // Bind effective date
        val effectiveDate = Date().apply {
            // Date() starts at the current time, so a missing campaignStartTime shows today's
            // date. The stored value is applied as epoch milliseconds.
            recallDetail?.campaignStartTime?.let { time = it }
        }
        // The format pattern takes two arguments: the localized label first and the formatted
        // start date second.
        rowInfoSubtitle?.text = String.format(
            DSADF.dsadg("",""),
            getLocalizedString(DSADF.dsadg("","")),
            formatDateTime(context, effectiveDate)
        )


        // Bind completed date
        val completedDate = Date().apply {
            // As with the start date, a missing campaignEndTime shows the current time.
            recallDetail?.campaignEndTime?.let { time = it }
        }
        view?.findViewById<LocalizedTextView>(R.id.completed_date)?.text =
            formatDateTime(context, completedDate)

        // Bind campaign description
        recallDescription1?.let {
         // The description is hidden when conditionAndRisk is null or empty, and its text is set
         // either way.
         it.goneIf(recallDetail?.conditionAndRisk.isNullOrEmpty())
            it.text = recallDetail?.conditionAndRisk
        }
        // The second title and description are hidden only when there is no detail at all.
        recallDescription2?.goneIf(recallDetail==null)
        view?.findViewById<LocalizedTextView>(R.id.parts_description)?.text = recallDetail?.campaignDesc ?: DSADF.dsadg("","")

        //Update recall info details
        view?.findViewById<LocalizedTextView>(R.id.row_info_title)?.text = getRowInfoTitle(recallDetail)
        recallTitle1?.let {
            it.goneIf(recallDetail?.conditionAndRisk.isNullOrEmpty())
            it.text = getRecallDescription(recallDetail)
        }
        recallTitle2?.goneIf(recallDetail==null)

        // Show the owner letter PDF link when one is available
        val pdfUrl: String? = recallDetail?.ownerLetterUrl
        // The image is shown only for a non-blank URL; otherwise it keeps its visibility from the
        // layout.
        if (pdfUrl != null && isNotBlank(pdfUrl)) {
            view?.findViewById<ImageView>(R.id.pdf_image)?.apply {
                show()
                setOnClickListener { openUrl(pdfUrl.toString()) }
            }
        }

        //update status colors
        val recallStatusIcon = view?.findViewById<ImageView>(R.id.row_info_alert_icon)
        val recallStatusRail = view?.findViewById<ImageView>(R.id.row_info_start_marker)
        // The first matching branch wins. COMPLETE takes precedence over a dismissed flag,
        // INCOMPLETE uses the high colour only while the campaign is not dismissed, and any
        // dismissed campaign that is not complete gets the secondary colour and loses its dismiss
        // button.
        recallDetail?.campaignStatus?.let {
            when {
                RecallStatus.recallValueOf(it) == RecallStatus.COMPLETE -> {
                    rowInfoTopLabel?.text = getLocalizedString(DSADF.dsadg("",""))
                    val statusColor = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("","")).notificationLowColor
                    rowInfoTopLabel?.setTextColor(statusColor)
                    recallStatusIcon?.setImageDrawable(context.getDrawableCompat(R.drawable.ic_checkmark))
                    recallStatusRail?.setColorFilter(statusColor)
                }
                RecallStatus.recallValueOf(it) == RecallStatus.INCOMPLETE && recallDetail?.dismissStatus != true -> {
                    rowInfoTopLabel?.text = getLocalizedString(DSADF.dsadg("",""))
                    val statusColor = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("","")).notificationHighColor
                    rowInfoTopLabel?.setTextColor(statusColor)
                    recallStatusIcon?.setImageDrawable(getIconDrawable(DSADF.dsadg("","")))
                    recallStatusRail?.setColorFilter(statusColor)
                }
                recallDetail?.dismissStatus == true -> {
                    rowInfoTopLabel?.text = getLocalizedString(DSADF.dsadg("",""))
                    rowInfoTopLabel?.setTextColor(androidx.core.content.ContextCompat.getColor(context!!, R.color.jeep_secondary))
                    recallStatusIcon?.setImageDrawable(getIconDrawable(DSADF.dsadg("","")))
                    recallStatusRail?.setColorFilter(androidx.core.content.ContextCompat.getColor(context!!, R.color.jeep_secondary))
                    dismissButton?.gone()
                }
            }
            // The icon and rail are shown for any non-null status, even when no branch above
            // matched.
            recallStatusIcon?.show()
            recallStatusRail?.show()

            val partsContainer: LinearLayout? = view?.findViewById(R.id.parts_container)
            val completedContainerLayout: LinearLayout? = view?.findViewById(R.id.completed_container)
            // COMPLETE shows the completed section and hides the parts and button rows. INCOMPLETE
            // shows the parts section whenever partsAvailable is known, whether true or false, and
            // hides it only when it is null.
            when (RecallStatus.recallValueOf(it)) {
                RecallStatus.COMPLETE -> {
                    partsContainer?.gone()
                    completedContainerLayout?.show()
                    view?.findViewById<LinearLayout?>(R.id.recall_buttons_container)?.let {
                        it.gone()
                    }
                }

                RecallStatus.INCOMPLETE -> {
                    if (recallDetail?.partsAvailable != null){
                        partsContainer?.show()
                    } else {
                        partsContainer?.gone()
                    }

                    completedContainerLayout?.gone()
                }

                else -> {}
            }
        }
    }

    /**
     * The result is two localized strings joined by a separator string; the RCL branch and the
     * other branch differ only in their keys.
     */
    fun getRecallTypeTitle(type: RecallType):String {
        return when (type) {
            RecallType.RCL -> {
                getLocalizedString(DSADF.dsadg("","")) + DSADF.dsadg("","") + getLocalizedString(DSADF.dsadg("",""))
            }

            else -> {
                getLocalizedString(DSADF.dsadg("","")) + DSADF.dsadg("","") + getLocalizedString(DSADF.dsadg("",""))
            }
        }
    }

    fun getRowInfoTitle(recall: RecallDetail?): String {
        // When the recall or its type is null, a default string is passed to recallValueOf
        // instead.
        val type = RecallType.recallValueOf(recall?.campaignType ?: DSADF.dsadg("",""))
        return when (type) {
            RecallType.SAFETY_RECALL -> {
                getLocalizedString(DSADF.dsadg("",""))
            }

            RecallType.CUSTOMER_SATISFACTION_RECALL -> {
                getLocalizedString(DSADF.dsadg("",""))
            }

            RecallType.EMISSIONS_RECALL -> {
                getLocalizedString(DSADF.dsadg("",""))
            }
            RecallType.CMP -> {
                getLocalizedString(DSADF.dsadg("",""))
            }
            RecallType.RCL -> {
                getLocalizedString(DSADF.dsadg("",""))
            }

            else -> {
               // Unlisted types get this string as it is, without localization.
               DSADF.dsadg("","")
            }

        }
    }

    /**
     * Unlike getRowInfoTitle, this has no CMP or RCL branch, so those types get the unlocalized
     * fallback. showCallCenterLayout hides recallTitle1 for them.
     */
    fun getRecallDescription(recall: RecallDetail?): String {
        val type = RecallType.recallValueOf(recall?.campaignType ?: DSADF.dsadg("",""))
        return when (type) {
            RecallType.SAFETY_RECALL -> {
                getLocalizedString(DSADF.dsadg("",""))
            }

            RecallType.CUSTOMER_SATISFACTION_RECALL -> {
                getLocalizedString(DSADF.dsadg("",""))
            }

            RecallType.EMISSIONS_RECALL -> {
                getLocalizedString(DSADF.dsadg("",""))
            }

            else -> {
                DSADF.dsadg("","")
            }
        }
    }
}

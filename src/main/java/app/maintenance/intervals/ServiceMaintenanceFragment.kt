/*
 * Shows a vehicle's maintenance screen: odometer, last service date, a collapsible list of
 * maintenance intervals for a chosen engine plan, a loyalty card and a button to schedule service
 * or find a dealer. onViewCreated caches views in fields and then wires observers on three view
 * models, so most of the screen is driven by LiveData updates. Service detail data goes through
 * bindServiceDetail into bindPlan, which fills the interval adapter and the services and ancillary
 * lists. Row clicks and the tips arrow read those lists later. The expand state is held in the
 * activity-scoped MaintenanceViewModel as shouldExpand: setExpanded writes it and the card click
 * reads it.
 */
package app.maintenance.intervals

import app.ui.finder.ServiceSchedulerHelper
import app.banner.showAlertDialog
import app.banner.showNotificationBanner
import app.util.appendClickableSpan
import app.util.getColorCompat
import app.util.getLocalizedString
import app.util.gone
import app.util.hide
import app.util.loadImage
import app.util.goneIf
import app.util.setViewDescription
import app.util.show
import app.util.firstSupportedFeature
import app.util.resolveServiceCase
import app.base.BaseFragment
import app.core.data.StyledTextSpan
import app.core.data.convertValueUnit
import app.core.data.isTalkBackEnabled
import app.core.data.observeLiveData
import app.core.data.GraphicStyleHelper.resolveDrawable
import app.vehicle.viewmodel.JeepWaveViewModel
import app.recall.viewmodel.ServiceSchedulerViewModel
import app.servicescheduler.viewmodel.MaintenanceViewModel

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.buildSpannedString
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.ServiceSchedulerActivity
import app.ui.finder.VehicleFinderMapActivity2
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.fragment.serviceandmaintenance.ServiceAndMaintenanceServiceDetailFragmentArgs
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.model.dealer.hasServiceScheduler
import com.zaldetra.global.telrerio.model.jeepwave.GetJeepWaveInfo
import com.zaldetra.global.telrerio.model.servicescheduler.MaintenanceAncillaryResponse
import com.zaldetra.global.telrerio.model.servicescheduler.MaintenanceIntervalResponse
import com.zaldetra.global.telrerio.model.servicescheduler.MaintenancePlansResponse
import com.zaldetra.global.telrerio.model.servicescheduler.MaintenanceRecommendedResponse
import com.zaldetra.global.telrerio.model.servicescheduler.MaintenanceServiceDetail
import com.zaldetra.global.telrerio.model.servicescheduler.MaintenanceServiceResponse
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceSchedulerCase
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.CustomScrollView
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF

/**
 * Registered as the interval adapter's listener, so row taps come back through onItemClick.
 */
class ServiceMaintenanceFragment : BaseFragment(), MaintenanceIntervalAdapter.OnItemClickListener {

    /**
     * These two view models are activity-scoped, so their state outlives this fragment's view and
     * is shared with other fragments of the same activity. schedulerViewModel below is scoped to
     * this fragment only.
     */
    private val vehicleViewModel by activityViewModels<ServiceSchedulerViewModel>()
    val serviceViewModel by activityViewModels<MaintenanceViewModel>()
    private val schedulerViewModel by viewModels<JeepWaveViewModel>()

    lateinit var navController: NavController
    /**
     * Plan chosen in the engine picker. While it is null, bindServiceDetail falls back to the
     * first plan in the response.
     */
    var selectedPlan: MaintenancePlansResponse? = null
    /**
     * Indexed by the integers in each interval's services list when a row is tapped.
     */
    var services: List<MaintenanceServiceResponse>? = null
    /**
     * Handed to the tips screen by the arrow click. While it is null, the click only tracks and
     * does not navigate.
     */
    var ancillaryList: List<MaintenanceAncillaryResponse>? = null
    /**
     * Latest recommended response. Its plan count decides whether the engine change link and
     * engine row are shown.
     */
    var maintenanceRecommended : MaintenanceRecommendedResponse? = null
    /**
     * Attached to recyclerView only inside bindPlan, so the list stays empty until a plan is
     * found.
     */
    internal var intervalAdapter = MaintenanceIntervalAdapter(this)
    lateinit var recyclerView: RecyclerView
    var engineLayout: View? = null
    var currentMileageText: LocalizedTextView? = null
    lateinit var totalMileageText: LocalizedTextView
    var errorLayout: ConstraintLayout? = null
    var dataLayout: CustomScrollView? = null
    var vehicleImage: AppCompatImageView? = null
    lateinit var maintenanceCard: CardView
    lateinit var engineChangeText: LocalizedTextView
    var tipsTextView: LocalizedTextView? = null
    var lastServiceSubTitleView: LocalizedTextView? = null
    var serviceRecommendedAlertLayout: ConstraintLayout? = null
    /**
     * Plan titles, in the same order as the plans. They are replaced on every bindMaintenancePlans
     * call and read through engineTitleAt by the picker's formatter.
     */
    var engineTitles = emptyArray<String?>()

    /**
     * Created as a field initializer, so it already exists when the schedule button's click
     * handler calls launch on it.
     */
    val launcher = ServiceSchedulerHelper.registerServiceLauncher(this)

    // Title shown by the engine picker for a given index
    val engineTitleAt: (Int) -> String? = { i ->
        if (engineTitles.isNotEmpty() && i <= engineTitles.size) {
            engineTitles[i]
        } else {
            // Fallback text, used for example before bindMaintenancePlans has filled engineTitles.
            DSADF.dsadg("", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(
            R.layout.fragment_service_and_maintenance_schedule,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before any click handler created below navigates with it.
        navController = findNavController()
        // Enrollment is refreshed at most once per activity-scoped view model. The flag lives in
        // serviceViewModel, so recreating this view does not trigger another refresh. Null partner
        // lists are ignored.
        schedulerViewModel.marketplacePartners.observe(
            viewLifecycleOwner,
            { partners ->
                if (!serviceViewModel.enrollmentRequested && partners != null) {
                    schedulerViewModel.refreshEnrollment()
                    serviceViewModel.enrollmentRequested = true
                }
            }
        )
        // These lookups must run before setupServiceSection and setExpanded, which use the
        // lateinit fields engineChangeText and maintenanceCard.
        engineChangeText = requireView().findViewById(R.id.tv_change_engine)
        maintenanceCard = requireView().findViewById(R.id.cv_maintenance_schedule)
        totalMileageText = requireView().findViewById(R.id.tv_total_mileage)
        engineLayout = requireView().findViewById(R.id.engine_layout)
        errorLayout = requireView().findViewById(R.id.error_layout)
        dataLayout = requireView().findViewById(R.id.data_layout)
        currentMileageText = requireView().findViewById(R.id.tv_current_mileage)
        vehicleImage = requireView().findViewById(R.id.iv_vehicle)
        tipsTextView= requireView().findViewById(R.id.tips_id)
        lastServiceSubTitleView = requireView().findViewById(R.id.last_service_sub_title)
        serviceRecommendedAlertLayout = requireView().findViewById(R.id.service_recommended_alert)
        setupServiceSection()
        observeLoyaltyProgram()
        observeEnrollment()
        observeBannerErrors()
        observeVehicleIcon()
        // Starts collapsed. This also sets shouldExpand to true, so the first tap on the card
        // expands it.
        setExpanded(false)
    }

    private fun observeVehicleIcon() {
        serviceViewModel.vin.observe(
            viewLifecycleOwner,
            Observer { vin ->
                if (vin == null) {
                    // With no VIN, a brand icon is shown instead of the vehicle picture.
                    val vehicleIcon =
                        resolveDrawable(FcaApplication.brandGraphicEntity.icons[DSADF.dsadg("", "")])
                    // mutate gives this drawable its own state, so the tint does not change other
                    // users of the same drawable.
                    vehicleIcon?.mutate()?.setTint(context.getColorCompat(R.color.mainColor))
                    vehicleImage?.setImageDrawable(vehicleIcon)
                } else {
                    vehicleImage?.loadImage(vin)
                }
            }
        )
    }

    @SuppressLint("")
    private fun setupServiceSection() {
        val scheduleServiceButton = requireView().findViewById<LocalizedButton>(R.id.schedule_service_button)
        // Read once at setup. If the vehicle details are not loaded yet, the feature list is empty
        // and the scheduler case is resolved from that empty list.
        val selectedVehicle = vehicleViewModel.vehicleDetailsLiveData.value?.vehicle
        val features = selectedVehicle?.channelFeatures ?: emptyList()
        val serviceSchedulerCase = features.firstSupportedFeature().resolveServiceCase()
        // The remote config flag is read once here. Later changes are not picked up until the view
        // is set up again.
        val findDealerEnabled = Firebase.remoteConfig.getBoolean(DSADF.dsadg("", ""))
        // The button is rebuilt on every dealer emission, including null ones.
        vehicleViewModel.dealerLive.observe(
            viewLifecycleOwner,
            Observer { getMyDealerResponse ->
                updateScheduleButton(serviceSchedulerCase, findDealerEnabled, scheduleServiceButton, getMyDealerResponse)
            }
        )
        // The view model keeps the state the next tap on the card switches to
        maintenanceCard.also { setViewDescription(it,resources.getTextArray(R.array.V_SM_057)) }
            .setOnClickListener { setExpanded(serviceViewModel.shouldExpand) }
        // If the list view is missing, the rest of the setup is skipped. That includes the data
        // observers, the engine change link and the arrow, and recyclerView stays uninitialised.
        val scheduleList = requireView().findViewById<RecyclerView>(R.id.rv_schedule_miles) ?: return
        recyclerView = scheduleList
        scheduleList.apply {
            layoutManager = LinearLayoutManager(context)
            // Tells RecyclerView that item changes do not change its own size.
            setHasFixedSize(true)
        }
        serviceViewModel.serviceDetailData.observe(
            viewLifecycleOwner, Observer(::bindServiceDetail)
        )
        serviceViewModel.lastServiceDate.observe(viewLifecycleOwner, Observer(::bindLastService))
        serviceViewModel.serviceRecommended.observe(viewLifecycleOwner, Observer(::bindEngineAlert))
        // LinkMovementMethod is needed for the clickable span to receive taps. A tap calls
        // hideEngineLayout, which shows engineLayout.
        engineChangeText.apply {
            movementMethod = LinkMovementMethod.getInstance()
            text = buildSpannedString {
                appendClickableSpan(build = ::appendDisclaimer, onClick = ::hideEngineLayout)
            }
        }
        setupArrowIcon()
        setupLanroLorEntry()
    }

    /**
     * Chooses the schedule button's behaviour. For V1, the find-dealer button is shown only when
     * the flag is on. For other cases, a missing or non-preferred dealer gets the contact button.
     * A preferred dealer gets find-dealer in two situations: it lacks scheduler support outside
     * one named case while the flag is on, or in that named case its serviceScheduling is false.
     * Otherwise the button launches the scheduler. Example: non-V1 case, preferred dealer, no
     * scheduler support, flag on gives find-dealer.
     */
    private fun updateScheduleButton(serviceSchedulerCase: ServiceSchedulerCase, findDealerEnabled: Boolean, scheduleServiceButton: LocalizedButton?, getMyDealerResponse: GetMyDealerResponse?) {
        // hasServiceScheduler is called on a nullable receiver, so it is evaluated even when no
        // dealer is loaded.
        val hasServiceSchedulerEnabled =getMyDealerResponse.hasServiceScheduler(serviceSchedulerCase)
        when (serviceSchedulerCase) {
            ServiceSchedulerCase.V1 -> {
                // With the flag off, the button is left exactly as it was, text and listener
                // included.
                if (!findDealerEnabled) return
                showFindDealerButton(scheduleServiceButton!!)
            }
            else -> {
                if (getMyDealerResponse == null || getMyDealerResponse.preferred != true) {
                   showContactButton(scheduleServiceButton!!)
                } else {
                    if ((!hasServiceSchedulerEnabled
                                && serviceSchedulerCase != ServiceSchedulerCase.MASERATI
                                && findDealerEnabled)
                        || (serviceSchedulerCase == ServiceSchedulerCase.MASERATI
                                && getMyDealerResponse.serviceScheduling == false)
                    ) {
                        showFindDealerButton(scheduleServiceButton!!)
                    } else {
                        // Only the listener is set here; the button text is not changed.
                        scheduleServiceButton?.setOnClickListener {
                            host.trackClick(
                                TrackedClickType.GENERIC_CLICK,
                                DSADF.dsadg("", ""),
                                linkType = LinkType.CTA
                            )
                            // The dealer is read again at tap time. If it has become null, the tap
                            // is tracked but nothing is launched.
                            vehicleViewModel.dealerLive.value?.let { dealer ->
                                launcher.launch(ServiceSchedulerActivity.ServiceSchedulerRequest(dealer, true))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Relabels the button and makes it open the dealer finder map with a boolean extra set.
     */
    fun showFindDealerButton(scheduleServiceButton: LocalizedButton) {
        scheduleServiceButton.apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
            setOnClickListener {
                val intent = Intent(context, VehicleFinderMapActivity2::class.java)
                intent.putExtra(DSADF.dsadg("", ""), true)
                startActivity(intent)
            }
        }
    }
    private fun showContactButton(scheduleServiceButton: LocalizedButton) {
        scheduleServiceButton.apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
            setOnClickListener {
                showContactDialog()
            }
        }
    }
    /**
     * The dialog cannot be dismissed by tapping outside it. Its positive action opens the dealer
     * finder map.
     */
    private fun showContactDialog() {
        host.showAlertDialog(
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", "")),
            onPositive = { _, _ ->
                startActivity(VehicleFinderMapActivity2.newIntent(context))
            },
            cancelable = false
        )
    }

    private fun setupLanroLorEntry() {
        // The view may already be gone, in which case nothing happens.
        view?.findViewById<CardView>(R.id.maintenance_body_shop_entry_point)
            ?.apply {
                // The condition passed to goneIf is true only when both the feature setting and
                // the host override are off.
                goneIf(!appSettings.getFeatureSettings().shouldLanroLorBeVisible() && !host.featureOverrides().isEnabled())
                setOnClickListener {
                    startActivity(
                        Intent(requireContext(), VehicleFinderMapActivity2::class.java).apply {
                            putExtra(DSADF.dsadg("", ""), true)
                        }
                    )
                }
            }
    }

    private fun setupArrowIcon() {
        // With TalkBack on, the tips click goes on the whole card. Otherwise it goes only on the
        // arrow image.
        if(context.isTalkBackEnabled()){
            setupCardArrow(requireView().findViewById(R.id.service_scheduler_card_view))
        }else{
            setupCardArrow(requireView().findViewById(R.id.arrow_image_view))
        }

    }

    fun setupCardArrow(arrowImageView: View) {
        arrowImageView.also { setViewDescription(it,resources.getTextArray(R.array.V_SM_087)) }
            .setOnClickListener{
                host.trackClick(TrackedClickType.GENERIC_CLICK, DSADF.dsadg("", ""), linkType = LinkType.CONTENT)
                // Passes the current plan's ancillary items as an array. Nothing happens until
                // bindPlan has set them.
                ancillaryList?.also {
                    val action = ServiceDirections.openServiceTips(it.toTypedArray())
                    navController.navigate(action)
                }
            }
    }

    private fun observeLoyaltyProgram() {
        schedulerViewModel.enrolled.observe(viewLifecycleOwner, Observer(::updateLoyaltyCard))
        schedulerViewModel.jeepWaveInfo.observe(viewLifecycleOwner, Observer(::updateLoyaltyButton ))
    }
    private fun observeEnrollment() {
        serviceViewModel.loyaltyEnrollment.observe(viewLifecycleOwner, Observer(::handleEnrollmentState))
        schedulerViewModel.loading.observe(viewLifecycleOwner, Observer(::handleLoyaltyState))
    }

    @SuppressLint("")
    private fun observeBannerErrors() {
        // The handlers take Unit, so these streams are payload-free events that only trigger the
        // banner or the text.
        serviceViewModel.showLoyaltyErrorBanner.observeLiveData(viewLifecycleOwner, ::showLoyaltyError)
        schedulerViewModel.profileError.observeLiveData(viewLifecycleOwner, ::showLoyaltyText)
    }

    @SuppressLint("")
    fun bindLoyaltyInfo(data: GetJeepWaveInfo) {

        // Counts are summed over every option detail of every contract, and missing values add 0.
        // Example: two options with 2 and 1 remaining oil changes give 3.
        var remainingOil = 0
        var remainingTireRotation = 0
        data.contracts?.forEach { contract ->
            contract.optionDetails?.forEach { optionDetail ->
                remainingOil += optionDetail.remainingOilChanges?.toInt() ?:0
                remainingTireRotation += optionDetail.remainingTireRotation?.toInt() ?:0
            }
        }

        val loyaltyTextView : LocalizedTextView = requireView().findViewById<LocalizedTextView>(R.id.jeep_wave_text)
        // Builds three lines: a heading, the oil count and the tire rotation count. Each span
        // covers only its own segment, and SPAN_EXCLUSIVE_EXCLUSIVE keeps it from growing over
        // text appended after it.
        loyaltyTextView.text = buildSpannedString {
            append(getLocalizedString(DSADF.dsadg("", "")) + "\n",  StyledTextSpan(DSADF.dsadg("", "")), SPAN_EXCLUSIVE_EXCLUSIVE)
            append("$remainingOil ${getLocalizedString(DSADF.dsadg("", ""))}" + "\n",  StyledTextSpan(DSADF.dsadg("", "")), SPAN_EXCLUSIVE_EXCLUSIVE)
            append("$remainingTireRotation ${getLocalizedString(DSADF.dsadg("", ""))}", StyledTextSpan(DSADF.dsadg("", "")), SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val loyaltyButton : AppCompatImageView = requireView().findViewById<AppCompatImageView>(R.id.jeep_wave_button)
        loyaltyButton.setOnClickListener {
            // Passes the whole info object to the detail screen.
            val action = ServiceDirections.openJeepWaveCare(data)
            navController.navigate(action)
        }
    }

    @SuppressLint("")
    private fun showLoyaltyEnrollPrompt() {
        // Differs from showLoyaltyRegisterPrompt only in the text. Both send the button to
        // openMarketplace.
        val loyaltyTextView : LocalizedTextView = requireView().findViewById<LocalizedTextView>(R.id.jeep_wave_text)
        loyaltyTextView.text = getLocalizedString(DSADF.dsadg("", ""))
        val loyaltyButton : AppCompatImageView = requireView().findViewById<AppCompatImageView>(R.id.jeep_wave_button)
        loyaltyButton.setOnClickListener {
            openMarketplace()
        }
    }

    @SuppressLint("")
    private fun showLoyaltyRegisterPrompt() {
        val loyaltyTextView : LocalizedTextView = requireView().findViewById<LocalizedTextView>(R.id.jeep_wave_text)
        loyaltyTextView.text = getLocalizedString(DSADF.dsadg("", ""))
        val loyaltyButton : AppCompatImageView = requireView().findViewById<AppCompatImageView>(R.id.jeep_wave_button)
        loyaltyButton.setOnClickListener {
            openMarketplace()
        }
    }

    private fun openMarketplace() {
        // The first partner check wins. If neither partner is present, the tap does nothing.
        if (schedulerViewModel.hasJeepWavePartner()) {
            host.goToMarketplace(MarketplaceModel.Partner.JEEPWAVE.id)
        } else if (schedulerViewModel.hasWagoneerPartner()) {
            host.goToMarketplace(MarketplaceModel.Partner.WAGONEER_CLIENT_SERVICES.id)
        }
    }

    /**
     * The card is shown only when result is true and a partner matches. If both partners match,
     * the first branch's images are used.
     */
    private fun updateLoyaltyCard(result: Boolean) {

        val v = requireView().findViewById<CardView>(R.id.jeep_wave_card_view)
        when {
            result && schedulerViewModel.hasJeepWavePartner() -> {
                // Background and logo of the first loyalty program
                requireView().findViewById<LocalizedImageView>(R.id.loyalty_program_service_maintenance_background).setImageResource(R.drawable.jeep_wave_background)
                requireView().findViewById<LocalizedImageView>(R.id.loyalty_program_logo).setImageResource(R.drawable.ic_jeep_wave_header_white)
                v.show()
            }
            result && schedulerViewModel.hasWagoneerPartner() -> {
                // Background and logo of the client services program
                requireView().findViewById<LocalizedImageView>(R.id.loyalty_program_service_maintenance_background).setImageResource(R.drawable.wagoneer_client_service_background)

                requireView().findViewById<LocalizedImageView>(R.id.loyalty_program_logo).setImageResource(R.drawable.ic_wagoneer_client_services_header_white)
                v.show()
            }
            else -> {
                v.gone()
            }
        }
    }

    private fun updateLoyaltyButton(data: GetJeepWaveInfo) {
        val v = requireView().findViewById<AppCompatImageView>(R.id.jeep_wave_button)
        // The button is shown before the branch. An unmatched status code leaves the text and
        // listener from any earlier binding.
        v.show()
        // The enrollment status code selects which card state is shown
        when (data.enrollmentStatusCode) {
            DSADF.dsadg("", "") -> showLoyaltyEnrollPrompt()
            DSADF.dsadg("", "") -> bindLoyaltyInfo(data)
            DSADF.dsadg("", "") -> showLoyaltyRegisterPrompt()
            DSADF.dsadg("", "") -> showLoyaltyEnrollPrompt()
            DSADF.dsadg("", "") -> showLoyaltyEnrollPrompt()
            DSADF.dsadg("", "") -> bindLoyaltyInfo(data)
            DSADF.dsadg("", "") -> showLoyaltyEnrollPrompt()
        }
    }

    /**
     * While enrollment runs, both the error and data layouts are hidden and only the loader
     * remains. When it ends, only the loader is hidden; bindServiceDetail is what shows one of the
     * layouts again.
     */
    private fun handleEnrollmentState(enroll: Boolean) {
        if (enroll) {
            errorLayout?.hide()
            dataLayout?.hide()
            showLoader()
        } else {
            hideLoader()
        }
    }

    /**
     * Drives the same loader as handleEnrollmentState but never touches the layouts.
     */
    private fun handleLoyaltyState(enroll: Boolean) {
        if (enroll) {
            showLoader()
        } else {
            hideLoader()
        }
    }
    /**
     * The Unit argument only marks the event and is not used.
     */
    private fun showLoyaltyError(u : Unit) {
        showNotificationBanner(
            requireActivity().supportFragmentManager,
            BannerType.ERROR,
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", ""))
        )
    }
    /**
     * Replaces the card text with an error message and hides the button, so no action is offered.
     */
    private fun showLoyaltyText(u : Unit) {
        val loyaltyTextView : LocalizedTextView = requireView().findViewById<LocalizedTextView>(R.id.jeep_wave_text)
        loyaltyTextView.text = getLocalizedString(DSADF.dsadg("", ""))
        val loyaltyButton : AppCompatImageView = requireView().findViewById<AppCompatImageView>(R.id.jeep_wave_button)
        loyaltyButton.gone()
    }

    /**
     * Each index in response.services is mapped to that service's description, and missing
     * descriptions are skipped. Example: indices 0 and 2 give the descriptions of services 0 and
     * 2. A null list gives an empty array. The distance is recorded on the vehicle view model
     * before navigating.
     */
    override fun onItemClick(response: MaintenanceIntervalResponse) {
        val stringList = ArrayList<String>()
        for (service in response.services ?: listOf()) {
            services?.get(service)?.description?.let { stringList.add(it) }
        }
        vehicleViewModel.selectDistance(response.distance)
        navController.navigate(
            R.id.openServiceAndMaintenanceServiceDetailFragment,
            ServiceAndMaintenanceServiceDetailFragmentArgs(stringList.toTypedArray()).toBundle()
        )
    }

    fun bindMaintenancePlans(data: MaintenanceRecommendedResponse?) {
        // Does nothing when there is no response or it has no plans.
        val maintenancePlans = data?.maintenancePlans ?: return
        maintenancePlans.map { x -> x.title }.toTypedArray().also { titles ->
            engineTitles = titles
            // Preselects the current plan's title. indexOf returns -1 when it is absent, and the
            // range check then falls back to 0. Example: titles A, B, C with B selected give 1;
            // with nothing selected, 0.
            var currentEngineTitle = -1
            selectedPlan?.also { selected ->
                currentEngineTitle = titles.indexOf(selected.title)
            }
            engineLayout?.findViewById<NumberPicker>(R.id.picker)?.apply {
                minValue = 0
                maxValue = engineTitles.size - 1
                displayedValues = engineTitles
                // The formatter maps picker indices to titles through engineTitleAt.
                setFormatter(engineTitleAt)
                value = if (currentEngineTitle in 0..maxValue) currentEngineTitle else 0
            }?.also { picker ->
                engineLayout?.findViewById<LocalizedTextView>(R.id.item_picker_done_button)?.setOnClickListener {
                    // Acts only when the picked title differs from the current selection. Only
                    // then does it rebind and close the layout.
                    if (engineTitleAt(picker.value) != selectedPlan?.title) {
                        // With duplicate titles, the first plan carrying that title is chosen.
                        selectedPlan = maintenancePlans.firstOrNull { x ->
                            x.title == engineTitleAt(
                                picker.value
                            )
                        }
                        bindPlan(selectedPlan)
                        engineLayout?.gone()
                    }
                }
            }
        }


    }

    fun bindPlan(selectedPlan: MaintenancePlansResponse?) {
        // The plan is looked up by title in the view model. If findPlan returns null, nothing on
        // screen changes. recyclerView must already be initialised by setupServiceSection.
        serviceViewModel.findPlan(selectedPlan?.title)?.also { maintenancePlan ->
            requireView().findViewById<LocalizedTextView>(R.id.tv_engine_value)?.apply {
                text = maintenancePlan.title
            }
            intervalAdapter.submitList(maintenancePlan.maintenance?.intervals)
            services = maintenancePlan.maintenance?.services
            ancillaryList = maintenancePlan.ancillary
            recyclerView.adapter = intervalAdapter
        }
    }

    /**
     * Expanded shows the title divider, engine value and interval list, and turns the arrow
     * (rotation 360 versus 180). The engine chooser row appears only when expanded with more than
     * one plan.
     */
    private fun setExpanded(expanded : Boolean) {
        requireView().findViewById<AppCompatImageView>(R.id.iv_expandable_view).rotation = if (expanded) 360f else 180f
        requireView().findViewById<View>(R.id.maintenance_title_divider).visibility = if (expanded) View.VISIBLE else View.GONE
        requireView().findViewById<LocalizedTextView>(R.id.tv_engine_value).visibility = if (expanded) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.engine_title_divider).visibility = if (expanded) View.VISIBLE else View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_schedule_miles).visibility = if (expanded) View.VISIBLE else View.GONE
        // Hidden only when there is exactly one plan. It stays visible with no data, no plans or
        // several plans.
        engineChangeText.visibility = if (maintenanceRecommended == null || maintenanceRecommended?.maintenancePlans == null || maintenanceRecommended?.maintenancePlans?.size != 1) View.VISIBLE else View.GONE
        maintenanceRecommended?.maintenancePlans?.takeIf { it.size > 1 && expanded }?.also {
            requireView().findViewById<View>(R.id.cl_engine).show()
            requireView().findViewById<View>(R.id.engine_title_divider).show()
        } ?: run {
            requireView().findViewById<View>(R.id.cl_engine).gone()
            requireView().findViewById<View>(R.id.engine_title_divider).gone()
        }
        // Any toggle closes the engine picker.
        engineLayout?.gone()
        // Stores the opposite state, so the next card tap toggles. Example: setExpanded(false)
        // stores true, a tap calls setExpanded(true), which stores false.
        serviceViewModel.shouldExpand = !expanded
    }

    private fun bindServiceDetail(data: MaintenanceServiceDetail?) {
        // Stored first, so later setExpanded calls see the current plan count.
        maintenanceRecommended = data?.maintenanceRecommendedResponse
        engineChangeText.apply {
            visibility =
                if (maintenanceRecommended != null && maintenanceRecommended?.maintenancePlans != null && maintenanceRecommended?.maintenancePlans?.size == 1) View.GONE else View.VISIBLE
        }
        if (maintenanceRecommended != null && maintenanceRecommended?.maintenancePlans != null && maintenanceRecommended?.maintenancePlans?.size == 1) {
            requireView().findViewById<View>(R.id.cl_engine).gone()
            requireView().findViewById<View>(R.id.engine_title_divider).gone()
        } else {
            requireView().findViewById<View>(R.id.cl_engine).show()
            requireView().findViewById<View>(R.id.engine_title_divider).show()
        }
        // A null detail shows the error layout. Any non-null detail shows the data layout.
        if (data == null) {
            errorLayout?.show()
            dataLayout?.hide()
        } else {
            errorLayout?.hide()
            dataLayout?.show()
        }
        if (data?.odometer?.value != null) {
            currentMileageText?.show()
            totalMileageText.show()
            vehicleImage?.show()
            tipsTextView?.hide()

            // The odometer value is converted with convertValueUnit, and the unit is shown in
            // lowercase.
            val odometer = convertValueUnit(
                data.odometer.value.toDouble(),
                DSADF.dsadg("", ""),
                targetUnitIfMetric = DSADF.dsadg("", "")
            )
            totalMileageText.text = odometer.let { o -> "${o?.value} ${o?.unit?.lowercase()}" }
        }else {
            currentMileageText?.hide()
            totalMileageText.hide()
            vehicleImage?.hide()
            tipsTextView?.show()
        }
        data?.maintenanceRecommendedResponse?.maintenancePlans?.firstOrNull()?.also {
            // A plan picked earlier is kept across updates. Otherwise the first plan is used.
            // bindPlan runs before the picker is rebuilt.
            bindPlan(selectedPlan ?: maintenanceRecommended?.maintenancePlans?.get(0))
            bindMaintenancePlans(maintenanceRecommended)
            // Copies the current last service date, so the subtitle is set even if that LiveData
            // emitted before this data arrived.
            lastServiceSubTitleView?.text = serviceViewModel.lastServiceDate.value
        }
    }

    private fun bindLastService(data: String?) {
        // All three views are hidden together when the date is null or empty. The text is replaced
        // only when the date is non-empty.
        view?.findViewById<View>(R.id.calendar_image_view)?.goneIf(data.isNullOrEmpty())
        view?.findViewById<View>(R.id.last_service_title)?.goneIf(data.isNullOrEmpty())
        view?.findViewById<View>(R.id.last_service_sub_title)?.goneIf(data.isNullOrEmpty())
        if (data.isNullOrEmpty().not()) {
            lastServiceSubTitleView?.text = data
        }
    }

    private fun bindEngineAlert(data: Boolean) {
        if (data) {
            serviceRecommendedAlertLayout?.show()
        } else {
            serviceRecommendedAlertLayout?.gone()
        }
    }

    /**
     * Build callback for the clickable span. It appends the localized link text.
     */
    private fun appendDisclaimer(builder: SpannableStringBuilder) {
        builder.append(getLocalizedString(DSADF.dsadg("", "")))
    }

    /**
     * Click callback of the engine change span. It opens the engine picker layout.
     */
    private fun hideEngineLayout(view: View) {
        engineLayout?.show()
    }
}

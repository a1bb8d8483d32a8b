/*
 * Shows one dealer's name, contact details, opening hours and service badges, with action buttons
 * whose visibility follows LiveData from a fragment-scoped ServiceSchedulerViewModel.
 * onViewCreated looks up the views, then runs setup methods that attach click listeners and
 * observers. Most of them watch viewModel.dealerResponse, and the click handlers read its current
 * value when tapped. The view model's isPreferenceFlag picks between two button layouts: one where
 * select and keep buttons follow scheduler availability, and one where the scheduler, find-dealer
 * and coupons buttons are styled from availability with view. A host that implements Callback gets
 * the dealer id and preferred flag on each dealer emission, and is told when the view is
 * destroyed.
 */
package app.dealer.coupons

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.util.Linkify
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.banner.showBanner
import app.base.BaseFragment
import app.core.data.dpToPxCeil
import app.core.data.observeLiveData
import app.servicescheduler.viewmodel2.ServiceSchedulerViewModel
import app.ui.finder.ServiceSchedulerHelper.registerServiceLauncher
import app.util.firstSupportedFeature
import app.util.gone
import app.util.getLocalizedString
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.util.resolveServiceCase
import app.util.goneIf
import app.util.setTextOrHide
import app.util.setViewDescription
import app.util.setVisible
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.ServiceSchedulerActivity
import app.ui.finder.VehicleFinderMapActivity2
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.dealer.DealerServiceType
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.model.sendandgo.PoiInfoProvider
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceSchedulerCase
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.dealer.DayHourView
import com.zaldetra.global.telrerio.viewmodel.dealer.SendAndGoAvailability
import com.zaldetra.global.telrerio.viewmodel.dealer.ServiceSchedulerAvailability
import com.google.maps.model.LatLng
import com.xtn.seapsdk.DSADF
import java.text.DateFormat
import java.util.TimeZone

/**
 * Calls findNavController in onViewCreated, so it must be shown inside a navigation graph or that
 * call throws. The host activity is reached through requireBaseActivity for click tracking and for
 * starting flows.
 */
internal class DealerDetailsFragment : BaseFragment() {

    /**
     * Stays null when the host Context does not implement Callback; every use goes through ?. so
     * the callback is optional.
     */
    private var callback: Callback? = null

    /**
     * This and the other lateinit views below are assigned only in onViewCreated; reading them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var serviceSchedulerButton: View

    private lateinit var findDealerButton: View

    private lateinit var keepDealerButton: View

    private lateinit var selectDealerButton: View

    private lateinit var viewCouponsButton: LocalizedButton

    private lateinit var navController: NavController

    private lateinit var sendAndGoButton: View

    /**
     * Scoped to this fragment, so each fragment instance has its own view model, which outlives
     * configuration changes.
     */
    private val viewModel by viewModels<ServiceSchedulerViewModel>()

    /**
     * Created as a property, so the launcher is registered while the fragment is being
     * constructed, before any lifecycle callback runs.
     */
    private val serviceSchedulerLauncher: ActivityResultLauncher<ServiceSchedulerActivity.ServiceSchedulerRequest> =
        registerServiceLauncher(this)

    /**
     * The send-and-go button first tracks a generic CTA click in onSendAndGoButtonClick, then goes
     * through this lambda to the dealer-specific tracking and launch.
     */
    private val sendAndGoClickListener: (View) -> Unit = { onMyDealerClick(it) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast, so a host without Callback simply leaves callback null instead of crashing.
        callback = context as? Callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_dealer_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views are bound before the setup calls below because those methods use the lateinit
        // fields. observeSendAndGo reads the view model's current values only once, so its result
        // depends on what is already loaded at this point.
        serviceSchedulerButton = view.findViewById(R.id.service_scheduler_button)
        findDealerButton = view.findViewById(R.id.find_dealer_button)
        keepDealerButton = view.findViewById(R.id.keep_dealer_button)
        selectDealerButton = view.findViewById(R.id.select_dealer_button)
        viewCouponsButton = view.findViewById(R.id.view_coupons_button)
        sendAndGoButton = view.findViewById(R.id.send_and_go_button)
        sendAndGoButton.setOnClickListener { onSendAndGoButtonClick(it) }

        navController = findNavController()

        setupServiceSchedulerButton()
        setupFindDealerButton()
        bindDealerDetails()
        setupServicesList()
        setupPreferenceToggle()
        setupViewCouponsButton()
        observeDealerAvailability()
        observeSendAndGo()
        setupSelectDealerButton()
        observeAvailabilityFlag()
        observeErrors()
        setupKeepDealerButton()
        setupWagoneerPromises()
    }

    private fun onMyDealerClick(view: View) {
        // Does nothing until a dealer response has arrived, so early taps are dropped. Click
        // listeners already run on the main thread, so runOnUiThread runs the block at once.
        viewModel.dealerResponse.value?.let { dealerResponse ->
            requireBaseActivity().trackClick(TrackedClickType.SNG_MY_DEALER_CLICK, DSADF.dsadg("", ""))
            requireBaseActivity().runOnUiThread {
                openSendAndGo(dealerResponse)
            }
        }
    }

    private fun openSendAndGo(dealerResponse: GetMyDealerResponse) {
        // Missing coordinates default to 0.0 each: latitude null and longitude 12.5 gives
        // LatLng(0.0, 12.5). A null name is replaced by a fixed fallback string.
        requireBaseActivity().startSendAndGo(
            dealerResponse.name ?: DSADF.dsadg("", ""),
            dealerResponse.address,
            dealerResponse.dealerId,
            dealerResponse.phoneNumber,
            LatLng(dealerResponse.latitude ?: 0.0, dealerResponse.longitude ?: 0.0),
            false,
            PoiInfoProvider.UNKNOWN,
            null,
            null
        )
    }

    private fun onSendAndGoButtonClick(view: View) {
        requireBaseActivity().trackClick(TrackedClickType.GENERIC_CLICK, DSADF.dsadg("", ""), linkType = LinkType.CTA)
        sendAndGoClickListener(view)
    }

    private fun setupKeepDealerButton() {
        keepDealerButton.setOnClickListener { onKeepDealerClick(it) }
    }

    private fun onKeepDealerClick(view: View) {
        // popBackStack returns false when there is nothing to pop, meaning this is the first
        // destination. In that case the activity, if it implements
        // DealerBottomSheetFragment.Callback, is asked to close the sheet.
        if (!navController.popBackStack()) {
            (requireActivity() as? DealerBottomSheetFragment.Callback)?.onCloseRequested()
        }
    }

    private fun observeErrors() {
        // Tied to viewLifecycleOwner, so banners stop when the view is destroyed. Each emission
        // shows one error banner with fixed title and message.
        observeLiveData(viewModel.messageEventLive, viewLifecycleOwner) { showErrorBanner(it) }
    }

    private fun showErrorBanner(unit: Unit) {
        showBanner(
            requireActivity().supportFragmentManager,
            BannerType.ERROR,
            DSADF.dsadg("", ""),
            DSADF.dsadg("", "")
        )
    }

    private fun observeDealerAvailability() {
        // Looked up through the nullable view. When it is null, the null-safe calls in
        // applyServiceSchedulerStyle simply skip the info text.
        val dealerNoOnlineInfo = view?.findViewById<LocalizedTextView>(R.id.dealer_no_online_info)

        // With the preference flag, the scheduler button is hidden for good and only select/keep
        // react to availability. Without it, select/keep are hidden and the full style table is
        // applied.
        if (viewModel.isPreferenceFlag) {
            serviceSchedulerButton.gone()
            viewModel.serviceSchedulerAvailability.observe(viewLifecycleOwner) {
                updateServiceSchedulerButton(it)
            }
        } else {
            selectDealerButton.gone()
            keepDealerButton.gone()
            viewModel.serviceSchedulerAvailabilityWithView.observe(viewLifecycleOwner) {
                applyServiceSchedulerStyle(dealerNoOnlineInfo, it)
            }
        }
    }

    private fun updateServiceSchedulerButton(availability: ServiceSchedulerAvailability?) {
        // Only NONE shows the select button; null and every other value show the keep button
        // instead.
        if (availability == ServiceSchedulerAvailability.NONE) {
            selectDealerButton.show()
            keepDealerButton.gone()
        } else {
            selectDealerButton.gone()
            keepDealerButton.show()
        }
    }

    private fun applyServiceSchedulerStyle(dealerNoOnlineInfo: LocalizedTextView?, availability: ServiceSchedulerAvailability?) {
        // Hidden on every emission first, so only the else branch below ends up showing the
        // no-online-info text.
        dealerNoOnlineInfo?.gone()

        when (availability) {
            // No scheduler: the coupons button turns transparent and the user is offered
            // find-dealer instead.
            ServiceSchedulerAvailability.NONE -> {
                viewCouponsButton.setStyle(LocalizedButton.Style.TRANSPARENT)
                serviceSchedulerButton.gone()
                findDealerButton.show()
            }
            ServiceSchedulerAvailability.VIEW_DEALER_INFORMATION -> {
                viewCouponsButton.setStyle(LocalizedButton.Style.BLACK)
                serviceSchedulerButton.gone()
                findDealerButton.gone()
            }
            ServiceSchedulerAvailability.AVAILABLE -> {
                findDealerButton.gone()
                // Only this case clears the background tint before applying the transparent style.
                viewCouponsButton.backgroundTintList = null
                viewCouponsButton.setStyle(LocalizedButton.Style.TRANSPARENT)
                // Hides the scheduler button only when serviceScheduling is exactly false; if no
                // dealer is loaded yet, its visibility is left as it was.
                viewModel.dealerResponse.value?.let { d ->
                    serviceSchedulerButton.goneIf(d.serviceScheduling == false)
                }
            }
            else -> {
                viewCouponsButton.setStyle(LocalizedButton.Style.BLACK)
                serviceSchedulerButton.gone()
                findDealerButton.gone()
                dealerNoOnlineInfo?.show()
            }
        }
    }

    private fun observeAvailabilityFlag() {
        viewModel.sendAndGoRequestedLive.observe(viewLifecycleOwner) {
            onAvailabilityFlagChanged(it)
        }
    }

    private fun onAvailabilityFlagChanged(isSendAndGoRequested: Boolean) {
        // The loader tracks the send-and-go request flag, so a request started by
        // onSelectDealerClick shows it until the view model sets the flag back to false.
        if (isSendAndGoRequested) {
            showLoader()
        } else {
            hideLoader()
        }
    }

    private fun setupSelectDealerButton() {
        selectDealerButton.setOnClickListener { onSelectDealerClick(it) }
    }

    private fun onSelectDealerClick(view: View) {
        // Tracking runs before the request, so the click is recorded even if the request fails.
        trackSelectDealer()
        viewModel.requestSendAndGo()
    }

    private fun trackSelectDealer() {
        if (hasNoDealer()) {
            requireBaseActivity().trackClick(TrackedClickType.GENERIC_CLICK, DSADF.dsadg("", ""), linkType = LinkType.CTA)
        } else {
            requireBaseActivity().trackClick(TrackedClickType.GENERIC_CLICK, DSADF.dsadg("", ""), linkType = LinkType.CTA)
        }
    }

    private fun hasNoDealer() =
        viewModel.dealerResponse.value?.dealerId == null

    private fun observeSendAndGo() {
        // Worked out once from current values. An unloaded vehicle yields an empty feature list
        // before the supported feature is resolved.
        val sendAndGoFeature = resolveServiceCase((viewModel.vehicleDetailsLive.value?.vehicle?.channelFeatures ?: emptyList())
            .firstSupportedFeature())
        // In this case no observer is registered. The button is hidden when serviceScheduling is
        // true or null, or no dealer is loaded, so only an explicit false leaves it in place.
        if (sendAndGoFeature == ServiceSchedulerCase.MASERATI) {
            sendAndGoButton.goneIf(viewModel.dealerResponse.value?.serviceScheduling != false)
        } else {
            viewModel.sendAndGoAvailability.observe(viewLifecycleOwner) {
                updateSendAndGoButton(it)
            }
        }
    }

    private fun updateSendAndGoButton(availability: SendAndGoAvailability?) {
        // AVAILABLE and BOTH_AVAILABLE always show the button. With the preference flag, any value
        // except NOT_AVAILABLE, null included, also shows it. Example: flag off and null gives
        // gone.
        if (availability == SendAndGoAvailability.AVAILABLE ||
            availability == SendAndGoAvailability.BOTH_AVAILABLE ||
            (viewModel.isPreferenceFlag && (availability != SendAndGoAvailability.NOT_AVAILABLE))) {
            sendAndGoButton.show()
        } else {
            sendAndGoButton.gone()
        }
    }

    private fun setupViewCouponsButton() {
        viewModel.serviceSchedulerCase.observe(viewLifecycleOwner) {
            updateViewCouponsButton(it)
        }

        viewCouponsButton.setOnClickListener { onViewCouponsClick(it) }
    }

    private fun updateViewCouponsButton(ssc: ServiceSchedulerCase?) {
        // Hidden only when the case is neither V1 nor NAFTA and the details are unchanged; e.g. a
        // null case with isDetailsChanged true stays visible. isDetailsChanged is read only when
        // the case emits, not observed.
        viewCouponsButton.goneIf(
            ssc != ServiceSchedulerCase.V1
                    && ssc != ServiceSchedulerCase.NAFTA
                    && viewModel.isDetailsChanged().not()
        )
    }

    private fun onViewCouponsClick(view: View) {
        requireBaseActivity().trackClick(TrackedClickType.GENERIC_CLICK, DSADF.dsadg("", ""), linkType = LinkType.CONTENT)
        requireBaseActivity().trackClick(TrackedClickType.GENERIC_CLICK, DSADF.dsadg("", ""), linkType = LinkType.CONTENT)
        // Navigates only once a dealer is loaded. The response goes into the bundle, so its type
        // must be one a Bundle can hold, or bundleOf throws.
        viewModel.dealerResponse.value?.let {
            navController.navigate(R.id.openDealerCouponsFragment, bundleOf(DSADF.dsadg("", "") to it))
        }
    }

    private fun setupServiceSchedulerButton() {
        serviceSchedulerButton.setOnClickListener { onServiceSchedulerClick(it) }
    }

    private fun onServiceSchedulerClick(view: View) {
        requireBaseActivity().trackClick(TrackedClickType.GENERIC_CLICK, DSADF.dsadg("", ""), linkType = LinkType.CTA)
        // The click is tracked even when no dealer is loaded, but the launcher then does nothing.
        // The request is built from the current response and the flag true.
        viewModel.dealerResponse.value?.let { dealerResponse ->
            serviceSchedulerLauncher.launch(ServiceSchedulerActivity.ServiceSchedulerRequest(dealerResponse, true))
        }
    }

    private fun setupFindDealerButton() {
        findDealerButton.setOnClickListener { onFindDealerClick(it) }
    }

    private fun onFindDealerClick(view: View) {
        // Opens the dealer finder map as a separate activity; no result is expected back here.
        startActivity(VehicleFinderMapActivity2.createIntent(context))
    }

    @SuppressLint("")
    private fun setupPreferenceToggle() {
        val view = requireView()

        val container = view.findViewById<View>(R.id.toggle_container)
        val toggle = view.findViewById<TextView>(R.id.toggle_button)

        // With the preference flag the section is always expanded and the toggle is hidden, so no
        // observer is registered. Otherwise the underlined toggle drives container visibility
        // through toggleStateLive.
        if (viewModel.isPreferenceFlag) {
            container.show()
            toggle.gone()
        } else {
            toggle.show()
            toggle.paintFlags = toggle.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            toggle.setOnClickListener { onPreferenceToggleClick(it) }
            viewModel.toggleStateLive.observe(viewLifecycleOwner) {
                updatePreferenceToggle(toggle, container, it)
            }
        }
    }

    private fun onPreferenceToggleClick(view: View) {
        // Only flips state in the view model; the UI changes when toggleStateLive emits back into
        // updatePreferenceToggle.
        viewModel.toggleStateFlag()
    }

    private fun updatePreferenceToggle(toggle: TextView, container: View, expanded: Boolean) {
        when {
            // Sends a tracking event on every expanded emission, including the current value that
            // LiveData delivers when the observer is first registered.
            expanded -> {
                requireBaseActivity().trackClick(TrackedClickType.GENERIC_CLICK, DSADF.dsadg("", ""), linkType = LinkType.CONTENT)
                toggle.text = getLocalizedString(DSADF.dsadg("", ""))
                toggle.setViewDescription(resources.getTextArray(R.array.V_SM_029))
            }
            else -> {
                toggle.text = getLocalizedString(DSADF.dsadg("", ""))
                toggle.setViewDescription(resources.getTextArray(R.array.V_SM_021))
            }
        }
        // Container visibility always matches the expanded flag, whichever label was set above.
        container.setVisible(expanded)
    }

    private fun onPromisesToggleClick(view: View) {
        viewModel.toggleSecondaryState()
    }

    @SuppressLint("")
    private fun setupWagoneerPromises() {
        // Only the promise text and toggle label are handled here. The whole promises layout is
        // shown or hidden by updateServicesList, from the dealer's services.
        val view = requireView()

        val clientPromisesTextView = view.findViewById<LocalizedTextView>(R.id.wagoneer_client_promises_description_text_view)
        val clientPromisesToggle = view.findViewById<TextView>(R.id.wagoneer_client_promises_toggle_button)
        clientPromisesToggle.paintFlags = clientPromisesToggle.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        clientPromisesToggle.setOnClickListener { onPromisesToggleClick(it) }

        viewModel.secondaryToggleStateLive.observe(viewLifecycleOwner) {
            updatePromisesText(clientPromisesToggle, clientPromisesTextView, it)
        }
    }

    private fun updatePromisesText(
        clientPromisesToggle: TextView,
        clientPromisesTextView: LocalizedTextView,
        expanded: Boolean
    ) {
        // Expanded text joins two localized strings in a SpannableStringBuilder and freezes them
        // as a SpannedString; collapsed shows a single localized string.
        if (expanded) {
            clientPromisesToggle.text = getLocalizedString(DSADF.dsadg("", ""))
            val expandedPromisesDescription = SpannableStringBuilder()
            expandedPromisesDescription.append(getLocalizedString(DSADF.dsadg("", "")))
            expandedPromisesDescription.append(getLocalizedString(DSADF.dsadg("", "")))
            clientPromisesTextView.text = SpannedString(expandedPromisesDescription)
        } else {
            clientPromisesToggle.text = getLocalizedString(DSADF.dsadg("", ""))
            clientPromisesTextView.text = getLocalizedString(DSADF.dsadg("", ""))
        }
    }

    private fun bindDealerDetails() {
        val view = requireView()

        val nameTextView = view.findViewById<TextView>(R.id.dealer_name_text_view)
        val addressTextView = view.findViewById<TextView>(R.id.address_text_view)
        val phoneTextView = view.findViewById<TextView>(R.id.phone_number_text_view)
        val websiteTextView = view.findViewById<TextView>(R.id.website_text_view)
        val titleShowRoomHrs = view.findViewById<View>(R.id.showroom_hours_text_view)
        val showRoomHurs = view.findViewById<DayHourView>(R.id.showroom_day_hour_view)
        val serviceHrs = view.findViewById<DayHourView>(R.id.service_day_hour_view)
        val titleServiceHrs = view.findViewById<View>(R.id.service_hours_text_view)
        val dealerImageView = view.findViewById<View>(R.id.preferred_image_view)
        val dealerTextView = view.findViewById<View>(R.id.preferred_text_view)

        // One short time format with a fixed time zone is shared by both hour views, so hours are
        // not shifted to the device's time zone.
        val dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
        dateFormat.timeZone = TimeZone.getTimeZone(DSADF.dsadg("", ""))
        showRoomHurs.setDateFormat(dateFormat)
        serviceHrs.setDateFormat(dateFormat)

        // Re-renders on each dealer emission, including null.
        viewModel.dealerResponse.observe(viewLifecycleOwner) {
            updateDealerDetails(nameTextView, addressTextView, phoneTextView, websiteTextView, showRoomHurs, titleShowRoomHrs, serviceHrs, titleServiceHrs, dealerImageView, dealerTextView, it)
        }
    }

    private fun updateDealerDetails(
        nameTextView: TextView,
        addressTextView: TextView,
        phoneTextView: TextView,
        websiteTextView: TextView,
        showRoomHurs: DayHourView,
        titleShowRoomHrs: View,
        serviceHrs: DayHourView,
        titleServiceHrs: View,
        dealerImageView: View,
        dealerTextView: View,
        dealer: GetMyDealerResponse?
    ) {
        // A null dealer passes null to every field, so all text rows go through their hide path.
        nameTextView.setTextOrHide(dealer?.name)
        addressTextView.setTextOrHide(dealer?.address)
        phoneTextView.setTextOrHide(dealer?.phoneNumber)
        phoneTextView.setViewDescription(resources.getTextArray(R.array.V_SM_019), dealer?.phoneNumber ?: DSADF.dsadg("", ""))
        websiteTextView.setTextOrHide(dealer?.website)
        websiteTextView.setViewDescription(resources.getTextArray(R.array.V_SM_020), dealer?.website ?: DSADF.dsadg("", ""))
        // Runs after the phone text is set because Linkify scans the TextView's current text;
        // running it earlier would link stale text.
        Linkify.addLinks(phoneTextView, Patterns.PHONE, DSADF.dsadg("", ""), Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter)
        val sales = dealer?.departments?.sales
        // Each hours section and its title are shown only when that department exists, so a dealer
        // with sales but no service data shows only showroom hours.
        if (sales != null) {
            showRoomHurs.setOpeningDays(sales)
            titleShowRoomHrs.show()
            showRoomHurs.show()
        } else {
            titleShowRoomHrs.gone()
            showRoomHurs.gone()
        }
        val services = dealer?.departments?.service
        if (services != null) {
            serviceHrs.setOpeningDays(services)
            titleServiceHrs.show()
            serviceHrs.show()
        } else {
            titleServiceHrs.gone()
            serviceHrs.gone()
        }
        // A null preferred value counts as not preferred for both the badge image and label.
        dealerImageView.setVisible(dealer?.preferred ?: false)
        dealerTextView.setVisible(dealer?.preferred ?: false)
        // Fires on every emission, so the host also gets null id and null preferred when the
        // dealer is cleared.
        callback?.onDealerSelected(dealer?.dealerId, dealer?.preferred)
    }

    private fun setupServicesList() {
        val view = requireView()

        // One adapter per view; later dealer emissions only submit new lists to it.
        val dealerServiceAdapter = DealerServiceAdapter()
        val recyclerView = view.findViewById<RecyclerView>(R.id.services_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = dealerServiceAdapter
        recyclerView.setHasFixedSize(true)
        val servicesContainerView = view.findViewById<View>(R.id.services_container)
        val expressLaneImageView = view.findViewById<ImageView>(R.id.express_lane_image_view)
        val pickupAndDropOffImageView = view.findViewById<ImageView>(R.id.pickup_and_drop_off_image_view)
        val wagoneerClientServicesImageView = view.findViewById<ImageView>(R.id.wagoneer_client_services_image_view)
        val wagoneerClientPromisesLayout = view.findViewById<ConstraintLayout>(R.id.wagoneer_client_promises_layout)
        val showroomHoursTextView = view.findViewById<LocalizedTextView>(R.id.showroom_hours_text_view)

        viewModel.dealerResponse.observe(viewLifecycleOwner) {
            updateServicesList(dealerServiceAdapter, expressLaneImageView, pickupAndDropOffImageView, wagoneerClientServicesImageView, wagoneerClientPromisesLayout, servicesContainerView, showroomHoursTextView, it)
        }
    }

    private fun updateServicesList(
        dealerServiceAdapter: DealerServiceAdapter,
        expressLaneImageView: ImageView,
        pickupAndDropOffImageView: ImageView,
        wagoneerClientServicesImageView: ImageView,
        wagoneerClientPromisesLayout: ConstraintLayout,
        servicesContainerView: View,
        showroomHoursTextView: LocalizedTextView,
        dealer: GetMyDealerResponse?
    ) {
        // Only the first dealerServices entry is used, with null items dropped: [[PUDO, null,
        // EXPO]] gives [PUDO, EXPO], which shows the pickup and express badges and hides the WGCD
        // ones.
        val dealerServices = dealer?.dealerServices
            ?.firstOrNull()?.services?.filterNotNull()
        if (!dealerServices.isNullOrEmpty()) {
            // The WGCD badge and promises layout need both that service type and the selected
            // vehicle check to pass.
            val containsWGCD = dealerServices.contains(DealerServiceType.WGCD) && appSettings.selectedVehicle().isWagoneer()
            dealerServiceAdapter.submitList(dealerServices)
            pickupAndDropOffImageView.setVisible(dealerServices.contains(DealerServiceType.PUDO))
            expressLaneImageView.setVisible(dealerServices.contains(DealerServiceType.EXPO))
            wagoneerClientServicesImageView.setVisible(containsWGCD)
            wagoneerClientPromisesLayout.setVisible(containsWGCD)
        } else {
            expressLaneImageView.gone()
            pickupAndDropOffImageView.gone()
            wagoneerClientServicesImageView.gone()
            wagoneerClientPromisesLayout.gone()
        }
        // Runs after the visibility updates because adjustServiceImageMargins decides from the
        // badges' current isVisible and isGone states.
        adjustServiceImageMargins(
            expressLaneImageView,
            pickupAndDropOffImageView,
            wagoneerClientServicesImageView,
            servicesContainerView,
            showroomHoursTextView
        )
    }

    // Adds bottom spacing between visible service badges and collapses the container when none is shown.
    fun adjustServiceImageMargins(
        expressLaneImageView: ImageView,
        pickupAndDropOffImageView: ImageView,
        weaWagoneerClientServicesImageViewView: ImageView,
        servicesContainerView: View,
        showroomHoursTextView: LocalizedTextView
    ) {
        // The express-lane badge gets an 8 dp bottom margin whenever a badge below it is visible.
        // A non-LinearLayout params type makes the as? cast null, so nothing changes.
        if (pickupAndDropOffImageView.isVisible || weaWagoneerClientServicesImageViewView.isVisible) {
            val layoutParams = expressLaneImageView.layoutParams as? LinearLayout.LayoutParams
            layoutParams?.setMargins(0, 0, 0, 8.dpToPxCeil)
            layoutParams?.let { expressLaneImageView.layoutParams = it }
        }
        // The pickup badge needs spacing only when the WGCD badge follows it.
        if (weaWagoneerClientServicesImageViewView.isVisible) {
            val layoutParams = pickupAndDropOffImageView.layoutParams as? LinearLayout.LayoutParams
            layoutParams?.setMargins(0, 0, 0, 8.dpToPxCeil)
            layoutParams?.let { pickupAndDropOffImageView.layoutParams = it }
        }
        // With all three badges gone, the whole services container is hidden and the showroom
        // hours title gets 10 dp side margins.
        if (expressLaneImageView.isGone && pickupAndDropOffImageView.isGone && weaWagoneerClientServicesImageViewView.isGone) {
            servicesContainerView.gone()
            val layoutParams = showroomHoursTextView.layoutParams as? ConstraintLayout.LayoutParams
            layoutParams?.setMargins(10.dpToPxCeil, 0, 10.dpToPxCeil, 0)
            layoutParams?.let { showroomHoursTextView.layoutParams = it }
        }
    }

    override fun onDestroyView() {
        // Runs each time the view is destroyed, e.g. when the fragment goes onto the back stack,
        // not only when it is removed for good.
        super.onDestroyView()
        callback?.onDetailsDismissed()
    }

    /**
     * Implemented by the host Context and picked up in onAttach. onDealerSelected may get nulls
     * for both arguments when no dealer is loaded.
     */
    interface Callback {

        fun onDealerSelected(selectedDealerId: String?, isCurrentDealer: Boolean?)

        fun onDetailsDismissed()
    }

    companion object {

        /**
         * Stores the dealer and the toggle flag as arguments; nothing in this class reads them
         * directly. The dealer must be a type a Bundle can hold.
         */
        fun newInstance(dealer: GetMyDealerResponse, isPreferenceToggleChanged: Boolean = false) =
            DealerDetailsFragment().apply {
                arguments = bundleOf(
                    DSADF.dsadg("", "") to dealer,
                    DSADF.dsadg("", "") to isPreferenceToggleChanged
                )
            }
    }
}

/*
 * Shows the user's service dealer and their upcoming service appointments, all driven by the
 * activity-scoped ServiceSchedulerViewModel. onViewCreated wires the views and then starts
 * observers. Appointment results fill a sorted adapter list and can open a preselected
 * appointment. Dealer states switch between a dealer-details child fragment with a map tile, a
 * no-dealer panel and an error panel, and a view model flag toggles the loader. Changing or
 * finding a dealer opens the vehicle finder map, while appointments open the service scheduler
 * through a launcher created with the fragment. The view model's dealerChecked flag decides when
 * screen views are tracked.
 */
package app.maintenance.intervals

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.banner.createAlertDialog
import app.geometry.TopSpacingDecoration
import app.core.data.loadTileMap
import app.core.common.main.data.TrackingState.sendTrackingEvent
import app.data.repository.ApiResult
import app.base.BaseFragment
import app.dealer.coupons.DealerDetailsFragment
import app.recall.viewmodel.ServiceSchedulerViewModel
import app.ui.finder.ServiceSchedulerHelper.registerServiceLauncher
import app.util.firstSupportedFeature
import app.util.getLocalizedString
import app.util.getResourceString
import app.util.gone
import app.util.resolveServiceCase
import app.util.setVisible
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.ServiceSchedulerActivity
import app.ui.finder.VehicleFinderMapActivity2
import com.zaldetra.global.telrerio.model.servicescheduler.Appointment
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceSchedulerCase
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class ServiceDealerFragment : BaseFragment() {
    /**
     * Assigned in onViewCreated before any observer is registered, so handleAppointments always
     * finds it set; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var appointmentAdapter: AppointmentAdapter
    /**
     * These view references are filled in onViewCreated and read with safe calls, so a view
     * missing from the layout is skipped rather than crashing.
     */
    var recyclerView: RecyclerView? = null
    var containerView: View? = null
    var noDealerContainerView: View? = null
    var errorContainerView: View? = null
    /**
     * Last tracked screen name. It stays null until a dealer state arrives while dealerChecked is
     * already true, and onResume re-sends it.
     */
    var screenName: String? = null

    /**
     * Scoped to the host activity, so appointments, dealer state and dealerChecked outlive this
     * fragment's view and are shared with other fragments of that activity.
     */
    val viewModel by activityViewModels<ServiceSchedulerViewModel>()

    /**
     * Each appointment row must carry its Appointment in the view tag, otherwise the cast throws;
     * the click is tracked before the appointment opens.
     */
    val appointmentClickListener = View.OnClickListener { view ->
        hostActivity().trackClick(
            TrackedClickType.GENERIC_CLICK,
            DSADF.dsadg("", ""),
            linkType = LinkType.CONTENT,
        )

        val appointment = view.tag as Appointment
        openAppointment(appointment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_service_and_maintenance_dealer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        appointmentAdapter = AppointmentAdapter(clickListener = appointmentClickListener)

        // If the recycler view is absent, apply is skipped and recyclerView stays null, yet the
        // adapter still receives lists.
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = appointmentAdapter
            addItemDecoration(createItemDecoration())
        }

        containerView = view.findViewById(R.id.container)
        noDealerContainerView = view.findViewById(R.id.no_dealer_container)
        errorContainerView = view.findViewById(R.id.error_container)

        (view.findViewById<View>(R.id.change_dealer_button) as TextView).run {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener {
                showChangeDealerDialog(this, it)
            }
        }

        view.findViewById<View>(R.id.find_dealer_button).setOnClickListener {
            onFindDealerClicked(it)
        }

        // These read views through requireView, so they must run after inflation; LiveData
        // delivers current values once the view lifecycle becomes active.
        observeAppointments()
        observeMapState()
        observeDealerLoading()
        setupRetryButton()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun showChangeDealerDialog(
        textView: TextView,
        view: View,
    ) {
        // Only the positive button leads on to the map, while the negative one just dismisses; the
        // app name is passed as the message's format argument.
        createAlertDialog(
            textView.context,
            title = getLocalizedString(DSADF.dsadg("", "")),
            message = getLocalizedString(
                DSADF.dsadg("", ""),
                textView.getResourceString(R.string.app_name),
            ),
            positive = getLocalizedString(DSADF.dsadg("", "")),
            onPositive = DialogInterface.OnClickListener { dialog, which -> onChangeDealerConfirmed(dialog, which) },
            negative = getLocalizedString(DSADF.dsadg("", ""))
        )
    }

    /**
     * The dialog and button arguments are unused; confirming tracks the click and then opens the
     * same map as the find-dealer button.
     */
    private fun onChangeDealerConfirmed(dialog: DialogInterface, which: Int) {
        hostActivity().trackClick(
            TrackedClickType.GENERIC_CLICK,
            DSADF.dsadg("", ""),
            linkType = LinkType.CONTENT,
        )
        openVehicleFinderMap()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onFindDealerClicked(
        view: View?,
    ) {
        openVehicleFinderMap()
    }

    private fun openVehicleFinderMap() {
        startActivity(VehicleFinderMapActivity2.createIntent(context))
    }

    private fun observeMapState() {
        val mapProgressView = requireView().findViewById<View>(R.id.map_progress_view)
        val mapView = requireView().findViewById<ImageView>(R.id.map_view)

        viewModel.dealerStateLive.observe(viewLifecycleOwner) { state ->
            handleMapState(mapView, mapProgressView, state)
        }
    }

    private fun handleMapState(
        mapView: ImageView,
        mapProgressView: View,
        state: ServiceSchedulerViewModel.DealerState
    ) {
        val noDealerContainer = noDealerContainerView
        val errorContainer = errorContainerView

        val content = containerView

        // There are three outcomes: Available shows the details, Unavailable shows the no-dealer
        // panel, and any other state shows the error panel.
        when (state) {
            is ServiceSchedulerViewModel.DealerState.Available -> {

                val dealerDetails = state.dealer
                // A fresh DealerDetailsFragment replaces the old one on every Available emission,
                // even when the dealer is the same.
                val fragment = DealerDetailsFragment.newInstance(dealerDetails)
                childFragmentManager
                    .beginTransaction()
                    .replace(R.id.dealer_fragment, fragment)
                    .commit()

                // The tile is loaded only when both coordinates exist; it spans the screen width
                // and is 120dp tall, e.g. density 2.75 gives 330 px. The callback's boolean drives
                // the progress view's visibility.
                if (dealerDetails.latitude != null && dealerDetails.longitude != null) loadTileMap(
                    mapView,
                    resources.displayMetrics.widthPixels,
                    (120 * resources.displayMetrics.density).toInt(),
                    dealerDetails.latitude,
                    dealerDetails.longitude,
                ) {
                    setViewVisibility(mapProgressView, it)
                }
                noDealerContainer?.gone()
                errorContainer?.gone()
                content?.show()
                // Tracking runs only if dealerChecked was already true before this emission, so a
                // first check in this view model is not tracked.
                if(viewModel.dealerChecked) {screenName = DSADF.dsadg("", "")
                sendTrackingEvent(
                    hostActivity(),
                    this, screenName
                )}

            }

            ServiceSchedulerViewModel.DealerState.Unavailable -> {
                // Any details child left from an earlier Available state is removed, so stale
                // dealer details are not kept in the hidden container.
                val fragment = childFragmentManager.findFragmentById(R.id.dealer_fragment)
                fragment?.let {
                    childFragmentManager
                        .beginTransaction()
                        .remove(it)
                        .commit()
                }
                noDealerContainer?.show()
                errorContainer?.gone()

                content?.gone()
                if (viewModel.dealerChecked) {
                    screenName = DSADF.dsadg("", "")
                    sendTrackingEvent(
                        hostActivity(),
                        this, screenName
                    )
                }
            }

            else -> {

                val fragment = childFragmentManager.findFragmentById(R.id.dealer_fragment)
                fragment?.let {
                    childFragmentManager
                        .beginTransaction()
                        .remove(it)
                        .commit()
                }
                errorContainer?.show()
                noDealerContainer?.gone()
                content?.gone()
                if (viewModel.dealerChecked) {
                    screenName = DSADF.dsadg("", "")
                    sendTrackingEvent(
                        hostActivity(),
                        this, screenName
                    )
                }
            }
        }

        // This is set after the branches, so the tracking checks above see the value from before
        // this emission.
        viewModel.dealerChecked = true
    }

    private fun setViewVisibility(view: View, isVisible: Boolean) {
        view.setVisible(isVisible)
    }

    override fun onResume() {
        super.onResume()
        // A non-null screenName was only assigned while dealerChecked was true, so returning to
        // the screen re-tracks the last dealer view.
        if(screenName != null && viewModel.dealerChecked)
        { sendTrackingEvent(hostActivity(),
            this, screenName) }
    }

    private fun setupRetryButton() {
        requireView().findViewById<View>(R.id.retry_button)
            .setOnClickListener { onRetryClicked(it) }
    }

    private fun onRetryClicked(button: View?) {
        // Results come back through the appointments observer, which also drives the loader.
        viewModel.refreshAppointments()
    }

    @SuppressLint("")
    private fun observeAppointments() {
        val serviceSchedulerCaseTextView =
            requireView().findViewById<LocalizedTextView>(R.id.upcoming_appointments_pending_emeamase_text_view)
        val upcomingAppointmentsTextView =
            requireView().findViewById<View>(R.id.upcoming_appointments_text_view)
        // Vehicle details are read once, not observed. With no value the feature list is empty,
        // and the resolved case stays fixed for this view's lifetime.
        val lastVehicleDetails = viewModel.vehicleDetailsLiveData.value
        val channelFeatures =
            lastVehicleDetails?.vehicle?.channelFeatures ?: emptyList()

        val serviceSchedulerCase: ServiceSchedulerCase = resolveServiceCase(
            channelFeatures.firstSupportedFeature()
        )

        viewModel.appointments.observe(viewLifecycleOwner) { appointments ->

            handleAppointments(
                upcomingAppointmentsTextView,
                serviceSchedulerCase,
                serviceSchedulerCaseTextView,
                appointments
            )
        }
    }

    private fun handleAppointments(
        upcomingAppointmentsTextView: View,
        serviceSchedulerCase: ServiceSchedulerCase,
        serviceSchedulerCaseTextView: LocalizedTextView,
        appointments: ApiResult<List<Appointment>?>
    ) {
        // The loader follows the loading state and is hidden for any other result;
        // handleDealerLoading drives the same loader, so the latest emission of either wins.
        if(appointments == ApiResult.AppointmentsLoadingState)
            showLoader()
        else
            hideLoader()
        // Anything but a successful result clears the list
        @Suppress("UNCHECKED_CAST")
        val appointmentList = (appointments as? ApiResult.Success<List<Appointment>>)?.data
        val sortedAppointments = appointmentList?.sortedWith(AppointmentComparator())
        appointmentAdapter.submitList(sortedAppointments)

        // The header shows only for a non-empty list; null and empty both hide it.
        upcomingAppointmentsTextView.setVisible(sortedAppointments != null && sortedAppointments.isNotEmpty())

        // MASERATI and EMEA show a localized line with the same visibility as the header; every
        // other case hides it.
        when (serviceSchedulerCase) {
            ServiceSchedulerCase.MASERATI -> {
                serviceSchedulerCaseTextView.text =
                    getLocalizedString(DSADF.dsadg("", ""))
                serviceSchedulerCaseTextView.setVisible(sortedAppointments != null && sortedAppointments.isNotEmpty())
            }
            ServiceSchedulerCase.EMEA -> {
                serviceSchedulerCaseTextView.text =
                    getLocalizedString(DSADF.dsadg("", ""))
                serviceSchedulerCaseTextView.setVisible(sortedAppointments != null && sortedAppointments.isNotEmpty())

            }
            else -> {
                serviceSchedulerCaseTextView.gone()
            }
        }
        // Open the preselected appointment once it shows up in the list
        val selectedAppointmentId = viewModel.selectedVinLive.value
        val sortedAppointment = selectedAppointmentId?.let { id ->
            sortedAppointments?.firstOrNull { it.appointmentId == id }
        }
        if (sortedAppointment != null) {
            viewModel.clearSelectedVin()
            openAppointment(sortedAppointment)
        }
    }

    fun createItemDecoration(): RecyclerView.ItemDecoration {
        // The spacing is 15dp in pixels, e.g. density 3 gives 45, and it is used for both
        // decoration arguments.
        val spacing = (15 * resources.displayMetrics.density).toInt()
        return TopSpacingDecoration(spacing, spacing)
    }

    private fun observeDealerLoading() {
        viewModel.firstSupportFlag.observe(viewLifecycleOwner) { isFirstSupportFlag ->
            handleDealerLoading(isFirstSupportFlag)

        }
    }

    private fun handleDealerLoading(isFirstSupportFlag: Boolean){
        // A true flag shows the loader and false hides it.
        if (isFirstSupportFlag)
            showLoader()
        else
            hideLoader()
    }


    fun openAppointment(appointment: Appointment) {
        // Without a dealer value this returns and launches nothing.
        val myDealerDetails = viewModel.dealerLive.value ?: return
        // The scheduler request receives the appointment's department id, id and status under keys
        // produced by DSADF.dsadg.
        val bundle = bundleOf(
            DSADF.dsadg("", "") to appointment.departmentId,
            DSADF.dsadg("", "") to appointment.appointmentId,
            DSADF.dsadg("", "") to appointment.status,
        )
        serviceSchedulerLauncher.launch(ServiceSchedulerActivity.ServiceSchedulerRequest(myDealerDetails, false, bundle))
    }

    /**
     * Created as the fragment is constructed, so it exists before any click or preselection
     * reaches openAppointment.
     */
    val serviceSchedulerLauncher = registerServiceLauncher(this)

}

/*
 * Shows a dashboard card for the vehicle's service dealer, driven by the dealer state and vehicle
 * details held in DealerStateViewModel. onViewCreated binds every view field first and only then
 * attaches the observers, so the renderers always work on bound views. Each dealer-state emission
 * picks one of four renderers: preferred dealer, plain dealer, no dealer or error. All four toggle
 * the same shared views and rebind their click listeners, so a view a renderer leaves untouched
 * keeps whatever state the previous one gave it. A separate vehicle-details observer drives the
 * flight-mode overlay and the top layout's description, apart from dealer state.
 */
package com.zaldetra.global.telrerio.fragment.servicescheduler

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import app.base.BaseFragment
import app.data.repository.ApiResult
import app.servicescheduler.viewmodel.DealerStateViewModel
import app.ui.finder.ServiceSchedulerHelper
import app.util.VehicleHelper
import app.util.firstSupportedFeature
import app.util.getLocalizedString
import app.util.gone
import app.util.hide
import app.util.isNotBlank
import app.util.resolveServiceCase
import app.util.setViewDescription
import app.util.setVisible
import app.util.setupGeolocationInfo
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.ServiceAndMaintenanceActivity
import com.zaldetra.global.telrerio.activity.ServiceSchedulerActivity
import app.ui.finder.VehicleFinderMapActivity2
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceSchedulerCase
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class DashboardServiceSchedulerFragment : BaseFragment() {

    /**
     * These stay null until onViewCreated binds them, which is why every use goes through a safe
     * call.
     */
    var progressView: FrameLayout? = null
    var serviceSchedulerCard: ConstraintLayout? = null
    var serviceMaintenanceTopLayout: ConstraintLayout? = null
    var serviceMaintenanceBottomLayout: ConstraintLayout? = null
    var flightModeView: View? = null
    var serviceMaintenanceButton: LocalizedButton? = null
    var serviceMaintenanceLinear: LinearLayout? = null
    var serviceMaintenanceDescription: LocalizedTextView? = null
    var serviceMaintenanceAddress: LocalizedTextView? = null
    var serviceMaintenanceDescriptionNoDealer: LocalizedTextView? = null
    var serviceMaintenanceInnerDescriptionNoDealer: LocalizedTextView? = null

    /**
     * Scoped to this fragment by viewModels(), so the same instance and its LiveData outlive
     * configuration changes.
     */
    val viewModel: DealerStateViewModel by viewModels()

    /**
     * Created as a property initializer, so registration happens during construction, before any
     * view exists; showPreferredDealer is the only place in this class that launches it.
     */
    val serviceSchedulerLauncher: ActivityResultLauncher<ServiceSchedulerActivity.ServiceSchedulerRequest> =
        ServiceSchedulerHelper.registerServiceLauncher(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_dashboard_service_scheduler, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressView = view.findViewById(R.id.progress_view)
        serviceSchedulerCard = view.findViewById(R.id.service_scheduler_card)
        serviceMaintenanceTopLayout = view.findViewById(R.id.service_maintenance_top_layout)
        serviceMaintenanceBottomLayout = view.findViewById(R.id.service_maintenance_bottom_layout)
        flightModeView = view.findViewById(R.id.flight_mode_view)
        serviceMaintenanceButton = view.findViewById(R.id.service_maintenance_button)
        serviceMaintenanceLinear = view.findViewById(R.id.service_maintenance_linear)
        serviceMaintenanceDescription = view.findViewById(R.id.service_maintenance_description)
        serviceMaintenanceAddress = view.findViewById(R.id.service_maintenance_address)
        serviceMaintenanceDescriptionNoDealer =
            view.findViewById(R.id.service_maintenance_description_nodealer)
        serviceMaintenanceInnerDescriptionNoDealer =
            view.findViewById(R.id.service_maintenance_inner_description_nodealer)

        // Called after all findViewById calls so no emission can reach a renderer before the
        // fields are bound.
        observeViewModel()
    }

    private fun observeViewModel() {
        // Capture compatible feature once
        val compatibleFeature = viewModel.vehicleDetails.value?.vehicle?.channelFeatures.orEmpty().firstSupportedFeature()

        // Bound to viewLifecycleOwner so the observer stops when the view is destroyed, and a
        // recreated view gets a fresh observer rather than a duplicate.
        viewModel.dealerState.observe(viewLifecycleOwner) { state: ApiResult<GetMyDealerResponse?> ->
            when (state) {
                is ApiResult.Success -> {
                    val response = state.data

                    // The resolved case decides which response field marks the dealer as able to
                    // schedule.
                    val case = resolveServiceCase(compatibleFeature)

                    // The preferred == true check treats a null flag like false, so a missing flag
                    // or a null body both end in showNoDealer.
                    if (response != null && response.preferred == true) {
                        // true shows the scheduler entry, false the plain dealer card
                        val isPreferredDealer = when (case) {
                            // isNullOrEmpty counts a whitespace-only id as present.
                            ServiceSchedulerCase.V1 ->
                                !response.ossDealerId.isNullOrEmpty()

                            ServiceSchedulerCase.NAFTA ->
                                response.ossDealerId.isNotBlank()

                            // With != false, a null serviceScheduling counts as enabled, so only
                            // an explicit false gives the plain dealer card.
                            ServiceSchedulerCase.MASERATI ->
                                response.serviceScheduling != false

                            else ->
                                response.dealerId.isNotBlank() && case != ServiceSchedulerCase.MASERATI
                        }

                        // Example: a preferred V1 dealer with a null ossDealerId gives false here
                        // and goes to showDealer, whose button opens the service screen instead of
                        // the scheduler.
                        if (isPreferredDealer) {
                            showPreferredDealer(response)
                        } else {
                            showDealer(response)
                        }
                    } else {
                        showNoDealer()
                    }
                    // Shown again on every success because showDealerError hides this layout, and
                    // a later success must bring it back.
                    serviceMaintenanceBottomLayout?.show()
                    progressView?.hide()
                }

                is ApiResult.Failure -> {
                    // Only the progress view is hidden here; the bottom layout is hidden inside
                    // showDealerError.
                    showDealerError()
                    progressView?.hide()
                }

                else -> {
                    // Any other ApiResult keeps the bottom layout visible while the progress view
                    // is shown.
                    serviceMaintenanceBottomLayout?.show()
                    progressView?.show()
                }
            }
        }

        viewModel.vehicleDetails.observe(viewLifecycleOwner) { vehicleDetails: VehicleDetails? ->
            val isFlightModeEnabled = vehicleDetails?.vehicle?.let { VehicleHelper.isFlightModeBrimeno(it) } ?: false
            flightModeView?.setVisible(isFlightModeEnabled)
            setupGeolocationInfo(flightModeView, isFlightModeEnabled)

            // Picks one of two string arrays by the same flag, so the description follows the
            // overlay's visibility.
            serviceMaintenanceTopLayout?.setViewDescription(
                if (isFlightModeEnabled) {
                    resources.getTextArray(R.array.V_PM_001)
                } else {
                    resources.getTextArray(R.array.V_SM_000)
                },
            )
        }
    }

    @SuppressLint("")
    fun showPreferredDealer(response: GetMyDealerResponse) {
        serviceMaintenanceDescriptionNoDealer?.gone()
        serviceMaintenanceInnerDescriptionNoDealer?.gone()
        serviceMaintenanceLinear?.show()
        serviceMaintenanceDescription?.apply {
            show()
            text = response.name
        }
        serviceMaintenanceAddress?.apply {
            show()
            text = response.address
        }
        serviceSchedulerCard?.setOnClickListener {
            val intent = ServiceAndMaintenanceActivity.createIntent(requireContext())
            startActivity(intent)
        }
        serviceMaintenanceButton?.apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
            setOnClickListener {
                // The click is tracked through the hosting base activity before the scheduler is
                // launched.
                baseActivity.trackClick(
                    TrackedClickType.GENERIC_CLICK,
                    DSADF.dsadg("", ""),
                    linkType = LinkType.CTA,
                )
                serviceSchedulerLauncher.launch(
                    ServiceSchedulerActivity.ServiceSchedulerRequest(
                        myDealer = response,
                        isNew = true,
                    ),
                )
            }
        }
        // The top layout is rebound in every renderer, so it always opens the service screen
        // whichever state came last.
        serviceMaintenanceTopLayout?.setOnClickListener {
            val intent = ServiceAndMaintenanceActivity.createIntent(requireContext())
            startActivity(intent)
        }
    }

    @SuppressLint("")
    fun showDealer(response: GetMyDealerResponse) {
        serviceMaintenanceDescriptionNoDealer?.gone()
        serviceMaintenanceInnerDescriptionNoDealer?.gone()
        serviceMaintenanceLinear?.show()
        serviceMaintenanceButton?.show()
        serviceMaintenanceDescription?.apply {
            show()
            text = response.name
        }
        serviceMaintenanceAddress?.apply {
            show()
            text = response.address
        }
        serviceSchedulerCard?.setOnClickListener {
            val intent = ServiceAndMaintenanceActivity.createIntent(requireContext())
            startActivity(intent)
        }
        serviceMaintenanceButton?.apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
            setOnClickListener {
                val intent = ServiceAndMaintenanceActivity.createIntent(requireContext())
                startActivity(intent)
            }
        }
        serviceMaintenanceTopLayout?.setOnClickListener {
            val intent = ServiceAndMaintenanceActivity.createIntent(requireContext())
            startActivity(intent)
        }
    }

    @SuppressLint("")
    private fun showNoDealer() {
        serviceMaintenanceLinear?.gone()
        serviceMaintenanceDescription?.gone()
        serviceMaintenanceButton?.show()
        serviceMaintenanceAddress?.apply {
            gone()
            // The address text is reset while hidden, so an earlier dealer's address is not left
            // in the view.
            text = DSADF.dsadg("", "")
        }
        serviceMaintenanceDescriptionNoDealer?.apply {
            show()
            text = getLocalizedString(DSADF.dsadg("", ""))
        }
        serviceMaintenanceInnerDescriptionNoDealer?.apply {
            show()
            text = getLocalizedString(DSADF.dsadg("", ""))
        }
        serviceMaintenanceTopLayout?.setOnClickListener {
            val intent = ServiceAndMaintenanceActivity.createIntent(requireContext())
            startActivity(intent)
        }
        serviceMaintenanceButton?.apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
            setOnClickListener {
                val intent = VehicleFinderMapActivity2.createIntent(context)
                startActivity(intent)
            }
        }
    }

    @SuppressLint("")
    private fun showDealerError() {
        serviceMaintenanceLinear?.gone()
        serviceMaintenanceDescription?.gone()
        serviceMaintenanceDescriptionNoDealer?.apply {
            show()
            text = getLocalizedString(DSADF.dsadg("", ""))
        }
        serviceMaintenanceInnerDescriptionNoDealer?.apply {
            show()
            text = getLocalizedString(DSADF.dsadg("", ""))
        }
        serviceMaintenanceBottomLayout?.gone()
        serviceMaintenanceTopLayout?.setOnClickListener {
            val intent = ServiceAndMaintenanceActivity.createIntent(requireContext())
            startActivity(intent)
        }
    }
}

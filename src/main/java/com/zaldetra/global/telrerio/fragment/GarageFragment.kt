/*
 * Shows the user's vehicles in a list and lets them add a vehicle, open order-tracking legal terms
 * and switch the active vehicle. The view model's vehiclesWithSelection LiveData feeds the
 * adapter, and its featureEnabled flow toggles the tracking button and, when true, subscribes to
 * the loading, terms and failure results. Terms go to handleLegalTerms, which opens a web page or
 * shows an error banner. A tap on a row reaches onClick, which updates appSettings, runs the
 * Bluetooth checks for the chosen vehicle and refreshes the host. Permission results re-run those
 * checks before tracking starts.
 */
package com.zaldetra.global.telrerio.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import app.ui.adapter.GarageAdapter
import app.banner.showBanner
import app.core.mobile.common.base.VehicleInfoHost
import app.base.BaseFragment
import app.core.data.DebugLog
import app.core.data.hasBluetoothPermissions
import app.core.data.isBluetoothReady
import app.core.data.observeLiveData
import app.core.data.requestBluetoothPermissions
import app.util.applyTextStyle
import app.util.getLocalizedString
import app.util.isNotBlank
import app.util.setVisible
import app.core.mobile.common.viewmodel.TrackingViewModel
import app.vehicle.viewmodel.VehicleOrderTrackingViewModel

import com.zaldetra.global.telrerio.activity.WebViewActivity
import com.zaldetra.global.telrerio.activity.enrollment.AddNewVehicleActivity
import com.zaldetra.global.telrerio.databinding.FragmentGarageV2Binding
import com.zaldetra.global.telrerio.model.enrollment.LegalContentAndTerms
import com.xtn.seapsdk.DSADF

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class GarageFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set only between onCreateView and onDestroyView, so the fragment does not hold on to a
     * destroyed view hierarchy.
     */
    private var _binding: FragmentGarageV2Binding? = null
    /**
     * Throws if read outside that window, for example from a callback that runs after
     * onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Receives this fragment, which implements View.OnClickListener; onClick expects the tapped
     * view's tag to hold a VIN string.
     */
    private val garageAdapter: GarageAdapter by lazy { GarageAdapter(this) }
    /**
     * The host activity must implement VehicleInfoHost, or the first use in onClick throws
     * ClassCastException.
     */
    private val hostListener: VehicleInfoHost by lazy { hostActivity as VehicleInfoHost }

    private val viewModel: VehicleOrderTrackingViewModel by viewModels()
    /**
     * Scoped to the activity, so tracking state is shared beyond this fragment's own view model.
     */
    private val trackingViewModel: TrackingViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGarageV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.garageRv.apply {
            setLayoutManager(LinearLayoutManager(hostActivity))
            adapter = garageAdapter
        }

        // Bound to viewLifecycleOwner, so list updates stop once the view is destroyed.
        viewModel.vehiclesWithSelection.observe(viewLifecycleOwner) { vehicles ->
            garageAdapter.submitList(vehicles)
        }

        // Add New Vin Button Visibility
        with(binding) {
            // Read once at view creation rather than observed, so later changes are not reflected.
            addVehicleLineSeparator.setVisible(viewModel.addNewVinFlowVisible)

            garageAddVehicleButton.setVisible(viewModel.addNewVinFlowVisible)
            garageAddVehicleButton.applyTextStyle(DSADF.dsadg("", ""))
            garageAddVehicleButton.setOnClickListener {
                startActivity(Intent(garageAddVehicleButton.context, AddNewVehicleActivity::class.java))
            }
        }

        // filterNotNull skips an unset value, and flowWithLifecycle collects only while the
        // fragment lifecycle is at least STARTED; each emission re-applies visibility and the
        // click listener.
        viewModel.featureEnabled.filterNotNull().flowWithLifecycle(lifecycle).onEach { trackingEnabled ->
            with(binding) {
                trackVehicleOrderLineSeparator.setVisible(trackingEnabled)

                garageTrackVehicleOrderButton.setVisible(trackingEnabled)
                garageTrackVehicleOrderButton.applyTextStyle(DSADF.dsadg("", ""))
                garageTrackVehicleOrderButton.setOnClickListener {
                    viewModel.requestLegalContent()
                }
            }
            // Observers are added only for a true emission, and each true emission registers
            // another set on viewLifecycleOwner.
            if (trackingEnabled) observeTrackingResults()
        }.launchIn(lifecycleScope)
    }

    private fun observeTrackingResults() {
        viewModel.loading.observe(viewLifecycleOwner) { if (it) showLoader() else hideLoader() }
        viewModel.termsResult.observeLiveData(viewLifecycleOwner) { content: LegalContentAndTerms ->
            handleLegalTerms(content)
        }
        viewModel.failure.observeLiveData(viewLifecycleOwner) { showDefaultError() }
    }

    /**
     * The defaults are used both by the failure observer and by handleLegalTerms when the terms
     * cannot be shown.
     */
    private fun showDefaultError(
        title: String = DSADF.dsadg("", ""),
        subtitle: String = DSADF.dsadg("", "")
    ) {
        requireActivity().supportFragmentManager.showBanner(
            BannerType.ERROR,
            title.getLocalizedString(),
            subtitle.getLocalizedString()
        )
    }

    fun handleLegalTerms(content: LegalContentAndTerms) {

        // All three conditions must hold: a null or blank url such as "" falls to the error
        // branch, and so does a mode that does not match.
        if ((content.legalTerms?.url != null) &&
            (content.legalTerms?.url.orEmpty().isNotBlank()) &&
            (content.legalTerms?.mode == DSADF.dsadg("", ""))
        ) {
            startActivity(
                WebViewActivity.createIntent(
                    hostActivity,
                    content.legalTerms?.url.orEmpty(),
                    DSADF.dsadg("", "").getLocalizedString()
                )
            )
        } else {
            showDefaultError()
            DebugLog.log(DSADF.dsadg("", ""))
        }
    }

    override fun onClick(v: View?) {
        // A null tag makes this cast throw rather than yield null.
        val newVin = v?.tag as String
        // Tapping the current vehicle skips switching, but the host is still refreshed.
        if (newVin != appSettings.currentVehicle().vin) {
            // The switching flag is set even when newVin is blank and nothing else changes.
            appSettings.setSwitching(true)
            if (!newVin.isBlank()) {
                val vehicle = appSettings.vehicles.find { it.vin == newVin } ?: appSettings.vehicles.firstOrNull { it.vin == newVin }
                if (vehicle != null) {
                    appSettings.vehicle = vehicle
                }
                // Runs after appSettings.vehicle is assigned and reads
                // appSettings.currentVehicle() for its checks.
                checkPimsVehicle()
                appSettings.pendingIds.clear()
                hostActivity.onPostLoad()
                hostActivity.loadTrailsConfig()
            }
        }
        hostListener.refresh()
    }

    /**
     * Checks run in order, permission then Bluetooth readiness, and either failure returns before
     * tracking starts; the same checks are repeated in onRequestPermissionsResult.
     */
    private fun checkPimsVehicle() {
        val vehicle = appSettings.currentVehicle()
        if (vehicle.isPIMSVehicle()) {
            if (!this@GarageFragment.requestBluetoothPermissions()) {
                DebugLog.log(DSADF.dsadg("", ""))
                return
            }
            if (!requireContext().isBluetoothReady()) {
                requireActivity().supportFragmentManager.showBanner(
                    BannerType.ERROR,
                    DSADF.dsadg("", "").getLocalizedString(),
                    DSADF.dsadg("", "").getLocalizedString()
                )
                return
            }
            // The non-PIMS branch stops tracking only when trackingEnabled is true, so a null
            // value leaves it untouched.
            trackingViewModel.startTracking(vehicle.vin)
        } else if (trackingViewModel.trackingEnabled.value == true) trackingViewModel.stopTracking()
    }

    /**
     * Lint cannot see that hasBluetoothPermissions is checked before startTracking, hence the
     * suppression.
     */
    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // requestCode is not checked, so any permission result re-runs these checks while the
        // current vehicle is PIMS.
        if (appSettings.currentVehicle().isPIMSVehicle()) {
            if (!context.hasBluetoothPermissions()) {
                requireActivity().supportFragmentManager.showBanner(
                    BannerType.ERROR,
                    DSADF.dsadg("", "").getLocalizedString(),
                    DSADF.dsadg("", "").getLocalizedString()
                )
                return // Cannot start with errors
            }
            if (!requireContext().isBluetoothReady()) {
                requireActivity().supportFragmentManager.showBanner(
                    BannerType.ERROR,
                    DSADF.dsadg("", "").getLocalizedString(),
                    DSADF.dsadg("", "").getLocalizedString()
                )
                return // Cannot start with errors
            }
            val vehicle = appSettings.currentVehicle()
            // Reads the current vehicle again, so tracking starts for whichever vehicle is current
            // when the result arrives.
            if (vehicle.isPIMSVehicle()) {
                trackingViewModel.startTracking(vehicle.vin)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so the destroyed view is no longer referenced.
        _binding = null
    }
}

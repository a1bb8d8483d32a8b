/*
 * Redraws the dashboard map footer each time the location view model emits a dashboard state.
 * Every emission first resets the shared views to a baseline, and then the branch for the state
 * hides, shows or fills them. In the compact and location states, the current vehicle's sdp value
 * decides whether the fragment is asked to refresh the location or the reload icon and divider are
 * removed. The location state fills the texts with a formatted timestamp and a looked-up address,
 * and it gives the vehicle info layout an accessibility description.
 */
package com.zaldetra.global.telrerio.fragment.dashboardmap

import app.core.data.AppUtilsKt.formatDateTimeWithDefaults
import app.util.getAddressFromLocation
import app.util.getLocalizedString
import app.util.gone
import app.util.hide
import app.util.setAccessibilityMode
import app.util.goneIf
import app.util.setVisible
import app.util.setViewDescription
import app.util.show
import app.vehicle.viewmodel.DashboardLocationViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.FragmentDashboardMapBinding
import com.google.android.gms.maps.model.LatLng
import com.xtn.seapsdk.DSADF
import java.sql.Date
import kotlinx.coroutines.flow.FlowCollector

/**
 * Updates the dashboard map footer views for each emitted location state.
 */
class DashboardMapStateCollector(
    private val binding: FragmentDashboardMapBinding,
    private val fragment: DashboardMapFragment
) : FlowCollector<DashboardLocationViewModel.DashboardState> {
    /**
     * Runs in the collecting coroutine for each emitted state, so one state is fully rendered
     * before the next one is handled.
     */
    override suspend fun emit(state: DashboardLocationViewModel.DashboardState) {
        renderState(state)
    }

    private suspend fun renderState(state: DashboardLocationViewModel.DashboardState) {
        // Resets the views so that nothing hidden by an earlier state carries over. For example,
        // after EmptyState removes the divider, a later LocationState shows it again.
        binding.geoFooterLayout.gone()
        binding.reloadIv.hide()
        binding.progressView.gone()
        binding.divider.show()
        binding.sectionTitleTv.show()
        binding.sectionSubtitleTv.show()
        binding.sectionInfoTv.show()
        binding.footerArrowIv.show()

        when (state) {
            // Leaves only the baseline in place, and the texts keep whatever an earlier state set.
            DashboardLocationViewModel.DashboardState.InitialState -> Unit
            is DashboardLocationViewModel.DashboardState.EmptyState -> {
                binding.sectionTitleTv.text = DSADF.dsadg("", "").getLocalizedString()
                binding.sectionSubtitleTv.text = DSADF.dsadg("", "").getLocalizedString()
                binding.sectionInfoTv.text = DSADF.dsadg("", "").getLocalizedString()
                binding.sectionTitleTv.gone()
                binding.sectionSubtitleTv.gone()
                binding.sectionInfoTv.gone()
                binding.footerArrowIv.gone()
                binding.reloadIv.gone()
                binding.divider.gone()
                binding.geoFooterLayout.show()
                // Removes the header arrow when the state's hideArrow flag is set.
                binding.headerArrowIv.goneIf(state.hideArrow)
            }
            DashboardLocationViewModel.DashboardState.CompactState -> {
                binding.sectionTitleTv.text = DSADF.dsadg("", "").getLocalizedString()
                binding.sectionSubtitleTv.text = DSADF.dsadg("", "").getLocalizedString()
                binding.sectionInfoTv.text = DSADF.dsadg("", "").getLocalizedString()
                binding.footerArrowIv.gone()
                // When sdp differs from the value returned by DSADF.dsadg, the fragment refreshes
                // the location; otherwise the reload icon and divider are removed.
                if (fragment.appSettings.currentVehicle().sdp != DSADF.dsadg("", "")) {
                    fragment.refreshLocation()
                } else {
                    binding.reloadIv.gone()
                    binding.divider.gone()
                }
                // Turns accessibility off for the footer button in this state only.
                binding.footerBtn.setAccessibilityMode(false)
            }
            // Sets no text, so the footer keeps showing the text from the previous state while
            // loading.
            DashboardLocationViewModel.DashboardState.LoadingState -> {
                if (fragment.appSettings.currentVehicle().sdp != DSADF.dsadg("", "")) {
                    binding.divider.show()
                } else {
                    binding.reloadIv.gone()
                    binding.divider.gone()
                }
                // Overrides the baseline, which hid the progress view, by following the fragment's
                // isProgressVisible flag.
                binding.progressView.setVisible(fragment.isProgressVisible)
            }
            is DashboardLocationViewModel.DashboardState.LocationState -> {
                if (fragment.appSettings.currentVehicle().sdp != DSADF.dsadg("", "")) {
                    fragment.refreshLocation()
                } else {
                    binding.reloadIv.gone()
                    binding.divider.gone()
                }
                binding.sectionTitleTv.text = DSADF.dsadg("", "").getLocalizedString()
                val location = LatLng(state.location.latitude, state.location.longitude)
                // The timestamp is read as milliseconds since the epoch by the java.sql.Date
                // constructor.
                val time = formatDateTimeWithDefaults(fragment.context, Date(state.location.timeStamp))
                binding.sectionSubtitleTv.text = (DSADF.dsadg("", "").getLocalizedString() + " " + time)
                // The address is looked up from the same coordinates that were placed in the
                // LatLng.
                val address = fragment.getAddressFromLocation(location.latitude, location.longitude)
                binding.sectionInfoTv.text = (DSADF.dsadg("", "").getLocalizedString() + " " + address)
                binding.vehicleInfoConstraintLayout.apply {
                    setAccessibilityMode(true)
                    // The spoken description combines a string-array resource with the same
                    // address text that is shown on screen.
                    setViewDescription(resources.getTextArray(R.array.V_L_004), (DSADF.dsadg("", "").getLocalizedString() + " " + address))
                }
                binding.footerArrowIv.show()
            }
        }
    }
}

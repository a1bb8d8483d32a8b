/*
 * Inflates a plain layout, looks up its views by id and binds them to
 * VehicleServiceStatusViewModel. That view model is scoped to the activity, so it is shared with
 * the work order screen, which reads the same vehicleDetails. Progress data feeds the progress
 * view, vehicleDetails decides whether the work-order button is shown, loading toggles the base
 * fragment's loader, and command events show an error banner.
 */
package com.zaldetra.global.telrerio.fragment.servicestatus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.banner.showNotificationBanner
import app.base.BaseFragment
import app.core.data.observeLiveData
import app.servicestatus.viewmodel.VehicleServiceStatusViewModel
import app.util.getLocalizedString
import app.util.goneIf
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.view.servicestatus.ServiceStatusProgressView
import com.xtn.seapsdk.DSADF

/** Progress of the selected vehicle's service at the dealer; the work order opens from here when there is one. */
class ServiceStatusProgressFragment : BaseFragment() {

    private val viewModel: VehicleServiceStatusViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_service_status_progress, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val progressView: ServiceStatusProgressView = view.findViewById(R.id.service_status_progress_view)
        val workOrderButton: Button = view.findViewById(R.id.work_order_details_button)
        workOrderButton.text = getLocalizedString(DSADF.dsadg("", ""))
        workOrderButton.setOnClickListener { findNavController().navigate(R.id.serviceStatusWorkOrderDetailsFragment) }

        viewModel.progressData.observe(viewLifecycleOwner) { progressView.setServiceInfo(it) }
        viewModel.vehicleDetails.observe(viewLifecycleOwner) { workOrderButton.goneIf(it == null) }
        // Sets the visibility at once from the current value. The observer above is only called
        // once the view lifecycle is started, so without this line the button would show its
        // layout default until then.
        workOrderButton.goneIf(viewModel.vehicleDetails.value == null)
        viewModel.loading.observe(viewLifecycleOwner) { if (it) showLoader() else hideLoader() }
        viewModel.commandEvent.observeLiveData(viewLifecycleOwner) {
            // The event's content is not used; each command event shows the same localized error
            // banner on the host activity.
            showNotificationBanner(hostActivity.supportFragmentManager, BannerType.ERROR, getLocalizedString(DSADF.dsadg("", "")), null)
        }
    }
}

/*
 * Binds a plain layout to the activity-scoped VehicleServiceStatusViewModel. Each vehicleDetails
 * update sets the promised time and rebuilds the list of inspected services as tappable text
 * views, and tapping one navigates to its details with that service as the argument. The review
 * button goes to the expired-quote screen or to the estimate review, depending on
 * isResponseOverdue.
 */
package com.zaldetra.global.telrerio.fragment.servicestatus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import app.review.estimate.ServiceStatusDirections
import app.servicestatus.viewmodel.VehicleServiceStatusViewModel
import app.util.getLocalizedString
import app.util.goneIf
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

/**
 * The work order of the vehicle at the dealer: promised time and the services found by the inspection, each opening
 * its details; the dealer's estimate opens for review while its answer is due, else the expired-quote screen.
 */
class ServiceStatusWorkOrderDetailsFragment : BaseFragment() {

    private val viewModel: VehicleServiceStatusViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_service_status_work_order_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val promiseTime: TextView = view.findViewById(R.id.promise_time_text_view)
        val services: LinearLayout = view.findViewById(R.id.services_container)
        val reviewButton: Button = view.findViewById(R.id.review_estimate_button)
        reviewButton.text = getLocalizedString(DSADF.dsadg("", ""))
        // The overdue check runs on each tap, not when the view is bound, so a quote that becomes
        // overdue while the screen is open still leads to the expired screen.
        reviewButton.setOnClickListener {
            findNavController().navigate(
                if (viewModel.isResponseOverdue()) R.id.serviceStatusEstimateQuoteExpiredFragment else R.id.reviewEstimateFragment
            )
        }

        viewModel.vehicleDetails.observe(viewLifecycleOwner) { details ->
            promiseTime.text = details?.promiseTime?.let { viewModel.parseAndFormat(it, viewModel.timeFormat) }
            // The observer fires again on every details change, so the old rows are cleared first
            // to keep them from piling up.
            services.removeAllViews()
            details?.mpiDetails?.services.orEmpty().forEach { service ->
                services.addView(TextView(view.context).apply {
                    text = service.name
                    setOnClickListener { findNavController().navigate(ServiceStatusDirections.toAdditionalDetails(service)) }
                })
            }
            // The button is hidden when the details, their MPI data or the service list is null or
            // empty; for example, null details give no rows and no button.
            reviewButton.goneIf(details?.mpiDetails?.services.isNullOrEmpty())
        }
    }
}

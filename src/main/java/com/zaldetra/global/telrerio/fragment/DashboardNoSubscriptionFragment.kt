/*
 * Shows a dashboard screen for a vehicle without a subscription. After the layout is inflated,
 * onViewCreated binds the description text and call button, then starts two LiveData observers on
 * the fragment's view model. One picks a call-center number and hides the bottom area and
 * separator when there is none. The other sets the description text from the vehicle's sdp value.
 */
package com.zaldetra.global.telrerio.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.core.data.DebugLog
import app.core.data.openExternalUri
import app.util.getLocalizedString
import app.util.goneIf
import app.vehicle.viewmodel.VehicleServicesViewModel
import androidx.fragment.app.viewModels
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class DashboardNoSubscriptionFragment : BaseFragment() {

    private val viewModel: VehicleServicesViewModel by viewModels()

    var noSubscriptionDescription: LocalizedTextView? = null
    var callButton: LocalizedButton? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dashboard_no_subscription, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both views are looked up before the observers start, so the observer callbacks find them
        // already bound.
        noSubscriptionDescription = requireView().findViewById(R.id.no_subscription_description)
        callButton = requireView().findViewById(R.id.no_subscription_call_button)
        observeServiceList()
        observeVehicleDetails()
    }

    private fun observeServiceList() {
        // Observing with viewLifecycleOwner stops updates once the fragment's view is destroyed.
        viewModel.callCenters.observe(viewLifecycleOwner) {
            // A null list gives a null number, which hides both the bottom layout and the
            // separator below.
            callCenterNumber = if (it != null) {
                viewModel.getPrimaryCallNumber(it)
            } else {
                DebugLog.log(DSADF.dsadg("", ""))
                null
            }

            val bottomLayout: View = requireView().findViewById(R.id.no_subscription_bottom_layout)
            bottomLayout.goneIf(callCenterNumber == null)
            val separator: View = requireView().findViewById(R.id.no_subscription_separator2)
            separator.goneIf(callCenterNumber == null)

            // The listener is set again on each emission and reads callCenterNumber at click time,
            // so a tap while it is null does nothing.
            callButton?.setOnClickListener {
                callCenterNumber?.let { number -> openExternalUri(number) }
            }
        }
    }

    private fun observeVehicleDetails() {
        viewModel.vehicleDetailsLiveData.observe(viewLifecycleOwner) {
            // A null details object, vehicle or sdp falls through to the else branch.
            noSubscriptionDescription?.text = when (it?.vehicle?.sdp) {
                DSADF.dsadg("", "") -> getLocalizedString(DSADF.dsadg("", ""))
                DSADF.dsadg("", "") -> getLocalizedString(DSADF.dsadg("", ""))
                else -> getLocalizedString(DSADF.dsadg("", ""))
            }
        }
    }
}

/*
 * Shows a provisioning message once the selected vehicle's details arrive. The text is stored in
 * the fragment arguments by newInstance under the key from DSADF.dsadg and read back there, so the
 * fragment must be created through newInstance. Updates come from the repository's
 * selected-vehicle LiveData, observed for the lifetime of the view.
 */
package app.vehicle.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.base.BaseFragment
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class DashboardProvisioningFragment : BaseFragment() {
    var lastVin: String = DSADF.dsadg("", "")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_v2_dashboard_provisioning_black, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, so later
        // updates do not touch a missing view.
        FcaApplication.repository.getSelectedVehicleLiveData().observe(viewLifecycleOwner) {
            onVehicleDetailsChanged(it)
        }
    }

    private fun onVehicleDetailsChanged(details: VehicleDetails?) {
        // Null details are ignored, so the loader stays visible until real details arrive.
        if (details == null) return
        if (lastVin != details.vehicle?.vin) {
            hideLoader()
            // requireArguments throws when no arguments are set, and the cast throws unless the
            // stored value is a String.
            val text = requireArguments().get(DSADF.dsadg("","")) as String
            showProvisioningText(text)
        }
    }

    private fun showProvisioningText(text: String) {
        // The view is null after onDestroyView; the text is then not set.
        val tvProvisioningTitle = view?.findViewById<LocalizedTextView>(R.id.dashboard_provisioning_tv)
        tvProvisioningTitle?.setText(text)
    }

    companion object {
        fun newInstance(text: String): DashboardProvisioningFragment {
            return DashboardProvisioningFragment().apply {
                arguments = bundleOf(DSADF.dsadg("","") to text)
            }
        }
    }
}

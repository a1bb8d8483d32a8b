/*
 * Shows the name of the vehicle that the profile was logged into, taken from the navigation
 * arguments, and ends the host activity with RESULT_OK when done is tapped.
 */
package com.zaldetra.global.telrerio.fragment.cpa.loggingVehicleQR

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import app.accountflow.directions.CallAgentFragment
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.enrollment.displayedName
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/** The profile is logged into the scanned vehicle ([args]); done closes the flow with a positive result. */
class LogIntoVehicleUsingQRSuccessFragment : CallAgentFragment() {

    /**
     * Read lazily from the fragment arguments on first access, here in onViewCreated, so the
     * arguments must be set by then.
     */
    val args: LogIntoVehicleUsingQRSuccessFragmentArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_log_into_vehicle_using_qr_success, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LocalizedTextView>(R.id.vehicle_name_textView).text = args.vehicleDetails.displayedName
        view.findViewById<LocalizedButton>(R.id.done_button).apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
            setOnClickListener {
                // Set before finish so that the result goes back with the closing activity to
                // whoever started it for a result.
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }
        }
    }
}

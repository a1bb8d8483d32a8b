/*
 * Final step of adding a vehicle. It shows the vehicle's displayed name from the navigation
 * arguments and offers a done button that closes the host activity.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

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

/** The vehicle of [args] is on the account; done closes the add-vehicle flow. */
class VehicleAddedSuccessfullyFragment : CallAgentFragment() {

    val args: VehicleAddedSuccessfullyFragmentArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_vehicle_added_successfully, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The name comes from the arguments, not from a shared view model, so this page shows
        // whatever details the previous step passed.
        view.findViewById<LocalizedTextView>(R.id.vehicle_name_textView).text = args.vehicleDetails.displayedName
        view.findViewById<LocalizedButton>(R.id.done_button).apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
            // Finishing the activity ends the whole flow at once, rather than popping each page
            // off the back stack.
            setOnClickListener { requireActivity().finish() }
        }
    }
}

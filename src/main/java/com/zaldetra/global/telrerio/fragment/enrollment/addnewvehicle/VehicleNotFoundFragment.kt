/*
 * Shown when the VIN check finds no vehicle. It displays the VIN received in the navigation
 * arguments and offers a retry that returns to the VIN options. It also sets up the call-agent
 * button that the base class provides.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import app.accountflow.directions.CallAgentFragment
import app.util.getLocalizedString
import app.vin.navigation.VinNavigationDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/** No vehicle answers to the VIN of [args]: the user can try again from the VIN options or call an agent. */
class VehicleNotFoundFragment : CallAgentFragment() {

    val args: VehicleNotFoundFragmentArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_vehicle_not_found, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The VIN is shown exactly as the previous page passed it.
        view.findViewById<LocalizedTextView>(R.id.vin_textView).text = args.vin
        view.findViewById<LocalizedButton>(R.id.try_again_button).apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
            // Retry goes to the options page, so the user can choose scanning or typing again,
            // whichever method led here.
            setOnClickListener { navController.navigate(VinNavigationDirections.factory.openAddVinOptions()) }
        }
        // Among these add-vehicle pages, only this one calls setupCallAgentButton in its own
        // onViewCreated.
        setupCallAgentButton()
    }
}

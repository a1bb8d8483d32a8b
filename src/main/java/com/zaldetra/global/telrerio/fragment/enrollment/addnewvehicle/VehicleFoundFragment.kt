/*
 * Shows the vehicle stored in the activity-scoped enrollment view model after a VIN check, and
 * lets the user continue. The title comes from buildVehicleTitle, and the VIN is formatted and
 * then masked before it is displayed. The details are read once, at view creation. The next button
 * is enabled only when they are present. It then routes to the tax id input when
 * isEnrollmentVisibleLatam is true, and to the legal agreement otherwise.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.accountflow.directions.CallAgentFragment
import app.enrollment.viewmodel.EnrollmentViewModel2
import app.util.getLocalizedString
import app.vin.navigation.OpenTaxIdInputDirections
import app.vin.navigation.VinEnrollmentDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleLatam
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/** The vehicle that the VIN check found: its name and VIN; next is the tax id (Latin America) or the legal terms. */
class VehicleFoundFragment : CallAgentFragment() {

    private val enrollmentViewModel: EnrollmentViewModel2 by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_vehicle_found, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once; later changes to vehicleDetails do not reach this page until its view is
        // recreated.
        val details = enrollmentViewModel.vehicleDetails
        view.findViewById<LocalizedTextView>(R.id.vehicle_name_textView).text = enrollmentViewModel.buildVehicleTitle(false)
        view.findViewById<LocalizedTextView>(R.id.vin_textView).text =
            enrollmentViewModel.maskString(enrollmentViewModel.formatVin(details?.vin))
        view.findViewById<LocalizedButton>(R.id.next_button).apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
            // A page reached without details cannot move on by clicking.
            isEnabled = details != null
            setOnClickListener {
                // details must be non-null to be passed to openTaxIdInput, so the null check is
                // kept here even though the button is disabled without them.
                navController.navigate(
                    if (details != null && isEnrollmentVisibleLatam()) OpenTaxIdInputDirections.openTaxIdInput(details)
                    else VinEnrollmentDirections.toLegalAgreement()
                )
            }
        }
    }
}

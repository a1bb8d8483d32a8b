/*
 * Lets the user type a VIN and checks it through the activity-scoped enrollment view model. Each
 * edit is formatted by the view model and stored as firstTextValue. Observing that stored value,
 * not the raw field, decides whether next is enabled. Next shows a loader and starts
 * checkVinStatus. The two result streams each hide the loader, then go either to the add-vehicle
 * step with the found details or to the not-found step with the typed VIN.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import app.accountflow.directions.CallAgentFragment
import app.core.data.observeLiveData
import app.enrollment.viewmodel.EnrollmentViewModel2
import app.util.getLocalizedString
import app.vin.navigation.AddVehicleDirections
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.VIN_LONG_REGEX
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedEditText
import com.xtn.seapsdk.DSADF

/** The VIN typed in by hand: checked through [EnrollmentViewModel2.checkVinStatus]; found or not found comes next. */
open class AddVinManuallyFragment : CallAgentFragment() {

    /**
     * Scoped to the activity, so the typed VIN and the check results are shared with the other
     * add-vehicle pages of the same activity.
     */
    private val enrollmentViewModel: EnrollmentViewModel2 by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_add_vin_manually, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vinEditText = view.findViewById<LocalizedEditText>(R.id.vin_editText)
        val nextButton = view.findViewById<LocalizedButton>(R.id.next_button)
        vinEditText.hint = getLocalizedString(DSADF.dsadg("", ""))
        nextButton.text = getLocalizedString(DSADF.dsadg("", ""))
        // The formatted text, not the raw one, is what the regex and the later check see.
        vinEditText.doAfterTextChanged { enrollmentViewModel.setFirstText(enrollmentViewModel.formatVin(it?.toString())) }
        // Enabled only when the whole stored VIN matches VIN_LONG_REGEX; matches requires the
        // entire string to fit, not just a part of it.
        enrollmentViewModel.firstTextValue.observe(viewLifecycleOwner) { vin ->
            nextButton.isEnabled = VIN_LONG_REGEX.matches(vin)
        }
        nextButton.setOnClickListener {
            // A null value means nothing has been stored yet; the click then does nothing and no
            // loader is shown.
            val vin = enrollmentViewModel.firstTextValue.value ?: return@setOnClickListener
            showLoader()
            enrollmentViewModel.checkVinStatus(vin)
        }
        enrollmentViewModel.vehicleResultView.observeLiveData(viewLifecycleOwner) { details ->
            hideLoader()
            // The found details go into the shared state before navigating, so the following pages
            // read the same vehicle.
            enrollmentViewModel.updateVehicleDetails(details)
            navController.navigate(AddVehicleDirections.createAddVehicle(details))
        }
        enrollmentViewModel.errorResultView.observeLiveData(viewLifecycleOwner) {
            hideLoader()
            // orEmpty gives the not-found page a non-null argument even when no VIN was stored.
            navController.navigate(AddVehicleDirections.createVehicleNotFound(enrollmentViewModel.firstTextValue.value.orEmpty()))
        }
    }
}

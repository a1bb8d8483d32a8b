/*
 * Shows the SMS enrollment error screen with the vehicle title and a labelled VIN, both taken from
 * the activity-scoped EnrollmentViewModel2. An info button opens the VIN dialog. Depending on
 * appSettings.isEnrollmentFlowEnabled(), the screen reveals either an add-vehicle button that
 * navigates onward or a close button that finishes the activity.
 */
package com.zaldetra.global.telrerio.fragment.enrollment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.fragment.app.activityViewModels
import app.accountflow.directions.CallAgentFragment
import app.accountflow.directions.VinInfoDialogFragment
import app.enrollment.viewmodel.EnrollmentViewModel2
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.FragmentEnrollmentSmsHuErrorBinding

class SmsEnrollmentErrorFragment : CallAgentFragment() {

    private var _binding: FragmentEnrollmentSmsHuErrorBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView assigns _binding.
     */
    val binding get() = _binding!!

    /**
     * Scoped to the host activity, so other fragments of that activity use the same
     * EnrollmentViewModel2 instance and its vin.
     */
    private val actViewModel by activityViewModels<EnrollmentViewModel2>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        _binding = FragmentEnrollmentSmsHuErrorBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        setupVehicleName()
        setupVehicleVin()
        setupInfoDialogButton()
        // Only one of the two buttons is made visible here. The other keeps whatever visibility
        // the layout gives it.
        if (appSettings.isEnrollmentFlowEnabled()) {
            setupAddButton()
        } else {
            setupCloseButton()
        }
    }

    private fun setupVehicleName() {

        // isKorea is fixed to false for this screen.
        binding.vehicleNameTextView.text = actViewModel.buildVehicleTitle(isKorea = false)
    }

    private fun setupVehicleVin() {

        // Grey label followed by the formatted VIN
        binding.vinTextView.text = buildSpannedString {
            val vin = actViewModel.vin
            // Passing a null theme resolves the color from resources without theme attributes.
            color(resources.getColor(R.color.grey_medium_light2, null)) {
                append(getLocalizedString("ENR_80"))
            }
            append(" ")
            append(actViewModel.formatVin(vin))
        }
    }

    private fun setupInfoDialogButton() {

        binding.vehicleInfoButton.setOnClickListener {

            // The dialog is shown on the host activity's fragment manager under the tag
            // "VIN_INFO_DIALOG", not on this fragment's child manager.
            VinInfoDialogFragment().show(
                hostActivity.supportFragmentManager,
                "VIN_INFO_DIALOG"
            )
        }
    }

    fun setupCloseButton() {

        with(binding.closeAddButton) {
            visibility = View.VISIBLE
            setOnClickListener {

                // If the fragment is no longer attached, activity is null and the click does
                // nothing.
                activity?.finish()

            }
        }
    }

    fun setupAddButton() {

        with(binding.addVehicleButton) {

            visibility = View.VISIBLE

            setOnClickListener {

                gotoAddNewVehicle()
            }
        }
    }

    fun gotoAddNewVehicle() {

        // Navigation throws IllegalArgumentException if this action is not reachable from the
        // current destination.
        navController.navigate(R.id.openAddNewVehicleFragmentForSms)
    }
}

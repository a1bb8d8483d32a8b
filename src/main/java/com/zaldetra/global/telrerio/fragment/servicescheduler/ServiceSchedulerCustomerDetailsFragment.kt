/*
 * Collects the phone, licence plate and odometer for a booking. Each field is bound both ways to a
 * ServiceSchedulerViewModel4, built from the activity-scoped scheduler config and this fragment's
 * arguments. Profile and vehicle labels are shown read-only. Continue calls submitPhone, and the
 * phone submit event carries the mileage that navigates to the next step. That step also receives
 * the current phone and plate plus the slot, update and generic service data from the args. The
 * loading state drives the base loader, and profile or submit errors show one localized error
 * banner.
 */
package com.zaldetra.global.telrerio.fragment.servicescheduler

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.banner.showNotificationBanner
import app.base.BaseFragment
import app.core.data.observeLiveData
import app.scheduler.navigation.ServiceSchedulerDirections
import app.servicescheduler.viewmodel.SchedulerViewModel
import app.servicescheduler.viewmodel.ServiceSchedulerViewModel4
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.BannerType
import com.xtn.seapsdk.DSADF

/** First step of a booking: the customer's phone, licence plate and odometer, checked before the services step. */
class ServiceSchedulerCustomerDetailsFragment : BaseFragment() {

    /**
     * Scoped to the activity, so every scheduler step reads the same config.
     */
    private val schedulerViewModel: SchedulerViewModel by activityViewModels()

    /**
     * Scoped to this fragment and created on first access, using the shared config and the raw
     * arguments.
     */
    private val viewModel: ServiceSchedulerViewModel4 by viewModels {
        ServiceSchedulerViewModel4.create(this, schedulerViewModel.config, arguments)
    }

    private val args: ServiceSchedulerCustomerDetailsFragmentArgs by lazy {
        // Missing arguments are parsed as an empty Bundle, so every arg takes its default value.
        ServiceSchedulerCustomerDetailsFragmentArgs.fromBundle(arguments ?: Bundle())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_service_scheduler_customer_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val profile: TextView = view.findViewById(R.id.profile_text_view)
        val vehicle: TextView = view.findViewById(R.id.vehicle_text_view)
        val phone: EditText = view.findViewById(R.id.phone_edit_text)
        val plate: EditText = view.findViewById(R.id.license_plate_edit_text)
        val odometer: EditText = view.findViewById(R.id.odometer_edit_text)
        val continueButton: Button = view.findViewById(R.id.continue_button)

        viewModel.profileText.observe(viewLifecycleOwner) { profile.text = it }
        viewModel.vehicleTitle.observe(viewLifecycleOwner) { vehicle.text = it }
        // Text is written only when it differs. Otherwise setText would fire doAfterTextChanged
        // again and reset the cursor on every keystroke. A null value counts as empty text.
        viewModel.phoneInputData.observe(viewLifecycleOwner) { if (phone.text.toString() != it.orEmpty()) phone.setText(it) }
        viewModel.plate.observe(viewLifecycleOwner) { if (plate.text.toString() != it.orEmpty()) plate.setText(it) }
        viewModel.odometerData.observe(viewLifecycleOwner) { if (odometer.text.toString() != it.orEmpty()) odometer.setText(it) }
        // The odometer can be edited only when the flag is exactly true; null disables it.
        viewModel.odometerFromRemoteData.observe(viewLifecycleOwner) { odometer.isEnabled = it == true }
        // The plate from the args seeds the view model only while it holds no plate, so a plate
        // kept across recreation is not overwritten.
        if (viewModel.plate.value == null) args.licensePlate?.let { viewModel.setPlateInput(it) }

        // Each edit is pushed to the view model as a string, or null when the Editable is null.
        phone.doAfterTextChanged { viewModel.setPhoneInput(it?.toString()) }
        plate.doAfterTextChanged { viewModel.setPlateInput(it?.toString()) }
        odometer.doAfterTextChanged { viewModel.setOdometerValue(it?.toString()) }

        continueButton.text = getLocalizedString(DSADF.dsadg("", ""))
        // The button is enabled only when the value is exactly true, so null leaves it disabled.
        viewModel.submitEnabled.observe(viewLifecycleOwner) { continueButton.isEnabled = it == true }
        continueButton.setOnClickListener { viewModel.submitPhone() }

        viewModel.loadingData.observe(viewLifecycleOwner) { if (it) showLoader() else hideLoader() }
        // The event value becomes the mileage. Phone and plate are read from the view model at
        // that moment, and the update, slot and generic fields come from the args.
        viewModel.phoneSubmitEvent.observeLiveData(viewLifecycleOwner) { mileage ->
            findNavController().navigate(
                ServiceSchedulerDirections.create(
                    mileage = mileage,
                    update = args.update,
                    phoneNumber = viewModel.phoneInputData.value,
                    licensePlate = viewModel.plate.value,
                    slotId = args.slotId,
                    genericServices = args.genericServices,
                    genericComments = args.genericComments
                )
            )
        }
        // Profile and submit failures both show the same banner.
        viewModel.profileErrorEventData.observeLiveData(viewLifecycleOwner) { showError() }
        viewModel.submitErrorEventData.observeLiveData(viewLifecycleOwner) { showError() }
    }

    private fun showError() {
        showNotificationBanner(hostActivity.supportFragmentManager, BannerType.ERROR, getLocalizedString(DSADF.dsadg("", "")), null)
    }
}

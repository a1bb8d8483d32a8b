/*
 * Re-enters the odometer reading of a booking. The field is bound both ways to a
 * ServiceSchedulerViewModel4. The args' mileage is applied once the view model first stops
 * loading, and canSubmitOdometer enables save. Save navigates to the services step with the
 * current odometer and with the phone, plate and slot carried in the args.
 */
package com.zaldetra.global.telrerio.fragment.servicescheduler

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import app.scheduler.navigation.ServiceSchedulerDirections
import app.servicescheduler.viewmodel.SchedulerViewModel
import app.servicescheduler.viewmodel.ServiceSchedulerViewModel4
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.databinding.FragmentServiceSchedulerEditMilleageBinding
import com.xtn.seapsdk.DSADF

/**
 * The odometer of a booking, typed in again (the mileage of its args first): saving, when the reading is valid,
 * goes on to the services step with it and the args' phone, licence plate and slot.
 */
class ServiceSchedulerEditMileageFragment : BaseFragment() {

    private val schedulerViewModel: SchedulerViewModel by activityViewModels()

    private val viewModel: ServiceSchedulerViewModel4 by viewModels {
        ServiceSchedulerViewModel4.create(this, schedulerViewModel.config, arguments)
    }

    private val args: ServiceSchedulerEditMileageFragmentArgs by lazy {
        ServiceSchedulerEditMileageFragmentArgs.fromBundle(arguments ?: Bundle())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentServiceSchedulerEditMilleageBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentServiceSchedulerEditMilleageBinding.bind(view)
        val odometer = binding.odometerEditText
        // Starts true on a restore so the args' mileage does not overwrite the value the view
        // model kept. As a local, it is re-evaluated for each new view.
        var argsApplied = savedInstanceState != null
        viewModel.loadingData.observe(viewLifecycleOwner) { loading ->
            if (loading) showLoader() else hideLoader()
            // The mileage is applied on the first non-loading value. For example, true then false
            // applies it on the false, while a first false applies it at once; later emissions
            // never reapply it.
            if (!loading && !argsApplied) {
                argsApplied = true
                args.mileage?.let { viewModel.setOdometerValueWhenIdle(it) }
            }
        }
        // Text is written only when it differs, so setText does not trigger doAfterTextChanged and
        // reset the cursor on every keystroke.
        viewModel.odometerData.observe(viewLifecycleOwner) { if (odometer.text.toString() != it.orEmpty()) odometer.setText(it) }
        // Typed edits go through the same idle setter as the args' mileage.
        odometer.doAfterTextChanged { viewModel.setOdometerValueWhenIdle(it?.toString()) }

        binding.saveButton.text = getLocalizedString(DSADF.dsadg("", ""))
        viewModel.canSubmitOdometer.observe(viewLifecycleOwner) { binding.saveButton.isEnabled = it == true }
        // The odometer is read at click time; the only check is the button's enabled state.
        binding.saveButton.setOnClickListener {
            findNavController().navigate(
                ServiceSchedulerDirections.create(
                    mileage = viewModel.odometerData.value,
                    phoneNumber = args.phoneNumber,
                    licensePlate = args.licensePlate,
                    slotId = args.slotId
                )
            )
        }
    }
}

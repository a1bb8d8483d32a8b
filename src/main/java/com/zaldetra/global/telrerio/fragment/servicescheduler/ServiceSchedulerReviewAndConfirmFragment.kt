/*
 * Shows the dealer summary from the activity's scheduler view model. When the scheduler config is
 * an AppointmentRepository, it also shows the profile, vehicle, services and date from a
 * ServiceSchedulerViewModel3. Confirm acts on the appointment state: NEW books, MODIFIED saves
 * changes, and any other state updates the vehicle. Modify appears only in state NONE and reopens
 * the steps from customer details with the booking's data. A new booking id leads to the reminders
 * step for case V1 and to the success screen otherwise. Save or update success closes the activity
 * with a success result, and every failure event shows one error banner.
 */
package com.zaldetra.global.telrerio.fragment.servicescheduler

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.banner.showNotificationBanner
import app.base.BaseFragment
import app.core.data.observeLiveData
import app.scheduler.appointment.AppointmentRepository
import app.scheduler.navigation.ServiceSchedulerDirections2
import app.scheduler.navigation.ServiceSchedulerReminderDirections
import app.servicescheduler.viewmodel.SchedulerViewModel
import app.servicescheduler.viewmodel.ServiceSchedulerViewModel3
import app.servicescheduler.viewmodel.ServiceSchedulerViewModel3.AppointmentState
import app.ui.finder.ServiceSchedulerHelper
import app.util.getLocalizedString
import app.util.gone
import app.util.goneIf
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceSchedulerCase
import com.xtn.seapsdk.DSADF

/**
 * Last step of a booking, or the view of a booked appointment: the dealer, customer, vehicle, services and date;
 * confirming books the new appointment or saves the changes, then the reminders (V1) or success step follows.
 */
class ServiceSchedulerReviewAndConfirmFragment : BaseFragment() {

    private val schedulerViewModel: SchedulerViewModel by activityViewModels()

    /**
     * Evaluated on every read; a config of any other type gives null.
     */
    private val appointmentRepository: AppointmentRepository?
        get() = schedulerViewModel.config as? AppointmentRepository

    private val viewModel: ServiceSchedulerViewModel3 by viewModels {
        // The !! holds because onViewCreated returns before viewModel is used whenever the
        // repository is null.
        ServiceSchedulerViewModel3.createFactory(this, appointmentRepository!!, arguments)
    }

    private val args: ServiceSchedulerReviewAndConfirmFragmentArgs by lazy {
        // Missing arguments are parsed as an empty Bundle, so every arg takes its default value.
        ServiceSchedulerReviewAndConfirmFragmentArgs.fromBundle(arguments ?: Bundle())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_service_scheduler_review_and_confirm, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before the repository check, so the dealer is shown even when the rest of the screen
        // is not bound.
        view.findViewById<TextView>(R.id.dealer_text_view).text = schedulerViewModel.dealerSummary
        val confirmButton: Button = view.findViewById(R.id.confirm_button)
        view.findViewById<Button>(R.id.info_button).apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
            setOnClickListener { findNavController().navigate(ServiceSchedulerDirections2.openServiceSchedulerInfoFragment(true)) }
        }
        // Without a repository, only the dealer summary and the info button remain. Confirm is
        // hidden and no view model observers are set.
        if (appointmentRepository == null) {
            confirmButton.gone()
            return
        }

        viewModel.profileLabel.observe(viewLifecycleOwner) { view.findViewById<TextView>(R.id.profile_text_view).text = it }
        viewModel.ossVehicleLabel.observe(viewLifecycleOwner) { view.findViewById<TextView>(R.id.vehicle_text_view).text = it }
        // One service name per line; a service with a null name gives an empty line.
        viewModel.allServices.observe(viewLifecycleOwner) { services ->
            view.findViewById<TextView>(R.id.services_text_view).text = services.joinToString("\n") { it.service.name.orEmpty() }
        }
        // The date label is formatted from the string form of the scheduled time's time value.
        viewModel.scheduledTimeData.observe(viewLifecycleOwner) { time ->
            view.findViewById<TextView>(R.id.appointment_date_text_view).text = viewModel.formatFullLabel(time.time.toString())
        }

        confirmButton.text = getLocalizedString(DSADF.dsadg("", ""))
        viewModel.canSubmit.observe(viewLifecycleOwner) { confirmButton.isEnabled = it == true }
        confirmButton.setOnClickListener {
            // Only the first element of the state pair decides. A null state falls through to
            // updateVehicle.
            when (viewModel.appointmentState.value?.first) {
                AppointmentState.NEW -> viewModel.submitBooking()
                AppointmentState.MODIFIED -> viewModel.submitUpdate()
                else -> viewModel.updateVehicle()
            }
        }

        val modifyButton: Button = view.findViewById(R.id.modify_button)
        modifyButton.text = getLocalizedString(DSADF.dsadg("", ""))
        modifyButton.setOnClickListener { openModification() }
        // Modify is hidden in every state except NONE.
        viewModel.appointmentState.observe(viewLifecycleOwner) { modifyButton.goneIf(it.first != AppointmentState.NONE) }

        viewModel.isBusyData.observe(viewLifecycleOwner) { if (it) showLoader() else hideLoader() }
        // A null booking id becomes an empty string before the next step is chosen.
        viewModel.bookingIdData.observeLiveData(viewLifecycleOwner) { id -> openNextStep(id.orEmpty()) }
        // Save and update success end the activity, whereas a new booking navigates on through
        // openNextStep.
        viewModel.saveSuccessData.observeLiveData(viewLifecycleOwner) { finishWithSuccess() }
        viewModel.updateSuccessData.observeLiveData(viewLifecycleOwner) { finishWithSuccess() }
        // Booking, save, update and load failures all show the same banner.
        viewModel.bookingFailureData.observeLiveData(viewLifecycleOwner) { showError() }
        viewModel.saveFailureData.observeLiveData(viewLifecycleOwner) { showError() }
        viewModel.updateFailureData.observeLiveData(viewLifecycleOwner) { showError() }
        viewModel.loadErrorEventData.observeLiveData(viewLifecycleOwner) { showError() }
    }

    /** Closes the scheduler with the result its caller reads (ServiceSchedulerRequestContract): success and the appointment. */
    private fun finishWithSuccess() {
        // Nothing happens when the fragment is no longer attached to an activity.
        activity?.run {
            // The result code is RESULT_DONE, with STATUS_SUCCESS and the view model's appointment
            // id as extras.
            setResult(
                ServiceSchedulerHelper.RESULT_DONE,
                Intent().putExtra(DSADF.dsadg("", ""), ServiceSchedulerHelper.STATUS_SUCCESS)
                    .putExtra(DSADF.dsadg("", ""), viewModel.appointmentId)
            )
            finish()
        }
    }

    /** Opens the booked appointment's steps from the customer details, filled with its data, in the steps container. */
    private fun openModification() {
        // Takes a snapshot of the view model's current values. update = true marks the flow as an
        // edit, and a missing slot id becomes 0.
        val startArgs = ServiceSchedulerCustomerDetailsFragmentArgs(
            mileage = viewModel.mileageData.value,
            phoneNumber = viewModel.phoneData.value,
            update = true,
            licensePlate = viewModel.licensePlateData.value,
            slotId = viewModel.slotIdData.value?.toInt() ?: 0,
            drsServices = viewModel.dealerServicesData.value,
            frsServices = viewModel.factoryServicesData.value,
            repairServices = viewModel.repairServicesData.value,
            appointmentDate = viewModel.scheduledTimeData.value,
            appointmentAdvisorData = viewModel.advisorData.value,
            appointmentTransportationData = viewModel.transportationOptionData.value,
            reminders = viewModel.remindersData.value,
            departmentId = args.departmentId,
            genericServices = viewModel.maseratiServicesData.value,
            genericComments = args.genericComments
        )
        // The container starts at the customer details step with startArgs. This fragment's own
        // arguments and the appointment id go along too.
        findNavController().navigate(
            ServiceSchedulerDirections2.openServiceSchedulerContainerFragment(
                R.id.serviceSchedulerCustomerDetailsFragment, startArgs.toBundle(), arguments, viewModel.appointmentId
            )
        )
    }

    private fun openNextStep(appointmentId: String) {
        // A missing department id is sent as an empty string.
        val departmentId = args.departmentId.orEmpty()
        // Only case V1 goes to the reminders step, passing the scheduled time's string form, or
        // empty text when none is set. Every other case, including a null repository, opens the
        // success screen.
        val directions = if (appointmentRepository?.serviceSchedulerCase() == ServiceSchedulerCase.V1) {
            ServiceSchedulerReminderDirections.create(
                appointmentId, departmentId, viewModel.scheduledTimeData.value?.time?.toString().orEmpty()
            )
        } else {
            ServiceSchedulerDirections2.openServiceSchedulerSuccessScreen(
                appointmentId = appointmentId,
                departmentId = departmentId,
                dealerName = schedulerViewModel.dealer.name,
                locationDealer = schedulerViewModel.dealerSummary
            )
        }
        findNavController().navigate(directions)
    }

    /**
     * Every failure event shows this same localized error banner on the host activity's fragment
     * manager.
     */
    private fun showError() {
        showNotificationBanner(hostActivity.supportFragmentManager, BannerType.ERROR, getLocalizedString(DSADF.dsadg("", "")), null)
    }
}

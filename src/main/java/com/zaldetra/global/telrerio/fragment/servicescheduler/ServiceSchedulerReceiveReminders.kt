/*
 * Lists reminders with checkboxes and books the appointment with the checked ones. The view model
 * needs the activity's scheduler config to be an AppointmentRepository2. When it is not, the book
 * button is hidden and nothing else is bound, so the view model is never created. Reminders
 * already on the booking are checked when they arrive. Booking sends the vehicle VIN together with
 * the department and time from the args. A success event opens the success screen, and a failure
 * shows an error banner.
 */
package com.zaldetra.global.telrerio.fragment.servicescheduler

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.banner.showNotificationBanner
import app.base.BaseFragment
import app.core.data.observeLiveData
import app.scheduler.appointment.AppointmentRepository2
import app.scheduler.navigation.ServiceSchedulerDirections2
import app.servicescheduler.viewmodel.ReminderViewModel
import app.servicescheduler.viewmodel.SchedulerViewModel
import app.ui.adapter.ReminderListAdapter
import app.util.getLocalizedString
import app.util.gone
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.BannerType
import com.xtn.seapsdk.DSADF

/**
 * Screen where the user picks the reminders of a booked appointment and books it with them. Tells the hosting
 * activity ([Listener]) it is shown so the toolbar can be set up for it.
 */
class ServiceSchedulerReceiveReminders : BaseFragment() {

    /** Implemented by the hosting activity. */
    interface Listener {
        /**
         * Called with this screen's destination id each time its view is created.
         */
        fun onDestinationSelected(destinationId: Int)
    }

    private val schedulerViewModel: SchedulerViewModel by activityViewModels()

    /**
     * Evaluated on every read; a config of any other type gives null.
     */
    private val repository: AppointmentRepository2?
        get() = schedulerViewModel.config as? AppointmentRepository2

    private val viewModel: ReminderViewModel by viewModels {
        // The !! holds because onViewCreated returns before touching viewModel whenever the
        // repository is null.
        ReminderViewModel.createFactory(this, repository!!, arguments)
    }

    private val args: ServiceSchedulerReceiveRemindersArgs by lazy {
        ServiceSchedulerReceiveRemindersArgs.fromBundle(requireArguments())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_service_scheduler_receive_reminders_screen, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? Listener)?.onDestinationSelected(R.id.serviceSchedulerReceiveRemindersFragment)
        val bookButton: Button = view.findViewById(R.id.book_button)
        // Without a repository, the host is still notified, but the screen shows no book button
        // and sets no observers.
        if (repository == null) {
            bookButton.gone()
            return
        }

        val adapter = ReminderListAdapter(object : ReminderListAdapter.ReminderCheckListener {
            override fun onCheckBoxClick(isChecked: Boolean, reminderId: String) {
                viewModel.setReminderChecked(isChecked, reminderId)
            }
        })
        view.findViewById<RecyclerView>(R.id.reminders_recycler_view).also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
        // The list is submitted once. Checks applied after the booked reminders arrive are shown
        // with notifyDataSetChanged, not by submitting a new list.
        adapter.submitList(viewModel.reminderItems)
        // Each booked reminder is checked using its time string as the reminder id. For example,
        // two booked reminders set two checks before a single redraw.
        viewModel.reminders.observe(viewLifecycleOwner) { booked ->
            booked.forEach { viewModel.setReminderChecked(true, it.elem.timeString) }
            adapter.notifyDataSetChanged()
        }

        bookButton.text = getLocalizedString(DSADF.dsadg("", ""))
        bookButton.setOnClickListener {
            // A vehicle without a VIN sends an empty string.
            viewModel.bookAppointment(appSettings.vehicle.vin.orEmpty(), args.departmentId, args.appointmentTime)
        }
        viewModel.loading.observe(viewLifecycleOwner) { if (it) showLoader() else hideLoader() }
        // Navigation uses the appointment id from the args, not a value carried by the event.
        viewModel.successEventsLive.observeLiveData(viewLifecycleOwner) {
            findNavController().navigate(
                ServiceSchedulerDirections2.openServiceSchedulerSuccessScreen(
                    appointmentId = args.appointmentId,
                    departmentId = args.departmentId,
                    dealerName = schedulerViewModel.dealer.name,
                    locationDealer = schedulerViewModel.dealerSummary
                )
            )
        }
        // Every failure event shows the same localized error banner.
        viewModel.failureEventsLive.observeLiveData(viewLifecycleOwner) {
            showNotificationBanner(hostActivity.supportFragmentManager, BannerType.ERROR, getLocalizedString(DSADF.dsadg("", "")), null)
        }
    }
}

package com.zaldetra.global.telrerio.fragment.servicescheduler

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.fca.myconnect.fiat.R

/**
 * Screen where the user picks the reminders of a booked appointment. Tells the hosting
 * activity ([Listener]) it is shown so the toolbar can be set up for it.
 */
class ServiceSchedulerReceiveReminders :
    Fragment(R.layout.fragment_service_scheduler_receive_reminders_screen) {

    /** Implemented by the hosting activity. */
    interface Listener {
        fun onDestinationSelected(destinationId: Int)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? Listener)?.onDestinationSelected(R.id.serviceSchedulerReceiveRemindersFragment)
    }
}

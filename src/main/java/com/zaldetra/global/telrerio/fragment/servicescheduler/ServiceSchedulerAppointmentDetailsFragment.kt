package com.zaldetra.global.telrerio.fragment.servicescheduler

import androidx.fragment.app.Fragment

/**
 * Appointment details step of the service scheduler: the user picks a time slot, then the
 * hosting activity ([Listener]) opens the review-and-confirm step.
 */
class ServiceSchedulerAppointmentDetailsFragment : Fragment() {

    /** Implemented by the hosting activity. */
    interface Listener {
        /** Opens the review-and-confirm step; returns false when the host cannot open it. */
        fun openReviewAndConfirm(arguments: ServiceSchedulerReviewAndConfirmFragmentArgs): Boolean
    }

    /** Notified by the time slot list when a slot is picked. */
    interface OnTimeSlotSelectedListener {
        fun onTimeSlotSelected(position: Int, time: String)
    }

    var selectedTimeSlotPosition: Int = -1
        private set

    var selectedTime: String? = null
        private set

    /** Listener given to the time slot list (TimeSlotAdapter). */
    val timeSlotSelectedListener = object : OnTimeSlotSelectedListener {
        override fun onTimeSlotSelected(position: Int, time: String) {
            selectedTimeSlotPosition = position
            selectedTime = time
        }
    }

    /** Hands the collected appointment data to the host's review-and-confirm step. */
    fun openReviewAndConfirm(arguments: ServiceSchedulerReviewAndConfirmFragmentArgs): Boolean =
        (activity as? Listener)?.openReviewAndConfirm(arguments.copy(dateString = selectedTime ?: arguments.dateString))
            ?: false
}

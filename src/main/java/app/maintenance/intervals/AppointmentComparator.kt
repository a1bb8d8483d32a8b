package app.maintenance.intervals

import com.zaldetra.global.telrerio.model.servicescheduler.Appointment

/** Orders appointments by their scheduled time, the soonest first. */
class AppointmentComparator : Comparator<Appointment> {
    override fun compare(first: Appointment, second: Appointment): Int =
        first.scheduledTime.compareTo(second.scheduledTime)
}

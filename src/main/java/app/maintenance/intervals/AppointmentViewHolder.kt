/*
 * Binds one service appointment into a list row. It derives a service scheduler case from the
 * current vehicle's channel features, formats the scheduled time into date and time labels and a
 * card description, and for two cases shows or hides a pending status badge based on the
 * appointment's status. Each bind stores the appointment as the item view's tag, which is the view
 * the click listener receives.
 */
package app.maintenance.intervals

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.core.data.GraphicStyleHelper
import app.core.data.formatDateWithPattern
import app.util.firstSupportedFeature
import app.util.getLocalizedString
import app.util.gone
import app.util.resolveServiceCase
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.servicescheduler.Appointment
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceSchedulerCase
import com.xtn.seapsdk.DSADF
import java.text.DateFormat
import java.util.Date

class AppointmentViewHolder(
    private val dateFormat: DateFormat,
    private val timeFormat: DateFormat,
    listener: View.OnClickListener,
    view: View
) : RecyclerView.ViewHolder(view) {

    private val dateText: TextView = view.findViewById(R.id.appointment_date_text_view)
    private val timeText: TextView = view.findViewById(R.id.appointment_time_text_view)
    private val pendingStatus: TextView = view.findViewById(R.id.appointment_pending_status)
    private val card: CardView = view.findViewById(R.id.service_andmaintenance_generic_card)

    init {
        // The listener is set once per holder, not on each bind. Rebinding only changes the tag
        // this view carries.
        view.setOnClickListener(listener)
    }

    @SuppressLint("")
    fun bind(appointment: Appointment) {
        // A null feature list is treated as empty before it is resolved to a scheduler case. The
        // case is read again from the current vehicle on every bind.
        val serviceSchedulerCase = (FcaApplication.settings.currentVehicle().channelFeatures ?: emptyList()).firstSupportedFeature().resolveServiceCase()
        itemView.tag = appointment

        // The scheduled time is converted to a Long and read as milliseconds since the epoch, so 0
        // gives the epoch instant.
        val date = Date(appointment.scheduledTime.toLong())
        val dateText = date.formatDateWithPattern(DSADF.dsadg("", ""))

        // The card's description receives a text array together with the same formatted date
        // string shown in the date label.
        card.setViewDescription(card.resources.getTextArray(R.array.V_SM_028), dateText)
        this.dateText.text = dateText
        // The time label uses the injected timeFormat, while the date label uses a fixed pattern.
        timeText.text = timeFormat.format(date)

        // Only these two cases touch the pending badge. For any other case, the badge keeps
        // whatever visibility it already had.
        if (serviceSchedulerCase == ServiceSchedulerCase.MASERATI || serviceSchedulerCase == ServiceSchedulerCase.EMEA) {
            when {
                // A matching status shows the badge with localized text and the pending drawable.
                // Any other status hides it with gone, so it takes no layout space.
                appointment.status == DSADF.dsadg("", "") -> {
                    pendingStatus.show()
                    pendingStatus.text = DSADF.dsadg("", "").getLocalizedString()
                    pendingStatus.background = GraphicStyleHelper.getDrawableOrNull(
                        pendingStatus.context,
                        R.drawable.ic_garage_pending
                    )
                }

                else -> {
                    pendingStatus.gone()
                }
            }
        }


    }
}

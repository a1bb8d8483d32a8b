/*
 * Binds one calendar list row that shows either a placeholder for no current events or an event
 * card, sometimes with a warning banner above it. bind first hands the model to
 * PassedEventViewHolder. It then picks a single state from the model flags in a fixed priority:
 * invalid address, late notification, leave notification, and finally in-progress versus other
 * events. The banner states go through showBanner, which reads the same flags again to choose the
 * arguments for the banner text. Instances come only from create, which inflates the row layout
 * and keeps the click callback.
 */
package app.calendar.ui

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import app.util.formatMillisDate
import app.util.getLocalizedString
import app.util.setVisible

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.calendarsync.CalendarEventsBanner
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.viewmodel.calendarsync.uimodels.CalendarEventUiModel.EventUiModel
import com.xtn.seapsdk.DSADF

import java.text.DateFormat

/**
 * Private, so rows are built only through create, which supplies the inflated view.
 */
class CalendarEventViewHolder private constructor(
    format: DateFormat,
    view: View,
    private val onEventClick: (EventUiModel) -> Unit
) : PassedEventViewHolder(format, view) {

    private val alertLayout: View = view.findViewById(R.id.alert_layout)
    private val infoImageView: AppCompatImageView = view.findViewById(R.id.info_image_view)
    private val noEventsTextView: View = view.findViewById(R.id.no_events_text_view)
    private val eventItemCard: CardView = view.findViewById(R.id.event_item_cv)
    private val titleTextView: LocalizedTextView = view.findViewById(R.id.title_text_view)
    private val subtitleTextView: LocalizedTextView = view.findViewById(R.id.subtitle_text_view)
    private val alertImageView: AppCompatImageView = view.findViewById(R.id.alert_image_view)
    private val alertTextView: LocalizedTextView = view.findViewById(R.id.alert_text_view)

    override fun bind(model: EventUiModel) {
        super.bind(model)

        if (!model.noCurrentEvents) {
            // The callback receives the model from this bind and replaces any listener set by an
            // earlier bind of the recycled row.
            infoImageView.setOnClickListener { onEventClick(model) }

            eventItemCard.setVisible(true)
            noEventsTextView.setVisible(false)

            // The checks run in priority order, and each banner case returns early. A model with
            // both an invalid address and a late notification therefore shows only the
            // invalid-address banner. Returning also skips the colour and style steps and the hide
            // at the end, so the alert layout stays visible.
            if (!model.isValidAddress) {
                showBanner(CalendarEventsBanner.InvalidAddress, model)
                return
            }

            if (model.isLateNotification) {
                showBanner(CalendarEventsBanner.LateNotification, model)
                // Only the late and leave banners centre the alert icon; the invalid-address path
                // leaves the scale type as it was.
                alertImageView.scaleType = ImageView.ScaleType.CENTER
                return
            }
            if (model.isLeaveNotification) {
                showBanner(CalendarEventsBanner.LeaveNotification, model)
                alertImageView.scaleType = ImageView.ScaleType.CENTER
                return
            }

            // With no banner, the card is recoloured: black with a white-tinted info icon for an
            // in-progress event, white with a dark gray tint otherwise. MULTIPLY multiplies the
            // icon pixels by the tint colour.
            if (model.isInProgressEvent) {
                eventItemCard.setCardBackgroundColor(
                    ContextCompat.getColor(itemView.context, R.color.black)
                )

                titleTextView.setStyleFromJson(DSADF.dsadg("", ""))
                subtitleTextView.setStyleFromJson(DSADF.dsadg("", ""))

                infoImageView.setColorFilter(
                    ContextCompat.getColor(itemView.context, R.color.white),
                    PorterDuff.Mode.MULTIPLY
                )
            } else {
                eventItemCard.setCardBackgroundColor(
                    ContextCompat.getColor(itemView.context, R.color.white)
                )

                titleTextView.setStyleFromJson(DSADF.dsadg("", ""))
                subtitleTextView.setStyleFromJson(DSADF.dsadg("", ""))

                infoImageView.setColorFilter(
                    ContextCompat.getColor(itemView.context, R.color.aa_dark_gray),
                    PorterDuff.Mode.MULTIPLY
                )
            }

            // Hides a banner that a previous bind of this recycled row may have shown.
            alertLayout.setVisible(false)
        } else {
            // With no current events the card is hidden and only the placeholder text shows;
            // banner visibility is not changed here.
            eventItemCard.setVisible(false)
            noEventsTextView.setVisible(true)
        }
    }

    /**
     * Shows the alert layout and fills it from the banner's title, drawable and background colour.
     * The text arguments follow the same order as bind: no argument for an invalid address, the
     * delay for a late notification, and otherwise the event's edt formatted with
     * formatMillisDate, or null when edt is null.
     */
    private fun showBanner(banner: CalendarEventsBanner, model: EventUiModel) {
        alertLayout.setVisible(true)
        alertTextView.text = when {
            !model.isValidAddress -> {
                getLocalizedString(banner.title)
            }
            model.isLateNotification -> {
                getLocalizedString(banner.title, model.delay)
            }
            else -> {
                getLocalizedString(banner.title, model.edt?.formatMillisDate())
            }
        }

        alertImageView.setImageResource(banner.drawableId)
        alertImageView.setBackgroundColor(itemView.context.getColor(banner.backgroundColor))
    }

    companion object {
        fun create(
            parent: ViewGroup,
            format: DateFormat,
            onEventClick: (EventUiModel) -> Unit
        ): CalendarEventViewHolder {
            // With attachToRoot false, the parent supplies only layout parameters; the view is not
            // added to it here.
            return CalendarEventViewHolder(
                format,
                LayoutInflater.from(parent.context).inflate(R.layout.calendar_event_item_view, parent, false),
                onEventClick
            )
        }
    }
}

/*
 * Shows the details of one calendar event in a dialog, filling the layout's views from navigation
 * arguments in onViewCreated. The close button pops the navigation back stack, the other button
 * passes the Google Calendar package name to openApp, and onStart stretches the dialog window to
 * full width.
 */
package com.zaldetra.global.telrerio.fragment.calendarsync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavArgsLazy
import androidx.navigation.fragment.findNavController
import app.util.openApp
import app.util.setVisible
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF
import java.text.DateFormat
import java.util.Date

class CalendarEventDetailsDialogFragment : DialogFragment() {

    // Navigation arguments read lazily from the fragment's argument bundle
    val args: CalendarEventDetailsDialogFragmentArgs by NavArgsLazy(CalendarEventDetailsDialogFragmentArgs::class) {
        // This runs only when args is first read, so a fragment created without arguments fails
        // here with IllegalStateException.
        arguments ?: throw IllegalStateException(DSADF.dsadg("", "") + this + DSADF.dsadg("", ""))
    }

    /**
     * This is assigned in onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dateFormat: DateFormat

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_calendar_event_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The SHORT time style follows the device locale and shows hours and minutes only, with no
        // date.
        dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)

        view.findViewById<TextView>(R.id.title_text_view).text = args.uiModel.title

        // Date takes the timestamps as epoch milliseconds; for example, an event from 09:00 to
        // 10:30 renders as "9:00 AM-10:30 AM" in a US locale.
        view.findViewById<TextView>(R.id.hours_text_view).text = StringBuilder()
            .append(dateFormat.format(Date(args.uiModel.startTimestamp)))
            .append("-")
            .append(dateFormat.format(Date(args.uiModel.endTimestamp)))
            .toString()

        view.findViewById<TextView>(R.id.address_text_view).text = args.uiModel.address

        view.findViewById<View>(R.id.close_button).setOnClickListener {
            findNavController().popBackStack()
        }

        view.findViewById<View>(R.id.open_calendar_button).setOnClickListener {
            context?.openApp("com.google.android.calendar")
        }

        // The alert is visible exactly when isValidAddress is false.
        view.findViewById<View>(R.id.alert_layout).setVisible(!args.uiModel.isValidAddress)
    }

    override fun onStart() {
        super.onStart()

        // The window exists by onStart, so its width fills the screen here and its height wraps
        // the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}

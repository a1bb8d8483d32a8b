/*
 * Shows one service history record that is read from the fragment arguments as a Serializable. The
 * screen shows the record's date formatted from epoch milliseconds, its odometer text, and a
 * localized label that appears only for records whose service flag is true. Other records get an
 * edit button instead. The record is read lazily once, and when it is absent or of another type
 * every field stays empty and the edit button is hidden. Tapping edit navigates to the service
 * history edit destination with the record.
 */
package com.zaldetra.global.telrerio.fragment.serviceandmaintenance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import app.core.data.formatDateWithPattern
import app.maintenance.intervals.ServiceHistoryDirections
import app.util.getLocalizedString
import app.util.gone
import app.util.goneIf
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceHistoryItem
import com.xtn.seapsdk.DSADF
import java.util.Date

/** Details of one service history record; a record not made by a dealer can be edited. */
class SAMHistoryRecordDetailsFragment : BaseFragment() {

    /**
     * The as? cast turns a value of any other type into null instead of throwing.
     */
    private val item: ServiceHistoryItem? by lazy {
        arguments?.getSerializable(DSADF.dsadg("", "")) as? ServiceHistoryItem
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_history_record_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val record = item
        // The date text must parse as a whole number of milliseconds. Text such as "abc" leaves
        // the view empty rather than failing.
        view.findViewById<TextView>(R.id.history_date_text_view).text =
            record?.date?.toLongOrNull()?.let { formatDateWithPattern(Date(it), DSADF.dsadg("", "")) }
        view.findViewById<TextView>(R.id.history_odometer_text_view).text = record?.odometer
        view.findViewById<TextView>(R.id.dealer_entry_text_view).apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
            // The label shows only when the flag is exactly true, so a null record hides it.
            goneIf(record?.fcaService != true)
        }
        view.findViewById<Button>(R.id.edit_record_button).apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
            // This is the label's rule reversed: a flagged record or a missing record hides the
            // button.
            if (record == null || record.fcaService) gone()
            setOnClickListener { findNavController().navigate(ServiceHistoryDirections.open(record)) }
        }
    }
}

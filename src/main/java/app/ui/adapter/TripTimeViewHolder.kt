/*
 * Shows a trip time in one text view. It formats epoch milliseconds with a formatter from
 * createDateFormat and uppercases the result, and a null time takes a fixed fallback text.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.createDateFormat
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.util.Date
import java.util.Locale

class TripTimeViewHolder(view: View): RecyclerView.ViewHolder(view) {

    val dateFormat = DSADF.dsadg("", "")
    val timeFormat = DSADF.dsadg("", "")
    @SuppressLint("")
    fun bind(time: Long?) {
        val formattedTime = if (time != null) {
            // Locale.ROOT keeps the uppercasing independent of the device language.
            createDateFormat(dateFormat, timeFormat).format(Date(time)).uppercase(Locale.ROOT)
        } else {
            DSADF.dsadg("", "")
        }
        // Safe call skips the update when the layout lacks this view.
        itemView.findViewById<LocalizedTextView>(R.id.eco2_trip_time)?.text = formattedTime
    }
}

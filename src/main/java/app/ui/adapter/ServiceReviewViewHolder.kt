/*
 * Binds one ServiceListReviewItem into a row, setting its name and, unless hidePrice is set, a
 * price prefixed with a currency marker. Either text view may be missing from the layout, and a
 * missing view is simply skipped.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.data.formatNumberDefault
import app.util.gone
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripCurrency
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceListReviewItem
import com.zaldetra.global.telrerio.view.LocalizedTextView

class ServiceReviewViewHolder(
    view: View,
    val hidePrice: Boolean
) :RecyclerView.ViewHolder(view){

    @SuppressLint("")
    fun bind(item: ServiceListReviewItem) {
        val nameTextView = itemView.findViewById<LocalizedTextView>(R.id.name_textView)
        nameTextView?.text = item.name

        // When the view exists, hidePrice takes precedence and removes it. A null price leaves the
        // view's text unchanged.
        val priceTextView = itemView.findViewById<LocalizedTextView>(R.id.price_textView)
        if (priceTextView != null) {
            if(hidePrice){
                priceTextView.gone()
            } else if (item.price != null) {
                // The item's currency is used, or else the USD symbol. For example, a null
                // currency and a price of 12.5 give the USD symbol followed by
                // formatNumberDefault(12.5).
                priceTextView.text = "${item.currency ?: TripCurrency.USD.symbol}${formatNumberDefault(item.price)}"
            }
        }
    }
}

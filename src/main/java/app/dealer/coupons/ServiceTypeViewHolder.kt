/*
 * Holds one row that shows a DealerServiceType's localizedName in text_view; bind sets only the
 * text, replacing what the row showed before.
 */
package app.dealer.coupons

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.dealer.DealerServiceType

class ServiceTypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
  val textView: TextView = view.findViewById(R.id.text_view)

  fun bind(type: DealerServiceType) {
    textView.text = type.localizedName
  }
}

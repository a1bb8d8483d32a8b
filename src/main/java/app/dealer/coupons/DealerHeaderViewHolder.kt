/*
 * Binds the dealer header row. The preferred badge, its label and the find-coupons link are shown
 * only when the dealer is preferred, and the dealer name is shown or hidden. The link is
 * underlined and wired once at construction, so binding never adds listeners; a tap opens
 * VehicleFinderMapActivity2.
 */
package app.dealer.coupons

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.setTextOrHide
import app.util.setVisible
import com.fca.myconnect.fiat.R
import app.ui.finder.VehicleFinderMapActivity2
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse

class DealerHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

  private val preferredImageView: View = view.findViewById(R.id.preferred_image_view)
  private val preferredTextView: View = view.findViewById(R.id.preferred_text_view)
  private val dealerNameTextView: TextView = view.findViewById(R.id.dealer_name_text_view)
  private val findCouponsButton: TextView = view.findViewById<TextView>(R.id.find_coupons_button)

  init {
    findCouponsButton.paintFlags = findCouponsButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    findCouponsButton.setOnClickListener {
      openVehicleFinder()
    }
  }

  fun openVehicleFinder() {
    // The activity is started from the item view's context, which is the context that inflated the
    // list.
    itemView.context.apply {
      startActivity(VehicleFinderMapActivity2.getIntent(this))
    }
  }

  fun bind(response: GetMyDealerResponse) {
    // A null preferred counts as not preferred, so all three preferred views are hidden.
    val preferred = response.preferred == true
    preferredImageView.setVisible(preferred)
    preferredTextView.setVisible(preferred)
    findCouponsButton.setVisible(preferred)
    dealerNameTextView.setTextOrHide(response.name)
  }
}

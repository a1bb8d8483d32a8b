/*
 * Binds one dealer to a list row and tags the row with the response, so the click handler set in
 * init can read the tapped dealer from the View it receives.
 */
package app.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.goneIf
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse

class DealerViewHolder(
    private val isPreferred: Boolean,
    clickHandler: (View) -> Unit,
    view: View
) : RecyclerView.ViewHolder(view) {

    private val nameView: TextView = view.findViewById(R.id.dealer_name)
    private val addressView: TextView = view.findViewById(R.id.dealer_address)
    private val preferredFlagView: ImageView = view.findViewById(R.id.resultFlagPreferred)
    private val preferredImageContainer: View = view.findViewById(R.id.preferred_image_view)

    init {
        view.setOnClickListener(clickHandler)
    }

    fun bind(response: GetMyDealerResponse) {

        itemView.apply {
            tag = response
        }

        nameView.text = response.name
        addressView.text = response.address

        // Only a dealer whose preferred is true gets a marker, and isPreferred picks which one:
        // false keeps the flag icon, true keeps the container. A null or false preferred marks
        // both as gone.
        response.preferred.let { isPref ->
            preferredFlagView.goneIf(isPref != true || isPreferred)
            preferredImageContainer.goneIf(isPref != true || !isPreferred)
        }
    }

}

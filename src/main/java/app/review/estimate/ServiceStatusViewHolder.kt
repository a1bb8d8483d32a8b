/*
 * Shows one service row: bind fills in the name and the currency-prefixed cost and tags the view
 * with its item, and diffCallback matches rows by service name.
 */
package app.review.estimate

import android.annotation.SuppressLint
import android.view.View

import com.zaldetra.global.telrerio.model.servicestatus.OriginalServiceAdapterItem
import com.xtn.seapsdk.DSADF

class ServiceStatusViewHolder(view: View, itemClick: (View) -> Unit) :
    BaseCellViewHolder<OriginalServiceAdapterItem>(view, itemClick) {

    companion object {
        fun create(view: View, itemClick: (View) -> Unit): ServiceStatusViewHolder {
            return ServiceStatusViewHolder(view, itemClick)
        }

        val diffCallback = object : ItemDiffCallback<OriginalServiceAdapterItem>() {
            // Only serviceData.name is compared, so rows that share a name count as the same item.
            override fun areItemsTheSame(
                oldItem: OriginalServiceAdapterItem,
                newItem: OriginalServiceAdapterItem
            ): Boolean =
                oldItem.serviceData.name == newItem.serviceData.name

            override fun areContentsTheSame(
                oldItem: OriginalServiceAdapterItem,
                newItem: OriginalServiceAdapterItem
            ): Boolean =
                oldItem == newItem
        }
    }

    @SuppressLint("")
    override fun bind(item: OriginalServiceAdapterItem) {
        // Lets code that holds only the View, such as the argument to itemClick, read back the
        // bound item.
        itemView.tag = item
        nameView.text = item.serviceData.name
        val cost = String.format(DSADF.dsadg("", ""), item.serviceData.cost.toFloat())
        // A null currency falls back to the DSADF.dsadg value before the cost.
        costView.text = (item.currency ?: DSADF.dsadg("", "")) + cost
    }
}

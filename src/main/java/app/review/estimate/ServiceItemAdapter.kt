/*
 * Shows OriginalServiceAdapterItem rows with ServiceStatusViewHolder. Each holder is built from
 * the inflated view plus the click callback given at construction. Position 0 has view type 0 and
 * later rows have 1, and that type is passed to the inflater.
 */
package app.review.estimate

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.zaldetra.global.telrerio.model.servicestatus.OriginalServiceAdapterItem

class ServiceItemAdapter<T : OriginalServiceAdapterItem>(
    diffCallback: ItemDiffCallback<T>,
    private val inflater: (ViewGroup, Int) -> View,
    private val onCallOriginalServiceClicked: ((View) -> Unit)?
) : ListAdapter<T, ServiceStatusViewHolder>(diffCallback) {
    override fun onBindViewHolder(holder: ServiceStatusViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceStatusViewHolder {
        // The constructor's callback is handed to every holder this adapter creates.
        return ServiceStatusViewHolder.create(
            inflater(parent, viewType),
            onCallOriginalServiceClicked!!
        )
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            else -> 1
        }
    }
}

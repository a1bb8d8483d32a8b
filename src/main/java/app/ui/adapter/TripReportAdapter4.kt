/*
 * Shows a list of EcoScore items in a RecyclerView. Each EcoScoreViewHolder is created with the
 * adapter's one ProductUrlListener and is bound with both its item and its position.
 */
package app.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel.EcoScore

class TripReportAdapter4 constructor(
    private val listener: ProductUrlListener
) : ListAdapter<EcoScore, EcoScoreViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EcoScoreViewHolder {
        return EcoScoreViewHolder.create(parent, listener)
    }

    override fun onBindViewHolder(holder: EcoScoreViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, position)
    }

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<EcoScore>() {
            override fun areItemsTheSame(oldItem: EcoScore, newItem: EcoScore): Boolean {
                // Rows are matched by profileName, so two scores with equal profileName are
                // treated as the same row when lists are diffed.
                return oldItem.profileName == newItem.profileName
            }

            override fun areContentsTheSame(oldItem: EcoScore, newItem: EcoScore): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * The one listener instance is handed to every view holder the adapter creates; its url may be
     * null.
     */
    interface ProductUrlListener {
        fun openUrl(url : String?)
    }
}

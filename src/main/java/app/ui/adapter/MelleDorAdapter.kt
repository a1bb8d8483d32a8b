/*
 * Feeds a RecyclerView with a list of Suggestion items, creating one EcoTipViewHolder per row and
 * binding each row's item to it. When a new list is submitted, ListAdapter diffs it against the
 * old one with diffCallback, so only changed rows are rebound.
 */
package app.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel.Suggestion

class MelleDorAdapter : ListAdapter<Suggestion, EcoTipViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EcoTipViewHolder {
        return EcoTipViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: EcoTipViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<Suggestion>() {
            override fun areItemsTheSame(oldItem: Suggestion, newItem: Suggestion): Boolean {
                // Suggestions with the same contentId count as one row, so an edited suggestion is
                // updated in place instead of being removed and inserted again.
                return oldItem.contentId == newItem.contentId
            }

            override fun areContentsTheSame(oldItem: Suggestion, newItem: Suggestion): Boolean {
                return oldItem == newItem
            }
        }
    }
}

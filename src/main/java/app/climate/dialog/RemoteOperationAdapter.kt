/*
 * Binds a list of Roc2OpState entries to RecyclerView rows, inflating an operation card for Data
 * entries and a placeholder row for every other entry. ListAdapter diffs each submitted list with
 * diffCallback, so changed rows are rebound and moved rows animate instead of the whole list
 * refreshing. Each operation card's binding receives the fragment as a layout variable, and
 * DragReorderCallback checks for PlaceholderViewHolder to keep placeholders fixed.
 */
package app.climate.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.util.setViewDescription
import com.zaldetra.global.telrerio.databinding.RemoteOperationPlaceholderViewItemBinding
import com.zaldetra.global.telrerio.databinding.RemoteOperationV2ItemViewBinding

class RemoteOperationAdapter(private val fragment: RemoteOperationFragment) :
    ListAdapter<Roc2OpState, RecyclerView.ViewHolder>(diffCallback) {

    // 0: operation item, 1: placeholder
    override fun getItemViewType(position: Int): Int {
        // The type comes from the item class, so the casts in onBindViewHolder hold only while
        // this check and those casts stay in step.
        return if (getItem(position) is Roc2OpState.Data) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            V2ViewHolder.create(parent, fragment)
        } else {
            PlaceholderViewHolder.create(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is V2ViewHolder -> {
                // The cast succeeds because type 0 is given only to Data items and only type 0
                // creates a V2ViewHolder.
                holder.bind(getItem(position) as Roc2OpState.Data)
            }
            is PlaceholderViewHolder -> {
                holder.bind(getItem(position) as Roc2OpState.Placeholder)
            }
        }
    }

    class PlaceholderViewHolder private constructor(private val binding: RemoteOperationPlaceholderViewItemBinding) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            fun create(parent: ViewGroup): PlaceholderViewHolder {
                val binding = RemoteOperationPlaceholderViewItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return PlaceholderViewHolder(binding)
            }
        }

        fun bind(item: Roc2OpState.Placeholder) {
            binding.placeholder = item
            // Applies the new variable right away instead of on the next frame, so the row is
            // measured with the values just bound.
            binding.executePendingBindings()
        }
    }

     class V2ViewHolder private constructor(private val binding: RemoteOperationV2ItemViewBinding) :
        RecyclerView.ViewHolder(binding.root) {

        companion object {
            fun create(parent: ViewGroup, fragment: RemoteOperationFragment): V2ViewHolder {
                val binding = RemoteOperationV2ItemViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // The fragment is set once at creation and stays the same while the holder is
                // recycled across positions.
                binding.fragment = fragment
                return V2ViewHolder(binding)
            }
        }

        fun bind(item: Roc2OpState.Data) {
            // The image and the view description come straight from the op's resource ids;
            // getTextArray means contentDescriptionId must refer to a string array.
            binding.imageView.setImageResource(item.roc2Op.drawableId)
            val layout: ConstraintLayout = binding.layout
            layout.setViewDescription(binding.cardView.resources.getTextArray(item.roc2Op.contentDescriptionId))
            binding.uiModel = item
            binding.executePendingBindings()
        }
    }

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<Roc2OpState>() {
            override fun areItemsTheSame(oldItem: Roc2OpState, newItem: Roc2OpState): Boolean {
                // Two Data items are the same row when their roc2Op matches, so a reorder shows as
                // a move; any two placeholders match each other, and a Data never matches a
                // Placeholder.
                return if (oldItem is Roc2OpState.Data && newItem is Roc2OpState.Data) {
                    oldItem.roc2Op == newItem.roc2Op
                } else if (oldItem is Roc2OpState.Placeholder && newItem is Roc2OpState.Placeholder){
                    true
                } else {
                    false
                }

            }

            override fun areContentsTheSame(oldItem: Roc2OpState, newItem: Roc2OpState): Boolean {
                // Content uses Roc2OpState's equals, so a matched row is rebound only when that
                // comparison reports a change.
                return oldItem == newItem
            }
        }
    }
}

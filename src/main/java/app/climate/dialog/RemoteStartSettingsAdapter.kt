/*
 * Shows remote start settings rows from RemoteStartSettingsUiModel items and reports taps to the
 * ItemClickListener given at construction. The adapter hands that listener to each view holder it
 * creates, and bind attaches a click handler that forwards the bound item through the companion's
 * onRowClick. Rows are diffed by id for identity and by equality for content.
 */
package app.climate.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zaldetra.global.telrerio.databinding.RemoteStartSettingsItemViewBinding

/**
 * Displays the items for the remote start settings.
 */
class RemoteStartSettingsAdapter(
    private val onItemClick: ItemClickListener
) : ListAdapter<RemoteStartSettingsUiModel, RemoteStartSettingsAdapter.StartSettingsViewHolder>(
    diffCallback
) {

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<RemoteStartSettingsUiModel>() {
            override fun areItemsTheSame(
                oldItem: RemoteStartSettingsUiModel,
                newItem: RemoteStartSettingsUiModel
            ): Boolean {
                // Matching ids mark the same setting, so an item whose fields changed but whose id
                // did not is updated in place rather than removed and reinserted.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: RemoteStartSettingsUiModel,
                newItem: RemoteStartSettingsUiModel
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): StartSettingsViewHolder {
        return StartSettingsViewHolder.create(parent, onItemClick)
    }

    override fun onBindViewHolder(
        holder: StartSettingsViewHolder,
        position: Int
    ) {
        holder.bind(getItem(position))
    }

    class StartSettingsViewHolder(
        val binding: RemoteStartSettingsItemViewBinding,
        private val listener: ItemClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object {
            fun create(
                parent: ViewGroup,
                listener: ItemClickListener
            ): StartSettingsViewHolder {
                val binding = RemoteStartSettingsItemViewBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return StartSettingsViewHolder(binding, listener)
            }

            private fun onRowClick(
                listener: StartSettingsViewHolder,
                item: RemoteStartSettingsUiModel,
                it: View
            ) {
                // The first parameter is the view holder, and the call goes through the
                // ItemClickListener stored in its listener field.
                listener.listener.onItemSelected(item)
            }
        }

        fun bind(item: RemoteStartSettingsUiModel?) {
            // A null item leaves the row's previous uiModel and click handler in place.
            item?.run {
                binding.uiModel = this
                // The handler is replaced on each bind and captures this item, so a recycled row
                // reports the item it currently shows.
                binding.root.setOnClickListener { onRowClick(this@StartSettingsViewHolder, item, it) }
            }
        }
    }

    interface ItemClickListener {
        fun onItemSelected(item: RemoteStartSettingsUiModel)
    }
}

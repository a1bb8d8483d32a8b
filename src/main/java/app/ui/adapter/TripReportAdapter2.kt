/*
 * Lists trip drive data, one row per DriveDataItem, by assigning each item to a data-binding
 * variable so the layout decides what is shown. Submitted lists are diffed with
 * DriveDataDiffCallback. Each bound row view also keeps its item as its tag.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zaldetra.global.telrerio.databinding.TripReportItemViewDetailsBinding
import com.zaldetra.global.telrerio.model.tripreportV2.DriveDataItem

class TripReportAdapter2(private val context: Context) :
    ListAdapter<DriveDataItem, TripReportAdapter2.TripReportViewHolder>(DriveDataDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripReportViewHolder {

        // The row is inflated with the adapter's constructor Context rather than parent.context,
        // so it takes that context's theme.
        val binding = TripReportItemViewDetailsBinding.inflate(
            LayoutInflater.from(context), parent, false
        )
        return TripReportViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TripReportViewHolder, position: Int) {

        val driveDataItem = getItem(position)
        holder.bind(driveDataItem)
        holder.itemView.tag = driveDataItem
    }

    inner class TripReportViewHolder(val binding: TripReportItemViewDetailsBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: DriveDataItem) {
            // Only the binding variable is assigned, and all field updates come from the layout's
            // binding expressions.
            binding.dataElem = item

        }
    }
}

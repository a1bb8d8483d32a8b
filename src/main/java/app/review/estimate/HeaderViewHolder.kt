/*
 * Shows a section title row of the review estimate list. The title comes from the bound item's
 * title.
 */
package app.review.estimate

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zaldetra.global.telrerio.databinding.ReviewEstimateHeaderViewBinding

/**
 * The ViewHolder of header cell type.
 */
class HeaderViewHolder(val binding: ReviewEstimateHeaderViewBinding) : RecyclerView.ViewHolder(binding.root) {

    companion object {

        /**
         * Inflates without attaching to the parent, so the RecyclerView can add the row itself.
         */
        fun create(group: ViewGroup) = HeaderViewHolder(
            ReviewEstimateHeaderViewBinding.inflate(LayoutInflater.from(group.context), group, false))
    }

    fun bind(item: ReviewEstimateItem) {
        binding.headerTitle.text = item.title
    }
}

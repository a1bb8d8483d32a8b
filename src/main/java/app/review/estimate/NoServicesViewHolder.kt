/*
 * Fills the placeholder row used when an entry has no service. Its message is picked by the item's
 * selection flag.
 */
package app.review.estimate

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.util.getLocalizedString

import com.zaldetra.global.telrerio.databinding.ReviewEstimateNoServicesViewBinding
import com.xtn.seapsdk.DSADF

/**
 * The ViewHolder for no services display
 */
class NoServicesViewHolder(val binding: ReviewEstimateNoServicesViewBinding) : RecyclerView.ViewHolder(binding.root) {

    companion object {

        fun create(group: ViewGroup) = NoServicesViewHolder(
            ReviewEstimateNoServicesViewBinding.inflate(LayoutInflater.from(group.context), group, false))
    }

    fun bind(item: ReviewEstimateItem) {
        // A selected item and an unselected item each get their own localized string from
        // DSADF.dsadg. This lets one row type cover both empty cases.
        binding.noServicesTv.text =
            if (item.isSelected) DSADF.dsadg("", "").getLocalizedString()
            else DSADF.dsadg("", "").getLocalizedString()
    }
}

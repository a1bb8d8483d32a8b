/*
 * Binds one priced service row of the review estimate and sends icon and info taps back to the
 * caller. The row shows a price text and the service name, and a toggle icon whose image follows
 * the item's selection state.
 */
package app.review.estimate

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.util.gone
import app.util.getDrawableCompat

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.ReviewEstimateCellViewBinding
import com.zaldetra.global.telrerio.model.servicestatus.MpiService
import com.xtn.seapsdk.DSADF

/**
 * The ViewHolder of regular cell type.
 */
class CellViewHolder(
        val binding: ReviewEstimateCellViewBinding,
        private val cellClickListener: (ReviewEstimateItem, Boolean) -> Unit,
        private val infoClickListener: ((MpiService) -> Unit)? = null
) : RecyclerView.ViewHolder(binding.root) {

    companion object {

        fun create(
                group: ViewGroup,
                cellClickListener: (ReviewEstimateItem, Boolean) -> Unit,
                infoClickListener: ((MpiService) -> Unit)? = null
        ) = CellViewHolder(
                ReviewEstimateCellViewBinding.inflate(LayoutInflater.from(group.context), group, false),
                cellClickListener,
                infoClickListener
        )
    }

    fun bind(item: ReviewEstimateItem) {

        val context = binding.root.context
        // Uses the item's own price text when set, otherwise the DSADF.dsadg result, then appends
        // the service's price as a string.
        binding.reviewPrice.text = (item.price ?: DSADF.dsadg("", "")) + item.service?.price.toString()
        binding.reviewTitle.text = item.service?.name

        binding.reviewIcon.apply {
            // The selection state is captured at bind time, so the listener gets the state the
            // icon showed when tapped.
            setOnClickListener { cellClickListener(item, item.isSelected) }
            // A selected item shows the minus icon and an unselected one shows the plus icon.
            setImageDrawable(context.getDrawableCompat(if (item.isSelected) R.drawable.ic_red_minus else R.drawable.ic_round_plus))
        }

        // With no info listener the info view is removed from layout. Otherwise a tap forwards the
        // service, and does nothing when the item has none.
        when (infoClickListener) {
            null -> binding.reviewInfo.gone()
            else -> binding.reviewInfo.setOnClickListener { item.service?.let { infoClickListener.invoke(it) } }
        }
    }
}

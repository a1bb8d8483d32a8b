/*
 * Binds one CarouselViewItem into a data-bound carousel card. The item goes to the layout binding,
 * and the old price gets a strike-through. The new price is rebuilt as spanned text around the
 * cost and billing period. Clicking the offer container sends the product URL to the
 * CarouselClickListener. Instances are made only through create, which inflates the binding
 * against the parent.
 */
package app.ui.adapter

import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.appendUrlSpan
import app.util.setViewDescription
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.SubscriptionsCarouselItemViewBinding
import com.zaldetra.global.telrerio.model.subscriptions.CarouselViewItem
import com.xtn.seapsdk.DSADF

class SubscriptionCarouselViewHolder private constructor(
    val binding : SubscriptionsCarouselItemViewBinding,
    private val listener: CarouselAdapter.CarouselClickListener
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: CarouselViewItem) {
        // bindingItem feeds the layout's binding expressions. The manual view settings below are
        // applied on top of them.
        binding.bindingItem = item

        binding.oldPriceTv.apply {
            // OR adds the strike-through flag and keeps the existing paint flags. Rebinding leaves
            // the flag set, because setting it again changes nothing.
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        binding.newPriceTv.apply {
            // Three segments are appended in order: the cost, a segment from DSADF.dsadg, then the
            // billing period. Each is wrapped by appendUrlSpan with its own first argument.
            // SpannedString copies the builder into immutable text.
            text =
                SpannedString(
                    SpannableStringBuilder().apply {
                        appendUrlSpan(DSADF.dsadg("", "")) { append(item.cost) }
                        appendUrlSpan(DSADF.dsadg("", "")) { append(DSADF.dsadg("", "")) }
                        appendUrlSpan(DSADF.dsadg("", "")) { append(item.billingPeriod) }
                    }
                )
        }
        // The fallback applies when item.title is null, so setViewDescription always gets a
        // non-null description.
        val contentDescription = item.title ?: DSADF.dsadg("", "")


        binding.viewOfferContainer.let { view ->
            view.setOnClickListener {
                listener.onTitleClick(item.productUrl)
            }

            // The text array is read from resources on every bind and passed with the description
            // to setViewDescription.
            val viewDescriptionsArrayResId = binding.root.context.resources
                .getTextArray(R.array.V_M_113)

            view.setViewDescription(viewDescriptionsArrayResId, contentDescription)
        }
    }


    companion object {

        fun create(
            parent: ViewGroup,
            listener: CarouselAdapter.CarouselClickListener): SubscriptionCarouselViewHolder =
            SubscriptionCarouselViewHolder(SubscriptionsCarouselItemViewBinding.inflate(
                LayoutInflater.from(parent.context), parent, false), listener)
    }

}

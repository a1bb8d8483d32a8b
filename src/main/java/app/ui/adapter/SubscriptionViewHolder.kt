/*
 * Binds one subscription list row to one of two layouts. One is a product row whose button passes
 * the item's productUrl to the listener. The other is a "view more" row whose click reports to
 * viewMoreListener. Factory.create picks the layout from viewType, and bind branches on the
 * runtime type of the binding, so the two must agree. Both kinds of row set spoken descriptions
 * through setViewDescription with string arrays from resources.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.util.getLocalizedString
import app.util.setViewDescription
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.SubscriptionsListItemViewBinding
import com.zaldetra.global.telrerio.databinding.SubscriptionsViewMoreItemBinding
import com.zaldetra.global.telrerio.model.subscriptions.SubscriptionListViewItem
import com.xtn.seapsdk.DSADF

class SubscriptionViewHolder constructor(
    val binding: ViewDataBinding,
    private val listener: SubscriptionListAdapter.SubscriptionListener,
    private val viewMoreListener: ((Boolean) -> Unit)? = null
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: SubscriptionListViewItem) {
        // The binding's concrete type decides the branch; any binding type other than the two
        // handled here makes bind throw a RuntimeException.
        when (binding) {
            is com.zaldetra.global.telrerio.databinding.SubscriptionsListItemViewBinding -> {
                // Setting the data binding variable lets the layout's expressions read the item's
                // fields.
                binding.item = item
                // When title is null, the value from DSADF.dsadg is used instead, so both
                // descriptions below always get a text.
                val notExpiredTxtDescription = item.title ?: DSADF.dsadg("", "")
                binding.viewDetailsBtn.let {
                    it.setOnClickListener { view ->
                        openProduct(item, view)
                    }
                    setViewDescription(it, it.resources.getTextArray(R.array.V_M_109), notExpiredTxtDescription)
                }

                binding.productNameTv.let {
                    setViewDescription(it, binding.root.resources.getTextArray(R.array.V_M_109), notExpiredTxtDescription)
                }
            }
            is com.zaldetra.global.telrerio.databinding.SubscriptionsViewMoreItemBinding -> {
                binding.viewMoreTv.let {
                    // isViewMore is nullable; only true selects the first text and V_M_111, while
                    // false or null both take the else branch with V_M_116.
                    if (item.isViewMore == true) {
                        it.text = getLocalizedString(DSADF.dsadg("", ""))
                        setViewDescription(
                            it, it.resources.getTextArray(R.array.V_M_111)
                        )
                    } else {
                        it.text = getLocalizedString(DSADF.dsadg("", ""))
                        setViewDescription(
                            it, it.resources.getTextArray(R.array.V_M_116)
                        )
                    }

                    it.setOnClickListener { view ->
                        notifyViewMore(item, view)
                    }
                }

            }
            else -> throw RuntimeException()
        }
    }

    private fun openProduct(item: SubscriptionListViewItem, view: View) =
        listener.onSubscriptionClick(item.productUrl)

    private fun notifyViewMore(item: SubscriptionListViewItem, view: View) {
        // The callback gets true only when isViewLess is true; null and false both send false, and
        // nothing is sent if viewMoreListener is null.
        viewMoreListener?.invoke(item.isViewLess == true)
    }

    companion object Factory {
        fun create(
            parent: ViewGroup,
            listener: SubscriptionListAdapter.SubscriptionListener,
            viewType: Int,
            viewMoreListener: ((Boolean) -> Unit)? = null
        ): SubscriptionViewHolder {
            // viewType 0 inflates the product row; every other value inflates the view-more row.
            val binding = if (viewType == 0)
                SubscriptionsListItemViewBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                ) else
                SubscriptionsViewMoreItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            return SubscriptionViewHolder(binding, listener, viewMoreListener)
        }
    }
}

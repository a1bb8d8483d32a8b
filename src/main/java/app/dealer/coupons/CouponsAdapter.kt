/*
 * Shows a dealer header followed by coupons in one RecyclerView list whose items are typed as Any.
 * getItemViewType maps a GetMyDealerResponse to 0 and a Coupon to 1. onCreateViewHolder inflates
 * the layout that matches that type, and onBindViewHolder casts the item back according to the
 * holder's class, so these three methods must stay in step. List updates go through submitList and
 * DIFF_CALLBACK, which matches items by couponId or dealerId.
 */
package app.dealer.coupons

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.dealer.Coupon
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.view.dealer.CouponView

class CouponsAdapter(
    private val onOfferClickListener: CouponView.OnViewOfferClickListener,

    ) :
    ListAdapter<Any, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // View type 0 comes from getItemViewType for a GetMyDealerResponse; any other type,
            // which in practice is 1, gets a coupon view.
            0 -> DealerHeaderViewHolder(
                inflater.inflate(
                    R.layout.dealer_coupons_header_view_item,
                    parent,
                    false
                )
            )
            else -> {
                // The cast needs the root of coupon_item_view to be a CouponView, or a
                // ClassCastException is thrown here; the click listener is set once per created
                // view, so recycled views keep it.
                val couponView =
                    inflater.inflate(R.layout.coupon_item_view, parent, false) as CouponView
                couponView.setOnViewOfferClickListener(onOfferClickListener)
                CouponViewHolder(couponView)
            }
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DealerHeaderViewHolder) {
            holder.bind(getItem(position) as GetMyDealerResponse)
        } else {
            (holder as CouponViewHolder).bind(getItem(position) as Coupon)
        }

    }

    /**
     * An item that is neither a GetMyDealerResponse nor a Coupon throws, so submitting a list that
     * holds any other class fails as soon as that position is laid out.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is GetMyDealerResponse -> 0
            is Coupon -> 1
            else -> throw RuntimeException("Unknown view type $item")
        }
    }

    companion object {

        private val DIFF_CALLBACK: DiffUtil.ItemCallback<Any> =
            object : DiffUtil.ItemCallback<Any>() {
                // Items of different classes are never the same, so replacing a header with a
                // coupon at one position is treated as a remove plus an insert.
                override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                    if (oldItem is Coupon && newItem is Coupon) {
                        return oldItem.couponId == newItem.couponId
                    }
                    if (oldItem is GetMyDealerResponse && newItem is GetMyDealerResponse) {
                        return oldItem.dealerId == newItem.dealerId
                    }
                    return false
                }

                // Contents are compared with equals, so changes are detected only as far as the
                // item classes define equals.
                @SuppressLint("DiffUtilEquals")
                override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                    return oldItem == newItem
                }
            }
    }

}

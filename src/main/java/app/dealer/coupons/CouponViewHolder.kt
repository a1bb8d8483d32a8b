/*
 * Wraps a CouponView as a RecyclerView row; bind forwards each coupon to that view with the flag
 * fixed to false.
 */
package app.dealer.coupons

import androidx.recyclerview.widget.RecyclerView
import com.zaldetra.global.telrerio.model.dealer.Coupon
import com.zaldetra.global.telrerio.view.dealer.CouponView

class CouponViewHolder(val couponView: CouponView) : RecyclerView.ViewHolder(couponView) {
    fun bind(coupon: Coupon) = couponView.bind(coupon, false)
}

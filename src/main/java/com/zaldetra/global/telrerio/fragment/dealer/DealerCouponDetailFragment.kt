/*
 * Shows one dealer coupon. The fragment reads its arguments lazily through the generated args
 * class and binds the coupon to a coupon view once the view exists. An underlined link opens the
 * coupon's URL in a browser, and every resume sends a tracking event keyed by the coupon.
 * newInstance places the coupon object in the arguments bundle.
 */
package com.zaldetra.global.telrerio.fragment.dealer

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.NavArgsLazy
import app.base.BaseFragment
import app.core.common.main.data.TrackingState.sendTrackingEvent
import app.util.openUrl
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.dealer.Coupon
import com.zaldetra.global.telrerio.view.dealer.CouponView
import com.xtn.seapsdk.DSADF

class DealerCouponDetailFragment : BaseFragment() {

    /**
     * The value is resolved on first access, so reading args before arguments are set throws
     * IllegalStateException.
     */
    val args: DealerCouponDetailFragmentArgs by NavArgsLazy(DealerCouponDetailFragmentArgs::class) {
        arguments ?: throw IllegalStateException(DSADF.dsadg("", "") + this + DSADF.dsadg("", ""))
    }

    override fun onResume() {
        super.onResume()

        // The label joins couponId and includes, with spaces turned to hyphens. For example, id 12
        // and "Oil Change" give "12-Oil-Change". A null includes puts the text "null" into the
        // label.
        sendTrackingEvent(hostActivity, this, "${args.coupon.couponId}-${args.coupon.includes?.replace(' ', '-')}")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_dealer_coupon_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val couponViewHolder: CouponView = view.findViewById(R.id.coupon_view)
        couponViewHolder.bind(args.coupon)

        val viewInBrowserButton: TextView = view.findViewById(R.id.view_in_browser_button)
        // OR adds underlining while keeping the paint flags the TextView already has.
        viewInBrowserButton.paintFlags = viewInBrowserButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // A tap does nothing when the coupon has no url.
        viewInBrowserButton.setOnClickListener { args.coupon.url?.let { openUrl(it) } }
    }

    companion object {
        fun newInstance(coupon: Coupon): DealerCouponDetailFragment = DealerCouponDetailFragment().apply {
            arguments = bundleOf(DSADF.dsadg("", "") to coupon)
        }
    }
}

/*
 * Builds the navigation action that opens a coupon's detail screen. It stores the chosen Coupon in
 * the argument Bundle under the key returned by DSADF.dsadg. Callers get the action from the
 * companion factory and hand it to a NavController, which reads actionId and arguments.
 */
package app.dealer.coupons

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.dealer.Coupon
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class CouponDetailDirections {
    data class OpenDealerCouponDetailFragment(val coupon: Coupon) : NavDirections {
        override val arguments: Bundle
            get() = Bundle().apply {
                // Parcelable is checked first, so a Coupon that implements both interfaces is
                // stored as Parcelable. One that implements neither throws when arguments is read,
                // not when the action is built.
                if (Parcelable::class.java.isAssignableFrom(Coupon::class.java)) {
                    putParcelable(DSADF.dsadg("",""), this@OpenDealerCouponDetailFragment.coupon as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Coupon::class.java)) {
                    putSerializable(DSADF.dsadg("",""), this@OpenDealerCouponDetailFragment.coupon as Serializable)
                } else {
                    throw UnsupportedOperationException(Coupon::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            }

        override val actionId: Int = R.id.openDealerCouponDetailFragment
    }

    companion object {
        fun openCouponDetail(coupon: Coupon): NavDirections = OpenDealerCouponDetailFragment(coupon)
    }
}

/*
 * Builds the navigation action that opens the dealer coupons screen. It stores an optional
 * GetMyDealerResponse in the argument Bundle under the key from DSADF.dsadg.
 */
package app.dealer.coupons

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.xtn.seapsdk.DSADF
import java.io.Serializable

class DealerCouponsDirections {
    data class OpenDealerCouponsFragment(val myDealer: GetMyDealerResponse? = null) :
        NavDirections {
        override val arguments: Bundle
            get() = Bundle().apply {
                // A null myDealer is still put under the key. If the type is neither Parcelable
                // nor Serializable, the Bundle is returned empty instead of throwing, unlike the
                // coupon detail action.
                if (Parcelable::class.java.isAssignableFrom(GetMyDealerResponse::class.java)) {
                    putParcelable(DSADF.dsadg("",""), this@OpenDealerCouponsFragment.myDealer as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(GetMyDealerResponse::class.java)) {
                    putSerializable(DSADF.dsadg("",""), this@OpenDealerCouponsFragment.myDealer as Serializable?)
                }
            }

        override val actionId: Int = R.id.openDealerCouponsFragment
    }

    companion object {
        fun openDealerCoupons(myDealer: GetMyDealerResponse? = null): NavDirections =
            OpenDealerCouponsFragment(myDealer)
    }
}

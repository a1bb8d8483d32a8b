/*
 * Fills the local backend with four coupons: a brand-wide one, one for VIN1 and one for VIN2, all
 * under the app's brand, plus one under another brand. Fetching for VIN1 must return exactly the
 * VIN1 coupon followed by the brand-wide one.
 */
package app.dealer.coupons

import app.data.repository.ApiResult
import backend.BackendStandIn
import com.zaldetra.global.telrerio.AppTestRunner
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.awaitMainLooper
import com.zaldetra.global.telrerio.model.dealer.Coupon
import com.zaldetra.global.telrerio.serve
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class DealerCouponsFetchTest {

    @Test
    fun couponsOfTheVehicleAndOfItsBrandReachTheCouponsScreen() {
        val brand = FcaApplication.settings.getBrand()
        val backend = serve(BackendStandIn().start().apply {
            addCoupon(brand, "brand-wide")
            addCoupon(brand, "for-vin1", vin = "VIN1")
            addCoupon(brand, "for-vin2", vin = "VIN2")
            addCoupon("other-brand", "other")
        })
        var result: ApiResult<List<Coupon>>? = null
        // Runs on Dispatchers.Main, so result is set only as the main looper runs.
        CoroutineScope(Dispatchers.Main).launch {
            result = FcaApplication.repository.getCoupons("VIN1", brand, FcaApplication.settings.country)
        }
        awaitMainLooper { result }
        backend.stop()
        assertEquals(listOf("for-vin1", "brand-wide"), (result as? ApiResult.Success)?.data?.map { it.couponId })
    }
}

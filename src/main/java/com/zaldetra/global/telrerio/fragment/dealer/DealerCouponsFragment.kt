/*
 * Lists the dealer from the fragment arguments as a header, then the service coupons fetched for
 * the current vehicle, brand and country. The dealer row shows at once. The coupons load in a
 * coroutine tied to the view's lifecycle and are appended on success. Tapping a coupon opens its
 * detail screen, and a failed fetch shows an error banner and leaves only the dealer row.
 */
package com.zaldetra.global.telrerio.fragment.dealer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.banner.showNotificationBanner
import app.base.BaseFragment
import app.data.repository.ApiResult
import app.dealer.coupons.CouponDetailDirections
import app.dealer.coupons.CouponsAdapter
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.dealer.Coupon
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.view.dealer.CouponView
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.launch

/** The dealer (as header) and the service coupons offered for the selected vehicle; a coupon opens its details. */
class DealerCouponsFragment : BaseFragment() {

    /**
     * Null when the argument is missing or is not a GetMyDealerResponse, because as? yields null
     * instead of throwing; the list then has no header row.
     */
    private val myDealer: GetMyDealerResponse? by lazy {
        arguments?.getSerializable(DSADF.dsadg("", "")) as? GetMyDealerResponse
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_dealer_coupons, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = CouponsAdapter(object : CouponView.OnViewOfferClickListener {
            override fun onClick(coupon: Coupon) {
                findNavController().navigate(CouponDetailDirections.openCouponDetail(coupon))
            }
        })
        view.findViewById<RecyclerView>(R.id.coupons_recycler_view).also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
        // Only the header shows while the coupons load, and listOfNotNull drops a null dealer,
        // giving an empty list.
        adapter.submitList(listOfNotNull(myDealer))

        showLoader()
        viewLifecycleOwner.lifecycleScope.launch {
            val result = FcaApplication.repository.getCoupons(appSettings.vehicle.vin.orEmpty(), appSettings.getBrand(), appSettings.country)
            // Hidden before the result is checked, so the loader goes away on both success and
            // failure.
            hideLoader()
            if (result is ApiResult.Success) {
                // Replaces the whole list with the dealer first and then every coupon; for
                // example, a dealer and 3 coupons give 4 rows.
                adapter.submitList(listOfNotNull<Any>(myDealer) + result.data)
            } else {
                showNotificationBanner(
                    hostActivity.supportFragmentManager,
                    BannerType.ERROR,
                    getLocalizedString(DSADF.dsadg("", "")),
                    null
                )
            }
        }
    }
}

package app.data.repository

import com.zaldetra.global.telrerio.data.local.AccountInfoDao
import com.zaldetra.global.telrerio.model.dealer.Coupon
import com.zaldetra.global.telrerio.model.kiri.KiriPhevData
import com.zaldetra.global.telrerio.model.kiri.KiriPhevDataBean
import com.xtn.seapsdk.DSADF
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class VehicleRepository {

    private suspend fun syncKiriPhevTimestamp(lastTime: Ref.LongRef, newTimestamp: Long, phevData: KiriPhevData) {
        // Read the timestamp of the stored PHEV data and save the new data only if it is newer
        val lastLocalData = getAccountInfoDao().getValueSync(DSADF.dsadg("", ""))
        var storedTimestamp = 0L
        if (lastLocalData != null) {
            val localData = gson().fromJson(lastLocalData, KiriPhevDataBean::class.java)
            if (localData != null) storedTimestamp = localData.timestamp
        }
        lastTime.element = storedTimestamp
        if (newTimestamp > lastTime.element) {
            val syncData = gson().toJson(KiriPhevDataBean(newTimestamp, phevData))
            getAccountInfoDao().setValue(DSADF.dsadg("", ""), syncData)
        }
    }

    private suspend fun fetchCouponListByVin(couponId: String, vin: String): List<Coupon>? {
        return getVehicleSource().getCouponList(couponId, vin).coupons
    }

    private suspend fun fetchCouponListById(couponId: String): List<Coupon>? {
        return getVehicleSource().getCoupon(couponId).coupons
    }

    // Loads both coupon lists in parallel and combines them into one result
    private suspend fun fetchCouponListMerged(couponId: String, couponVinId: String, vinID: String): ApiResult<List<Coupon>> {
        return coroutineScope {
            val deferredCouponById = async { fetchCouponListById(couponId) }
            val deferredCouponByVin = async { fetchCouponListByVin(couponVinId, vinID) }
            val resultList = mutableListOf<Coupon>()
            deferredCouponByVin.await()?.let { resultList.addAll(it) }
            deferredCouponById.await()?.let { resultList.addAll(it) }
            ApiResult.Success(resultList)
        }
    }
}

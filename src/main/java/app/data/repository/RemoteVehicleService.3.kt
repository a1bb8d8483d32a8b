package app.data.repository

import app.core.request.ApiRequest
import androidx.lifecycle.MutableLiveData
import app.demo.bridge.FlagSetting
import app.telrerio.request.DynamicRangeRequest
import app.network.api.RemoteApiClient
import app.network.api.UserSession
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.model.AsyncOperationApi
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.QRCodeAuthEvent
import com.zaldetra.global.telrerio.model.RemoteOperationStatusResponse
import com.zaldetra.global.telrerio.model.UnitPreference
import com.zaldetra.global.telrerio.model.UnitPreferenceResponse
import com.zaldetra.global.telrerio.model.cpa.CpaModel
import com.zaldetra.global.telrerio.model.cpa.CpaQrcodeAuthenticationResponse
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerListResponse
import com.zaldetra.global.telrerio.model.dynamicRangeMap.DrmSettingsItem
import com.zaldetra.global.telrerio.model.dynamicRangeMap.DynamicRangeResponse
import com.zaldetra.global.telrerio.model.dynamicRangeMap.PatchDrmSettingsResponse
import com.zaldetra.global.telrerio.model.enrollment.BitlyURLRequestData
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentQRCode2FACode
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentQRCodeValidateResponse
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentSMSOTPCodeOperation
import com.zaldetra.global.telrerio.model.enrollment.ExpandBitlyURLResponse
import com.xtn.seapsdk.DSADF
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class RemoteVehicleService(
    private val api: RemoteApiClient,
    private val cache: UserSession,
    private val stateLiveData: MutableLiveData<UserSession>,
    private val preferences: FlagSetting
) {


    fun fetchRemoteOperationStatus(
        vin: String,
        operationId: String,
        requestId: String,
        callback: (ApiResult2<RemoteOperationStatusResponse>) -> Unit
    ) {
        api.fetchRemoteOperationStatus(
            vin,
            operationId,
            requestId,
            { response -> onRemoteOperationStatus(callback, response) },
            { error -> onRemoteOperationError(callback, error) }
        )
    }

    private fun onRemoteOperationStatus(
        callback: (ApiResult2<RemoteOperationStatusResponse>) -> Unit,
        response: RemoteOperationStatusResponse
    ) {
        callback(ApiResult2.factory.success(response))
    }

    private fun onRemoteOperationError(
        callback: (ApiResult2<RemoteOperationStatusResponse>) -> Unit,
        error: VolleyError
    ) {
        callback(ApiResult2.factory.error(error.message ?: DSADF.dsadg("", "")))
        handleError(error)
    }


    fun fetchUnitPreference(
        vin: String,
        callback: (ApiResult2<UnitPreference>) -> Unit,
    ) {
        api.getUnitPreference(
            vin,
            { response ->
                onUnitPreferenceSuccess(callback, response)
            },
            { error ->
                onUnitPreferenceError(callback, error)
            }
        )
    }

    private fun onUnitPreferenceSuccess(
        callback: (ApiResult2<UnitPreference>) -> Unit,
        response: UnitPreferenceResponse
    ) {
        callback(ApiResult2.factory.success(response[1]))
    }

    private fun onUnitPreferenceError(
        callback: (ApiResult2<UnitPreference>) -> Unit,
        error: VolleyError
    ) {
        callback(ApiResult2.factory.error(error.message ?: DSADF.dsadg("", "")))
        handleError(error)
    }

    // ------
    // Dynamic Range Map
    // ------
    fun fetchDynamicRangeMap(vin: String, brand: String, isForced: Boolean = false, callback: (ApiResult2<DynamicRangeResponse>) -> Unit) {
        val loading = ApiResult2.factory.loading<DynamicRangeResponse>(null)
        callback(loading)
        api.fetchDynamicRange(vin, brand, isForced,
            { response ->
                onDynamicRangeSuccess(callback, response)
            },
            { error ->
                onDynamicRangeError(callback, error)
            }
        )
    }

    private fun onDynamicRangeSuccess(
        callback: (ApiResult2<DynamicRangeResponse>) -> Unit,
        response: DynamicRangeResponse
    ) {
        cache.callbacks.removeAll(::isOperationItem)
        api.currentCall?.reset()
        callback(ApiResult2.factory.success(response))
    }

    private fun isOperationItem(item: ApiRequest): Boolean {
        return item is DynamicRangeRequest
    }

    private fun onDynamicRangeError(
        callback: (ApiResult2<DynamicRangeResponse>) -> Unit,
        error: VolleyError
    ) {
        callback(ApiResult2.factory.error(error.message ?: DSADF.dsadg("", "")))
        handleError(error)
    }

    // DRM SETTINGS
    @Throws(VolleyError::class)
    suspend fun getDrmSettingsItem(vin: String) : DrmSettingsItem = suspendCancellableCoroutine { cont ->
        api.getDrmSettings(vin, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    @Throws(VolleyError::class)
    suspend fun patchDrmSettings(vin: String, item: DrmSettingsItem) : PatchDrmSettingsResponse = suspendCancellableCoroutine { cont ->
        api.patchDrmSettings(vin, item, { cont.resume(it) }, { cont.resumeWithException(it) })
    }


    suspend fun getMarketplacePartners(vin: String, brand: String) : Array<MarketplaceModel.MarketplacePartner> = suspendCancellableCoroutine { cont ->
        api.getMarketplacePartners(vin, brand, { cont.resume(it) }, { cont.resumeWithException(it) })
    }

    fun fetchMarketplaceProduct(
        vin: String,
        brand: String,
        marketplaceProductId: String,
        callback: (ApiResult2<MarketplaceModel.Get.ProductResponse>) -> Unit
    ) {
        val loading = ApiResult2.factory.loading<MarketplaceModel.Get.ProductResponse>(null)
        callback(loading)
        api.getMarketplaceProducts(vin, brand, marketplaceProductId,
            { response ->
                onMarketplaceProductSuccess(callback, response)
            },
            { error ->
                onMarketplaceProductError(callback, error)
            }
        )
    }

    suspend fun getMarketplaceProduct(vin: String, brand: String, productId: String): MarketplaceModel.Get.ProductResponse = suspendCancellableCoroutine { continuation ->
        api.getMarketplaceProducts(vin, brand, productId, { continuation.resume(it) }, { continuation.resumeWithException(it) })
    }

    @Throws(VolleyError::class)
    suspend fun getSsoMarketplaceSession(vin: String, brand: String): MarketplaceModel.SSOMarketplaceSessionInfo = suspendCancellableCoroutine { continuation ->
        api.getSsoMarketplaceSessionInfo(vin, brand, { continuation.resume(it) }, { continuation.resumeWithException(it) })
    }

    @Throws(VolleyError::class)
    suspend fun getCpaProfile(vin: String): CpaModel.Get.CpaProfile = suspendCancellableCoroutine { continuation ->
        api.getCpaProfile(vin, { continuation.resume(it) }, { continuation.resumeWithException(it) })
    }

    @Throws(VolleyError::class)
    suspend fun getCpaSettings(vin: String): CpaModel.Get.CpaSettings = suspendCancellableCoroutine { continuation ->
        api.getCpaSettings(vin, { continuation.resume(it) }, { continuation.resumeWithException(it) })
    }

    @Throws(VolleyError::class)
    suspend fun updateCpaSettings(vin: String, cpaSettings: CpaModel.Get.CpaSettings) {
        suspendCancellableCoroutine<Any?> { continuation ->
            api.updateCpaSettings(vin, cpaSettings, { continuation.resume(it) }, { continuation.resumeWithException(it) })
        }
    }

    @Throws(VolleyError::class)
    suspend fun postAsyncOperation(vin: String, context: String): AsyncOperationApi.Post.Response = suspendCancellableCoroutine { continuation ->
        api.deleteCpaVehicle(vin, context, { continuation.resume(it) }, { continuation.resumeWithException(it) })
    }

    @Throws(VolleyError::class)
    suspend fun postQrCodeAuthEvent(vin: String, qrcodeAuthEvent: QRCodeAuthEvent): CpaQrcodeAuthenticationResponse = suspendCancellableCoroutine { continuation ->
        api.authenticateCpaQrCode(vin, qrcodeAuthEvent, { continuation.resume(it) }, { continuation.resumeWithException(it) })
    }

    @Throws(VolleyError::class)
    suspend fun validateEnrollmentQrCode(vin: String, qrcodeValidate2FACode: EnrollmentQRCode2FACode): EnrollmentQRCodeValidateResponse = suspendCancellableCoroutine { continuation ->
        api.validateEnrollmentQrCode(vin, qrcodeValidate2FACode, { continuation.resume(it) }, { continuation.resumeWithException(it) })
    }

    @Throws(VolleyError::class)
    suspend fun verifyEnrollmentQrCode(vin:String, smsValidateCode: EnrollmentQRCode2FACode):EnrollmentQRCodeValidateResponse = suspendCancellableCoroutine { continuation ->
        api.validateEnrollmentSms(vin, smsValidateCode, { continuation.resume(it) }, { continuation.resumeWithException(it) } )
    }

    @Throws(VolleyError::class)
    suspend fun validateEnrollmentSmsOtp(smsOtpOperationBody: EnrollmentSMSOTPCodeOperation):EnrollmentQRCodeValidateResponse = suspendCancellableCoroutine { continuation ->
        api.validateEnrollmentSmsOtp(smsOtpOperationBody, { continuation.resume(it) }, { continuation.resumeWithException(it) } )
    }

    @Throws(VolleyError::class)
    suspend fun expandBitlyUrl(bitlyUrl:BitlyURLRequestData): ExpandBitlyURLResponse = suspendCancellableCoroutine { continuation ->
        api.expandBitlyUrl(bitlyUrl,{ continuation.resume(it) },{ continuation.resumeWithException(it) })
    }

    @Throws(VolleyError::class)
    suspend fun startAsyncOperation(vin: String) : AsyncOperationApi.Post.Response = suspendCancellableCoroutine { continuation ->
        api.deleteCpaProfile(vin, { continuation.resume(it) }, { continuation.resumeWithException(it) })
    }

    private fun onMarketplaceProductSuccess(
        callback: (ApiResult2<MarketplaceModel.Get.ProductResponse>) -> Unit,
        response: MarketplaceModel.Get.ProductResponse
    ) {
        callback(ApiResult2.factory.success(response))
    }

    private fun onMarketplaceProductError(
        callback: (ApiResult2<MarketplaceModel.Get.ProductResponse>) -> Unit,
        error: VolleyError
    ) {
        callback(ApiResult2.factory.error(error.message ?: DSADF.dsadg("", "")))
        handleError(error)
    }

    // ------
    // My Dealer list
    // ------

    fun fetchMyDealerList(vin: String, brand: String, callback: (ApiResult2<GetMyDealerListResponse>) -> Unit) {
        val loading = ApiResult2.factory.loading<GetMyDealerListResponse>(null)
        callback(loading)
        api.getMyDealerList(vin, brand, { response ->
            onMyDealerListSuccess(callback, response)
        }, { error ->
            notifyFailure(callback, this, error)
        })
    }

    private fun onMyDealerListSuccess(
        callback: (ApiResult2<GetMyDealerListResponse>) -> Unit, response: GetMyDealerListResponse
    ) {
        callback(ApiResult2.factory.success(response))
        api.currentCall?.reset()
    }


}

package app.data.repository

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.room.RoomDatabase
import androidx.room.withTransaction
import app.auth.gigya.MqttManager
import app.core.data.DebugLog
import app.core.data.PrefsHelper
import app.event.AppEventListener
import app.event.AppEventSource
import app.mqtt.MqttChannelEvent
import app.ui.base.BaseActivity
import app.util.addIfAbsentMutable
import app.util.isNotBlank
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.AssistDao
import com.zaldetra.global.telrerio.data.local.CalendarEventEntity
import com.zaldetra.global.telrerio.data.local.MarketplacePartnersDao
import com.zaldetra.global.telrerio.data.local.MarketplacePartnersEntity
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.entity.MqttChannelType
import com.zaldetra.global.telrerio.model.AsyncOperationApi
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.Pin
import com.zaldetra.global.telrerio.model.QRCodeAuthEvent
import com.zaldetra.global.telrerio.model.lanrolor.GetLanroLorResponse
import com.zaldetra.global.telrerio.model.cpa.CpaModel
import com.zaldetra.global.telrerio.model.cpa.CpaQrcodeAuthenticationResponse
import com.zaldetra.global.telrerio.model.enrollment.BitlyURLRequestData
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentQRCode2FACode
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentQRCodeValidateResponse
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentSMSOTPCodeOperation
import com.zaldetra.global.telrerio.model.enrollment.ExpandBitlyURLResponse
import com.zaldetra.global.telrerio.model.pims.TopolinoVehicleFieldsUpdated
import com.zaldetra.global.telrerio.model.pims.TopolinoVehicleFieldsUpdatedList
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VehicleRepository(
    private val delegate: VehicleDataSource,
    private val database: RoomDatabase,
    private val api: ApiCoroutineBridge,
    private val assistDao: AssistDao,
    val vehicleInfoDao: VehicleInfoDao,
    private val marketplacePartnersDao: MarketplacePartnersDao,
    private val analytics: MqttManager,
    private val dispatcher: CoroutineDispatcher
) : VehicleDataSource by delegate, AppEventListener, AppEventSource by analytics {

    fun removeTopolinoUpdatedFields(vin: String, prefs: SharedPreferences) {
        try {
            var updatedTopolinoFieldsList = prefs.getString(DSADF.dsadg("", ""), null)
            if (updatedTopolinoFieldsList != null) {
                val topolinoListFields = Gson().fromJson<TopolinoVehicleFieldsUpdatedList>(updatedTopolinoFieldsList, TopolinoVehicleFieldsUpdatedList::class.java)
                if(topolinoListFields != null) {
                    val fields: TopolinoVehicleFieldsUpdated? = topolinoListFields.getData()?.firstOrNull() { it.getVin() == vin }
                    if (fields != null) {
                        topolinoListFields.getData()?.remove(fields)
                        DebugLog.log("PIMS_LOG: " + " removeTopolinoUpdatedFields :Removed Updated Fields for $vin")
                        val editor = prefs.edit()
                        val gson = Gson()
                        val json = gson.toJson(topolinoListFields)
                        editor.putString(DSADF.dsadg("", ""), json)
                        editor.commit()
                    }
                }
            }
        } catch (e: Exception) {
            DebugLog.log("PIMS_LOG: " + " removeTopolinoUpdatedFields :Error removing data for $vin")
        }
    }

    suspend fun deleteVehicleData(vin: String) {
        withContext(Dispatchers.IO) {
            deleteVehicleDataInternal(vin)
        }
    }

    suspend fun clearPimsPreferences(prefs: SharedPreferences = PrefsHelper.getDefaultPreferences(FcaApplication.application)) {
        withContext(Dispatchers.IO) {
            clearPimsPreferencesInternal(prefs)
        }
    }

    suspend fun clearLogoutEventsInBackground(prefs: SharedPreferences = PrefsHelper.getDefaultPreferences(FcaApplication.application)) = withContext(Dispatchers.IO) {
        clearLogoutEventsInternal(prefs)
    }

    suspend fun clearStoredSettings(prefs: SharedPreferences = PrefsHelper.getDefaultPreferences(FcaApplication.application)) {
        withContext(Dispatchers.IO) {
            clearStoredSettingsInternal(prefs)
        }
    }

    fun processLogoutEvents(prefs: SharedPreferences = PrefsHelper.getDefaultPreferences(FcaApplication.application)) {
        val eventsString = prefs.getString("CALENDAR_LOGOUT_EVENTS_LIST" + FcaApplication.settings.userId, null)
        if (eventsString.isNotBlank()) {
            val itemCalendar: ArrayList<String>? = Gson().fromJson(eventsString, object : TypeToken<ArrayList<String>>() {}.type)

            val notificationString = prefs.getString("NOTIFICATION_LOGOUT_DATA_LIST" + FcaApplication.settings.userId, null)
            val itemNotification: ArrayList<NotificationData>? = Gson().fromJson(notificationString, object : TypeToken<ArrayList<NotificationData>>() {}.type)
            if (itemCalendar!!.isNotEmpty()) {
                if (itemNotification!!.isNotEmpty()) {
                    saveCalendarEvent(CalendarEventEntity(uid = FcaApplication.settings.userId, events = itemCalendar))
                    itemNotification.forEach {
                        saveNotificationData(it)
                    }
                }
            }
        }
    }

    suspend fun fetchRemoteString(url: String, activity: BaseActivity): ApiResult<String> = withContext(dispatcher) {
        fetchRemoteStringInternal(url, activity)
    }

    suspend fun getLanroLor(body: String): ApiResult<GetLanroLorResponse> = withContext(dispatcher) {
        getLanroLorInternal(body)
    }

    fun getMarketplacePartnerLive(vin: String): LiveData<MarketplacePartnersEntity> {
        return marketplacePartnersDao.getByVin(vin)
    }

    suspend fun getPromoPartner(body: String, timestamp: Long): ApiResult<MarketplaceModel.PromoPartnerData> = withContext(dispatcher) {
        getPromoPartnerInternal(body, timestamp)
    }

    suspend fun getCreditCardEnrollData(body: String): ApiResult<MarketplaceModel.CreditCardEnrollData> = withContext(dispatcher) {
        getCreditCardEnrollDataInternal(body)
    }

    fun getMarketplacePartners(vin: String, skipDb: Boolean = false) : LiveData<ApiResult<Array<MarketplaceModel.MarketplacePartner>>> = liveData {
        getMarketplacePartnersInternal(skipDb, vin)
    }

    suspend fun syncMarketplacePartners(event: MqttChannelEvent) {
        val vin = event.vin ?: return
        val existingPartnersEntity = marketplacePartnersDao.getByVinSync(vin)
        if ((existingPartnersEntity?.timestamp ?: 0) >= event.timestamp) {
            return /*Data already in BD is newer than the Mqtt event*/
        }
        analytics.pendingEvents.addIfAbsentMutable(event)
        try {
            val partnerResponse = api.getMarketplacePartners(getCurrentState().userId, vin)
            database.withTransaction {
                saveSyncedPartners(vin, event, partnerResponse)
            }
            analytics.pendingEvents.remove(event)
            analytics.postChannelEvent(MqttChannelType.API_SUCCESS)
        } catch (error: VolleyError) {
            analytics.postChannelEvent(MqttChannelType.API_FAIL)
        }
    }

    fun getProductLive(modelId: String, productId: String): LiveData<ApiResult2<MarketplaceModel.Get.ProductResponse>> {
        val liveData = MutableLiveData<ApiResult2<MarketplaceModel.Get.ProductResponse>>()
        val userId = getCurrentState().userId
        api.fetchMarketplaceProduct(userId, modelId, productId) { result -> liveData.postValue(result) }
        return liveData
    }

    suspend fun getProduct(modelId: String, productId: String): ApiResult<MarketplaceModel.Get.ProductResponse> = withContext(dispatcher) {
        getProductInternal(modelId, productId)
    }

    suspend fun getSsoMarketplaceSession(planAndFeaturesBalanceId: String, vin: String): ApiResult<MarketplaceModel.SSOMarketplaceSessionInfo> = withContext(dispatcher) {
        getSsoMarketplaceSessionInternal(planAndFeaturesBalanceId, vin)
    }

    suspend fun getCpaProfile(vin: String): ApiResult<CpaModel.Get.CpaProfile> = withContext(dispatcher) {
        getCpaProfileInternal(vin)
    }

    suspend fun getCpaSettings(vin: String): ApiResult<CpaModel.Get.CpaSettings> = withContext(dispatcher) {
        getCpaSettingsInternal(vin)
    }

    suspend fun updateCpaSettings(vin: String, settings: CpaModel.Get.CpaSettings): ApiResult<Unit> = withContext(dispatcher) {
        updateCpaSettingsInternal(vin, settings)
    }

    suspend fun postAsyncOperation(transactionId: String): ApiResult<AsyncOperationApi.Post.Response> = withContext(dispatcher) {
        postAsyncOperationInternal(transactionId)
    }

    suspend fun postAsyncOperationWithId(transactionId: String, operationId: String): ApiResult<AsyncOperationApi.Post.Response> = withContext(dispatcher) {
        postAsyncOperationWithIdInternal(transactionId, operationId)
    }

    suspend fun authenticateQrCode(transactionId: String, payloads: QRCodeAuthEvent): ApiResult<CpaQrcodeAuthenticationResponse> = withContext(dispatcher) {
        authenticateQrCodeInternal(transactionId, payloads)
    }

    suspend fun validateEnrollmentQrCode(ezToken: String, qrCode: EnrollmentQRCode2FACode): ApiResult<EnrollmentQRCodeValidateResponse> = executeRequest {
        validateEnrollmentQrCodeInternal(ezToken, qrCode)
    }

    suspend fun verifyEnrollmentQrCode(ezToken: String, qrCode: EnrollmentQRCode2FACode): ApiResult<EnrollmentQRCodeValidateResponse> = executeRequest {
        verifyEnrollmentQrCodeInternal(ezToken, qrCode)
    }

    suspend fun validateSmsOtp(data: EnrollmentSMSOTPCodeOperation): ApiResult<EnrollmentQRCodeValidateResponse> = executeRequest {
        validateSmsOtpInternal(data)
    }

    suspend fun expandBitlyUrl(data: BitlyURLRequestData): ApiResult<ExpandBitlyURLResponse> = executeRequest {
        expandBitlyUrlInternal(data)
    }

    fun getPin(vin: String, operationId: String, instanceId: String): MutableLiveData<ApiResult2<Pin>> {
        return api.fetchPin(vin, operationId, instanceId)
    }
}

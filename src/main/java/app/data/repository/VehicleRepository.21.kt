package app.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.room.RoomDatabase
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.data.local.BluetoothPairingDao
import com.zaldetra.global.telrerio.data.local.BluetoothPairingEntity
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.model.MetadataResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPDevicesResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPGetFeaturesResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPGetQuickPairingGuideResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPSavedData
import com.zaldetra.global.telrerio.model.digitalglovebox.BPSoftwareDetails
import com.zaldetra.global.telrerio.model.digitalglovebox.BPSystemsResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.OMManualResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.OMVideo
import com.zaldetra.global.telrerio.model.digitalglovebox.VehicleEquipment
import com.zaldetra.global.telrerio.model.digitalglovebox.WarrantyInfoCoverages
import com.zaldetra.global.telrerio.model.digitalglovebox.WarrantyInfoManualResponse
import com.zaldetra.global.telrerio.model.jeepwave.GetJeepWaveInfo
import com.zaldetra.global.telrerio.model.servicescheduler.AppointmentSummaryResponse
import com.zaldetra.global.telrerio.model.servicescheduler.BookOrUpdateAppointmentRequest
import com.zaldetra.global.telrerio.model.servicescheduler.BookOrUpdateAppointmentResponse
import com.zaldetra.global.telrerio.model.servicescheduler.DealerDepartmentResponse
import com.zaldetra.global.telrerio.model.servicescheduler.GetAdvisorsResponse
import com.zaldetra.global.telrerio.model.servicescheduler.GetAppointmentDetailsResponse
import com.zaldetra.global.telrerio.model.servicescheduler.GetServiceAppointmentResponse
import com.zaldetra.global.telrerio.model.servicescheduler.NaftaBookAppointmantParams
import com.zaldetra.global.telrerio.model.servicescheduler.Odometer
import com.zaldetra.global.telrerio.model.servicescheduler.OdometerRequest
import com.zaldetra.global.telrerio.model.servicescheduler.OdometerResponse
import com.zaldetra.global.telrerio.model.servicescheduler.OssVehicleResponse
import com.zaldetra.global.telrerio.model.servicescheduler.SearchVin
import com.zaldetra.global.telrerio.model.servicescheduler.Service
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceResponse
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceType
import com.zaldetra.global.telrerio.model.servicescheduler.TimeSegmentsResponse
import com.zaldetra.global.telrerio.model.servicescheduler.TokenResponse
import com.zaldetra.global.telrerio.model.servicescheduler.TransportationOptionResponse
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.BookOrUpdateAppointmentRequestEmeaMase
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.BookOrUpdateAppointmentResponseEmeaMase
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.DeleteAppointmentResponse
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.GetAgendaResponse
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.GetAppointmentDetailsEmeaMaseResponse
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.GetServiceAppointmentHistoryEmeaMaseResponse
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.ServiceList
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.TimeFence
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.data.events.AppEventListener
import app.data.events.AppEventSource

class VehicleRepository(
    @JvmField val database: RoomDatabase,
    @JvmField val api: RemoteVehicleService,
    @JvmField val vehicleInfoDao: VehicleInfoDao,
    @JvmField val bluetoothPairingDao: BluetoothPairingDao,
    @JvmField val dispatcher: CoroutineDispatcher
) : VehicleDataSource, AppEventListener, AppEventSource {

    // Manual del propietario, metadatos y equipamiento
    @Throws(VolleyError::class)
    suspend fun getOmManual(vin: String, cc: String, lang: Int): OMManualResponse =
        withContext(dispatcher) { api.fetchOMManual(vin, cc, lang) }

    suspend fun getOmVideos(vin: String, cc: String, lang: Int, manualId: String, deviceType: String): ApiResult<List<OMVideo>> =
        withContext(dispatcher) {
            try {
                ApiSuccess(api.fetchOMVideos(vin, cc, lang, manualId, deviceType))
            } catch (e: Throwable) { ApiError(e) }
        }

    @Throws(VolleyError::class)
    suspend fun fetchMetadata(vin: String): MetadataResponse = api.fetchMetadata(vin)

    suspend fun fetchPrivacyDisclaimer(vin: String, cc: String): ApiResult<String> =
        withContext(dispatcher) {
            try {
                ApiSuccess(api.fetchPrivacyDisclaimer(vin, cc))
            } catch (e: Throwable) { ApiError(e) }
        }

    suspend fun getVehicleEquipment(vin: String, cc: String, modelId: String): ApiResult<VehicleEquipment> =
        withContext(dispatcher) {
            try {
                ApiSuccess(api.fetchVehicleEquipment(vin, cc, modelId))
            } catch (e: Throwable) { ApiError(e) }
        }

    // DIGITAL PRITAREX
    @Throws(VolleyError::class)
    suspend fun getBpSystems(vin: String, lang: Int, platform: String, cc: String, type: String): BPSystemsResponse =
        withContext(dispatcher) { api.fetchBPSystems(vin, lang, platform, cc, type) }

    @Throws(VolleyError::class)
    suspend fun getBpDevices(vin: String, lang: Int, platform: String, cc: String, regionCode: String, deviceName: String): BPDevicesResponse =
        withContext(dispatcher) { api.fetchBPDevices(vin, lang, platform, cc, regionCode, deviceName) }

    @Throws(VolleyError::class)
    suspend fun getBpSoftwareDetails(vin: String, type: String, deviceId: Int): BPSoftwareDetails =
        withContext(dispatcher) { api.fetchBPSoftwareDetails(vin, type, deviceId) }

    @Throws(VolleyError::class)
    suspend fun getBpQuickPairingGuide(vin: String, regionCode: String, deviceId: Int, lang: Int): BPGetQuickPairingGuideResponse =
        withContext(dispatcher) { api.fetchBPQuickGuide(vin, regionCode, deviceId, lang) }

    @Throws(VolleyError::class)
    suspend fun getBpFeatures(vin: String, regionCode: String, expedient: Int, lang: Int?, separateAudioFlow: Int?): BPGetFeaturesResponse =
        withContext(dispatcher) { api.fetchBPFeatures(vin, regionCode, expedient, lang, separateAudioFlow) }

    fun getBpSavedData(vin: String): LiveData<BPSavedData?> =
        bluetoothPairingDao.getByVin(vin).map { it?.data }

    suspend fun getBluetoothPairing(vin: String): BluetoothPairingEntity? =
        withContext(dispatcher) { bluetoothPairingDao.findByVin(vin) }

    suspend fun saveBpData(vin: String, data: BPSavedData) {
        withContext(dispatcher) {
            bluetoothPairingDao.insertOrUpdate(BluetoothPairingEntity(vin, data))
        }
    }

    // WARRANTY & MANUALS
    suspend fun getWarrantyCoverages(vin: String, cc: String, version: String): ApiResult<WarrantyInfoCoverages> =
        withContext(dispatcher) {
            try {
                ApiSuccess(api.fetchWarrantyCoverages(vin, cc, version))
            } catch (e: Throwable) { ApiError(e) }
        }

    @Throws(VolleyError::class)
    suspend fun getWarrantyManual(vin: String, cc: String, version: Int): WarrantyInfoManualResponse =
        withContext(dispatcher) { api.fetchWarrantyManual(vin, cc, version) }

    // SERVICE SCHEDULER
    @Throws(VolleyError::class)
    suspend fun getOssVehicle(vin: String, target: String, option: String): OssVehicleResponse =
        withContext(dispatcher) { api.fetchOssVehicle(vin, target, option) }

    @Throws(VolleyError::class)
    suspend fun getServiceList(vin: String, lang: String, dCode: String, serialNum: String): List<ServiceResponse> =
        withContext(dispatcher) { api.fetchServiceList(vin, lang, dCode, serialNum) }

    @Throws(VolleyError::class)
    suspend fun getOdometer(vin: String, cc: String): Odometer =
        withContext(dispatcher) { api.fetchOdometer(cc, vin) }

    suspend fun postOdometer(vin: String, cc: String, reading: OdometerRequest): ApiResult<OdometerResponse> =
        withContext(dispatcher) {
            try {
                ApiSuccess(api.postOdometer(vin, cc, reading))
            } catch (e: Throwable) { ApiError(e) }
        }

    @Throws(VolleyError::class)
    suspend fun getToken(vin: String): TokenResponse =
        withContext(dispatcher) { api.fetchToken(vin) }

    @Throws(VolleyError::class)
    suspend fun getTimeSegments(vin: String, dCode: String, day: Long, serviceId: Long): TimeSegmentsResponse =
        withContext(dispatcher) { api.fetchTimeSegments(vin, dCode, day, serviceId) }

    @Throws(VolleyError::class)
    suspend fun getAdvisors(vin: String, slot: String): GetAdvisorsResponse =
        withContext(dispatcher) { api.fetchAgents(vin, slot) }

    @Throws(VolleyError::class)
    suspend fun getTransportationOptions(vin: String, transIdx: String): TransportationOptionResponse =
        withContext(dispatcher) { api.fetchTransportationOptions(vin, transIdx) }

    @Throws(VolleyError::class)
    suspend fun getDealerDepartment(services: List<Service>, transIdx: String): DealerDepartmentResponse =
        withContext(dispatcher) { api.getDealerDepartment(services, transIdx) }

    @Throws(VolleyError::class)
    suspend fun getAppointmentSummary(services: List<Service>, transIdx: String): AppointmentSummaryResponse =
        withContext(dispatcher) { api.getAppointmentSummary(services, transIdx) }

    @Throws(VolleyError::class)
    suspend fun getAppointmentDetails(vin: String, dCode: String, lang: String, transIdx: String, uName: String? = null): GetAppointmentDetailsResponse =
        withContext(dispatcher) { api.getAppointmentDetails(vin, dCode, lang, transIdx, uName) }

    @Throws(VolleyError::class)
    suspend fun getServiceAppointment(vin: String, field: String, transIdx: String? = null): GetServiceAppointmentResponse =
        withContext(dispatcher) { api.getServiceAppointment(vin, field, transIdx) }

    // executeRequest envuelve el resultado (o el error) en un ApiResult
    suspend fun getServiceType(vin: String, dCode: String, type: ServiceType, lang: String, transIdx: String): ApiResult<ServiceResponse> =
        executeRequest { api.getServiceType(vin, dCode, type, lang, transIdx) }

    // EMEA
    @Throws(VolleyError::class)
    suspend fun getTimeSegmentsEmea(json: String?, vin: String, dCode: String, date: String): TimeSegmentsResponse =
        withContext(dispatcher) { api.fetchTimeSegmentsEmea(json, vin, dCode, date) }

    @Throws(VolleyError::class)
    suspend fun updateSettings(vin: String, accept: String, contentLang: String, cc: String, traceId: String? = null) {
        withContext(dispatcher) {
            api.updateSettingsEmea(vin, accept, contentLang, cc, traceId)
        }
    }

    @Throws(VolleyError::class)
    suspend fun updateAppointment(vin: String, accept: String, contentLang: String, uName: String? = null, body: BookOrUpdateAppointmentRequest): BookOrUpdateAppointmentResponse =
        withContext(dispatcher) { api.updateAppointment(vin, accept, contentLang, uName, body) }

    @Throws(VolleyError::class)
    suspend fun updateAppointmentWithRequest(vin: String, accept: String, contentLang: String, cc: String, uName: String? = null, body: BookOrUpdateAppointmentRequest): BookOrUpdateAppointmentResponse =
        withContext(dispatcher) { api.updateAppointmentWithRequest(vin, accept, contentLang, cc, uName, body) }

    suspend fun bookNaftaAppointment(vin: String, accept: String, contentLang: String, cc: String, uName: String? = null, body: NaftaBookAppointmantParams): BookOrUpdateAppointmentResponse =
        withContext(dispatcher) { api.bookNaftaAppointment(vin, accept, contentLang, cc, uName, body) }

    @Throws(VolleyError::class)
    suspend fun searchVin(vin: String, cc: String, xInstance: String, traceId: String): SearchVin =
        withContext(dispatcher) { api.searchVin(vin, cc, xInstance, traceId) }

    @Throws(VolleyError::class)
    suspend fun getWaveInfo(vin: String, cc: String, xInstance: String, traceId: String): GetJeepWaveInfo =
        withContext(dispatcher) { api.fetchWaveInfo(vin, cc, xInstance, traceId) }

    suspend fun getAgenda(
        vin: String,
        dCode: String,
        lang: String,
        traceId: String? = null,
        uName: String? = null,
        timeFence: TimeFence = TimeFence.MONTH,
        serviceId: String? = null
    ): ApiResult<GetAgendaResponse> =
        executeRequest { api.getAgenda(vin, dCode, lang, traceId, uName, timeFence, serviceId) }

    suspend fun getServiceListEmea(vin: String, accept: String, contentLang: String, traceId: String, uName: String? = null): ApiResult<ServiceList> =
        executeRequest { api.getServiceListEmea(vin, accept, contentLang, traceId, uName) }

    @Throws(VolleyError::class)
    suspend fun bookEmea(vin: String, cc: String, body: BookOrUpdateAppointmentRequestEmeaMase): BookOrUpdateAppointmentResponseEmeaMase =
        withContext(dispatcher) { api.bookEmea(vin, cc, body) }

    @Throws(VolleyError::class)
    suspend fun updateEmea(vin: String, cc: String, traceId: String, body: BookOrUpdateAppointmentRequestEmeaMase): BookOrUpdateAppointmentResponseEmeaMase =
        withContext(dispatcher) { api.updateEmea(vin, cc, traceId, body) }

    @Throws(VolleyError::class)
    suspend fun deleteEmea(vin: String, cc: String, appId: String): DeleteAppointmentResponse =
        withContext(dispatcher) { api.deleteEmea(vin, cc, appId) }

    @Throws(VolleyError::class)
    suspend fun getAppointmentDetailsEmea(vin: String, cc: String, appId: String): GetAppointmentDetailsEmeaMaseResponse =
        withContext(dispatcher) { api.getAppointmentDetailsEmea(vin, cc, appId) }

    @Throws(VolleyError::class)
    suspend fun getServiceAppointmentHistoryEmea(vin: String, cc: String): GetServiceAppointmentHistoryEmeaMaseResponse =
        withContext(dispatcher) { api.getServiceAppointmentHistoryEmea(vin, cc) }

}

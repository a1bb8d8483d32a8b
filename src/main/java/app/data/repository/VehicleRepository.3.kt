package app.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.room.RoomDatabase
import app.auth.gigya.MqttManager
import app.core.data.DebugLog
import app.core.data.Event
import app.event.AppEventListener
import app.event.AppEventSource
import app.mqtt.MqttChannelEvent
import app.ui.base.BaseActivity
import app.util.addIfAbsentMutable
import app.util.isNotBlank
import app.util.observe
import app.util.reformatDate
import com.zaldetra.global.telrerio.data.local.DiscoveryVehiclesDao
import com.zaldetra.global.telrerio.data.local.DriveAlerts
import com.zaldetra.global.telrerio.data.local.DriveAlertsDao
import com.zaldetra.global.telrerio.data.local.HealthReportDao
import com.zaldetra.global.telrerio.data.local.LastKnownLocation
import com.zaldetra.global.telrerio.data.local.LastKnownLocationDao
import com.zaldetra.global.telrerio.data.local.PreferencesDao
import com.zaldetra.global.telrerio.data.local.UnitPreferencesDao
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.data.local.VehicleDao
import com.zaldetra.global.telrerio.data.local.VehicleDriveAlerts
import com.zaldetra.global.telrerio.data.local.VehicleImageDao
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.entity.MqttChannelType
import com.zaldetra.global.telrerio.model.PromoDeeplinkData
import com.zaldetra.global.telrerio.model.StolenVehicleResponse
import com.zaldetra.global.telrerio.model.VehicleImageItem
import com.zaldetra.global.telrerio.model.VehiclesImageResponse
import com.zaldetra.global.telrerio.model.enrollment.DealerLinkEnrollmentData
import com.xtn.seapsdk.DSADF
import java.text.SimpleDateFormat
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VehicleRepository(
    dataSource: VehicleDataSource,
    private val database: RoomDatabase,
    private val api: ApiCoroutineBridge,
    private val discoveryVehiclesDao: DiscoveryVehiclesDao,
    private val vehicleDao: VehicleDao,
    private val healthReportDao: HealthReportDao,
    private val vehicleInfoDao: VehicleInfoDao,
    private val lastKnownLocationDao: LastKnownLocationDao,
    private val preferencesDao: PreferencesDao,
    private val driveAlertsDao: DriveAlertsDao,
    private val vehicleImageDao: VehicleImageDao,
    private val unitPreferencesDao: UnitPreferencesDao,
    private val analytics: MqttManager,
    private val dispatcher: CoroutineDispatcher
): VehicleDataSource by dataSource, AppEventListener, AppEventSource {
    var dealerLinkEnrollmentResult = MutableLiveData<Event<DealerLinkEnrollmentData>>()

    var promoDeepLinkData = MutableLiveData<Event<PromoDeeplinkData>>()

    var dealerLinkEnrollmentData = MutableLiveData<Event<DealerLinkEnrollmentData>>()

    fun setPromoDeeplink(promoDeeplinkData: PromoDeeplinkData){
        promoDeepLinkData.postValue(Event(promoDeeplinkData))
    }

    fun getDealerLinkEnrollment(): LiveData<Event<DealerLinkEnrollmentData>> {
        return dealerLinkEnrollmentData
    }

    fun setDealerLinkEnrollment(data: DealerLinkEnrollmentData){
        dealerLinkEnrollmentData.postValue(Event(data))
    }

    fun loadStatus(activity: BaseActivity?,forceRefresh: Boolean=false
    ): MutableLiveData<ApiResult2<Boolean>> {
        return api.fetchDiscovery(activity,discoveryVehiclesDao,vehicleDao,preferencesDao,unitPreferencesDao ,forceRefresh)
    }

    fun loadStatusForVin(
        userId:String,
        vin: String,
        activity: BaseActivity?,
        shouldShowLoading: Boolean,
        force: Boolean, shouldClear: Boolean = false
    ): MutableLiveData<ApiResult2<Boolean>> {
        return api.loadVehicles(userId,vin,activity, shouldShowLoading, force,
            discoveryVehiclesDao,vehicleDao,preferencesDao, unitPreferencesDao,shouldClear )
    }

    fun loadRemoteStatus(id:String, activity: BaseActivity?): MutableLiveData<ApiResult2<Boolean>> {
        return api.loadById(id,activity,discoveryVehiclesDao,vehicleDao,preferencesDao, unitPreferencesDao)
    }
    fun loadLocalStatus(key: String,activity: BaseActivity?): MutableLiveData<ApiResult2<Boolean>> {
        return api.loadByKey(key,activity,discoveryVehiclesDao,vehicleDao,preferencesDao, unitPreferencesDao )
    }

    fun loadStatusByRequest(activity: BaseActivity?): MutableLiveData<ApiResult2<Boolean>> {
        return api.loadUnits(activity,discoveryVehiclesDao,vehicleDao,preferencesDao, unitPreferencesDao)
    }


    fun fetchStolenVehicleStatus(vin: String?, callback:((ApiResult2<Boolean>) -> Unit)?){
        if(vin?.isBlank() != false) return
        fetchStolenVehicle(this@VehicleRepository.currentVehicleState.value!!.userId,vin,null) { result ->
            when(result.status){
                ApiResult2.Status.SUCCESS ->{
                    callback?.invoke(ApiResult2.success(result.data?.svlaStatus))
                }
                ApiResult2.Status.ERROR ->{
                    callback?.invoke(ApiResult2.success(false))
                }
                else -> {}
            }
        }

    }

    private fun sendSvlaRequest(event: MqttChannelEvent) {
        val vin = event.vin
        if(vin == null) return
        analytics.pendingEvents.addIfAbsentMutable(event)
        fetchStolenVehicle(this@VehicleRepository.currentVehicleState.value!!.userId,vin,event) { result ->
            when(result.status){
                ApiResult2.Status.SUCCESS ->{
                    analytics.pendingEvents.remove(event)
                    analytics.postChannelEvent(MqttChannelType.SVLA)
                }
                ApiResult2.Status.ERROR ->{
                    analytics.postChannelEvent(MqttChannelType.API_FAIL)
                }
                else -> {}
            }
        }

    }

   fun fetchStolenVehicle(userId:String, vin: String, event: MqttChannelEvent?, callback:(ApiResult2<StolenVehicleResponse?>) -> Unit){
            api.fetchStolenVehicle(userId,vin){ result ->
                when(result.status){
                    ApiResult2.Status.ERROR -> callback(result)
                    ApiResult2.Status.SUCCESS -> {
                        if(event!=null){
                            analytics.pendingEvents.remove(event)
                        }
                        result.data?.let { response ->
                            GlobalScope.launch(dispatcher) {
                                storeStolenVehicle( vin, response)
                            }
                        }
                        callback(result)
                    }
                    ApiResult2.Status.LOADING -> callback(result)
                }
            }

    }



    suspend fun fetchSyncStatus(userId: String, vin: String) =
        withContext(dispatcher) {
            loadSyncStatus(userId,vin)
        }


    fun getDriveAlertsByVin(vin:String): LiveData<VehicleDriveAlerts> {
        return driveAlertsDao.getByVin(vin).map{
            it ?: VehicleDriveAlerts(vin, DriveAlerts(
                lastUpdated = System.currentTimeMillis()
            ))
        }
    }

    fun getVehicle(vin: String): LiveData<Vehicle?> {
        return vehicleDao.getVehicleDetails(vin)
    }

    suspend fun fetchDriveAlerts(userId: String, vin: String, forceRemote:Boolean): ApiResult<DriveAlerts?> = withContext(dispatcher){
            fetchDriveAlertsData( vin,forceRemote, userId)
    }

    private fun convertDriveAlertTimes(driveAlerts: DriveAlerts){
        val sdf = SimpleDateFormat(DSADF.dsadg("", ""))
        driveAlerts.timezone?.let{ timezone ->
            driveAlerts.speed?.forEach { speed ->
                speed?.schedule?.forEach { schedule ->
                    schedule.timings.forEach { time ->
                        time.startTime = reformatDate(sdf, time.startTime, timezone)
                        time.endTime = reformatDate(sdf, time.endTime, timezone)
                    }
                }
            }
            driveAlerts.curfew?.forEach { curfew ->
                curfew?.schedule?.forEach { schedule ->
                    schedule.timings.forEach { time ->
                        time.startTime = reformatDate(sdf, time.startTime, timezone)
                        time.endTime = reformatDate(sdf, time.endTime, timezone)
                    }
                }
            }
            driveAlerts.geofence?.forEach { geofence ->
                geofence?.schedule?.forEach { schedule ->
                    schedule.timings.forEach { time ->
                        time.startTime = reformatDate(sdf, time.startTime, timezone)
                        time.endTime = reformatDate(sdf, time.endTime, timezone)
                    }
                }
            }
        }
    }

    fun getLastKnownLocation(vin: String?): LiveData<LastKnownLocation?> = lastKnownLocationDao.getByVin(vin)

    private fun deleteSvlaRequest(event: MqttChannelEvent?) {
        if(event?.vin != null) {
            GlobalScope.launch(dispatcher) {
                removeSvlaEntry( event,event)
            }
        }
    }
    fun fetchLastKnownLocation(vin:String, userId:String?, force:Boolean, sync:Boolean = false, function: ((ApiResult2<LastKnownLocation?>) -> Unit)? = null){
        if(userId?.isBlank() != false) return
        GlobalScope.launch(dispatcher) {
            fetchLastKnownLocationJob(userId,force,sync,vin,function)
        }
    }
    // Default tolerance is two weeks in milliseconds
    fun fetchVehicleImage(vin: String?, force:Boolean, size:Int, tolerance:Long = 1209600000L, result: ((ApiResult2<VehiclesImageResponse?>) -> Unit)?){
        if(vin?.isBlank() != false) return
        vehicleImageDao.getByVin(vin).observe {
            val needsRefresh = when(it){
                null -> true
                else -> (System.currentTimeMillis() - it.timestamp) > tolerance
            }

            if(!force && needsRefresh){
                api.fetchVehicleImage(currentState.userId,vin,size){ response ->
                    val preciseImageURL = response.data?.items?.get(0)?.preciseImageURL
                    DebugLog.log("DataRepository - Vehicle Image: remote data null? " + (response.data == null) + " - Vehicle image: $preciseImageURL")
                    if(response.status == ApiResult2.Status.SUCCESS && (preciseImageURL.isNotBlank() || it == null)) {
                        GlobalScope.launch(dispatcher) {
                            updateVehicleImageCache(vin, preciseImageURL)
                        }
                    }
                   result?.invoke(response)
                }
            }else if(it != null){
                result?.invoke( ApiResult2.success(VehiclesImageResponse(arrayListOf(VehicleImageItem(DSADF.dsadg("", ""), it.preciseImageURL )))))
            }else{
                result?.invoke(ApiResult2.error(DSADF.dsadg("", ""), null, DSADF.dsadg("", "")))
            }
        }

    }


}

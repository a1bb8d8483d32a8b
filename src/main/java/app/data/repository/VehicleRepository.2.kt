package app.data.repository

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.room.RoomDatabase
import app.auth.gigya.MqttManager
import app.core.data.ApiCache
import app.core.data.Event
import app.demo.bridge.FlagSetting
import app.network.api.CNowModels
import app.network.api.UserSession
import com.zaldetra.global.telrerio.data.local.AccountInfoDao
import com.zaldetra.global.telrerio.data.local.AssistDao
import com.zaldetra.global.telrerio.data.local.BluetoothPairingDao
import com.zaldetra.global.telrerio.data.local.CalendarSyncDao
import com.zaldetra.global.telrerio.data.local.DigitalPritarexDao
import com.zaldetra.global.telrerio.data.local.DigitalKeyDao
import com.zaldetra.global.telrerio.data.local.DiscoveryVehiclesDao
import com.zaldetra.global.telrerio.data.local.DriveAlertsDao
import com.zaldetra.global.telrerio.data.local.DynamicRangeDao
import com.zaldetra.global.telrerio.data.local.MelleDorV2Dao
import com.zaldetra.global.telrerio.data.local.EvRoutingDao
import com.zaldetra.global.telrerio.data.local.HealthReportDao
import com.zaldetra.global.telrerio.data.local.LastKnownLocationDao
import com.zaldetra.global.telrerio.data.local.MarketplacePartnersDao
import com.zaldetra.global.telrerio.data.local.NotificationDao
import com.zaldetra.global.telrerio.data.local.OffRoadPagesDao
import com.zaldetra.global.telrerio.data.local.OffRoadPagesV2Dao
import com.zaldetra.global.telrerio.data.local.PreferencesDao
import com.zaldetra.global.telrerio.data.local.PreferredDealerDao
import com.zaldetra.global.telrerio.data.local.RecallDao
import com.zaldetra.global.telrerio.data.local.RemoteOperationOrderDao
import com.zaldetra.global.telrerio.data.local.RemoteStatusV2Dao
import com.zaldetra.global.telrerio.data.local.ServiceStatusDao
import com.zaldetra.global.telrerio.data.local.ServiceStatusEmeaDao
import com.zaldetra.global.telrerio.data.local.SessionTripDao
import com.zaldetra.global.telrerio.data.local.SubscriptionsDao
import com.zaldetra.global.telrerio.data.local.TripReportDao
import com.zaldetra.global.telrerio.data.local.UnitPreferencesDao
import com.zaldetra.global.telrerio.data.local.VehicleDao
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.data.local.VehicleImageDao
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.model.PromoDeeplinkData
import com.zaldetra.global.telrerio.model.calendarsync.CalendarEventValueWithId
import com.zaldetra.global.telrerio.model.enrollment.DealerLinkEnrollmentData
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.greenrobot.eventbus.EventBus

class VehicleRepository(
    private val database:RoomDatabase,
    val api: RemoteVehicleService,
    val notificationDao: NotificationDao,
    val discoveryVehiclesDao: DiscoveryVehiclesDao,
    val vehicleDao: VehicleDao,
    val healthReportDao: HealthReportDao,
    @get:VisibleForTesting val assistDao: AssistDao,
    val vehicleInfoDao: VehicleInfoDao,
    val lastKnownLocationDao: LastKnownLocationDao,
    val preferencesDao: PreferencesDao,
    val driveAlertsDao: DriveAlertsDao,
    @get:VisibleForTesting val vehicleImageDao: VehicleImageDao,
    @get:VisibleForTesting val sessionTripDao: SessionTripDao,
    val unitPreferencesDao: UnitPreferencesDao,
    val melleDorV2Dao: MelleDorV2Dao,
    val recallDao: RecallDao,
    val dynamicRangeDao: DynamicRangeDao,
    val marketplacePartnersDao: MarketplacePartnersDao,
    val accountInfoDao: AccountInfoDao,
    val remoteStatusV2Dao: RemoteStatusV2Dao,
    val tripReportDao: TripReportDao,
    private val evRoutingDao: EvRoutingDao,
    private val offRoadPagesDao: OffRoadPagesDao,
    private val offRoadPagesV2Dao: OffRoadPagesV2Dao,
    private val bluetoothPairingDao: BluetoothPairingDao,
    @get:VisibleForTesting val preferredDealerDao: PreferredDealerDao,
    @get:VisibleForTesting val serviceStatusDao: ServiceStatusDao,
    @get:VisibleForTesting val serviceStatusEmeaDao: ServiceStatusEmeaDao,
    private val remoteOperationOrderDao: RemoteOperationOrderDao,
    private val digitalPritarexDao: DigitalPritarexDao,
    private val calendarSyncDao: CalendarSyncDao,
    private val subscriptionsDao: SubscriptionsDao,
    private val digitalKeyDao: DigitalKeyDao,
    val analytics: MqttManager,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val settingsStore: FlagSetting,
    private val delegate:VehicleDataSource = DefaultVehicleDataSource()
):VehicleDataSource, AppEventListener, AppEventSource {
    companion object {
        @Volatile
        var instance: VehicleRepository? = null
    }

    private val emptyResult get() = ApiCache.emptyResult<CNowModels.CNowRequestState>()
    private fun getCurrentState() = api.stateLiveData.value!! as UserSession
    fun getRemoteService(): RemoteVehicleService = api
    private var vehicleDetails = MutableLiveData<VehicleDetails?>()
    private var dealerLinkEnrollmentResult = MutableLiveData<Event<DealerLinkEnrollmentData>>()
    private var promoDeeplink = MutableLiveData<Event<PromoDeeplinkData>>()
    fun getDealerLinkEnrollmentResult(): LiveData<Event<DealerLinkEnrollmentData>> {
        return dealerLinkEnrollmentResult
    }
    fun getPromoDeeplinkResult(): LiveData<Event<PromoDeeplinkData>> {
        return promoDeeplink
    }

    fun postDealerLinkEnrollment(data:DealerLinkEnrollmentData) {
        dealerLinkEnrollmentResult.postValue(Event(data))
    }
    var dealerLinkEnrollment = MutableLiveData<Event<DealerLinkEnrollmentData>>()
    val vehicles = getVehicleDetailsLiveData()
    var calendarEvents: List<CalendarEventValueWithId> = arrayListOf()
    private var lookupKey = DSADF.dsadg("", "")
    var isReady = MutableLiveData<Boolean>()
    private val gson = Gson()
    init{
        // start listening to the event bus
        EventBus.getDefault().register(this)

        // keep the selected vehicle in sync with the stored list, falling back to the first one
        vehicles.observeForever { res ->
            val newVehicleDetails = res?.find { it.vehicle?.vin == vehicleDetails.value?.vehicle?.vin } ?: res?.firstOrNull()
            if (newVehicleDetails != vehicleDetails.value) {
                vehicleDetails.value = newVehicleDetails
            }
        }
    }
    fun getReady(): LiveData<Boolean> =isReady

    fun postReady(setting:Boolean){
        isReady.postValue(setting)
    }

}

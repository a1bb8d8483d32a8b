package app.data.repository

import androidx.room.RoomDatabase
import app.auth.gigya.MqttManager
import app.demo.bridge.FlagSetting
import app.events.AppEventListener
import app.events.AppEventSource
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
import com.zaldetra.global.telrerio.data.local.VehicleImageDao
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao

class VehicleRepository(
    protected val database: RoomDatabase,
    private val remoteVehicleService: RemoteVehicleService,
    private val notificationDao: NotificationDao,
    private val discoveryVehiclesDao: DiscoveryVehiclesDao,
    private val vehicleDao: VehicleDao,
    private val healthReportDao: HealthReportDao,
    private val assistDao: AssistDao,
    private val vehicleInfoDao: VehicleInfoDao,
    private val lastKnownLocationDao: LastKnownLocationDao,
    private val preferencesDao: PreferencesDao,
    private val driveAlertsDao: DriveAlertsDao,
    private val vehicleImageDao: VehicleImageDao,
    private val sessionTripDao: SessionTripDao,
    private val unitPreferencesDao: UnitPreferencesDao,
    private val melleDorV2Dao: MelleDorV2Dao,
    private val recallDao: RecallDao,
    private val dynamicRangeDao: DynamicRangeDao,
    private val marketplacePartnersDao: MarketplacePartnersDao,
    private val accountInfoDao: AccountInfoDao,
    private val remoteStatusV2Dao: RemoteStatusV2Dao,
    private val tripReportDao: TripReportDao,
    private val evRoutingDao: EvRoutingDao,
    private val offRoadPagesDao: OffRoadPagesDao,
    private val offRoadPagesV2Dao: OffRoadPagesV2Dao,
    private val bluetoothPairingDao: BluetoothPairingDao,
    private val preferredDealerDao: PreferredDealerDao,
    private val serviceStatusDao: ServiceStatusDao,
    private val serviceStatusEmeaDao: ServiceStatusEmeaDao,
    private val remoteOperationOrderDao: RemoteOperationOrderDao,
    private val digitalPritarexDao: DigitalPritarexDao,
    private val calendarSyncDao: CalendarSyncDao,
    private val subscriptionsDao: SubscriptionsDao,
    private val digitalKeyDao: DigitalKeyDao,
    private val mqttManager: MqttManager,
    private val flagSetting: FlagSetting
) : VehicleDataSource, AppEventListener, AppEventSource {

    companion object {
        @Volatile
        private var INSTANCE: VehicleRepository? = null

        /** Returns the shared repository, creating it on first use (double-checked locking). */
        fun getInstance(
            database: RoomDatabase,
            remoteService: RemoteVehicleService,
            notificationDao: NotificationDao,
            discoveryVehiclesDao: DiscoveryVehiclesDao,
            vehicleDao: VehicleDao,
            healthReportDao: HealthReportDao,
            assistDao: AssistDao,
            vehicleInfoDao: VehicleInfoDao,
            lastKnownLocationDao: LastKnownLocationDao,
            preferencesDao: PreferencesDao,
            driveAlertsDao: DriveAlertsDao,
            vehicleImageDao: VehicleImageDao,
            sessionTripDao: SessionTripDao,
            unitPreferencesDao: UnitPreferencesDao,
            melleDorV2Dao: MelleDorV2Dao,
            recallDao: RecallDao,
            dynamicRangeDao: DynamicRangeDao,
            marketplacePartners : MarketplacePartnersDao,
            accountInfoDao: AccountInfoDao,
            remoteStatusV2Dao : RemoteStatusV2Dao,
            tripReportDao: TripReportDao,
            evRoutingDao: EvRoutingDao,
            offRoadPagesDao: OffRoadPagesDao,
            offRoadPagesV2Dao: OffRoadPagesV2Dao,
            bluetoothPairingDao: BluetoothPairingDao,
            preferredDealerDao: PreferredDealerDao,
            serviceStatusDao: ServiceStatusDao,
            serviceStatusEmeaDao: ServiceStatusEmeaDao,
            remoteOperationOrderDao: RemoteOperationOrderDao,
            digitalPritarexDao: DigitalPritarexDao,
            calendarSyncDao: CalendarSyncDao,
            subscriptionsDao: SubscriptionsDao,
            digitalKeyDao: DigitalKeyDao,
            mqttManager: MqttManager,
            flagSetting: FlagSetting,
        ): VehicleRepository {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: VehicleRepository(
                    database,
                    remoteService,
                    notificationDao,
                    discoveryVehiclesDao,
                    vehicleDao,
                    healthReportDao,
                    assistDao,
                    vehicleInfoDao,
                    lastKnownLocationDao,
                    preferencesDao,
                    driveAlertsDao,
                    vehicleImageDao,
                    sessionTripDao,
                    unitPreferencesDao,
                    melleDorV2Dao,
                    recallDao,
                    dynamicRangeDao,
                    marketplacePartners,
                    accountInfoDao,
                    remoteStatusV2Dao,
                    tripReportDao,
                    evRoutingDao,
                    offRoadPagesDao,
                    offRoadPagesV2Dao,
                    bluetoothPairingDao,
                    preferredDealerDao,
                    serviceStatusDao,
                    serviceStatusEmeaDao,
                    remoteOperationOrderDao,
                    digitalPritarexDao,
                    calendarSyncDao,
                    subscriptionsDao,
                    digitalKeyDao,
                    mqttManager,
                    flagSetting,
                ).also { INSTANCE = it }
            }
        }
    }
}

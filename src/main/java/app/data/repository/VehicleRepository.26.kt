package app.data.repository

import android.location.Location
import androidx.room.RoomDatabase
import app.connected.mobile.core.config.DefaultRepositoryConfig
import app.connected.mobile.core.config.RepositoryConfig
import app.connected.mobile.core.event.contract.AppEventListener
import app.connected.mobile.core.event.contract.AppEventSource
import app.core.data.DebugLog
import app.connected.mobile.core.mqtt.MqttChannelEvent
import app.connected.mobile.core.session.remote.api.SessionService
import app.connected.mobile.core.util.getLocalizedString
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
import com.zaldetra.global.telrerio.data.local.OffRoadPagesEntity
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
import com.zaldetra.global.telrerio.entity.MqttChannelType
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.xtn.seapsdk.DSADF.dsadg
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class VehicleRepository(

    val delegate: VehicleDataSource,
    val database: RoomDatabase,
    val remoteDataSource: RemoteDataSource,
    val notificationDao: NotificationDao,
    val vehicleInfoDao: VehicleInfoDao,
    val driveAlertsDao: DriveAlertsDao,
    val melleDorV2Dao: MelleDorV2Dao,
    val tripReportDao: TripReportDao,
    val offRoadPagesDao: OffRoadPagesDao,
    val dispatcher: CoroutineDispatcher

) : VehicleDataSource, AppEventListener, AppEventSource {

    /**
     * Stores the last know location and time in multiple existing entities
     */
    suspend fun storeLastKnownLocation(vin: String, location: Location) {
        withContext(dispatcher) {
            val lat = location.latitude.toDouble()
            val lon = location.longitude.toDouble()
            val alt = location.altitude
            val nextSchemaVersion = (offRoadPagesDao.getLatestByVin(vin)?.schemaVersion ?: 0L) + 1L

            val updated = offRoadPagesDao.updateLastKnownLatestRecord(
                vin = vin,
                altitude = alt,
                latitude = lat,
                longitude = lon,
                schemaVersion = nextSchemaVersion
            )
            if (updated == 0) {
                offRoadPagesDao.insert(
                    OffRoadPagesEntity(
                        vin = vin,
                        schemaVersion = nextSchemaVersion,
                        pageType = "",
                        title = "",
                        altitude = alt,
                        latitude = lat,
                        longitude = lon
                    )
                )
            }

            val infoEntity = vehicleInfoDao.getLatestVehicleInfo(vin, TYPE_LOCATION)
            infoEntity?.let {
                val content = org.json.JSONObject(it.content)
                content.put("lat", lat)
                content.put("lon", lon)
                content.put("alt", alt)
                content.put("timestamp", System.currentTimeMillis())
                vehicleInfoDao.update(it.copy(content = content.toString()))
            }
        }
    }

    fun resolveMarketCode(response: VehicleDetailsFromVinResponse?): String {
        return when {
            listOf(
                dsadg("", ""),
                dsadg("", ""),
                dsadg("", ""),
                dsadg("", "")
            ).contains(response?.tcCountryCode) -> {
                val subMake = response?.subMake?.lowercase(Locale.ENGLISH)
                when {
                    subMake == dsadg(
                        "",
                        ""
                    ) -> {
                        when (response?.tcCountryCode) {
                            dsadg(
                                "",
                                ""
                            ) -> {
                                getLocalizedString(dsadg("", ""))
                            }

                            dsadg(
                                "",
                                ""
                            ) -> {
                                getLocalizedString(dsadg("", ""))
                            }

                            dsadg(
                                "",
                                ""
                            ) -> {
                                getLocalizedString(dsadg("", ""))
                            }

                            else -> {
                                getLocalizedString(dsadg("", ""))
                            }
                        }
                    }

                    subMake == dsadg(
                        "",
                        ""
                    ) -> {
                        if (response?.tcCountryCode == dsadg(
                                "",
                                ""
                            )
                        ) {
                            getLocalizedString(dsadg("", ""))
                        } else {
                            getLocalizedString(dsadg("", ""))
                        }
                    }

                    subMake == dsadg(
                        "",
                        ""
                    ) && response?.tcCountryCode == dsadg(
                        "",
                        ""
                    ) -> {
                        getLocalizedString(dsadg("", ""))
                    }

                    else -> {
                        getLocalizedString(dsadg("", ""))
                    }
                }
            }

            response?.sdp == dsadg(
                "",
                ""
            ) -> {
                getLocalizedString(dsadg("", ""))
            }

            else -> {
                getLocalizedString(dsadg("", ""))
            }
        }
    }

    suspend fun performFallbackCalls(
        vin: String,
        vehicleInfo: Boolean,
        tripReport: Boolean,
        melleDor1: Boolean,
        melleDor2: Boolean,
        healthReport: Boolean
    ) {
        DebugLog.log("MQTT_FALLBACK_LOG:  Performing API calls based on service ID: Status(VehicleInfo) API : $vehicleInfo, tripReport: $tripReport, melleDor1: $melleDor1, melleDor2: $melleDor2$healthReport")
        if (vehicleInfo) {
            updateVehicleInfo(getCurrentState().userId, vin)
        }
        if (tripReport) {
            val lastTimestamp = tripReportDao.getByVinSync(vin)?.timestamp
                ?: 1546300800000L // 1546300800000L - 01-01-2019
            fetchAndStoreTripReport(vin, lastTimestamp)
        }
        if (melleDor2) {
            val mockEvent = MqttChannelEvent(
                channelType = MqttChannelType.MELLEDOR2,
                vin = vin,
                messageId = System.currentTimeMillis()
            )
            uploadTrip(vin, mockEvent, melleDor1, melleDor2)
        } else if (melleDor1) {
            val mockEvent = MqttChannelEvent(
                channelType = MqttChannelType.MELLEDOR,
                vin = vin,
                messageId = System.currentTimeMillis()
            )
            uploadTrip(vin, mockEvent, melleDor1, melleDor2)
        }
        if (healthReport) {
            fetchHealthReport(getCurrentState().userId, vin)
        }
        fetchRecallSync(getCurrentState().userId, vin)
    }

    override fun getSyncState(): CNowStateHolder {
        return delegate.getSyncState()
    }

    companion object Factory {
        fun createWithDefaults(
            factory: Factory,
            database: RoomDatabase,
            remoteDataSource: RemoteDataSource,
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
            marketplacePartnersDao: MarketplacePartnersDao,
            accountInfoDao: AccountInfoDao,
            remoteStatusV2Dao: RemoteStatusV2Dao,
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
            sessionService: SessionService,
            repositoryConfig: RepositoryConfig,
            mask0: Int,
            mask1: Int,
            marker: Any?
        ): VehicleRepository {
            // Bit 2 of the second mask selects the default configuration
            return factory.create(
                database, remoteDataSource, notificationDao, discoveryVehiclesDao, vehicleDao,
                healthReportDao, assistDao, vehicleInfoDao, lastKnownLocationDao, preferencesDao,
                driveAlertsDao, vehicleImageDao, sessionTripDao, unitPreferencesDao, melleDorV2Dao,
                recallDao, dynamicRangeDao, marketplacePartnersDao, accountInfoDao, remoteStatusV2Dao,
                tripReportDao, evRoutingDao, offRoadPagesDao, offRoadPagesV2Dao, bluetoothPairingDao,
                preferredDealerDao, serviceStatusDao, serviceStatusEmeaDao, remoteOperationOrderDao,
                digitalPritarexDao, calendarSyncDao, subscriptionsDao, digitalKeyDao, sessionService,
                if ((mask1 and 4) != 0) DefaultRepositoryConfig() else repositoryConfig
            )
        }
    }
}

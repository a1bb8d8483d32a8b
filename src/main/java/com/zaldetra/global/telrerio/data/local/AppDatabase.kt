/*
 * Main Room database of the app. It registers the entity tables and exposes one DAO accessor for
 * each area, and Room generates the implementation. getInstance lazily builds a single
 * process-wide instance from the application context, using double-checked locking on a volatile
 * field. The registered Converters handle column types that Room cannot store directly.
 */
package com.zaldetra.global.telrerio.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.zaldetra.global.telrerio.model.MelleDorV2Entity

/**
 * Changing this entity list requires raising the version. If the version stays the same, Room
 * detects the schema mismatch and fails to open the database. If the version is raised without a
 * migration, the destructive fallback below deletes the existing data.
 */
@Database(
    entities = [
        NotificationData::class,
        VehicleDiscovery::class,
        Vehicle::class,
        VehicleHealthReport::class,
        Assist::class,
        VehicleInfoReport::class,
        LastKnownLocation::class,
        Preferences::class,
        VehicleDriveAlerts::class,
        VehicleImageEntity::class,
        SessionTrip::class,
        UnitPreferences::class,
        MelleDorV2Entity::class,
        RecallEntity::class,
        DynamicRange::class,
        MarketplacePartnersEntity::class,
        AccountInfoEntity::class,
        RemoteStatusV2Entity::class,
        TripReportEntity::class,
        EvRoutingEntity::class,
        OffRoadPagesEntity::class,
        OffRoadPagesV2Entity::class,
        BluetoothPairingEntity::class,
        PreferredDealerEntity::class,
        ServiceStatusEntity::class,
        ServiceStatusEmeaEntity::class,
        RemoteOperationOrder::class,
        DigitalPritarexEntity::class,
        CalendarEventEntity::class,
        SubscriptionsEntity::class,
        DigitalKeyEntity::class,
        UserConfig::class,
    ],
    version = 1,
    exportSchema = false
)
/**
 * Converters applies to every entity and DAO in this database, so any listed entity can use the
 * column types it handles.
 */
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    /**
     * Room implements each abstract accessor, and every DAO returned works on this database
     * instance.
     */
    abstract fun notificationDao(): NotificationDao
    abstract fun discoveryVehiclesDao(): DiscoveryVehiclesDao
    abstract fun vehicleDao(): VehicleDao
    abstract fun healthReportDao(): HealthReportDao
    abstract fun assistDao(): AssistDao
    abstract fun vehicleInfoDao(): VehicleInfoDao
    abstract fun lastKnownLocationDao(): LastKnownLocationDao
    abstract fun preferencesDao(): PreferencesDao
    abstract fun vehicleDriveAlertsDao(): DriveAlertsDao
    abstract fun vehicleImageDao(): VehicleImageDao
    abstract fun sessionTripDao(): SessionTripDao
    abstract fun unitPreferencesDao(): UnitPreferencesDao
    abstract fun melleDorV2Dao(): MelleDorV2Dao
    abstract fun recallDao(): RecallDao
    abstract fun dynamicRangeDao(): DynamicRangeDao
    abstract fun marketplacePartnersDao(): MarketplacePartnersDao
    abstract fun accountInfoDao(): AccountInfoDao
    abstract fun remoteStatusV2Dao(): RemoteStatusV2Dao
    abstract fun tripReportDao(): TripReportDao
    abstract fun evRoutingDao(): EvRoutingDao
    abstract fun offRoadPagesDao(): OffRoadPagesDao
    abstract fun offRoadPagesV2Dao(): OffRoadPagesV2Dao
    abstract fun bluetoothPairingDao(): BluetoothPairingDao
    abstract fun preferredDealerDao(): PreferredDealerDao
    abstract fun serviceStatusDao(): ServiceStatusDao
    abstract fun serviceStatusDaoEmea(): ServiceStatusEmeaDao
    abstract fun remoteOperationOrderDao(): RemoteOperationOrderDao
    abstract fun digitalPritarexDao(): DigitalPritarexDao
    abstract fun calendarSyncDao(): CalendarSyncDao
    abstract fun subscriptionsDao(): SubscriptionsDao
    abstract fun digitalKeyDao(): DigitalKeyDao
    abstract fun userConfigDao(): UserConfigDao

    companion object {
        private const val DATABASE_NAME = "app_database"

        @Volatile
        private var instance: AppDatabase? = null

        /**
         * The first check runs without a lock. The second check, inside synchronized, stops two
         * threads that both saw null from building two databases. Using applicationContext keeps
         * the singleton from holding a reference to an activity.
         */
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                // On a version bump without a migration, fallbackToDestructiveMigration drops all
                // tables. allowMainThreadQueries lets DAO calls run on the UI thread, which blocks
                // it for as long as each call takes.
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DATABASE_NAME)
                    .fallbackToDestructiveMigration()
                    .allowMainThreadQueries()
                    .build()
                    .also { instance = it }
            }
    }
}

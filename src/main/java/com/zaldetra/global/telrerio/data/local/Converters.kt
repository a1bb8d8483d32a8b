/*
 * Room type converters that store complex fields as JSON text and rebuild them on read. Each pair
 * has a from method, which serializes with one shared Gson, and a to method, which parses through
 * fromJson. A null value becomes a null column and reads back as null. Entity fields such as
 * Assist.callCenterList, BluetoothPairingEntity.data, CalendarEventEntity.events,
 * DynamicRange.dynamicRange and MarketplacePartnersEntity.partners have exactly the types
 * converted here, so a new field type needs its own pair.
 */
package com.zaldetra.global.telrerio.data.local

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel
import com.zaldetra.global.telrerio.model.DiscoveryVehiclesResponse
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.RecallDetail
import com.zaldetra.global.telrerio.model.TripSummaryResponse
import com.zaldetra.global.telrerio.model.calendarsync.CalendarEventValueWithId
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPSavedData
import com.zaldetra.global.telrerio.model.digitalglovebox.DigitalPritarexInfo
import com.zaldetra.global.telrerio.model.dynamicRangeMap.DynamicRangeResponse
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingBean
import com.zaldetra.global.telrerio.model.offroadpages.ORPTrip
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2TripDetails
import com.zaldetra.global.telrerio.model.roc2.RemoteStatusV2Model
import com.zaldetra.global.telrerio.model.servicescheduler.ChannelFeature
import com.zaldetra.global.telrerio.model.servicestatus.GetVehicleDetailsResponse
import com.zaldetra.global.telrerio.model.servicestatus.emea.ServiceStatusEmeaDetails
import com.zaldetra.global.telrerio.model.subscriptions.SubscriptionsInfo
import com.zaldetra.global.telrerio.model.tripreportV2.TripReportV2Response

/**
 * Stops Kotlin from emitting wildcard generics such as List<? extends Service> in the Java
 * signatures, so Room can match these methods to entity field types exactly.
 */
@JvmSuppressWildcards
class Converters {

    /**
     * One Gson instance reused by every converter method instead of one built per call.
     */
    private val gson = Gson()

    /**
     * The anonymous TypeToken subclass for the reified T lets Gson keep generic arguments such as
     * the Int in List<Int> instead of erasing them. Malformed JSON makes Gson throw rather than
     * return null.
     */
    private inline fun <reified T> fromJson(value: String?): T? =
        value?.let { gson.fromJson<T>(it, object : TypeToken<T>() {}.type) }

    @TypeConverter
    fun fromServiceList(value: List<Service>?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toServiceList(value: String?): List<Service>? = fromJson(value)

    @TypeConverter
    fun fromChannelFeatureList(value: List<ChannelFeature>?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toChannelFeatureList(value: String?): List<ChannelFeature>? = fromJson(value)

    /**
     * VehicleConsents is written with its full package name here, so it needs no import.
     */
    @TypeConverter
    fun fromVehicleConsents(value: com.zaldetra.global.telrerio.model.dataConsent.VehicleConsents?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toVehicleConsents(value: String?): com.zaldetra.global.telrerio.model.dataConsent.VehicleConsents? = fromJson(value)

    @TypeConverter
    fun fromDiscoveryLegalDocumentList(value: List<com.zaldetra.global.telrerio.model.DiscoveryLegalDocument>?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toDiscoveryLegalDocumentList(value: String?): List<com.zaldetra.global.telrerio.model.DiscoveryLegalDocument>? = fromJson(value)

    /**
     * A Notification is stored whole, so its nested Data payload, InApp texts and maps all go into
     * one JSON column.
     */
    @TypeConverter
    fun fromNotification(value: Notification?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toNotification(value: String?): Notification? = fromJson(value)

    /**
     * Writes the speed, curfew and geofence lists and the valet settings inside one JSON text.
     * Computed properties such as isActive have no field, so Gson leaves them out.
     */
    @TypeConverter
    fun fromDriveAlerts(value: DriveAlerts?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toDriveAlerts(value: String?): DriveAlerts? = fromJson(value)

    /**
     * An EvInfo becomes a single JSON text, including its battery snapshot and every schedule
     * array.
     */
    @TypeConverter
    fun fromEvInfo(value: EvInfo?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toEvInfo(value: String?): EvInfo? = fromJson(value)

    @TypeConverter
    fun fromVehicleInfoEntity(value: VehicleInfoEntity?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toVehicleInfoEntity(value: String?): VehicleInfoEntity? = fromJson(value)

    /**
     * HealthReportItem.items can nest to any depth, and Gson writes and reads the whole tree.
     */
    @TypeConverter
    fun fromHealthReportCard(value: HealthReportCard?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toHealthReportCard(value: String?): HealthReportCard? = fromJson(value)

    /**
     * Uses ArrayList rather than List so the type matches Assist.callCenterList exactly, which
     * Room needs in order to pick this pair.
     */
    @TypeConverter
    fun fromCallCenterList(value: ArrayList<CallCenter>?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toCallCenterList(value: String?): ArrayList<CallCenter>? = fromJson(value)

    @TypeConverter
    fun fromDiscoveryVehiclesResponse(value: DiscoveryVehiclesResponse?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toDiscoveryVehiclesResponse(value: String?): DiscoveryVehiclesResponse? = fromJson(value)

    /**
     * Backs DynamicRange.dynamicRange.
     */
    @TypeConverter
    fun fromDynamicRangeResponse(value: DynamicRangeResponse?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toDynamicRangeResponse(value: String?): DynamicRangeResponse? = fromJson(value)

    /**
     * Arrays are written as JSON arrays; this pair backs MarketplacePartnersEntity.partners.
     */
    @TypeConverter
    fun fromMarketplacePartnerArray(value: Array<MarketplaceModel.MarketplacePartner>?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toMarketplacePartnerArray(value: String?): Array<MarketplaceModel.MarketplacePartner>? = fromJson(value)

    @TypeConverter
    fun fromRemoteStatusResponse(value: RemoteStatusV2Model.Get.Response?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toRemoteStatusResponse(value: String?): RemoteStatusV2Model.Get.Response? = fromJson(value)

    @TypeConverter
    fun fromTripReportV2Response(value: TripReportV2Response?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toTripReportV2Response(value: String?): TripReportV2Response? = fromJson(value)

    /**
     * Backs EvRoutingEntity.evRoute.
     */
    @TypeConverter
    fun fromEvRoutingBean(value: EvRoutingBean?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toEvRoutingBean(value: String?): EvRoutingBean? = fromJson(value)

    @TypeConverter
    fun fromOrpTrip(value: ORPTrip?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toOrpTrip(value: String?): ORPTrip? = fromJson(value)

    @TypeConverter
    fun fromOrpV2TripDetails(value: ORPV2TripDetails?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toOrpV2TripDetails(value: String?): ORPV2TripDetails? = fromJson(value)

    /**
     * Backs BluetoothPairingEntity.data.
     */
    @TypeConverter
    fun fromBpSavedData(value: BPSavedData?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toBpSavedData(value: String?): BPSavedData? = fromJson(value)

    @TypeConverter
    fun fromDealerResponse(value: GetMyDealerResponse?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toDealerResponse(value: String?): GetMyDealerResponse? = fromJson(value)

    @TypeConverter
    fun fromVehicleDetailsResponse(value: GetVehicleDetailsResponse?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toVehicleDetailsResponse(value: String?): GetVehicleDetailsResponse? = fromJson(value)

    @TypeConverter
    fun fromServiceStatusEmeaDetails(value: ServiceStatusEmeaDetails?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toServiceStatusEmeaDetails(value: String?): ServiceStatusEmeaDetails? = fromJson(value)

    /**
     * Round trip example: listOf(1, 2) is stored as [1,2], and toIntList turns [1,2] back into a
     * two-element list.
     */
    @TypeConverter
    fun fromIntList(value: List<Int>?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toIntList(value: String?): List<Int>? = fromJson(value)

    /**
     * Backs DigitalPritarexEntity.digitalPritarexInfo.
     */
    @TypeConverter
    fun fromDigitalPritarexInfo(value: DigitalPritarexInfo?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toDigitalPritarexInfo(value: String?): DigitalPritarexInfo? = fromJson(value)

    @TypeConverter
    fun fromSubscriptionsInfo(value: SubscriptionsInfo?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toSubscriptionsInfo(value: String?): SubscriptionsInfo? = fromJson(value)

    /**
     * Backs CalendarEventEntity.events. An empty list is stored as [] and reads back as an empty
     * list, which differs from a null column that reads back as null.
     */
    @TypeConverter
    fun fromStringList(value: List<String>?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toStringList(value: String?): List<String>? = fromJson(value)

    /**
     * Backs CalendarEventEntity.eventsList.
     */
    @TypeConverter
    fun fromCalendarEventList(value: List<CalendarEventValueWithId>?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toCalendarEventList(value: String?): List<CalendarEventValueWithId>? = fromJson(value)

    @TypeConverter
    fun fromRecallDetailList(value: List<RecallDetail>?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toRecallDetailList(value: String?): List<RecallDetail>? = fromJson(value)

    @TypeConverter
    fun fromTripSummaryResponse(value: TripSummaryResponse?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toTripSummaryResponse(value: String?): TripSummaryResponse? = fromJson(value)

    @TypeConverter
    fun fromTripEcoList(value: List<TripReportModel.TripEco>?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toTripEcoList(value: String?): List<TripReportModel.TripEco>? = fromJson(value)

    /**
     * MelleDorModel suggestion lists, converted the same way as every other pair.
     */
    @TypeConverter
    fun fromSuggestionList(value: List<MelleDorModel.Suggestion>?): String? = value?.let { gson.toJson(it) }

    @TypeConverter
    fun toSuggestionList(value: String?): List<MelleDorModel.Suggestion>? = fromJson(value)
}

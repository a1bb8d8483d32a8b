/*
 * Groups the trip report data classes; most of them are Serializable, so instances can be stored
 * in a Bundle or an Intent extra. TripSummary and TripEco share the same metric fields and
 * reference each other: a summary lists trips, and a trip can carry a summary, so serializing one
 * also writes every object it reaches. The V2 types describe single trips with start and end
 * locations, a page of trips with a total count, and currency settings.
 */
package com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport

import com.zaldetra.global.telrerio.model.utils.ValueUnit
import java.io.Serializable

object TripReportModel {

    /**
     * Java serialization needs the runtime list to be Serializable. Declaring ArrayList instead of
     * List guarantees that for trips.
     */
    data class TripSummary(
        val ecoIndex: Double? = null,
        val acceleration: Double? = null,
        val deceleration: Double? = null,
        val speedIndex: Double? = null,
        val shifting: Double? = null,
        val regeneration: Double? = null,
        val totalDistance: ValueUnit? = null,
        val totalRuntime: ValueUnit? = null,
        val avgSpeed: ValueUnit? = null,
        val avgFuelConsumption: ValueUnit? = null,
        val avgEnergyConsumption: ValueUnit? = null,
        val CO2SavedPercentage: Double? = null,
        val drivenElectricOnlyPercentage: Double? = null,
        val timestamp: Long? = null,
        val startDate: Long? = null,
        val endDate: Long? = null,
        val trips: ArrayList<TripEco>? = null,
    ) : Serializable

    /**
     * Has the same metrics as TripSummary, but with one timestamp instead of a start and end date,
     * plus an optional nested summary.
     */
    data class TripEco(
        val ecoIndex: Double? = null,
        val acceleration: Double? = null,
        val deceleration: Double? = null,
        val speedIndex: Double? = null,
        val shifting: Double? = null,
        val regeneration: Double? = null,
        val totalDistance: ValueUnit? = null,
        val totalRuntime: ValueUnit? = null,
        val avgSpeed: ValueUnit? = null,
        val avgFuelConsumption: ValueUnit? = null,
        val avgEnergyConsumption: ValueUnit? = null,
        val CO2SavedPercentage: Double? = null,
        val drivenElectricOnlyPercentage: Double? = null,
        val timestamp: Long? = null,
        val tripSummary: TripSummary? = null,
    ) : Serializable

    /**
     * averageScore is kept as text, so callers must parse it before doing any arithmetic.
     */
    data class EcoScore(
        val profileName: String? = null,
        val averageScore: String? = null,
    )

    /**
     * tripsCost maps a string key to a cost, and every field is nullable. Unlike the types above,
     * this class is not Serializable.
     */
    data class TripReportTime(
        val localStartTime: String? = null,
        val duration: Long? = null,
        val distance: Double? = null,
        val averageSpeed: Double? = null,
        val fuelConsumptionRate: Double? = null,
        val energyConsumptionRate: Double? = null,
        val numTriggers: Int? = null,
        val tripsCost: Map<String, Double>? = null,
        val tripListString: List<String>? = null,
    )

    /**
     * Neither this class nor its parts implement Serializable, so it cannot be passed through a
     * Bundle the way TripSummary can.
     */
    data class TripReportSummary(
        val tripReportTime: TripReportTime? = null,
        val ecoScores: List<EcoScore>? = null,
    )

    data class TripReportV2Address(
        val streetNumber: String? = null,
        val streetName: String? = null,
        val municipality: String? = null,
        val countrySubdivision: String? = null,
        val postalCode: String? = null,
        val freeformAddress: String? = null,
    ) : Serializable

    data class TripReportV2Location(
        val latitude: Double? = null,
        val longitude: Double? = null,
        val address: TripReportV2Address? = null,
    ) : Serializable

    /**
     * Start and end times are kept as strings; duration, distance and cost are plain numbers, with
     * the currency as a separate code. Coordinates and address are optional.
     */
    data class TripReportV2Data(
        val tripId: String? = null,
        val localStartTime: String? = null,
        val localEndTime: String? = null,
        val duration: Long? = null,
        val distance: Double? = null,
        val cost: Double? = null,
        val currency: String? = null,
        val isBusinessTrip: Boolean? = null,
        val isFavouriteTrip: Boolean? = null,
        val startLocation: TripReportV2Location? = null,
        val endLocation: TripReportV2Location? = null,
        val encodedPolyline: String? = null,
    ) : Serializable

    /**
     * timeStamp sits beside the trip rather than inside it.
     */
    data class TripReportV2(
        val trip: TripReportV2Data? = null,
        val timeStamp: Long? = null,
    )

    /**
     * When constructed without arguments, trips is an empty list rather than null, while
     * totalRecords stays null.
     */
    data class TripReportV2TripsList(
        val trips: List<TripReportV2Data> = emptyList(),
        val totalRecords: Int? = null,
    )

    /** Trip summary settings of a vehicle, as sent to and read from the server. */
    class TripReportSummarySettings : Serializable

    /**
     * currencies holds the selectable options and selectedCurrency the chosen one; costPerDistance
     * is a plain number with no unit attached.
     */
    data class TripReportV2Settings(
        val currencies: List<TripCurrency>? = null,
        val selectedCurrency: TripCurrency? = null,
        val costPerDistance: Double? = null,
    ) : Serializable
}

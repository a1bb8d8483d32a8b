/*
 * Groups trip data in two shapes. The V2 trip types are built on Measurement value-and-unit pairs,
 * while MelleDorV2 reuses TripReportModel's serializable summary and eco records. Every field is
 * nullable with a null default, except the Suggestion strings, which default to empty text.
 */
package com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor

import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel

object MelleDorModel {

    data class Measurement(
        val value: Double? = null,
        val unit: String? = null,
    )

    /**
     * Here regeneration is an Int, whereas TripReportModel.TripSummary stores it as a Double, so
     * moving data between the two shapes needs an explicit conversion.
     */
    data class TripSummaryV2(
        val timestamp: Long? = null,
        val startDate: Long? = null,
        val endDate: Long? = null,
        val ecoIndex: Double? = null,
        val acceleration: Double? = null,
        val deceleration: Double? = null,
        val speedIndex: Double? = null,
        val shifting: Double? = null,
        val regeneration: Int? = null,
        val totalDistance: Measurement? = null,
        val totalRuntime: Measurement? = null,
        val avgSpeed: Measurement? = null,
        val avgFuelConsumption: Measurement? = null,
        val avgEnergyConsumption: Measurement? = null,
        val drivenElectricOnlyPercentage: Double? = null,
        val cO2SavedPercentage: Double? = null,
    )

    data class TripV2(
        val tripId: String? = null,
        val tripSummary: TripSummaryV2? = null,
    )

    /**
     * Each trip carries its own summary, and this class adds an overall summary next to the list.
     */
    data class GetTripsV2(
        val trips: List<TripV2>? = null,
        val tripSummary: TripSummaryV2? = null,
        val profile: String? = null,
        val adviseStatement: String? = null,
    )

    data class GetBestTripV2Response(
        val tripSummary: TripSummaryV2? = null,
    )

    /**
     * This class has the same shape as GetTripsV2Body: only a start time and an end time.
     */
    data class GetBestOrLastTripV2(
        val startTime: Long? = null,
        val endTime: Long? = null,
    )

    data class GetTripsV2Body(
        val startTime: Long? = null,
        val endTime: Long? = null,
    )

    /**
     * Unlike the other types here, contentId and adviseStatement are non-null and default to empty
     * text.
     */
    data class Suggestion(
        val contentId: String = "",
        val adviseStatement: String = "",
        val melledor: String? = null,
    )

    data class MelleDorSuggestions(
        val suggestions: List<Suggestion>? = null,
    )

    data class MelleDorV2(
        val tripSummary: TripReportModel.TripSummary? = null,
        val trips: List<TripReportModel.TripEco>? = null,
        val months: List<TripReportModel.TripEco>? = null,
        val adviseStatement: String? = null,
    )
}

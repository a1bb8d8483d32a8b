/*
 * Describes eco-driving results. TripSummaryResponse carries per-category scores (acceleration,
 * deceleration, speed, shifting, regeneration), totals with units and the individual trips.
 * MelleDor and LastTripEco2 wrap that summary with a profile, an advice statement and suggestions.
 * EcoAssessment pairs one TipType category with a whole-number score and its tip text. Every
 * property is nullable or defaulted, so an object built from a partial payload still constructs,
 * and readers must handle null.
 */
package com.zaldetra.global.telrerio.model

import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel
import com.zaldetra.global.telrerio.model.utils.ValueUnit

data class TripSummaryResponse(
    val ecoIndex: Double? = null,
    val startDate: Long? = null,
    val acceleration: Double? = null,
    val deceleration: Double? = null,
    val speedIndex: Double? = null,
    val shifting: Double? = null,
    val regeneration: Double? = null,
    val totalDistance: ValueUnit? = null,
    val totalRuntime: ValueUnit? = null,
    val avgSpeed: ValueUnit? = null,
    val avgFuelConsumption: ValueUnit? = null,
    val CO2SavedPercentage: Double? = null,
    val drivenElectricOnlyPercentage: Double? = null,
    val trips: List<TripReportModel.TripEco>? = null,
)

data class MelleDor(
    var vin: String = "",
    val groupBy: String? = null,
    val profile: String? = null,
    val tripSummary: TripSummaryResponse? = null,
    val adviseStatement: String? = null,
    val tipsContainer: List<MelleDorModel.Suggestion>? = null,
)

data class LastTripEco2(
    val profile: String? = null,
    val tripSummary: TripSummaryResponse? = null,
    val adviseStatement: String? = null,
    val tipsContainer: List<MelleDorModel.Suggestion>? = null,
)

class GetAllTripsObject

data class EcoTip(
    val assessment: String? = null,
)

data class EcoAssessment(
    val tipType: TipType,
    val ecoIndex: Int,
    val tip: EcoTip,
)

/**
 * The five entries match the five score fields of TripSummaryResponse; EcoAssessment uses one of
 * them to say which score its tip concerns.
 */
enum class TipType {
    ACCELERATION,
    DECELERATION,
    SPEED,
    SHIFTING,
    REGENERATION,
}

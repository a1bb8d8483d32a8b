/*
 * Maps trip-report replies to TripReportModel types. Every mapper except the summary one accepts a
 * null receiver. A null trip reply maps to null, while null settings and list replies still
 * produce a model, with null fields and an empty trip list.
 */
package com.zaldetra.global.telrerio.model.tripreport.mapper

import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel
import com.zaldetra.global.telrerio.model.TripSummaryResponse
import com.zaldetra.global.telrerio.model.tripreportV2.TripReportV2Response
import com.zaldetra.global.telrerio.model.tripreportV2.TripReportV2SettingsResponse
import com.zaldetra.global.telrerio.model.tripreportV2.TripReportV2TripsListResponse

fun TripReportV2Response?.toDomain(): TripReportModel.TripReportV2? =
    this?.let { TripReportModel.TripReportV2(trip = it.trip) }

fun TripReportV2SettingsResponse?.toDomain(): TripReportModel.TripReportV2Settings =
    TripReportModel.TripReportV2Settings(
        currencies = this?.currencies,
        selectedCurrency = this?.selectedCurrency,
        costPerDistance = this?.costPerDistance,
    )

/**
 * trips falls back to an empty list, but totalRecords stays null, so callers see no items and no
 * total.
 */
fun TripReportV2TripsListResponse?.toDomain(): TripReportModel.TripReportV2TripsList =
    TripReportModel.TripReportV2TripsList(
        trips = this?.trips.orEmpty(),
        totalRecords = this?.totalRecords,
    )

fun TripSummaryResponse.toDomain(): TripReportModel.TripSummary =
    TripReportModel.TripSummary(
        ecoIndex = ecoIndex?.toDouble(),
        acceleration = acceleration?.toDouble(),
        deceleration = deceleration?.toDouble(),
        speedIndex = speedIndex?.toDouble(),
        shifting = shifting?.toDouble(),
        regeneration = regeneration?.toDouble(),
        totalDistance = totalDistance,
        totalRuntime = totalRuntime,
        avgSpeed = avgSpeed,
        avgFuelConsumption = avgFuelConsumption,
        CO2SavedPercentage = CO2SavedPercentage?.toDouble(),
        drivenElectricOnlyPercentage = drivenElectricOnlyPercentage?.toDouble(),
        startDate = startDate,
    )

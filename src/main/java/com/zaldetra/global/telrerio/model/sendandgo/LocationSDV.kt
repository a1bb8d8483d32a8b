/*
 * Point with required latitude and longitude; altitude, address, place id, label, description and
 * data provider are nullable.
 */
package com.zaldetra.global.telrerio.model.sendandgo

data class LocationSDV(
    val latitude: Double,
    val longitude: Double,
    val altitude: Double?,
    val address: AddressSDV?,
    val placeId: String?,
    val label: String?,
    val description: String?,
    val externalPoiDataProvider: String?,
)

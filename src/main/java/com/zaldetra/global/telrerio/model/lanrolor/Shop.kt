/*
 * Serializable shop record with contact data, coordinates and weekly business hours, every field
 * nullable.
 */
package com.zaldetra.global.telrerio.model.lanrolor

import java.io.Serializable

data class Shop(
    val shopId: String? = null,
    val companyName: String? = null,
    val phone: String? = null,
    val address: String? = null,
    val city: String? = null,
    val state: String? = null,
    val zipCode: String? = null,
    val website: String? = null,
    val gpsCoords: GpsCoords? = null,
    val businessHours: BusinessHours? = null,
) : Serializable {

    /**
     * Latitude and longitude are kept as strings, not numbers.
     */
    data class GpsCoords(
        val latitude: String? = null,
        val longitude: String? = null,
    ) : Serializable

    /**
     * The am/pm marker is a plain string here, unlike HourIndication, which uses the AmPm enum.
     */
    data class Hour(
        val time: String? = null,
        val ampm: String? = null,
    ) : Serializable

    data class OpenHours(
        val open: Hour? = null,
        val close: Hour? = null,
        val closed: Boolean? = null,
    ) : Serializable

    /**
     * Days run Monday to Sunday here, whereas OpeningDays starts on Sunday; BusinessDay pairs one
     * of these entries with an index and a name.
     */
    data class BusinessHours(
        val monday: OpenHours? = null,
        val tuesday: OpenHours? = null,
        val wednesday: OpenHours? = null,
        val thursday: OpenHours? = null,
        val friday: OpenHours? = null,
        val saturday: OpenHours? = null,
        val sunday: OpenHours? = null,
    ) : Serializable
}

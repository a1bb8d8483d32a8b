/*
 * Describes one calendar event: a title, start and end times held as Int, an optional position
 * with Int latitude and longitude, and a formatted address.
 */
package com.zaldetra.global.telrerio.model.calendarsync

data class CalendarEventValue(
    val title: String? = null,
    var startTimestamp: Int? = null,
    var endTimestamp: Int? = null,
    val location: Location? = null,
    val addressDescription: AddressDescription? = null,
) {
    data class Location(
        val latitude: Int? = null,
        val longitude: Int? = null,
    )

    data class AddressDescription(
        val formattedAddress: String? = null,
    )
}

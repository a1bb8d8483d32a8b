/*
 * Serializable saved place tied to a VIN, with a save time, a SendAndGoType list kind and a
 * SendAndGoSearchType. The primary constructor takes every field, and the two secondary
 * constructors fill common subsets and leave the rest null. Nested values such as LatLng and the
 * locator models must also be Serializable for Java serialization of this object to succeed.
 */
package com.zaldetra.global.telrerio.model.sendandgo

import com.google.maps.model.LatLng
import com.zaldetra.global.telrerio.model.AlvoToLocatorModel
import com.zaldetra.global.telrerio.model.PlaceResultDistance
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel
import java.io.Serializable

data class SendAndGoObject(
    val vin: String,
    val savedDate: Long,
    val type: SendAndGoType,
    val searchType: SendAndGoSearchType,
    val poiName: String,
    val poiAddress: String?,
    val poiCoordinates: LatLng?,
    val placeId: String?,
    val phoneNumber: String?,
    val placeResultDistance: PlaceResultDistance?,
    val poiInfoProvider: PoiInfoProvider?,
    val chargeStation: ChargeStationLocatorModel.ChargeStation? = null,
    val alvoTo: AlvoToLocatorModel.JeepTrail? = null,
    val dealerId: String? = null,
    val mainText: String? = null,
    val searchText: String? = null,
) : Serializable {

    /**
     * Search-result form: vehicleId becomes vin, name becomes poiName, and mainText and searchText
     * are set, while address, coordinates, distance, provider and dealerId stay null.
     */
    constructor(
        vehicleId: String,
        savedDate: Long,
        type: SendAndGoType,
        searchType: SendAndGoSearchType,
        mainText: String,
        name: String,
        placeId: String?,
        searchText: String,
        phoneNumber: String?,
    ) : this(
        vehicleId, savedDate, type, searchType, name, null, null, placeId, phoneNumber, null, null,
        mainText = mainText,
        searchText = searchText,
    )

    /**
     * Place form with address, coordinates, dealerId and provider; timestamp maps to savedDate,
     * and placeId, distance and mainText stay null. Parameters are ordered differently from the
     * primary constructor: name comes before vin.
     */
    constructor(
        name: String,
        vin: String,
        address: String?,
        location: LatLng?,
        phoneNumber: String?,
        dealerId: String?,
        poi_type: PoiInfoProvider?,
        type: SendAndGoType,
        timestamp: Long,
        searchType: SendAndGoSearchType,
    ) : this(
        vin, timestamp, type, searchType, name, address, location, null, phoneNumber, null, poi_type,
        dealerId = dealerId,
    )
}

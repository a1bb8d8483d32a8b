/*
 * Serializable vehicle details looked up from a VIN, with derived accessors for the last eight
 * characters, the image URL and sdp.
 */
package com.zaldetra.global.telrerio.model.enrollment

import java.io.Serializable

data class VehicleDetailsFromVinResponse(
    val modelDescription: String? = null,
    val make: String? = null,
    val subMake: String? = null,
    val year: Int? = null,
    var vin: String? = null,
    val tcuType: String? = null,
    val market: String? = null,
    val imageUrl: String? = null,
    val vinLastEightDigits: String? = null,
    val userId: String? = null,
    @get:JvmName("sdpValue")
    val sdp: String? = null,
    val tcCountryCode: String? = null,
    val nickname: String? = null,
    val code: String? = null,
) : Serializable {

    /**
     * Uses the sent vinLastEightDigits if present, else the last eight characters of vin. A
     * shorter vin comes back whole, so "AB12" gives "AB12", and both null gives null.
     */
    val vinLast8: String?
        get() = vinLastEightDigits ?: vin?.takeLast(8)

    val preciseImageURL: String?
        get() = imageUrl

    /**
     * The property getter is renamed sdpValue, so this explicit getSdp() avoids a JVM name clash.
     */
    fun getSdp(): String? = sdp
}

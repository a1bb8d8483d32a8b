package app.common.geocode

import android.location.Address
import app.data.repository.ApiResult

/** Reverse-geocodes a coordinate into a list of addresses. */
interface GeocodeService {
    suspend fun geocode(
        lat: Double,
        lng: Double,
        maxResults: Int,
    ): ApiResult<List<Address>?>
}

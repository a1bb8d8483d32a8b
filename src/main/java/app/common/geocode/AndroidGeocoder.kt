/*
 * Performs reverse geocoding of a coordinate through the platform Geocoder on a background
 * dispatcher. It returns the addresses as ApiResult.Success, or any thrown exception as
 * ApiResult.Failure instead of propagating it.
 */
package app.common.geocode

import android.location.Geocoder
import app.data.repository.ApiResult
import com.zaldetra.global.telrerio.application.FcaApplication
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AndroidGeocoder(
    private val geocoder: Geocoder = Geocoder(FcaApplication.getInstance()),
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : GeocodeService {

    override suspend fun geocode(
        lat: Double,
        lng: Double,
        maxResults: Int,
    ) = withContext(dispatcher) {
        @Suppress("DEPRECATION", "BlockingMethodInNonBlockingContext")
        try {
            // getFromLocation blocks, which is why the call runs on the dispatcher; maxResults is
            // passed straight through.
            ApiResult.Success(geocoder.getFromLocation(lat, lng, maxResults))
        } catch (e: Exception) {
            ApiResult.Failure(e)
        }
    }
}

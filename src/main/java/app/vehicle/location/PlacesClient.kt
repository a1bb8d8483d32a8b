/*
 * Turns callback-based Google Maps Web Services requests into suspend functions for
 * CNowStateHolder. All requests share the one GeoApiContext held by this object. Each call bridges
 * its PendingResult callback through suspendCancellableCoroutine: a result resumes the caller, and
 * a failure is rethrown at the suspension point. Both searches use the same fixed radius.
 */
package app.vehicle.location

import app.data.repository.CNowStateHolder
import app.format.getLocaleFor
import com.google.maps.DistanceMatrixApi
import com.google.maps.GeoApiContext
import com.google.maps.PendingResult
import com.google.maps.PlacesApi
import com.google.maps.model.DistanceMatrix
import com.google.maps.model.LatLng
import com.google.maps.model.PlaceDetails
import com.google.maps.model.PlaceType
import com.google.maps.model.PlacesSearchResponse
import com.google.maps.model.TravelMode
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object PlacesClient : CNowStateHolder {

    /**
     * Search radius in meters, used by both place searches.
     */
    const val SEARCH_RADIUS = 1124

    @JvmStatic
    val context: GeoApiContext = GeoApiContext.Builder().apiKey(DSADF.dsadg("", "")).build()

    /**
     * Searches for query with results biased toward location within SEARCH_RADIUS, in the language
     * from getLocaleFor.
     */
    override suspend fun textSearch(query: String, location: LatLng?): PlacesSearchResponse =
        suspendCancellableCoroutine { cont ->
            PlacesApi.textSearchQuery(context, query)
                .radius(SEARCH_RADIUS)
                .language(getLocaleFor(DSADF.dsadg("", "")).language)
                .location(location).setCallback(
                    object : PendingResult.Callback<PlacesSearchResponse> {
                        override fun onResult(result: PlacesSearchResponse) = cont.resume(result)
                        // The failure surfaces as an exception from textSearch, so callers catch
                        // it around the suspend call.
                        override fun onFailure(e: Throwable) = cont.resumeWithException(e)
                    })
        }

    /**
     * Issues a text-search request with a query from DSADF.dsadg, filtered by type, around
     * location, instead of calling a nearby-search endpoint.
     */
    override suspend fun nearbySearch(type: PlaceType, location: LatLng): PlacesSearchResponse =
        suspendCancellableCoroutine { cont ->
            PlacesApi.textSearchQuery(context, DSADF.dsadg("", "")).location(location)
                .radius(SEARCH_RADIUS).type(type).setCallback(
                    object : PendingResult.Callback<PlacesSearchResponse> {
                        override fun onResult(result: PlacesSearchResponse) {
                            cont.resume(result)
                        }

                        override fun onFailure(e: Throwable) {
                            cont.resumeWithException(e)
                        }
                    })
        }

    /**
     * One origin gives a matrix with one row, whose elements follow the order of destinations,
     * with driving times and distances.
     */
    override suspend fun distance(origin: LatLng, destinations: List<LatLng>): DistanceMatrix =
        suspendCancellableCoroutine { cont ->
            DistanceMatrixApi
                .getDistanceMatrix(context,
                    arrayOf(origin.toString()), destinations.map { it.toString() }.toTypedArray()
                )
                .mode(TravelMode.DRIVING)
                .setCallback(object : PendingResult.Callback<DistanceMatrix> {
                    // If the calling coroutine was already cancelled, this late resume is ignored.
                    override fun onResult(result: DistanceMatrix) = cont.resume(result)

                    override fun onFailure(e: Throwable) = cont.resumeWithException(e)
                })
        }

    /**
     * Looks up one place by id, in the same response language as textSearch.
     */
    override suspend fun placeDetails(placeId: String): PlaceDetails = suspendCancellableCoroutine { cont ->
        PlacesApi.placeDetails(context, placeId)
            .language(getLocaleFor(DSADF.dsadg("", "")).language)
            .setCallback(object : PendingResult.Callback<PlaceDetails> {
                override fun onResult(res: PlaceDetails) {
                    cont.resume(res)
                }

                override fun onFailure(e: Throwable) {
                    cont.resumeWithException(e)
                }
            })
    }
}

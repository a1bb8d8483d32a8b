/*
 * Suspending wrappers over Google Maps web-service lookups: text and nearby place search, a
 * distance matrix from one origin to many destinations, and place details, each returning the
 * library's response model.
 */
package app.data.repository

import com.google.maps.model.DistanceMatrix
import com.google.maps.model.LatLng
import com.google.maps.model.PlaceDetails
import com.google.maps.model.PlaceType
import com.google.maps.model.PlacesSearchResponse

interface CNowStateHolder {
    suspend fun textSearch(query: String, location: LatLng?): PlacesSearchResponse

    suspend fun nearbySearch(type: PlaceType, location: LatLng): PlacesSearchResponse

    suspend fun distance(origin: LatLng, destinations: List<LatLng>): DistanceMatrix

    suspend fun placeDetails(placeId: String): PlaceDetails
}

/*
 * Implements every CNowStateHolder places call locally with empty or minimal results. Both
 * searches return the same kind of empty response, distance lists only the destinations, and place
 * details carry just the requested id.
 */
package com.zaldetra.global.telrerio.data.local

import app.data.repository.CNowStateHolder
import com.google.maps.model.DistanceMatrix
import com.google.maps.model.DistanceMatrixRow
import com.google.maps.model.LatLng
import com.google.maps.model.PlaceDetails
import com.google.maps.model.PlaceType
import com.google.maps.model.PlacesSearchResponse
import com.google.maps.model.PlacesSearchResult

/**
 * Places source used in demo mode: no request leaves the device, every search answers with no places.
 */
class GeoRepositoryDemoImpl : CNowStateHolder {

    /**
     * Ignores both query and location.
     */
    override suspend fun textSearch(query: String, location: LatLng?): PlacesSearchResponse = emptySearch()

    /**
     * Ignores type and location.
     */
    override suspend fun nearbySearch(type: PlaceType, location: LatLng): PlacesSearchResponse = emptySearch()

    /**
     * Origin addresses and rows are empty, and destinations appear as their LatLng string forms.
     * For example, two destinations give a two-element address array and zero rows.
     */
    override suspend fun distance(origin: LatLng, destinations: List<LatLng>): DistanceMatrix =
        DistanceMatrix(arrayOf<String>(), destinations.map { it.toString() }.toTypedArray(), arrayOf<DistanceMatrixRow>())

    /**
     * Returns a new PlaceDetails with only placeId set; every other field keeps its default.
     */
    override suspend fun placeDetails(placeId: String): PlaceDetails = PlaceDetails().apply { this.placeId = placeId }

    /**
     * Builds a new response on each call with an empty results array rather than null, so callers
     * can iterate over it.
     */
    private fun emptySearch(): PlacesSearchResponse = PlacesSearchResponse().apply {
        results = arrayOf<PlacesSearchResult>()
    }
}

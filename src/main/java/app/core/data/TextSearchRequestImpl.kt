package app.core.data

import app.vehicle.location.PlacesClient
import com.google.android.gms.maps.model.LatLng
import com.google.maps.GeoApiContext
import com.google.maps.TextSearchRequest
import com.xtn.seapsdk.DSADF

/**
 * Performs a request in the GoogleMaps API to get text search results for a specific given query around a specific location.
 * @param query the query which is used to search for results.
 * @param center the [LatLng] that marks the center of the location.
 * @param language the language used in the search.
 * @param geoContext the [GeoApiContext] that is needed to communicate with the API.
 */
class TextSearchRequestImpl(
    query: String,
    center: com.google.android.gms.maps.model.LatLng?,
    language: String?,
    geoContext: GeoApiContext
) : TextSearchRequest(geoContext) {

    init {
        query(query)
        radius(PlacesClient.SEARCH_RADIUS)
        if (center != null)
            location(with(MapsRequests) { center.toLatLng() })
        if (language != null)
            param(DSADF.dsadg("", ""), language)
    }
}

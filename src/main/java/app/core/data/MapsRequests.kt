/*
 * Builds Google Maps Services requests on one shared GeoApiContext: distance matrix, text and
 * nearby place search, place details and walking directions. It also converts between Android
 * Location, Play services LatLng and the library's LatLng. Each method returns a request that has
 * not been sent, and the caller runs it. Several later functions only forward to earlier ones.
 */
package app.core.data

import android.location.Location
import app.format.UnitPreferences2
import app.vehicle.location.PlacesClient
import com.google.maps.DirectionsApi
import com.google.maps.DirectionsApiRequest
import com.google.maps.DistanceMatrixApi
import com.google.maps.DistanceMatrixApiRequest
import com.google.maps.GeoApiContext
import com.google.maps.NearbySearchRequest
import com.google.maps.PlaceDetailsRequest
import com.google.maps.PlacesApi
import com.google.maps.TextSearchRequest
import com.google.maps.model.LatLng
import com.google.maps.model.PlaceType
import com.google.maps.model.PlacesSearchResult
import com.google.maps.model.TravelMode
import com.google.maps.model.Unit
import com.xtn.seapsdk.DSADF

object MapsRequests {

    /**
     * Built once when the object is first used, with the API key read through DSADF.dsadg; every
     * request below shares this context.
     */
    private val geoContext: GeoApiContext = GeoApiContext.Builder()
        .apiKey(DSADF.dsadg("", ""))
        .build()

    /**
     * The single origin is sent as a LatLng string. The destinations are each place's
     * formattedAddress, or its vicinity when the address is null, so the result has one row with
     * one element per place, in input order.
     */
    fun distanceMatrixFromResults(
        from: LatLng,
        to: Array<PlacesSearchResult>,
        unit: UnitPreferences2.System
    ): DistanceMatrixApiRequest {
        // Unit.valueOf matches by enum name, so every UnitPreferences2.System constant needs a
        // com.google.maps.model.Unit constant of the same name, or this throws
        // IllegalArgumentException.
        val withExtendedFormat = DistanceMatrixApi.getDistanceMatrix(
            geoContext,
            arrayOf(from.toString()),
            to.asSequence().map { v -> v.formattedAddress ?: v.vicinity }.toList()
                .toTypedArray()
        )
            .mode(TravelMode.DRIVING)
            .units(Unit.valueOf(unit.name))
        return withExtendedFormat
    }

    fun drivingDistanceMatrix(
        from: LatLng,
        to: String,
        unit: UnitPreferences2.System,
    ): DistanceMatrixApiRequest {
        val withExtendedFormat = DistanceMatrixApi.getDistanceMatrix(
            geoContext,
            arrayOf(from.toString()),
            arrayOf(to)
        )
            .mode(TravelMode.DRIVING)
            .units(Unit.valueOf(unit.name))
        return withExtendedFormat
    }

    /**
     * Same as drivingDistanceMatrix except for the travel mode; to is passed through unchanged as
     * the only destination.
     */
    fun walkingDistanceMatrix(
        from: LatLng,
        to: String,
        unit: UnitPreferences2.System
    ): DistanceMatrixApiRequest {
        val withExtendedFormat = DistanceMatrixApi.getDistanceMatrix(
            geoContext,
            arrayOf(from.toString()),
            arrayOf(to)
        )
            .mode(TravelMode.WALKING)
            .units(Unit.valueOf(unit.name))
        return withExtendedFormat
    }

    /**
     * TextSearchRequestImpl sets the query and default radius, and adds the location bias and
     * language only when they are non-null.
     */
    fun textSearch(
        query: String,
        center: com.google.android.gms.maps.model.LatLng? = null,
        language: String? = null
    ): TextSearchRequest = TextSearchRequestImpl(query, center, language, geoContext)

    // Text search limited to [radius] meters around the searched place
    fun textSearch(query: String, radius: String): TextSearchRequest =
        textSearch(query).apply { radius.toIntOrNull()?.let { this.radius(it) } }

    /**
     * Always uses the fixed PlacesClient.SEARCH_RADIUS; the Play services LatLng is converted to
     * the library type first.
     */
    fun nearbySearch(location: com.google.android.gms.maps.model.LatLng, type: PlaceType): NearbySearchRequest =
        PlacesApi.nearbySearchQuery(geoContext, location.toLatLng())
            .radius(PlacesClient.SEARCH_RADIUS)
            .type(type)

    /**
     * Uses the library's own PlaceDetailsRequest, so its validation runs, unlike placeDetails
     * below.
     */
    fun placeDetailsFromApi(placeId: String): PlaceDetailsRequest =
        PlacesApi.placeDetails(geoContext, placeId)

    // Place details request that skips the client-side validation
    fun placeDetails(placeId: String): PlaceDetailsRequest = PlaceDetailsRequestImpl(placeId, geoContext)

    /**
     * Both ends are sent as LatLng strings, in walking mode.
     */
    fun directionsWalking(from: Location, to: com.google.android.gms.maps.model.LatLng): DirectionsApiRequest =
        DirectionsApi.getDirections(geoContext, from.toLatLng().toString(), to.toLatLng().toString())
            .mode(TravelMode.WALKING)

    /**
     * These extensions are members of the object, so code elsewhere needs MapsRequests in scope,
     * as TextSearchRequestImpl does with with(MapsRequests).
     */
    fun com.google.android.gms.maps.model.LatLng.toLatLng() =
        LatLng(latitude, longitude)

    fun Location.toLatLng() = LatLng(latitude, longitude)

    fun LatLng.toGoogleLatLng() = com.google.android.gms.maps.model.LatLng(lat, lng)

    /**
     * This and the two functions below only forward to the functions above, with no extra logic.
     */
    fun locationToLatLng(location: Location): LatLng = location.toLatLng()

    fun placeDetailsRequest(placeId: String): PlaceDetailsRequest = placeDetails(placeId)

    fun walkingDirections(from: Location, to: com.google.android.gms.maps.model.LatLng): DirectionsApiRequest =
        directionsWalking(from, to)
}

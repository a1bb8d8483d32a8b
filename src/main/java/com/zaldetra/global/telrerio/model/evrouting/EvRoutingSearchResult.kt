/*
 * Wraps the Google Maps place details of a search result.
 */
package com.zaldetra.global.telrerio.model.evrouting

import com.google.maps.model.PlaceDetails

data class EvRoutingSearchResult(
    val place: PlaceDetails,
)

/*
 * Request and response shapes for a trail search. A request carries a location and an optional
 * filter, radius and sort. The response is a list of trails, each with a point of interest, a
 * position and a distance that stays null until something assigns it.
 */
package com.zaldetra.global.telrerio.model

import java.io.Serializable

class AlvoToLocatorModel {

    data class Location(
        val lat: Double = 0.0,
        val lon: Double = 0.0,
    ) : Serializable

    data class Poi(
        val name: String = "",
    ) : Serializable

    data class JeepTrail(
        val poi: Poi = Poi(),
        val position: Location = Location(),
        var distance: Double? = null,
    ) : Serializable

    class Filter : Serializable

    enum class SortStrategy

    class Post {
        data class Request(
            val location: Location,
            val filter: Filter? = null,
            val radius: Int? = null,
            val sort: SortStrategy? = null,
        )

        class Response : ArrayList<JeepTrail>()
    }
}

/*
 * Pairs a Google Maps place result with its distance-matrix entry by list position, so places can
 * be sorted nearest first.
 */
package com.zaldetra.global.telrerio.model

import com.google.maps.model.DistanceMatrixElement
import com.google.maps.model.PlacesSearchResult
import java.io.Serializable

data class PlaceResultDistance(
    val placesSearchResult: PlacesSearchResult,
    val distance: DistanceMatrixElement?,
) : Comparable<PlaceResultDistance>, Serializable {

    /**
     * Missing distances sort last: 300 m against 1200 m gives a negative result, 300 m against
     * null gives -1, and two nulls tie.
     */
    override fun compareTo(other: PlaceResultDistance): Int {
        val mine = distance?.distance?.inMeters
        val theirs = other.distance?.distance?.inMeters
        return when {
            mine == null && theirs == null -> 0
            mine == null -> 1
            theirs == null -> -1
            else -> mine.compareTo(theirs)
        }
    }

    companion object {
        /**
         * A null or too-short elements list gives null distances for the unmatched places.
         */
        fun combineList(
            results: List<PlacesSearchResult>,
            elements: List<DistanceMatrixElement>?,
        ): List<PlaceResultDistance> =
            results.mapIndexed { index, result -> PlaceResultDistance(result, elements?.getOrNull(index)) }
    }
}

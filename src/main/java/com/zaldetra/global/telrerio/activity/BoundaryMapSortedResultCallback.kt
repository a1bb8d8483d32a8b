/*
 * Handles the distance reply for a search that found several places. It pairs the places with
 * distances from the first matrix row, orders them by their own compareTo and shows up to 20 of
 * them in the result sheet. A failure only stops the loader and logs the error, leaving the sheet
 * as it was.
 */
package com.zaldetra.global.telrerio.activity

import app.vehicle.info.PoiSearchResultFragment
import app.core.data.DebugLog
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.PlaceResultDistance
import com.google.maps.PendingResult
import com.google.maps.model.DistanceMatrix
import com.google.maps.model.PlacesSearchResponse

class BoundaryMapSortedResultCallback(
    private val activity: BoundaryMapActivityV2, private val response: PlacesSearchResponse
) : PendingResult.Callback<DistanceMatrix> {
    override fun onResult(matrix: DistanceMatrix?) {
        activity.stopPrimaryLoader()
        // A null matrix or row gives null distances, but the places are still combined and sorted.
        val places = PlaceResultDistance.combineList(
            response.results.toList(), matrix?.rows?.get(0)?.elements?.toList()
        ).sortedWith { o1, o2 ->
            o1.compareTo(o2)
        }
        activity.runOnUiThread { showTopResults(places, activity) }
    }

    override fun onFailure(e: Throwable?) {
        activity.stopPrimaryLoader()

        DebugLog.logError(e)
    }

    companion object {
        private fun showTopResults(
            places: List<PlaceResultDistance>, activity: BoundaryMapActivityV2
        ) {
            // If > 20 show the top 20 only
            val maxResults = if (places.size > 20) places.subList(0, 20) else places
            activity.replaceFragment(
                PoiSearchResultFragment.newInstance(maxResults, false), R.id.sheet_fragment_container
            )
        }
    }
}

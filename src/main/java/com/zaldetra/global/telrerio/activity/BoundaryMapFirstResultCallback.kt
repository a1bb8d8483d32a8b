/*
 * Handles the distance reply for a search that found one place, pairing the search results with
 * distances and showing only the first place in the bottom sheet. Success and failure both stop
 * the loader first. Both then post the selection and fragment change to the UI thread.
 */
package com.zaldetra.global.telrerio.activity

import app.vehicle.info.PoiSearchResultFragment
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.PlaceResultDistance
import com.google.maps.PendingResult
import com.google.maps.model.DistanceMatrix
import com.google.maps.model.PlacesSearchResponse

class BoundaryMapFirstResultCallback(
    private val activity: BoundaryMapActivityV2, private val response: PlacesSearchResponse
) : PendingResult.Callback<DistanceMatrix> {

    override fun onResult(matrix: DistanceMatrix?) {
        activity.stopPrimaryLoader()
        // Distances come from the elements of the matrix's first row. A null matrix or a missing
        // row gives null, so the places are combined without distances.
        val places = PlaceResultDistance.combineList(response.results.toList(),
            matrix?.rows?.get(0)?.elements?.toList())
        // The selection and fragment change go through runOnUiThread because this callback may run
        // off the main thread.
        activity.runOnUiThread { showFirstPlaceWithDistance(activity, places) }
    }

    override fun onFailure(e: Throwable?) {
        activity.stopPrimaryLoader()
        // On failure the places are still shown, combined with no distances.
        val places = PlaceResultDistance.combineList(response.results.toList(), null)
        activity.runOnUiThread { showFirstPlace(activity, places) }
    }

    companion object {
        private fun showFirstPlace(
            activity: BoundaryMapActivityV2, places: List<PlaceResultDistance>
        ) {
            activity.selectedPlace = places[0]
            activity.replaceFragment(
                PoiSearchResultFragment.newInstance(arrayListOf(places[0]), false),
                R.id.sheet_fragment_container
            )
        }

        private fun showFirstPlaceWithDistance(
            activity: BoundaryMapActivityV2, places: List<PlaceResultDistance>
        ) {
            activity.selectedPlace = places[0]
            activity.replaceFragment(
                PoiSearchResultFragment.newInstance(arrayListOf(places[0]), false),
                R.id.sheet_fragment_container
            )
        }
    }
}

/*
 * Routes the place search reply. A missing or empty result list stops the loader and shows the
 * empty-result sheet. Any results go on to a distance-matrix request, and that request's callback
 * stops the loader and shows the places.
 */
package com.zaldetra.global.telrerio.activity

import app.vehicle.info.PoiSearchResultFragment
import app.core.data.MapUtils
import com.fca.myconnect.fiat.R
import com.google.maps.PendingResult
import com.google.maps.model.PlacesSearchResponse

class BoundaryMapSearchCallback(
    private val activity: BoundaryMapActivityV2
) : PendingResult.Callback<PlacesSearchResponse> {
    override fun onResult(response: PlacesSearchResponse?) {
        val results = response?.results
        if (response == null || results.isNullOrEmpty()) {
            // The loader is stopped only on the paths that end here. The result paths leave it
            // running for the distance callback to stop.
            activity.stopPrimaryLoader()
            activity.replaceFragment(
                PoiSearchResultFragment.newInstance(null, true), R.id.sheet_fragment_container
            )
        } else when (results.size) {
            0 -> activity.replaceFragment(
                PoiSearchResultFragment.newInstance(null, true), R.id.sheet_fragment_container
            )
            // A single result is shown on its own, several are shown sorted
            1 -> MapUtils.requestDistanceMatrix(
                arrayOf(results[0]), BoundaryMapFirstResultCallback(activity, response)
            )
            else -> MapUtils.requestDistanceMatrix(
                results, BoundaryMapSortedResultCallback(activity, response)
            )
        }
    }

    override fun onFailure(e: Throwable?) {
        activity.stopPrimaryLoader()
        activity.replaceFragment(
            PoiSearchResultFragment.newInstance(null, true), R.id.sheet_fragment_container
        )
    }
}

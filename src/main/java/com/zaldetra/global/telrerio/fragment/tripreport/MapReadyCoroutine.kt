/*
 * Waits without blocking until the SupportMapFragment supplies its GoogleMap, then passes that map
 * to the owning TripReportMapFragment's onMapReady, so run must be called from a coroutine.
 */
package com.zaldetra.global.telrerio.fragment.tripreport

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class MapReadyCoroutine(
    private val fragment: SupportMapFragment,
    private val owner: TripReportMapFragment
) {
    suspend fun run() {
        owner.onMapReady(getMapAsync())
    }

    /**
     * Turns the callback-based getMapAsync into a suspending call that resumes with the map the
     * callback delivers.
     */
    private suspend fun getMapAsync() = suspendCancellableCoroutine<GoogleMap> { continuation ->
        fragment.getMapAsync { continuation.resume(it) }
    }
}

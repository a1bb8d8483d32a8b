/*
 * Builds its own FrameLayout with a stable id and puts a child SupportMapFragment in it, reusing
 * the one found by tag after recreation. A coroutine tied to the view lifecycle runs
 * MapReadyCoroutine with the map fragment and this fragment. onMapReady stores the GoogleMap and
 * installs the info window adapter, which reports the shown marker back through setSelectedMarker.
 * The companion formats durations and distances for display.
 */
package com.zaldetra.global.telrerio.fragment.tripreport

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Map of a trip report: hosts a [SupportMapFragment] and keeps the marker whose info window
 * ([TripReportInfoWindowAdapter]) is shown.
 */
class TripReportMapFragment : Fragment() {

    var map: GoogleMap? = null
        private set

    var selectedMarker: Marker? = null
        private set

    private var containerId = View.NO_ID

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The container id is restored from saved state before a new one is generated, so a
        // restored child map fragment finds a container with the same id.
        if (containerId == View.NO_ID) containerId = savedInstanceState?.getInt(KEY_CONTAINER_ID, View.NO_ID) ?: View.NO_ID
        if (containerId == View.NO_ID) containerId = View.generateViewId()
        return FrameLayout(inflater.context).apply { id = containerId }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTAINER_ID, containerId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mapFragment = childFragmentManager.findFragmentByTag(MAP_TAG) as? SupportMapFragment
            ?: SupportMapFragment.newInstance().also {
                // commitNow adds the child synchronously, so mapFragment is attached before the
                // coroutine below is launched.
                childFragmentManager.beginTransaction().replace(view.id, it, MAP_TAG).commitNow()
            }
        viewLifecycleOwner.lifecycleScope.launch { MapReadyCoroutine(mapFragment, this@TripReportMapFragment).run() }
    }

    fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        googleMap.setInfoWindowAdapter(TripReportInfoWindowAdapter(layoutInflater, this))
    }

    /** Called by the info window adapter when the marker's window is drawn. */
    fun setSelectedMarker(marker: Marker?) {
        selectedMarker = marker
    }

    companion object {
        private const val MAP_TAG = "trip_report_map"
        private const val KEY_CONTAINER_ID = "trip_report_map_container_id"

        /** Duration in seconds as h:mm:ss (or m:ss under an hour). */
        fun formatDuration(seconds: Long): String {
            // For 3725 seconds: h = 1, m = 2, s = 5, which gives "1:02:05"; for 125 seconds h is
            // 0, which gives "2:05".
            val h = seconds / 3600
            val m = (seconds % 3600) / 60
            val s = seconds % 60
            return if (h > 0) String.format(Locale.getDefault(), "%d:%02d:%02d", h, m, s)
            else String.format(Locale.getDefault(), "%d:%02d", m, s)
        }

        /** Distance with one decimal. */
        fun formatDistance(distance: Double): String = String.format(Locale.getDefault(), "%.1f", distance)
    }
}

/*
 * Builds the custom map info window for markers tagged with a DriveAlert. Alerts with a distance
 * show duration and distance and hide the calendar row. Otherwise, or when the calendar view's
 * gone() call yields null, the window shows the alert's time and day and hides the distance row.
 * Each window it builds also reports its marker to the fragment through setSelectedMarker.
 */
package com.zaldetra.global.telrerio.fragment.tripreport

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import app.format.getLocaleFor
import app.util.createDateFormat
import app.util.gone
import com.zaldetra.global.telrerio.databinding.InfoWindowTripReportBinding
import com.zaldetra.global.telrerio.model.tripreport.DriveAlert
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.xtn.seapsdk.DSADF
import java.text.DateFormat

class TripReportInfoWindowAdapter(
    private val inflater: LayoutInflater,
    private val fragment: TripReportMapFragment
) : GoogleMap.InfoWindowAdapter {

    @SuppressLint("InflateParams")
    override fun getInfoWindow(marker: Marker): View? {
        // Markers without a DriveAlert tag return null here, and getInfoContents also returns
        // null, so the map shows its default window for them.
        val driveAlert = marker.tag as? DriveAlert ?: return null
        val binding = InfoWindowTripReportBinding.inflate(inflater)
        val distance = driveAlert.distance
        if (distance != null) {
            // A null duration leaves a fixed DSADF.dsadg string in the clock text instead of a
            // formatted duration.
            binding.infoWindowTripReportClockTv.text =
                driveAlert.duration?.let { TripReportMapFragment.formatDuration(it.toLong()) }
                    ?: DSADF.dsadg("", "")
            binding.infoWindowTripReportDistanceTv.text = TripReportMapFragment.formatDistance(distance.toDouble())
            binding.infoWindowTripReportCalendarIcon.gone()
            binding.infoWindowTripReportCalendarTv.gone()?.let {
                fragment.setSelectedMarker(marker)
                return binding.root
            }
        }
        val dayMonthFormat = createDateFormat()
        val timeFormat = DateFormat.getTimeInstance(
            DateFormat.SHORT,
            getLocaleFor(DSADF.dsadg("", ""))
        )
        binding.infoWindowTripReportClockTv.text = timeFormat.format(driveAlert.time)
        binding.infoWindowTripReportCalendarTv.text = dayMonthFormat.format(driveAlert.time)
        binding.infoWindowTripReportDistanceTv.gone()
        binding.infoWindowTripReportDistanceIcon.gone()
        fragment.setSelectedMarker(marker)
        return binding.root
    }

    override fun getInfoContents(marker: Marker): View? = null

}

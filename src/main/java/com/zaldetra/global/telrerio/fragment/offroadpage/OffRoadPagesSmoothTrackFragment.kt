/*
 * The breadcrumbs of the trip argument are filtered and sorted once, on first use, and the seek
 * bar's range is sized to match, so each progress value is an index into that list. Every position
 * change redraws the altitude, pitch and roll text and rebinds the waypoint button to the crumb at
 * that index. The button then opens the waypoint editor with that crumb and the trip's session id.
 */
package com.zaldetra.global.telrerio.fragment.offroadpage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.base.BaseFragment
import app.map.trail.OffRoadPagesDirections
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesSmoothTrackBinding
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2BreadCrumbs
import com.xtn.seapsdk.DSADF

/**
 * Replays the track of an off-road trip opened from its details: the slider walks the trip's
 * breadcrumbs, the selected one (altitude, pitch, roll) is shown and can be saved as a waypoint.
 */
class OffRoadPagesSmoothTrackFragment : BaseFragment() {

    val args: OffRoadPagesSmoothTrackFragmentArgs by navArgs()

    private lateinit var binding: FragmentOffRoadPagesSmoothTrackBinding

    /**
     * Crumbs without a latitude or longitude are dropped, and a missing timestamp sorts as 0,
     * ahead of any positive timestamp.
     */
    private val breadCrumbs: List<ORPV2BreadCrumbs> by lazy {
        args.orpTrip?.breadcrumbs.orEmpty()
            .filter { it.latitude != null && it.longitude != null }
            .sortedBy { it.timestamp ?: 0L }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentOffRoadPagesSmoothTrackBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.smoothTrackTitle.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.smoothTrackWaypointButton.text = getLocalizedString(DSADF.dsadg("", ""))
        // Max is size - 1, so progress maps onto indices 0..size-1: five crumbs give 0..4, and no
        // crumbs give a max of 0.
        binding.smoothTrackSeek.max = (breadCrumbs.size - 1).coerceAtLeast(0)
        binding.smoothTrackSeek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = showBreadCrumb(progress)
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // Draws the first crumb right away, because the listener only fires on later progress
        // changes.
        showBreadCrumb(0)
    }

    private fun showBreadCrumb(index: Int) {
        val crumb = breadCrumbs.getOrNull(index)
        binding.smoothTrackWaypoint.text = crumb?.let { "${it.altitude ?: ""} / ${it.pitch ?: ""} / ${it.roll ?: ""}" }.orEmpty()
        // With no crumb at this index the button is disabled, and its click returns early as well.
        binding.smoothTrackWaypointButton.isEnabled = crumb != null
        binding.smoothTrackWaypointButton.setOnClickListener {
            crumb ?: return@setOnClickListener
            findNavController().navigate(
                OffRoadPagesDirections.editWaypoint(crumb, args.orpTrip?.sessionId, getLocalizedString(DSADF.dsadg("", "")), crumb.isWayPoint() == true)
            )
        }
    }
}

/*
 * Button labels are set first, and then the trip id argument chooses the data source. With no trip
 * id, the activity-scoped view model's trip state is observed and every ApiResult.Success redraws
 * the screen. With a trip id, the trip is fetched from the repository for the session's user id
 * and VIN. showTrip fills the labels and only then wires both buttons, each navigating with the
 * trip it was given.
 */
package com.zaldetra.global.telrerio.fragment.offroadpage

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import app.core.android.common.vehicle.viewmodel.OffRoadPagesViewModel
import app.data.repository.ApiResult
import app.map.trail.OffRoadPagesDirections
import app.map.trail.SmoothTrackDirections
import app.util.getLocalizedString
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesIndividualTripDetailsBinding
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2TripDetails
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.launch

/**
 * One off-road trip (API v2): its place, time, distance and duration, with the way to its smooth
 * track and to editing its name. Opened with a trip id it fetches that trip; as the activity's
 * start screen it shows the vehicle's last trip.
 */
class OffRoadPagesIndividualTripDetailsFragment : BaseFragment() {

    private val viewModel: OffRoadPagesViewModel by activityViewModels()

    private lateinit var binding: FragmentOffRoadPagesIndividualTripDetailsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentOffRoadPagesIndividualTripDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tripSmoothTrackButton.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.tripEditButton.text = getLocalizedString(DSADF.dsadg("", ""))
        val tripId = OffRoadPagesIndividualTripDetailsFragmentArgs.fromBundle(arguments ?: Bundle()).tripId
        if (tripId == null) {
            viewModel.tripState().observe(viewLifecycleOwner) { state ->
                (state as? ApiResult.Success)?.data?.let(::showTrip)
            }
        } else {
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    val session = getSession()
                    showTrip(FcaApplication.repository.requestOrpV2TripDetails(session.getUserId(), session.vehicle.vin, tripId))
                } catch (e: VolleyError) {
                    // Only a VolleyError is caught here; the title then gets a localized message
                    // and the other labels keep their layout text.
                    binding.tripTitle.text = getLocalizedString(DSADF.dsadg("", ""))
                }
            }
        }
    }

    private fun showTrip(trip: ORPV2TripDetails) {
        // Null parts are dropped before joining: municipality "A" and country "B" give "A, B", a
        // lone country "B" gives "B", and both null give an empty title.
        binding.tripTitle.text = listOfNotNull(trip.address.municipality, trip.address.country).joinToString(", ")
        // startTime is passed as epoch milliseconds and shown with both date and time; a null
        // leaves the label empty, as it also does for distance and duration.
        binding.tripDate.text = trip.startTime?.let { DateUtils.formatDateTime(context, it, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME) }.orEmpty()
        binding.tripDistance.text = trip.distanceTraveled?.toString().orEmpty()
        // formatElapsedTime takes seconds, so a duration of 3725 shows as "1:02:05".
        binding.tripDuration.text = trip.duration?.let { DateUtils.formatElapsedTime(it) }.orEmpty()
        binding.tripSmoothTrackButton.setOnClickListener {
            findNavController().navigate(SmoothTrackDirections.fromIndividualTrip(true, null, trip))
        }
        binding.tripEditButton.setOnClickListener {
            // The editor's default name is the title as shown, so it starts from the place line
            // rather than from any stored trip name.
            findNavController().navigate(OffRoadPagesDirections.editTripDetails(trip, binding.tripTitle.text.toString()))
        }
    }
}

package com.zaldetra.global.telrerio.fragment.offroadpage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.navArgs
import app.base.BaseFragment
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesV2SmoothTrackBinding
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2BreadCrumbs

/**
 * Replays the track of an off-road trip (API v2): the way point selected along the track
 * (see [WayPointIndexLambda]) fills the trip detail card.
 */
class OffRoadPagesV2SmoothTrackFragment : BaseFragment() {

    val args: OffRoadPagesV2SmoothTrackFragmentArgs by navArgs()

    lateinit var binding: FragmentOffRoadPagesV2SmoothTrackBinding

    /** The breadcrumbs of the trip that have a position, in time order. */
    val filteredBreadCrumbsList: List<ORPV2BreadCrumbs> by lazy {
        args.orpTrip?.breadcrumbs.orEmpty()
            .filter { it.latitude != null && it.longitude != null }
            .sortedBy { it.timestamp ?: 0L }
    }

    /** Index, in [filteredBreadCrumbsList], of the way point selected on the track. */
    var selectedWayPointIndex: Int = 0

    private val mutableTripDetailCardData = MutableLiveData<ORPV2BreadCrumbs?>()

    /** The breadcrumb (time, altitude, pitch, roll) shown in the trip detail card. */
    val tripDetailCardData: LiveData<ORPV2BreadCrumbs?> = mutableTripDetailCardData

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentOffRoadPagesV2SmoothTrackBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    /** Shows in the trip detail card the data of the selected way point of [breadCrumbs]. */
    fun setTripDetailCardData(breadCrumbs: List<ORPV2BreadCrumbs>) {
        mutableTripDetailCardData.value = breadCrumbs.getOrNull(selectedWayPointIndex)
    }
}

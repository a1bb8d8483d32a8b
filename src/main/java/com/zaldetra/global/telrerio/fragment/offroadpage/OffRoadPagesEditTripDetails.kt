/*
 * The name field starts from the trip-name navigation argument. Save reads the field, wraps the
 * text in an update request and sends it on the view's lifecycle scope with the session's user id
 * and VIN. The back stack is popped only when the repository answers with ApiResult.Success; on
 * any other result the screen stays open with the typed name.
 */
package com.zaldetra.global.telrerio.fragment.offroadpage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.base.BaseFragment
import app.data.repository.ApiResult
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesEditTripDetailsBinding
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2UpdateTripRequest
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.launch

/** Renames an off-road trip (API v2); the new name is sent and the screen goes back once it is saved. */
class OffRoadPagesEditTripDetails : BaseFragment() {

    val args: OffRoadPagesEditTripDetailsArgs by navArgs()

    private lateinit var binding: FragmentOffRoadPagesEditTripDetailsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentOffRoadPagesEditTripDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.editTripLabel.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.editTripName.setText(args.orpDefaultTripName.orEmpty())
        binding.editTripSave.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.editTripSave.setOnClickListener { save() }
    }

    private fun save() {
        // Without a trip id in the trip-details argument, nothing is sent and the click has no
        // effect.
        val tripId = args.orpTripDetails.tripId ?: return
        val session = getSession()
        val request = ORPV2UpdateTripRequest(name = binding.editTripName.text.toString())
        viewLifecycleOwner.lifecycleScope.launch {
            // The loader is stopped as soon as a result arrives and before that result is checked,
            // so a failed result also hides it.
            baseActivity.startPrimaryLoader()
            val result = FcaApplication.repository.updateOrpV2Trip(session.getUserId(), session.vehicle.vin, tripId, request)
            baseActivity.stopPrimaryLoader()
            if (result is ApiResult.Success) findNavController().popBackStack()
        }
    }
}

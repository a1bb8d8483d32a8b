/*
 * The name field starts from the default-waypoint-name argument. Save builds a breadcrumb request
 * from the typed name and the latitude and longitude of the breadcrumb argument, then posts it on
 * the view lifecycle scope with the session's user id and VIN. The primary loader spans the call,
 * and the screen pops back only on ApiResult.Success.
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
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesAddEditWaypointBinding
import com.zaldetra.global.telrerio.model.offroadpagesV2.breadcrumbs.ORPV2AddBreadcrumbRequest
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.launch

/**
 * Names a breadcrumb of an off-road trip as a waypoint: the name and the crumb's position are sent
 * for the trip's session, and the screen goes back once it is saved.
 */
class OffRoadPagesEditWaypointFragment : BaseFragment() {

    val args: OffRoadPagesAddEditWaypointArgs by navArgs()

    private lateinit var binding: FragmentOffRoadPagesAddEditWaypointBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentOffRoadPagesAddEditWaypointBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.editWaypointLabel.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.editWaypointName.setText(args.orpDefaultWaypointName.orEmpty())
        binding.editWaypointSave.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.editWaypointSave.setOnClickListener { save() }
    }

    private fun save() {
        // The session id argument serves as the trip id of the request; when it is null, save does
        // nothing.
        val tripId = args.orpSessionId ?: return
        val crumb = args.orpWaypointDetails
        val session = getSession()
        // The request is built before the coroutine starts, so it carries the name exactly as
        // typed at the moment of the click.
        val request = ORPV2AddBreadcrumbRequest(binding.editWaypointName.text.toString(), crumb.latitude, crumb.longitude)
        viewLifecycleOwner.lifecycleScope.launch {
            baseActivity.startPrimaryLoader()
            val result = FcaApplication.repository.addOrpV2Breadcrumb(session.getUserId(), session.vehicle.vin, tripId, request)
            baseActivity.stopPrimaryLoader()
            if (result is ApiResult.Success) findNavController().popBackStack()
        }
    }
}

package com.zaldetra.global.telrerio.fragment.evrouting

import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import app.base.BaseFragment
import app.vehicle.viewmodel.EvRoutingViewModel
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingObj
import kotlinx.coroutines.launch

/** Page of the EV routing bottom sheet; the activity tracks it as the current page. */
class EvRoutingDetailsFragment : BaseFragment() {

    private val viewModel: EvRoutingViewModel by activityViewModels()

    override fun onResume() {
        super.onResume()
        viewModel.setCurrentFragment(this)
    }

    /** Lets the page content scroll only while the sheet is expanded, so a swipe moves the sheet otherwise. */
    fun setSwipeBehaviour(isExpanded: Boolean) {
        view?.let { ViewCompat.setNestedScrollingEnabled(it, isExpanded) }
    }

    /** Receives the route with its charging stops and the actions of the details page. */
    interface DetailsListener {
        suspend fun onChargingInfoUpdate(result: EvRoutingObj?)
        fun onDetailsConfirm()
        fun onNavigateClick()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listener = activity as? DetailsListener ?: return
        viewModel.route().observe(viewLifecycleOwner) { route ->
            viewLifecycleOwner.lifecycleScope.launch { listener.onChargingInfoUpdate(route) }
        }
        viewModel.isDetailsConfirmed().observe(viewLifecycleOwner) {
            viewLifecycleOwner.lifecycleScope.launch { listener.onChargingInfoUpdate(viewModel.route().value) }
        }
    }
}

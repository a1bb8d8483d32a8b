package com.zaldetra.global.telrerio.fragment.evrouting

import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import app.base.BaseFragment
import app.vehicle.viewmodel.EvRoutingViewModel

/** Page of the EV routing bottom sheet; the activity tracks it as the current page. */
class EvRoutingSearchFragment : BaseFragment() {

    private val viewModel: EvRoutingViewModel by activityViewModels()

    override fun onResume() {
        super.onResume()
        viewModel.setCurrentFragment(this)
    }

    /** Lets the page content scroll only while the sheet is expanded, so a swipe moves the sheet otherwise. */
    fun setSwipeBehaviour(isExpanded: Boolean) {
        view?.let { ViewCompat.setNestedScrollingEnabled(it, isExpanded) }
    }
}

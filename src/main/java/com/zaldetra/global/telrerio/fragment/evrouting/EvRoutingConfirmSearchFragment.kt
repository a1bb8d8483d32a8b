package com.zaldetra.global.telrerio.fragment.evrouting

import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import app.base.BaseFragment
import app.vehicle.viewmodel.EvRoutingViewModel
import androidx.lifecycle.lifecycleScope
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingSearchResult
import kotlinx.coroutines.launch

/** Page of the EV routing bottom sheet; the activity tracks it as the current page. */
class EvRoutingConfirmSearchFragment : BaseFragment() {

    private val viewModel: EvRoutingViewModel by activityViewModels()

    override fun onResume() {
        super.onResume()
        viewModel.setCurrentFragment(this)
    }

    /** Lets the page content scroll only while the sheet is expanded, so a swipe moves the sheet otherwise. */
    fun setSwipeBehaviour(isExpanded: Boolean) {
        view?.let { ViewCompat.setNestedScrollingEnabled(it, isExpanded) }
    }

    /** Receives the place the user searched, to show it on the map. */
    interface ConfirmListener {
        suspend fun onSearchResult(result: EvRoutingSearchResult?)
    }

    /** Forwards the searched place [result] to the host. */
    fun showSearchResult(result: EvRoutingSearchResult?) {
        val listener = activity as? ConfirmListener ?: return
        viewLifecycleOwner.lifecycleScope.launch { listener.onSearchResult(result) }
    }
}

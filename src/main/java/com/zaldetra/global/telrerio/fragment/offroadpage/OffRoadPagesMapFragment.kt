package com.zaldetra.global.telrerio.fragment.offroadpage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.base.BaseFragment

/**
 * Map of an off-road trip. The trip detail panels ([OffRoadPagesDetailFragment] for the whole
 * trip, [OffRoadPagesDetailMiddleTripFragment] for a breadcrumb) are shown as its child
 * fragments and share its OffRoadPagesViewModel.
 */
class OffRoadPagesMapFragment : BaseFragment() {

    val args: OffRoadPagesMapFragmentArgs
        get() = OffRoadPagesMapFragmentArgs.fromBundle(arguments ?: Bundle())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = View.generateViewId() }

    /** Closes the whole-trip detail panel. */
    fun closeORPDetails() = removeChildPanels<OffRoadPagesDetailFragment>()

    /** Closes the breadcrumb (middle of trip) detail panel. */
    fun closeORPDetailsMiddle() = removeChildPanels<OffRoadPagesDetailMiddleTripFragment>()

    private inline fun <reified T : Fragment> removeChildPanels() {
        val panels = childFragmentManager.fragments.filterIsInstance<T>()
        if (panels.isEmpty()) return
        childFragmentManager.beginTransaction().apply {
            panels.forEach { remove(it) }
        }.commitAllowingStateLoss()
    }
}

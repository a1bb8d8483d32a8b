/*
 * Builds a ViewPager2 in code with the trip report and eco score pages, and hands that pager to a
 * host DrivingReportsActivity while the view exists. The pager and adapter live from onCreateView
 * to onDestroyView and are nulled there.
 */
package com.zaldetra.global.telrerio.fragment.drivingReports

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.melledor.ui.DrivingReportsPagerAdapter
import com.zaldetra.global.telrerio.activity.DrivingReportsActivity

/**
 * Tabs of the driving reports screen (trip report, eco score) in a pager.
 */
class DrivingReportsFragment : Fragment() {

    private var pager: ViewPager2? = null
    private var pagerAdapter: DrivingReportsPagerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val adapter = DrivingReportsPagerAdapter(this).also {
            // Only these two sections are paged, and DRIVING_RATING is not in the list.
            it.sections = listOf(DrivingReportsSection.TRIP_REPORT, DrivingReportsSection.ECO_SCORE)
        }
        pagerAdapter = adapter
        return ViewPager2(inflater.context).also {
            it.adapter = adapter
            pager = it
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? DrivingReportsActivity)?.viewPager = pager
    }

    /**
     * The activity's pager is cleared only if it is still this pager, so a pager set later by
     * another instance is kept.
     */
    override fun onDestroyView() {
        (activity as? DrivingReportsActivity)?.let { if (it.viewPager === pager) it.viewPager = null }
        pager = null
        pagerAdapter = null
        super.onDestroyView()
    }

    /** Switches to the eco score tab. */
    fun goToEcoTab() {
        // With the list above, ECO_SCORE is index 1; a destroyed view or a missing section gives
        // -1, and the tab stays unchanged.
        val index = pagerAdapter?.sections?.indexOf(DrivingReportsSection.ECO_SCORE) ?: -1
        if (index >= 0) pager?.currentItem = index
    }
}

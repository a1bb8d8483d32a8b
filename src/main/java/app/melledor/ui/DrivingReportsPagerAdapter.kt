/*
 * Supplies a ViewPager2 with one page per DrivingReportsSection, creating the matching fragment
 * for each section and using the section's id as the page id. Assigning sections refreshes the
 * whole pager.
 */
package app.melledor.ui

import android.annotation.SuppressLint

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.zaldetra.global.telrerio.fragment.drivingReports.DrivingReportsSection

class DrivingReportsPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    var sections: List<DrivingReportsSection> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            // The list is replaced wholesale with no diff, so every page is rebound.
            notifyDataSetChanged()
        }

    override fun getItemCount() = sections.size

    override fun createFragment(position: Int): Fragment {
        return when (sections[position]) {
            DrivingReportsSection.TRIP_REPORT -> TripReportFragment.newInstance()
            DrivingReportsSection.ECO_SCORE -> MelleDorFragment.newInstance()
            DrivingReportsSection.DRIVING_RATING -> throw RuntimeException()
        }
    }

    /**
     * Ids come from the section, not the position, so containsItem must check the same ids for
     * saved fragments to be kept or dropped correctly.
     */
    override fun getItemId(position: Int) = sections[position].id

    override fun containsItem(itemId: Long) =
        sections.firstOrNull { it.id == itemId } != null

}

/*
 * Feeds a ViewPager2 with one page per entry in sections, so page count and order follow that
 * list: getItemCount reports its size, and createFragment maps the section at each position to a
 * newly created climate or charge fragment.
 */
package app.brimeno.chargeoverview

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zaldetra.global.telrerio.fragment.brimeno.BrimenoEvScheduleSection

class BrimenoEvSectionAdapter(fragment: Fragment, chargeOnlyMode: Boolean) : FragmentStateAdapter(fragment)
{
    // Charge-only mode shows just the charge section; otherwise climate comes before charge
    var sections: List<BrimenoEvScheduleSection> = if (chargeOnlyMode) listOf(BrimenoEvScheduleSection.CHARGE) else listOf(BrimenoEvScheduleSection.CLIMATE, BrimenoEvScheduleSection.CHARGE)

    override fun getItemCount() = sections.size
    override fun createFragment(position: Int): Fragment = when (sections[position])
    {
        BrimenoEvScheduleSection.CLIMATE -> BrimenoEvClimateFragment.newInstance()
        BrimenoEvScheduleSection.CHARGE -> BrimenoChargeOverviewFragment.create()
    }

}

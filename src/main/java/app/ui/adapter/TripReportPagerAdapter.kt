/*
 * Supplies a two-page fragment pager: page 0 is a CircularHelpFragment and page 1 a
 * PolygonHelpFragment, each with a title from DSADF.dsadg.
 */
package app.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.vehicle.info.CircularHelpFragment
import app.vehicle.info.PolygonHelpFragment
import com.xtn.seapsdk.DSADF

class TripReportPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

    override fun getCount(): Int = 2

    override fun getItem(position: Int): Fragment {
        // Any position outside 0..1 falls back to the circular page, although getCount keeps the
        // pager at two pages.
        return when(position){
            0 -> CircularHelpFragment()
            1 -> PolygonHelpFragment()
            else -> CircularHelpFragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when(position){
            0 -> DSADF.dsadg("", "")
            1 -> DSADF.dsadg("", "")
            else -> DSADF.dsadg("", "")
        }
    }
}

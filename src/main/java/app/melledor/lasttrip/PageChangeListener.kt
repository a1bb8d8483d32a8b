/*
 * Keeps the fragment's dot indicators in line with the ViewPager by reacting only to page
 * selection. Each selection first sets every dot to the unselected image and then marks the chosen
 * one. For example, with three pages and position 2 selected, dots 0 and 1 show unselected and dot
 * 2 shows selected.
 */
package app.melledor.lasttrip

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.fca.myconnect.fiat.R

class PageChangeListener(private val fragment: EcoTripAssessmentsFragment) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // unused
    }

    override fun onPageSelected(position: Int) {
        // Loops over the adapter count, so dots must hold at least that many entries, as
        // setupSliderDots builds them.
        for (i in 0 until fragment.mPageAdapter.count) {
            fragment.dots[i].setImageDrawable(
                ContextCompat.getDrawable(
                    fragment.context!!,
                    R.drawable.unselected_dot
                )
            )
        }
        fragment.dots[position].setImageDrawable(
            ContextCompat.getDrawable(
                fragment.context!!,
                R.drawable.selected_dot
            )
        )
    }

    override fun onPageScrollStateChanged(state: Int) {
        // unused
    }
}

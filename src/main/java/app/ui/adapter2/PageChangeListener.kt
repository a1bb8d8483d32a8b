package app.ui.adapter2

import androidx.viewpager.widget.ViewPager

/** Passes the page the pager settles on to the adapter's [ItemCallback]. */
class PageChangeListener<T>(private val adapter: BasePagerAdapter<T>) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

    override fun onPageSelected(position: Int) {
        adapter.items.getOrNull(position)?.let { adapter.itemCallback?.onItemSelected(it) }
    }

    override fun onPageScrollStateChanged(state: Int) = Unit
}

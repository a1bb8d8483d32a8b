/*
 * Turns a mutable list into ViewPager pages, showing one page inflated from layoutRes when the
 * list is empty. instantiateItem either builds a page through the subclass's createItemView or
 * inflates the default layout. It adds that view to the container and returns the view itself as
 * the page key, which isViewFromObject matches by identity. getItemPosition makes every page
 * rebuild after notifyDataSetChanged. Call setupPager after the items are loaded, since it reads
 * count then.
 */
package app.ui.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * layoutRes defaults to 0 and is used only to inflate the page shown when items is empty.
 */
abstract class BasePagerAdapter<T> @JvmOverloads constructor(
    list: MutableList<T>?,
    val itemCallback: ItemCallback<T>?,
    @LayoutRes private val layoutRes: Int = 0) : PagerAdapter() {

    // The given list is used directly, not copied
    val items: MutableList<T> = list ?: ArrayList()

    companion object {
        @JvmStatic
        fun <T> BasePagerAdapter<T>.itemsOf(): List<T> {
            return this.items
        }
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view === any
    }

    /**
     * Reports one page when empty so the default layout appears: 0 items gives 1, 3 items give 3.
     */
    override fun getCount() = if (items.size > 0) items.size else 1

    /**
     * POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged, so
     * new contents after replaceItems become visible.
     */
    override fun getItemPosition(any: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(group: ViewGroup, position: Int): Any {
        return if (items.size > 0) {
            addItemView(group, items[position])
        } else {
            addDefaultView(group)
        }
    }

    fun addDefaultView(group: ViewGroup): Any {
        val inflater = LayoutInflater.from(group.context)
        val view = inflateView(group, inflater, layoutRes)
        group.addView(view)
        return view
    }

    fun inflateView(group: ViewGroup, inflater: LayoutInflater, layoutRes: Int): View {
        return inflater.inflate(layoutRes, group, false)
    }

    fun addItemView(group: ViewGroup, item: T): Any {
        val inflater = LayoutInflater.from(group.context)
        val view = createItemView(group, inflater, item)
        group.addView(view)
        return view
    }

    abstract fun createItemView(group: ViewGroup, inflater: LayoutInflater, item: T): View

    override fun destroyItem(group: ViewGroup, position: Int, any: Any) {
        if (any is ConstraintLayout) {
            group.removeView(any as View)
        } else if (any is LinearLayout) {
            group.removeView(any as View)
        }
    }

    /**
     * Refills the same list object without notifying, so the caller must call notifyDataSetChanged
     * afterwards; null just clears it.
     */
    fun replaceItems(list: List<T>?) {
        this.items.clear()
        this.items.addAll(list ?: emptyList())
    }

    fun setupPager(pager: ViewPager) {
        pager.addOnPageChangeListener(PageChangeListener(this))
        // The limit is fixed at the count when this runs and does not follow later list changes.
        pager.offscreenPageLimit = count
        // The margin is a negative quarter of the end padding, e.g. paddingEnd 80 gives -20, so
        // neighbouring pages draw closer and, with clipping off, show beside the current one.
        pager.pageMargin = (pager.paddingEnd * -0.25f).toInt()
        pager.clipChildren = false
    }
}

/*
 * Builds ViewPager pages from a list of tip strings, one page per tip, and inflates a fresh
 * binding whenever a page is requested. The inflated root is both added to the container and
 * returned as the page key. That is why isViewFromObject compares by identity and destroyItem
 * casts the key back to a View. Each page reports 0.6 of the pager width, so neighbouring pages
 * stay partly visible.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.util.getLocalizedString
import app.util.setViewDescription
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.ItemEcoTipsBinding
import com.xtn.seapsdk.DSADF

class EcoTipsPagerAdapter(val context: Context, val tips: List<String>, val title: String) : PagerAdapter() {

    @SuppressLint("")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding = ItemEcoTipsBinding.inflate(LayoutInflater.from(context), container, false)
        binding.apply {
            // The title is built with position + 1, so the first page (position 0) passes 1.
            this.tipsTitle.text = DSADF.dsadg("", "").getLocalizedString(title, position + 1)
            this.tipsDescription.text = tips[position].getLocalizedString()
            this.tipsContainer.setViewDescription(this.tipsContainer.resources.getTextArray(R.array.V_EC2_012), title)
        }
        // PagerAdapter leaves attaching the page to instantiateItem, and without addView the page
        // would never appear.
        container.addView(binding.root)
        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return tips.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun getPageWidth(position: Int): Float = 0.6f
}

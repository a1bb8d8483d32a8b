/*
 * Builds a two-tab help screen. A ViewPager fed by TripReportPagerAdapter is linked to a
 * TabLayout, and a selection listener swaps the title colour of the first two tabs between two
 * style colours. A boolean intent extra decides whether the pager starts on the first or second
 * page, and the close icon ends the activity. Tab styling has to run after setupWithViewPager,
 * because that call creates the tabs that getTabAt returns.
 */
package com.zaldetra.global.telrerio.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.core.data.GraphicStyleHelper
import app.ui.adapter.TripReportPagerAdapter
import app.ui.base.BaseActivity
import app.util.getColorCompat
import app.util.gone
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.android.material.tabs.TabLayout
import androidx.viewpager.widget.ViewPager
import com.xtn.seapsdk.DSADF

class HelpActivity : BaseActivity() {

    /**
     * Both tab colours are looked up once, when the activity object is created. The initial setup
     * and the selection listener share them.
     */
    private val selectedTabColor =
        GraphicStyleHelper.getColorByName(DSADF.dsadg("", ""))
    private val unselectedTabColor =
        GraphicStyleHelper.getColorByName(DSADF.dsadg("", ""))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)

        // A missing extra reads as false, which selects the second page below.
        val toGuide: Boolean =
            this.intent.getBooleanExtra(DSADF.dsadg("", ""), false)

        val adapter = TripReportPagerAdapter(supportFragmentManager)

        findViewById<ViewPager?>(R.id.help_viewpager)?.adapter = adapter

        findViewById<TabLayout?>(R.id.tab_layout)?.apply {
            setupWithViewPager(findViewById(R.id.help_viewpager))

            isTabIndicatorFullWidth = false
            setSelectedTabIndicatorColor(
                getColorCompat(this@HelpActivity, R.color.black)
            )

            setTabRippleColor(null)

            // Only the tab_info_title_match view is shown and coloured, and the listener below
            // recolours that same view, so both places must use the same id. Tab 0 starts in the
            // selected colour and tab 1 in the unselected one.
            getTabAt(0)?.apply {
                setCustomView(R.layout.tab_custom_text)
                customView?.findViewById<LocalizedTextView>(R.id.tab_info_title)?.gone()
                customView?.findViewById<LocalizedTextView>(R.id.tab_info_title_match)?.show()
                customView?.findViewById<TextView>(R.id.tab_info_title_match)?.apply {
                    setTextColor(selectedTabColor)
                    text = StringUtils.getStringfromJson(DSADF.dsadg("", ""))
                }
            }

            getTabAt(1)?.apply {
                setCustomView(R.layout.tab_custom_text)
                customView?.findViewById<LocalizedTextView>(R.id.tab_info_title)?.gone()
                customView?.findViewById<LocalizedTextView>(R.id.tab_info_title_match)?.show()
                customView?.findViewById<TextView>(R.id.tab_info_title_match)?.apply {
                    setTextColor(unselectedTabColor)
                    text = StringUtils.getStringfromJson(DSADF.dsadg("", ""))
                }
            }

            // Tabs without this custom view, such as any beyond index 1, have a null customView
            // and are left unchanged.
            this.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {}

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.customView
                        ?.findViewById<TextView>(R.id.tab_info_title_match)
                        ?.apply {
                            setTextColor(unselectedTabColor)
                        }
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.customView
                        ?.findViewById<TextView>(R.id.tab_info_title_match)
                        ?.apply {
                            setTextColor(selectedTabColor)
                        }
                }
            })
        }

        // First page when the extra is set, otherwise the second one
        findViewById<ViewPager?>(R.id.help_viewpager)?.let {viewpager ->
            viewpager.currentItem = toGuide.not().compareTo(false)
        }

        findViewById<ImageView?>(R.id.close)?.setOnClickListener {
            finish()
        }
    }
}

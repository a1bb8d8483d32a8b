/*
 * Restyles tab titles as the selection changes and forwards each selection to the activity's page
 * tracking. A selected tab view hides its descendants from accessibility, and an unselected one
 * exposes them again.
 */
package com.zaldetra.global.telrerio.activity

import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.android.material.tabs.TabLayout
import com.xtn.seapsdk.DSADF

class TabSelectionListener(
    private val activity: EcoScoreActivity
) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.customView?.findViewById<LocalizedTextView>(R.id.tab_info_title)?.apply {
            setStyleFromJson(DSADF.dsadg("", ""))
            // Tracks the pager's current item rather than the selected tab's own index.
            activity.findViewById<ViewPager2>(R.id.eco_score_viewpager)?.let {
                EcoScoreActivity.onPageTabSelected(activity, it.currentItem)
            }

        }
        tab?.view?.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView?.findViewById<LocalizedTextView>(R.id.tab_info_title)?.apply {
            setStyleFromJson(DSADF.dsadg("", ""))
        }
        tab?.view?.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {}
}

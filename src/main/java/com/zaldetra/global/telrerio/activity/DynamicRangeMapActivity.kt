/*
 * Supplies the navigation graph for the dynamic range map screens, sets the toolbar title with a
 * back label that triggers back navigation, and records a loading flag in preferences.
 */
package com.zaldetra.global.telrerio.activity

import android.view.View
import androidx.navigation.NavGraph
import androidx.navigation.NavInflater
import app.core.data.PrefsHelper
import app.ui.finder.AbstractStandardActivity
import app.util.setViewDescription
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class DynamicRangeMapActivity : AbstractStandardActivity() {

    override fun createNavGraph(inflater: NavInflater): NavGraph {
        return inflater.inflate(R.navigation.nav_graph_dynamic_range_map_v2)
    }

    fun setToolbarTitle(title: String) {
        // The !! throws if the bound layout has no back title view.
        val backTitle: View = binding.absToolbarBackTitle!!
        backTitle.apply {
            setViewDescription(resources.getTextArray(R.array.V_L_005))
            setOnClickListener { onBackPressed() }
        }
        binding.absToolbarTitle.text = title
    }

    fun setLoadingVisible(visible: Boolean) {
        // No view is shown or hidden here; the flag is only written to appPrefs.
        PrefsHelper.putValue(appPrefs, DSADF.dsadg("", ""), visible)
    }
}

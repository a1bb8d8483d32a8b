/*
 * Hosts the terms-and-conditions navigation graph, passing the legal documents from the launching
 * intent in as its start arguments. onCreate must set the layout before setUpNavGraph looks up the
 * nav host fragment. onBackPressed then relies on the navController stored by that lookup.
 */
package com.zaldetra.global.telrerio.activity

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.core.data.AnalyticsTracker
import app.ui.base.BaseActivity
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.legal.termsAndConditions.TermsAndConditionsFragmentArgs
import com.zaldetra.global.telrerio.model.DiscoveryLegalDocument
import com.xtn.seapsdk.DSADF

class TermsAndConditionsActivity: BaseActivity() {

    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_and_conditions)
        setUpNavGraph()
    }

    private fun setUpNavGraph() {
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController

        // Elements that are not DiscoveryLegalDocument are dropped, and a missing extra yields
        // null, which is passed on as the argument.
        val userCategoryId = intent.getParcelableArrayExtra(DSADF.dsadg("", ""))?.filterIsInstance<DiscoveryLegalDocument>()?.toTypedArray()
        val args = TermsAndConditionsFragmentArgs(userCategoryId)
        navController.setGraph(R.navigation.nav_graph_terms_and_conditions, args.toBundle())
    }

    override fun onResume() {
        super.onResume()
        // Sends a tracking event on every resume, not only on first creation.
        AnalyticsTracker.sendTrackingEvent(this)
    }

    override fun onBackPressed() {
        navController.currentDestination?.apply {
            // Back is handled only on the document-details destination, which leaves with a
            // slide-out-right animation. On any other destination, or with no current destination,
            // the press does nothing.
            if(id == R.id.termsAndConditionsDocumentDetails) {
                super.onBackPressed()
                overridePendingTransition(R.anim.no_animation, R.anim.anim_slide_out_right)
            }
        }
    }
}

/*
 * Hosts the trip report navigation graph and picks its first screen from an optional report id in
 * the launching intent.
 */
package com.zaldetra.global.telrerio.activity

import app.ui.base.BaseActivity
import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class TripReportActivity : BaseActivity() {

    lateinit var navController: NavController

    /**
     * Read once on the main thread during onCreate, so no lazy synchronization is used; null when
     * the extra is absent.
     */
    private val reportId by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra(DSADF.dsadg("", "")) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trip_report)
        configureNavGraph()
    }

    // Starts on the map when a report was passed in, otherwise on the list
    private fun configureNavGraph() {
        navController = findNavController(R.id.nav_host_fragment)
        val navGraph = navController.graph.apply {
            // For example, a non-null id opens tripReportMapFragment directly, and a missing id
            // opens tripReportListFragment.
            setStartDestination(reportId?.let { R.id.tripReportMapFragment } ?: R.id.tripReportListFragment)
        }
        // Assigning the graph back is what applies the changed start destination.
        navController.graph = navGraph
    }

}

/*
 * Hosts the off-road pages navigation flow, picking its start screen from a launch flag and the
 * trip view model's API version, and sends action results to one of two view models. onCreate sets
 * the layout first, and only then builds the graph, because the nav host fragment is looked up
 * from that layout. Both view models are scoped to this activity through viewModels().
 */
package com.zaldetra.global.telrerio.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.navigation.fragment.NavHostFragment
import app.ui.base.BaseActivity
import app.core.android.common.vehicle.viewmodel.OffRoadPagesViewModel
import app.shared.core.arch.viewmodel.pages.PagesViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.data.offroadpagesV2.OffRoadPagesAPIVersion
import com.zaldetra.global.telrerio.fragment.offroadpage.OffRoadPagesV2SmoothTrackFragmentArgs
import com.xtn.seapsdk.DSADF
import kotlin.LazyThreadSafetyMode.NONE

class OffRoadPagesActivity : BaseActivity() {

    val pagesViewModel : PagesViewModel by viewModels()

    val tripViewModel: OffRoadPagesViewModel by viewModels()

    /**
     * Read once from the launch intent on first use; a missing extra gives false, which makes the
     * list fragment the start screen.
     */
    private val isSmoothTrackEnabled by lazy(NONE) {
        intent.getBooleanExtra(DSADF.dsadg("", ""), false)
    }

    private val pageId by lazy(NONE) {
        // getStringExtra gives null when the extra is absent, and that null is passed on unchanged
        // into the navigation arguments.
        intent.getStringExtra(DSADF.dsadg("", ""))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_off_road_pages)
        setupNavGraph()
    }

    // The start destination depends on the launch extras, so the graph is inflated in code.
    private fun setupNavGraph() {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController
        val graph = navController.navInflater.inflate(
            R.navigation.nav_graph_off_road_pages
        )

        val destination =
            when {
                // Example: flag true with V2_1 starts the smooth track fragment, flag true with V2
                // starts individual trip details, and flag false starts the list without calling
                // apiVersion. The enum when has no else, so a new version constant will not
                // compile until it is handled here.
                isSmoothTrackEnabled ->
                    when (tripViewModel.apiVersion()) {
                        OffRoadPagesAPIVersion.V2 -> R.id.OffRoadPagesIndividualTripDetailsFragment
                        OffRoadPagesAPIVersion.V2_1 -> R.id.offRoadPagesV2SmoothTrackFragment
                    }
                else -> R.id.offRoadPagesListFragmentV2
            }
        graph.setStartDestination(destination)

        // The same arguments, the true flag and pageId, go to whichever destination was chosen.
        navController.setGraph(
            graph,
            OffRoadPagesV2SmoothTrackFragmentArgs(true, null, null, pageId).toBundle()
        )
    }

    /**
     * Forwards an action result to the view model it belongs to.
     */
    override fun onActionResult(result: Any) {
        super.onActionResult(result)
        // Only the first matching branch runs; any other result reaches only the base class.
        if(result == DSADF.dsadg("", "")) {
            pagesViewModel.handlePagesAction()
        }
        else if(result == DSADF.dsadg("", "")) {
            tripViewModel.handleTripAction()
        }
    }
}

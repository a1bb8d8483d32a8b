/*
 * Hosts the change-PIN flow in a navigation host whose graph is set at creation. The primary
 * loader is started or stopped as PinViewModel2's loading LiveData changes. A close button, given
 * a description from a string array, leaves through onBackPressed.
 */
package com.zaldetra.global.telrerio.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.navigation.NavController
import androidx.navigation.findNavController
import app.ui.base.BaseActivity
import app.util.setViewDescription
import app.vehicle.viewmodel.PinViewModel2
import com.fca.myconnect.fiat.R

class ChangePinActivity : BaseActivity() {

    private lateinit var navController: NavController
    private val viewModel: PinViewModel2 by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_pin)
        // The host view exists only after setContentView, so this lookup has to follow it;
        // setGraph then loads the change-PIN graph into that host.
        navController = findNavController(R.id.nav_host_change_pin_fragment)
        navController.setGraph(R.navigation.nav_graph_change_pin)

        setupCloseButton()
        observeViewModel()
    }

    private fun observeViewModel() {
        // Tying the observer to this activity stops loader updates once the activity is destroyed.
        viewModel.loading.observe(this) { loading ->
            if (loading) startPrimaryLoader() else stopPrimaryLoader()
        }
    }

    private fun setupCloseButton() {
        findViewById<View>(R.id.close_btn)?.apply {
            setViewDescription(resources.getTextArray(R.array.V_M_068))
            setOnClickListener {
                onBackPressed()
            }
        }
    }
}

/*
 * Base screen for enrollment flows: onCreate inflates the layout, builds the subclass's navigation
 * graph with optional start arguments, and wires the close and back buttons. Each destination
 * change is stored in destinationId, which showExitDialog reads to choose one of two confirmation
 * pop-ups. The pop-up answer returns through onActionResult under request id 1100, which either
 * shows the enrolled vehicle or finishes the activity.
 */
package app.enrollment.base

import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavInflater
import androidx.navigation.findNavController
import app.accountflow.directions.CallAgentFragment
import app.core.data.PopUpHelper
import app.ui.base.BaseActivity
import app.util.forEachView
import app.util.getLocalizedString
import app.util.setAccessibilityMode
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.enrollment.EnrollmentActivity
import com.zaldetra.global.telrerio.databinding.ActivityEnrollmentBinding
import com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle.ScanVinFragment
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleNafta
import com.xtn.seapsdk.DSADF

abstract class EnrollmentBaseActivity : BaseActivity(), CallAgentFragment.CallAgentListener {

    lateinit var binding: ActivityEnrollmentBinding

    /**
     * Subclasses override this to pass arguments to the graph's start destination; null passes
     * none.
     */
    open fun getStartArgs(): Bundle? {
        return null
    }

    lateinit var navController: NavController

    /**
     * Null until the first onDestinationChanged call, which makes showExitDialog take the second
     * pop-up.
     */
    var destinationId: Int? = null

    abstract fun createNavGraph(inflater: NavInflater): NavGraph

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEnrollmentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must follow setContentView, because findNavController looks up nav_host_fragment in the
        // inflated layout.
        initNavigation()
        setupCloseButton()
        setupBackButton()
    }

    fun initNavigation() {
        navController =
            findNavController(R.id.nav_host_fragment)
        val navGraph: NavGraph = createNavGraph(navController.navInflater)
        navController.setGraph(navGraph, getStartArgs())
    }

    private fun setupCloseButton() {
        findViewById<View>(R.id.close_button)
            ?.setOnClickListener {
                this.showExitDialog()
            }
    }

    open fun showExitDialog() {
        // onActionResult matches this same value, so both must change together.
        val requestId = 1100
        // The first pop-up is for the NAFTA legal agreement step when isEnrollmentVisibleNafta()
        // returns true, or for the EMEA legal agreement step; every other destination gets the
        // second.
        if ((destinationId == R.id.enrollmentLegalAgreementFragment && isEnrollmentVisibleNafta())
            || destinationId == R.id.emeaLegalAgreementFragment
        ) {
            PopUpHelper.showPopUp(
                getLocalizedString(DSADF.dsadg(
                    "",
                    ""
                )),
                getLocalizedString(
                    DSADF.dsadg(
                        "",
                        ""
                    )
                ),
                arrayListOf(
                    getLocalizedString(
                        DSADF.dsadg(
                            "",
                            ""
                        )
                    ),
                    getLocalizedString(DSADF.dsadg(
                        "",
                        ""
                    ))
                ), requestId
            )
        } else {
            PopUpHelper.showPopUp(
                getLocalizedString(
                    DSADF.dsadg(
                        "",
                        ""
                    )
                ),
                getLocalizedString(
                    DSADF.dsadg(
                        "",
                        ""
                    )
                ),
                arrayListOf(
                    getLocalizedString(
                        DSADF.dsadg(
                            "",
                            ""
                        )
                    ),
                    getLocalizedString(DSADF.dsadg(
                        "",
                        ""
                    ))
                ), requestId
            )
        }
    }

    /**
     * Only 1100 is handled here; any other result is left to the superclass call above.
     */
    override fun onActionResult(data: Any) {
        super.onActionResult(data)
        when (data) {
            //exit
            1100 -> {
                // The type check makes the vehicle branch run only when this activity is an
                // EnrollmentActivity and the cache holds an enrolled vehicle; in all other cases
                // the activity closes.
                if (cacheManager.hasEnrolledVehicle && this is EnrollmentActivity) {
                    this.loadVehicleAndShowDetails()
                } else {
                    finish()
                }
            }
        }
    }

    open fun setupBackButton() {
        findViewById<View>(R.id.back_button)
            ?.setOnClickListener {
                this.onBackPressed()
            }
    }

    /**
     * Overrides must call super so destinationId stays current for showExitDialog.
     */
    @CallSuper
    override fun onDestinationChanged(id: Int) {
        destinationId = id
    }

    override fun onPause2() {
        this.setLoadingVisible(true)
    }

    override fun onResume2() {
        this.setLoadingVisible(false)
    }

    /**
     * Applies setAccessibilityMode with the flag to each view forEachView visits under
     * root_container; onPause2 passes true and onResume2 passes false.
     */
    fun setLoadingVisible(visible: Boolean) {
        val view = findViewById<View>(R.id.root_container)
        view.forEachView {
            it.setAccessibilityMode(visible)
        }
    }

    /**
     * Searches only the child fragments of the primary navigation fragment, returning the first
     * ScanVinFragment, or null when there is no such fragment.
     */
    fun findScanVinFragment(): ScanVinFragment? {
        return supportFragmentManager.primaryNavigationFragment?.let {
            // Without a host the fragment is not attached and its childFragmentManager would
            // throw, so it yields null.
            if (it.host != null) {
                it.childFragmentManager.fragments
                    .filterIsInstance(ScanVinFragment::class.java)
                    .firstOrNull()
            } else {
                null
            }
        }
    }

}

/*
 * Runs the enrollment step that logs into a vehicle using a QR code, through a nav graph whose
 * start destination can be set by an intent extra. onCreate binds the toolbar views and builds a
 * full-screen progress overlay styled by GraphicStyleHelper. The loader overrides send progress to
 * a scan-VIN fragment when one is found, and otherwise to the base loader. Stopping always clears
 * the base loader, the fragment's progress and the overlay. Each destination change hides every
 * toolbar control, then shows only the ones listed for the two known destinations.
 */
package com.zaldetra.global.telrerio.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavGraph
import androidx.navigation.NavInflater
import app.core.data.GraphicStyleHelper
import app.enrollment.base.EnrollmentBaseActivity
import app.util.getLocalizedString
import app.util.gone
import app.util.hide
import app.util.show
import com.airbnb.lottie.LottieAnimationView
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.StepBar
import com.xtn.seapsdk.DSADF

class CPALoggingVehicleQRActivity : EnrollmentBaseActivity() {

    /**
     * A value of -1 means the extra is absent and the graph keeps its own start destination.
     */
    private val startDestination by lazy { intent.getIntExtra(DSADF.dsadg("", ""), -1) }
    private val extraBoolean by lazy { intent.getBooleanExtra(DSADF.dsadg("", ""), false) }

    private var titleTextView: LocalizedTextView? = null
    private var stepBar: StepBar? = null
    private var backButton: AppCompatImageView? = null
    private var closeButton: AppCompatImageView? = null
    private lateinit var progressView: View

    @SuppressLint("")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleTextView = findViewById(R.id.title_textView)
        stepBar = findViewById(R.id.stepBar)
        backButton = findViewById(R.id.back_button)
        closeButton = findViewById(R.id.close_button)
        setupProgressView()
        titleTextView?.text = getLocalizedString(DSADF.dsadg("", ""))
    }

    private fun setupProgressView() {
        // If the layout has no root container, the overlay is not created.
        val container: ConstraintLayout = findViewById(R.id.root_container) ?: return

        // The view is not attached while inflating, so that it can be added below with explicit
        // MATCH_PARENT params; being added last, it draws above the container's other children.
        progressView = layoutInflater.inflate(R.layout.progress_view_add_new_vehicle, container, false)
        val graphicStyleModel = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", ""))

        progressView.apply {
            //set background color
            setBackgroundColor(graphicStyleModel.backgroundColor)

            //set animation view color
            findViewById<LottieAnimationView>(R.id.animationView)?.apply {
                setColorFilter(graphicStyleModel.color)
            }
        }
        // The overlay starts hidden.
        progressView.gone()
        container.addView(progressView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

    }

    override fun createNavGraph(navInflater: NavInflater): NavGraph {
        val navHostGraph = navInflater.inflate(R.navigation.nav_graph_cpa_logging_vehicle_qr)
        if (startDestination != -1) {
            navHostGraph.setStartDestination(startDestination)
        }
        return navHostGraph
    }

    override fun startPrimaryLoader() {
        // Stopping first clears any earlier indicator, so only one progress display is active
        // after a start.
        stopPrimaryLoader()
        val scanVinFragment = findScanVinFragment()
        when {
            scanVinFragment != null -> {
                scanVinFragment.showProgress()
            }
            else -> {
                super.startPrimaryLoader()
            }
        }
    }

    override fun stopPrimaryLoader() {
        // The base loader is stopped even when a scan-VIN fragment owns the progress display.
        super.stopPrimaryLoader()
        val scanVinFragment = findScanVinFragment()
        when {
            scanVinFragment != null -> {
                scanVinFragment.hideProgress()
            }
            else -> {
            }
        }
        progressView.gone()
    }

    @SuppressLint("")
    override fun onDestinationChanged(destinationId: Int) {
        super.onDestinationChanged(destinationId)
        // Resetting every control first means an unlisted destination ends with all of them
        // hidden. The step bar uses gone, so it takes no layout space.
        titleTextView?.hide()
        backButton?.hide()
        closeButton?.hide()
        stepBar?.gone()
        when (destinationId) {
            //Log into vehicle using QR page
            R.id.logIntoVehicleUsingQRFragment -> {
                backButton?.show()
                titleTextView?.show()
                titleTextView?.text = getLocalizedString(DSADF.dsadg("", ""))
            }

            //Camera permission denied disclaimer
            R.id.cameraPermissionDeniedFragment -> {
                backButton?.show()
                titleTextView?.show()
                titleTextView?.text = getLocalizedString(DSADF.dsadg("", ""))
                closeButton?.show()
                // The listener is set again on each arrival here, and tapping close finishes the
                // whole activity.
                closeButton?.setOnClickListener {
                    finish()
                }
            }
        }
    }

    companion object
}

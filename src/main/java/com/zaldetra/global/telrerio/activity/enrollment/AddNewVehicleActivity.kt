/*
 * Runs the add-new-vehicle enrollment flow. It inflates a navigation graph, which can start at a
 * destination passed in the intent. On each destination change it sets the title, shows or hides
 * the back and close buttons, and sizes the step bar. Three view models feed it: VIN text sets vin
 * and marketCode, a configured PIN sets hasPin, and error events raise a banner; those three
 * fields then choose the step-bar numbers. Loading shows either in the container fragment's
 * progress or in a full-screen overlay that onCreate adds to root_container.
 */
package com.zaldetra.global.telrerio.activity.enrollment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavGraph
import androidx.navigation.NavInflater
import androidx.navigation.fragment.NavHostFragment
import app.enrollment.base.EnrollmentBaseActivity
import app.banner.showBanner
import app.core.data.GraphicStyleHelper
import app.core.data.observeLiveData
import app.enrollment.viewmodel.EnrollmentViewModel2
import app.enrollment.viewmodel.PinViewModel
import app.core.common.lib.enrollment.viewmodel.email.EmailViewModel
import app.util.getLocalizedString
import app.util.gone
import app.util.hide
import app.util.show
import com.airbnb.lottie.LottieAnimationView
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle.AddNewVehicleContainerFragment
import com.zaldetra.global.telrerio.model.ConfiguredPin
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleEmea
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleLatam
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleMaserati
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleNafta
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.StepBar
import com.xtn.seapsdk.DSADF

class AddNewVehicleActivity : EnrollmentBaseActivity() {

    /**
     * Handler logic lives here as plain functions that take the activity explicitly; the observers
     * set up in onCreate only forward to them.
     */
    companion object {

        fun readStartDestinationExtra(activity: AddNewVehicleActivity): Int {
            // -1 is the fallback when the extra is absent, and createNavGraph treats -1 as "keep
            // the graph's own start destination".
            return activity.intent.getIntExtra(DSADF.dsadg("", ""), -1)
        }

        /**
         * The throwable is not inspected, so every error event produces the same localized error
         * banner.
         */
        fun handleError(activity: AddNewVehicleActivity, it: Throwable?) {
            activity.showErrorBanner()
        }

        /**
         * hasPin is only ever set to true here, so once a configured PIN is seen it stays true for
         * this activity instance; a null pin or a false value leaves it unchanged.
         */
        fun onPinConfigured(activity: AddNewVehicleActivity, configuredPin: ConfiguredPin?) {
            if (configuredPin?.pin == true) {
                activity.hasPin = true
            }
        }

        /**
         * Keeps the latest VIN text and chooses marketCode from the enrollment-visibility checks;
         * the Nafta, Emea and Maserati case wins over Latam because the when takes the first
         * match, and if no check holds, marketCode keeps its previous value.
         */
        fun onVinChanged(activity: AddNewVehicleActivity, vin: String) {
            activity.vin = vin.toString()

            when {
                isEnrollmentVisibleNafta || isEnrollmentVisibleEmea() || isEnrollmentVisibleMaserati() -> {
                    activity.marketCode = DSADF.dsadg("", "")
                }
                isEnrollmentVisibleLatam() -> {
                    activity.marketCode = DSADF.dsadg("", "")
                }
            }
        }

        fun handleEnrollmentResult(activity: AddNewVehicleActivity, it: Any) {
            // Only the integer 1011 is forwarded to the secondary result; any other value,
            // including non-Int results, is ignored.
            if (it == 1011) {
                activity.enrollmentViewModel.postSecondaryResult(it)
            }
        }
    }

    /**
     * Lazy, so the intent extra is read on first use, which is when createNavGraph builds the
     * graph.
     */
    private val startDestinationId: Int by lazy { readStartDestinationExtra(this) }
    val enrollmentViewModel: EnrollmentViewModel2 by viewModels()
    val addVehicleViewModel: PinViewModel by viewModels()
    val vehicleViewModel: EmailViewModel by viewModels()

    private var titleTextView: LocalizedTextView? = null
    private var stepBar: StepBar? = null
    private var backButton: AppCompatImageView? = null
    private var closeButton: AppCompatImageView? = null
    /**
     * Read only by the enrollmentLegalAgreementFragment branch, where a configured PIN gives a
     * step bar one step shorter.
     */
    private var hasPin: Boolean = false
    /**
     * vin and marketCode start from fixed values and are overwritten by onVinChanged;
     * onDestinationChanged compares them against fixed values to pick step numbers.
     */
    private var vin: String = DSADF.dsadg("", "")
    private var marketCode: String = DSADF.dsadg("", "")

    /**
     * Assigned only by addProgressView; startPrimaryLoader and stopPrimaryLoader touch it, so it
     * must have been inflated before either runs.
     */
    private lateinit var progressView: View

    /**
     * Integer results are posted as the primary result, whose observed view handleEnrollmentResult
     * filters for 1011; other result types only reach the base class.
     */
    override fun onActionResult(result: Any) {
        super.onActionResult(result)
        if (result is Int) {
            enrollmentViewModel.postPrimaryResult(result)
        }
    }

    @SuppressLint("")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        titleTextView = findViewById(R.id.title_textView)
        stepBar = findViewById(R.id.stepBar)
        backButton = findViewById(R.id.back_button)
        closeButton = findViewById(R.id.close_button)
        // The email view model is put into loading state before the views and observers below are
        // set up.
        vehicleViewModel.setLoading(true)

        // Must run after setContentView in the base onCreate, because it looks up root_container.
        addProgressView()
        titleTextView?.text = getLocalizedString(DSADF.dsadg("", ""))

        // The pin fetch starts before observePins registers; LiveData hands the current value to
        // an observer once it becomes active, so an early result is still delivered.
        addVehicleViewModel.fetchPin()

        observeVin()
        observeEnrollmentState()
        observePins()

        observeErrors()
    }

    private fun observeEnrollmentState() {
        observeLiveData(enrollmentViewModel.primaryResultView, this) {
            handleEnrollmentResult(this, it)
        }
    }

    private fun observeErrors() {
        observeLiveData(addVehicleViewModel.errorEventLive, this) {
            handleError(this, it)
        }
    }

    fun showErrorBanner() {
        showBanner(
            supportFragmentManager,
            BannerType.ERROR,
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", ""))
        )
    }

    fun observePins() {
        addVehicleViewModel.configuredPinLive.observe(this) {
            onPinConfigured(this, it)
        }
    }

    fun observeVin() {
        enrollmentViewModel.firstTextValue.observe(this) { vin ->
            onVinChanged(this, vin)
        }
    }

    /**
     * Builds the full-screen loading overlay. It is tinted by the graphic style, starts hidden,
     * and is added as a MATCH_PARENT child (-1, -1) of root_container so it can cover the whole
     * screen.
     */
    private fun addProgressView() {
        // Without a root_container the function returns before progressView is assigned.
        val rootContainer: ViewGroup = findViewById<ConstraintLayout>(R.id.root_container) ?: return
        progressView =
            layoutInflater.inflate(R.layout.progress_view_add_new_vehicle, rootContainer, false)
        val graphicStyle = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", ""))
        val lottieAnimationView = progressView.findViewById<LottieAnimationView>(R.id.animationView)
        lottieAnimationView?.setColorFilter(graphicStyle.color)
        progressView.setBackgroundColor(graphicStyle.backgroundColor)
        progressView.gone()
        rootContainer.addView(progressView, ViewGroup.LayoutParams(-1, -1))
    }

    /**
     * Example: an intent without the extra yields -1, so nav_graph_add_new_vehicle keeps its
     * declared start; any other id replaces it.
     */
    override fun createNavGraph(navInflater: NavInflater): NavGraph {
        val navGraph = navInflater.inflate(R.navigation.nav_graph_add_new_vehicle)
        if (startDestinationId != -1) {
            navGraph.setStartDestination(startDestinationId)
        }
        return navGraph
    }

    /**
     * The bundle from the intent, or null when it is absent, is handed to the base class as the
     * arguments for the start destination.
     */
    override fun getStartArgs(): Bundle? {
        return intent.getBundleExtra(DSADF.dsadg("", ""))
    }

    /**
     * Stopping first means only one indicator is ever visible. Off the manual VIN screen, the
     * container fragment's progress is used when it exists, and the base loader is used when it
     * does not.
     */
    override fun startPrimaryLoader() {
        stopPrimaryLoader()
        if (destinationId != R.id.addVinManuallyFragment) {
            val containerFragment = findScanVinFragment()
            if (containerFragment != null) {
                containerFragment.showProgress()
                return
            }
        } else {
            // The manual VIN screen uses this activity's own progress overlay
            progressView.show()
            return
        }
        super.startPrimaryLoader()
    }

    /**
     * Hides every indicator: the base loader, the container fragment's progress and the overlay.
     * Whichever one startPrimaryLoader chose is therefore cleared.
     */
    override fun stopPrimaryLoader() {
        super.stopPrimaryLoader()
        val containerFragment = findScanVinFragment()
        containerFragment?.hideProgress()
        progressView.gone()
    }

    /**
     * Each destination change first makes the close button, title, back button and step bar
     * visible, then lets the matching branch hide or adjust them, so state from the previous
     * screen never carries over.
     */
    @SuppressLint("")
    override fun onDestinationChanged(id: Int) {
        super.onDestinationChanged(id)

        closeButton?.show()
        titleTextView?.show()
        backButton?.show()
        stepBar?.show()

        findContainerFragment()?.let { containerFragment ->
            val showButton =
                (isEnrollmentVisibleEmea() || isEnrollmentVisibleLatam()) && id == R.id.enrollmentLegalAgreementFragment
            containerFragment.showOrHideButton(showButton, showButton)
        }

        // Destinations not listed here keep the default visible chrome and the previous title and
        // step-bar values.
        when (id) {
            R.id.addTopolinoVinManuallyFragment -> {
                titleTextView?.text = getLocalizedString(DSADF.dsadg("", ""))
                stepBar?.stepNumber = 2
                stepBar?.selectedIndex = 0
            }

            R.id.addVinManuallyFragment -> {
                titleTextView?.text = getLocalizedString(DSADF.dsadg("", ""))
                // The manual VIN screen always starts at index 0; the matching market gets 4 steps
                // and any other market gets 5.
                if (marketCode == DSADF.dsadg("", "")) {
                    stepBar?.stepNumber = 4
                    stepBar?.selectedIndex = 0
                } else {
                    stepBar?.stepNumber = 5
                    stepBar?.selectedIndex = 0
                }
            }

            R.id.topolinoVehicleContainer -> {
                titleTextView?.text = getLocalizedString(DSADF.dsadg("", ""))
                stepBar?.stepNumber = 2
                stepBar?.selectedIndex = 1
            }

            R.id.addVinOptionsFragment -> {
                titleTextView?.text = getLocalizedString(DSADF.dsadg("", ""))
                stepBar?.gone()
            }

            R.id.cameraPermissionDeniedFragment -> {
                titleTextView?.text = getLocalizedString(DSADF.dsadg("", ""))
                stepBar?.gone()
            }

            // Step numbers depend on marketCode and vin. Example: in the first market with the
            // first VIN value the bar reads 4 steps at index 1; with any other VIN it reads 3
            // steps at index 0. A marketCode matching neither branch leaves the bar unchanged.
            R.id.vehicleFoundFragment,
            R.id.vehicleNotFoundFragment -> {
                titleTextView?.text = getLocalizedString(DSADF.dsadg("", ""))
                if (marketCode == DSADF.dsadg("", "")) {
                    if (vin == DSADF.dsadg("", "")) {
                        stepBar?.stepNumber = 4
                        stepBar?.selectedIndex = 1
                    } else {
                        stepBar?.stepNumber = 3
                        stepBar?.selectedIndex = 0
                    }
                } else if (marketCode == DSADF.dsadg("", "")) {
                    if (vin == DSADF.dsadg("", "")) {
                        stepBar?.stepNumber = 5
                        stepBar?.selectedIndex = 1
                    } else {
                        stepBar?.stepNumber = 4
                        stepBar?.selectedIndex = 0
                    }
                }
            }

            R.id.addTaxIdEntryPointFragment,
            R.id.addTaxIdInputFragment -> {
                // Only the first market's comparison sets the step bar here; otherwise the bar
                // keeps its earlier values.
                titleTextView?.text = getLocalizedString(DSADF.dsadg("", ""))
                if (marketCode == DSADF.dsadg("", "")) {
                    if (vin == DSADF.dsadg("", "")) {
                        stepBar?.stepNumber = 5
                        stepBar?.selectedIndex = 2
                    } else {
                        stepBar?.stepNumber = 4
                        stepBar?.selectedIndex = 1
                    }
                }
            }

            // The only screen that also depends on hasPin. Example: first market, first VIN value
            // and a configured PIN gives 3 steps at index 2; without the PIN it gives 4 steps at
            // index 3.
            R.id.enrollmentLegalAgreementFragment -> {
                titleTextView?.text = getLocalizedString(DSADF.dsadg("", ""))
                if (marketCode == DSADF.dsadg("", "")) {
                    if (vin == DSADF.dsadg("", "")) {
                        if (hasPin) {
                            stepBar?.stepNumber = 3
                            stepBar?.selectedIndex = 2
                        } else {
                            stepBar?.stepNumber = 4
                            stepBar?.selectedIndex = 3
                        }
                    } else {
                        if (hasPin) {
                            stepBar?.stepNumber = 2
                            stepBar?.selectedIndex = 1
                        } else {
                            stepBar?.stepNumber = 3
                            stepBar?.selectedIndex = 2
                        }
                    }
                } else if (marketCode == DSADF.dsadg("", "")) {
                    if (vin == DSADF.dsadg("", "")) {
                        if (hasPin) {
                            stepBar?.stepNumber = 4
                            stepBar?.selectedIndex = 3
                        } else {
                            stepBar?.stepNumber = 5
                            stepBar?.selectedIndex = 4
                        }
                    } else {
                        // In this branch hasPin is not checked, so both cases give 4 steps at
                        // index 3.
                        stepBar?.stepNumber = 4
                        stepBar?.selectedIndex = 3
                    }
                }
            }

            R.id.enrollmentPinFragment -> {
                titleTextView?.text = getLocalizedString(DSADF.dsadg("", ""))
                if (marketCode == DSADF.dsadg("", "")) {
                    if (vin == DSADF.dsadg("", "")) {
                        stepBar?.stepNumber = 4
                        stepBar?.selectedIndex = 3
                    } else {
                        stepBar?.stepNumber = 3
                        stepBar?.selectedIndex = 2
                    }
                } else if (marketCode == DSADF.dsadg("", "")) {
                    if (vin == DSADF.dsadg("", "")) {
                        stepBar?.stepNumber = 5
                        stepBar?.selectedIndex = 4
                    } else {
                        stepBar?.stepNumber = 4
                        stepBar?.selectedIndex = 3
                    }
                }
            }

            // Both final success screens hide all navigation chrome, so the screen has no back or
            // close button and no title.
            R.id.vehicleAddedSuccessfullyFragment,
            R.id.enrollmentSuccessFragment -> {
                closeButton?.hide()
                titleTextView?.hide()
                backButton?.hide()
                stepBar?.gone()
            }

            // The activated result hides both navigation buttons but keeps a title; the
            // not-activated result below keeps the close button so the flow can be left.
            R.id.vehicleActivated -> {
                closeButton?.hide()
                backButton?.hide()
                titleTextView?.text = getLocalizedString(DSADF.dsadg("", ""))
                stepBar?.gone()
            }

            R.id.vehicleNotActivated -> {
                closeButton?.show()
                backButton?.hide()
                titleTextView?.text = getLocalizedString(DSADF.dsadg("", ""))
                stepBar?.gone()
            }

            R.id.activationDeniedFragment -> {
                titleTextView?.text = getLocalizedString(DSADF.dsadg("", ""))
                stepBar?.gone()
            }

            R.id.addNewVehicleVinEntryFragment -> {
                // The cast requires the session state flow to hold a Boolean; any other value,
                // including null, throws here. The value picks one of two titles.
                val isEnrollmentVisible = (enrollmentViewModel.sessionStateFlow.value as Boolean)
                titleTextView?.text = if (isEnrollmentVisible) {
                    getLocalizedString(DSADF.dsadg("", ""))
                } else {
                    getLocalizedString(DSADF.dsadg("", ""))
                }
                backButton?.show()
                stepBar?.gone()
            }
        }
    }

    /**
     * Searches the activity's fragments for a NavHostFragment, keeping the last one found. It then
     * returns the first AddNewVehicleContainerFragment among that host's children. The result is
     * null when either is missing, and callers treat null as "no container".
     */
    fun findContainerFragment(): AddNewVehicleContainerFragment? {
        var navHostFragment: NavHostFragment? = null
        supportFragmentManager.fragments.forEach { fragment ->
            if (fragment is NavHostFragment) {
                navHostFragment = fragment
            }
        }
        navHostFragment?.let {
            it.childFragmentManager.fragments.forEach { fragment ->
                if (fragment is AddNewVehicleContainerFragment) {
                    // This is a non-local return from findContainerFragment, because forEach is
                    // inline; it ends the search at the first match.
                    return fragment
                }
            }
        }
        return null
    }
}

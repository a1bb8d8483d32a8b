/*
 * Hosts a multi-step service-scheduling flow whose start screen and screen chrome depend on an
 * isNew flag read from the launching intent. The nested contract builds that intent from a
 * ServiceSchedulerRequest and turns the activity's result into a ServiceSchedulerActivityResult.
 * createNavGraph picks the start destination, and onDestinationChanged and onDestinationSelected
 * then set the title, step bar and buttons for each destination. Loader calls and the request to
 * open review and confirm go to a ServiceSchedulerContainerFragment when one is found among the
 * primary navigation fragment's children; if none is found, loader calls fall back to the base
 * class.
 */
package com.zaldetra.global.telrerio.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.CallSuper
import androidx.core.os.bundleOf
import androidx.navigation.NavGraph
import androidx.navigation.NavInflater
import app.enrollment.base.EnrollmentBaseActivity
import app.util.getLocalizedString
import app.util.gone
import app.util.hide
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.servicescheduler.ServiceSchedulerAppointmentDetailsFragment
import com.zaldetra.global.telrerio.fragment.servicescheduler.ServiceSchedulerContainerFragment
import com.zaldetra.global.telrerio.fragment.servicescheduler.ServiceSchedulerReceiveReminders
import com.zaldetra.global.telrerio.fragment.servicescheduler.ServiceSchedulerReviewAndConfirmFragmentArgs
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceSchedulerActivityResult
import com.xtn.seapsdk.DSADF

class ServiceSchedulerActivity : EnrollmentBaseActivity(),
    ServiceSchedulerContainerFragment.Listener,
    ServiceSchedulerAppointmentDetailsFragment.Listener,
    ServiceSchedulerReceiveReminders.Listener {

    /**
     * Returns the bundle extra from the intent and, for an existing appointment (isNew false),
     * adds the isNew flag to it; if the extra is absent the result is null and the safe call skips
     * the put.
     */
    override fun getStartArgs(): Bundle? =
        (intent.getBundleExtra(DSADF.dsadg("", ""))).apply {
            if (!isNew) {
                this?.putAll(
                    bundleOf(
                        DSADF.dsadg("", "") to isNew
                    )
                )
            }
        }

    /**
     * Read from the intent on first access and then cached, defaulting to false when the extra is
     * missing; NONE mode adds no synchronization, so access has to stay on one thread.
     */
    val isNew: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        intent.getBooleanExtra(DSADF.dsadg("", ""), false)
    }

    @SuppressLint("")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.closeButton.setViewDescription(resources.getTextArray(R.array.V_SM_002))
        // New appointments get a five-step bar; otherwise a fixed title is shown, the close button
        // is hidden and the step bar is removed.
        if (isNew) binding.stepBar.stepNumber = 5
        else {
            binding.titleTextView.text = getLocalizedString(DSADF.dsadg("", ""))
            binding.closeButton.hide()
            binding.stepBar.gone()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing after super discards everything the base class and fragments wrote, so a
        // recreated activity receives no saved state from this one.
        outState.clear()
    }

    override fun createNavGraph(inflater: NavInflater): NavGraph {
        val graph = inflater.inflate(R.navigation.nav_graph_service_scheduler)

        // New flows begin at customer details, while existing appointments go straight to review
        // and confirm.
        graph.setStartDestination(
            if (isNew) R.id.serviceSchedulerCustomerDetailsFragment else R.id.serviceSchedulerReviewAndConfirmFragment)

        return graph
    }

    @SuppressLint("")
    override fun onDestinationChanged(destinationId: Int) {
        super.onDestinationChanged(destinationId)
        // The existing-appointment flow keeps the chrome set in onCreate, and the container
        // destination leaves the current chrome untouched.
        if (!isNew) return
        if (navController.currentDestination?.id == R.id.serviceSchedulerContainerFragment) return
        binding.apply {
            backButton.show()
            closeButton.show()
            stepBar.show()
            titleTextView.show()
        }

        // Each main step selects its own index on the step bar, for example service details
        // selects 2. Edit mileage hides the close button and step bar instead of selecting a step.
        // Destinations not listed keep the chrome shown above and the previous title.
        when (destinationId) {
            R.id.serviceSchedulerCustomerDetailsFragment -> {
                binding.titleTextView.text = getLocalizedString(DSADF.dsadg("", ""))
                binding.stepBar.selectedIndex = 1
            }

            R.id.serviceSchedulerServiceDetailsFragment -> {
                binding.titleTextView.text = getLocalizedString(DSADF.dsadg("", ""))
                binding.stepBar.selectedIndex = 2
            }

            R.id.serviceSchedulerAppointmentDetailsFragment -> {
                binding.titleTextView.text = getLocalizedString(DSADF.dsadg("", ""))
                binding.stepBar.selectedIndex = 3
            }

            R.id.serviceSchedulerEditMileageFragment -> {
                binding.titleTextView.text = getLocalizedString(DSADF.dsadg("", ""))
                binding.closeButton.gone()
                binding.stepBar.gone()
            }

            R.id.serviceSchedulerReviewAndConfirmFragment -> {
                binding.titleTextView.text = getLocalizedString(DSADF.dsadg("", ""))
                binding.stepBar.selectedIndex = 4
            }
        }
    }

    @CallSuper
    override fun onDestinationSelected(destinationId: Int) {
        // Only the receive-reminders destination changes anything here: the toolbar is shown,
        // close is hidden, the step bar is removed and the title is replaced.
        if (destinationId == R.id.serviceSchedulerReceiveRemindersFragment) {
            binding.toolbar.show()
            binding.closeButton.hide()
            binding.stepBar.gone()
            binding.titleTextView.text = getLocalizedString(DSADF.dsadg("", ""))
        }
    }

    override fun showExitDialog() {
        // Exiting finishes the activity at once, with no dialog shown.
        finish()
    }

    override fun stopPrimaryLoader() {
        // Hides the container's progress first, then lets the base class stop its own loader.
        getContainerFragment()?.hideProgress()
        super.stopPrimaryLoader()
    }

    override fun startPrimaryLoader() {
        // When a container exists, its progress is shown and the base loader is stopped, so only
        // one indicator is visible; without a container, the base loader starts.
        getContainerFragment()?.also { fragment ->
            fragment.showProgress()
            super.stopPrimaryLoader()
        } ?: super.startPrimaryLoader()
    }

    override fun openReviewAndConfirm(arguments: ServiceSchedulerReviewAndConfirmFragmentArgs): Boolean {
        // The inner return true leaves the function once the container has opened the screen;
        // false tells the caller that no container was found.
        return getContainerFragment()?.let {
            it.openServiceSchedulerReviewAndConfirmFragment(
                arguments
            )
            return true
        } ?: false
    }

    /**
     * Takes the first child of the primary navigation fragment that is a container; returns null
     * if either one is missing.
     */
    fun getContainerFragment(): ServiceSchedulerContainerFragment? =
        supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.fragments?.find { it is ServiceSchedulerContainerFragment }
            ?.let { it as ServiceSchedulerContainerFragment }

    override fun applyViewDescription(view: View, descriptions: Array<CharSequence>, formatArg: Any) {
        view.setViewDescription(descriptions, formatArg)
    }

    class ServiceSchedulerRequestContract :
        ActivityResultContract<ServiceSchedulerRequest, ServiceSchedulerActivityResult>() {

        /**
         * Start-destination args are added only when present, while dealer, isNew and appointment
         * status are always put, and the status may be null.
         */
        override fun createIntent(context: Context, input: ServiceSchedulerRequest): Intent {
            return Intent(context, ServiceSchedulerActivity::class.java).also { intent ->
                input.startDestinationArgs?.let {
                    intent.putExtra(
                        DSADF.dsadg("", ""), it
                    )
                }
                intent.putExtra(DSADF.dsadg("", ""), input.myDealer)
                intent.putExtra(DSADF.dsadg("", ""), input.isNew)
                intent.putExtra(DSADF.dsadg("", ""), input.appointmentStatus)
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): ServiceSchedulerActivityResult {
            // On RESULT_OK, the close type falls back to -1 when the intent or its extra is
            // missing; any other result code yields close type -1.
            return if (resultCode == Activity.RESULT_OK) {
                ServiceSchedulerActivityResult(
                    closeType = intent?.getIntExtra(DSADF.dsadg("", ""), -1) ?: -1,
                    data = intent?.getStringExtra(DSADF.dsadg("", ""))
                )
            } else {
                ServiceSchedulerActivityResult(-1)
            }
        }
    }

    /**
     * Launch input for the contract, where only myDealer is required; for example,
     * ServiceSchedulerRequest(dealer) starts the existing-appointment flow with no start args.
     */
    data class ServiceSchedulerRequest(
        val myDealer: GetMyDealerResponse,
        val isNew: Boolean = false,
        val startDestinationArgs: Bundle? = null,
        val appointmentStatus: String? = null,
    )
}

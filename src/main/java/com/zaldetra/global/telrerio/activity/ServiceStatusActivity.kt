/*
 * Hosts the service status navigation graph and changes the shared header (title, close button,
 * back button, step bar) to match whichever destination is showing. onCreate binds the header
 * views into the nullable fields at the bottom of the class. Each destination change first resets
 * the header to a default state and then applies that destination's overrides. The back button
 * hands control to ReviewEstimateFragment on the review and negative-id steps, and falls back to
 * normal back handling everywhere else.
 */
package com.zaldetra.global.telrerio.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.navigation.NavGraph
import androidx.navigation.NavInflater
import androidx.navigation.fragment.NavHostFragment
import app.enrollment.base.EnrollmentBaseActivity
import app.util.getLocalizedString
import app.util.gone
import app.util.hide
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.servicestatus.ReviewEstimateFragment
import com.zaldetra.global.telrerio.fragment.servicestatus.ServiceStatusWorkOderItemDetailsFragment
import com.zaldetra.global.telrerio.model.servicestatus.OriginalService
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.StepBar
import com.xtn.seapsdk.DSADF

/**
 * Implementing the details fragment's Callback lets that fragment put a service name into the
 * header through showServiceTitle.
 */
class ServiceStatusActivity : EnrollmentBaseActivity(), ServiceStatusWorkOderItemDetailsFragment.Callback {
    override fun showServiceTitle(service: OriginalService) {
        titleTextView?.text = service.name
    }

override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The views are bound only after super.onCreate, so the header fields stay null before that
    // point and every later access uses safe calls.
    stepBar = findViewById(R.id.stepBar)
    closeButton = findViewById(R.id.close_button)
    backButton = findViewById(R.id.back_button)
    titleTextView = findViewById(R.id.title_textView)

    // The step bar is set to two steps here; destinations later choose which one is selected,
    // index 0 or 1.
    stepBar?.stepNumber = 2
}

override fun createNavGraph(inflater: NavInflater): NavGraph {
    return inflater.inflate(R.navigation.nav_graph_service_status)
}

@SuppressLint("")
override fun onDestinationChanged(destinationId: Int) {
    super.onDestinationChanged(destinationId)

    // These defaults apply on every change, so a destination not listed below shows the title and
    // back button and hides the close button and step bar.
    titleTextView?.show()
    closeButton?.hide()
    stepBar?.gone()
    backButton?.show()

    when (destinationId) {

        R.id.serviceStatusProgressFragment -> {
            titleTextView?.text = getLocalizedString(DSADF.dsadg("", ""))
            backButton?.let {
                // The back button's accessibility description comes from a string array and is set
                // only on the progress destination.
                val contentDescription = resources.getTextArray(R.array.V_SS_001)
                it.setViewDescription(contentDescription)
            }
        }

        R.id.serviceStatusWorkOrderDetailsFragment -> {
            titleTextView?.text = getLocalizedString(DSADF.dsadg("", ""))
        }

        R.id.reviewEstimateFragment -> {
            titleTextView?.text = getLocalizedString(DSADF.dsadg("", ""))
            stepBar?.apply {
                show()
                selectedIndex = 0
            }
            backButton?.show()
            closeButton?.show()
        }

        R.id.serviceStatusEstimateQuoteExpiredFragment -> {
            titleTextView?.text = getLocalizedString(DSADF.dsadg("", ""))
            backButton?.show()
        }

        R.id.serviceStatusAdditionalEstimateSuccessFragment -> {
            titleTextView?.hide()
            closeButton?.hide()
            stepBar?.gone()
            backButton?.hide()
        }
        // Negative destination ids are set by the base activity for non-graph steps
        -3, -2 -> {
            // -2 and -3 share the same header layout and differ only in which localized title they
            // look up.
            titleTextView?.text = if (destinationId == -2)
                getLocalizedString(DSADF.dsadg("", ""))
            else
                getLocalizedString(DSADF.dsadg("", ""))

            stepBar?.apply {
                show()
                selectedIndex = 1
            }
            backButton?.show()
            closeButton?.show()
        }
    }
}

/**
 * Closing ends the activity at once instead of showing a confirmation dialog.
 */
override fun showExitDialog() {
    finish()
}

override fun setupBackButton() {
    // The click is routed through onBackButtonClicked so the current destination decides what back
    // means.
    findViewById<View>(R.id.back_button)?.setOnClickListener { view ->
        onBackButtonClicked(this,view)
    }
}

private fun onBackButtonClicked(activity: ServiceStatusActivity, view: View) {
    // On these steps back is handled only by ReviewEstimateFragment; if that fragment is not
    // found, the click does nothing.
    when (activity.destinationId) {
        R.id.reviewEstimateFragment,
        -2,
        -3 -> {
            // Find the NavHostFragment
            val navHostFragment = activity.supportFragmentManager.fragments
                .filterIsInstance<NavHostFragment>()
                .lastOrNull()

            // Find the ReviewEstimateFragment inside the NavHostFragment's child fragments
            val reviewFragment =
                navHostFragment?.childFragmentManager?.fragments?.find { it is ReviewEstimateFragment } as? ReviewEstimateFragment

            // Call handleBackNavigation if the fragment is found
            reviewFragment?.handleBackNavigation()
        }
        else -> {
            // Default behavior for general cases
            activity.onBackPressed()
        }
    }
}

    /**
     * Lets other code replace the header title directly.
     */
    fun setTitleText(text: String) {
        titleTextView?.text = text
    }

/**
 * These fields are public and mutable, and they stay null until onCreate binds them.
 */
var stepBar: StepBar? = null
var closeButton: View? = null
var backButton: View? = null
var titleTextView: LocalizedTextView? = null
}

/*
 * Runs a multi-step account creation flow inside a navigation host and keeps the toolbar's step
 * bar, title and back button in step with the current destination. A destination listener reads
 * the shared EnrollmentViewModel3 to choose what is visible and which step is selected, and a
 * no-profile event from the same view model raises an error banner. Pressing back while a cache
 * session is active logs out of the cache and Gigya and finishes. onCreate must assign stepBar and
 * navController before setupNavigation, because the listener uses both.
 */
package com.zaldetra.global.telrerio.activity.enrollment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import app.banner.showBanner
import app.core.data.Event
import app.core.data.GraphicStyleHelper
import app.core.data.PopUpHelper
import app.enrollment.viewmodel.EnrollmentViewModel3
import app.ui.base.BaseActivity
import com.gigya.android.sdk.Gigya
import app.util.getLocalizedString
import app.util.setAccessibilityMode
import app.util.goneIf
import app.util.setInvisibleIf
import app.util.forEachView
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.StepBar
import com.xtn.seapsdk.DSADF

class CreateAccountActivity : BaseActivity() {

    val viewModel: EnrollmentViewModel3 by viewModels()
    lateinit var stepBar: StepBar
    var destinationId: Int? = null
    lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_create_account)

        findViewById<ConstraintLayout>(R.id.toolbar).setBackgroundColor(
            GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor
        )

        stepBar = findViewById(R.id.stepBar)
        // Logged-in users get two steps; onDestinationChanged puts the legal agreement at index 1
        // for them and at 2 otherwise, so it is the last step either way.
        stepBar.stepNumber = (if (viewModel.loggedIn) 2 else 3).toInt()

        navController = findNavController(R.id.nav_host_fragment)

        // NavController also sends the current destination to a newly added listener when its back
        // stack is not empty, so the toolbar is set up without waiting for a navigation.
        setupNavigation()
        setupCloseButton()
        setupBackButton()

        observeNoProfileEvent()
    }

    private fun setupNavigation() {
        navController.addOnDestinationChangedListener(::onDestinationChanged)
    }

    override fun onBackPressed() {
        // With an active session, back never pops a fragment; the whole flow ends through
        // closeSession.
        if (cacheManager.hasActiveSession()) {
            closeSession()
        } else {
            super.onBackPressed()
        }
    }

    /** Ends the half-created account session and leaves the flow. */
    private fun closeSession() {
        // The local cache is cleared before the Gigya session, and the activity finishes only
        // after both logouts.
        cacheManager.logout()
        Gigya.getInstance().logout()
        finish()
    }

    private fun setupBackButton() {
        findViewById<View>(R.id.back_btn)?.setOnClickListener(::onBackClicked)
    }

    private fun setupCloseButton() {
        findViewById<View>(R.id.close_btn)?.setOnClickListener(::onCloseClicked)
    }

    private fun onDestinationChanged(controller: NavController, destination: NavDestination, bundle: Bundle?) {
        destinationId = destination.id
        // The back button is hidden unless the destination is the password screen, or terms are
        // off and the destination is a legal-agreement screen; on createProfileFragment it is
        // always hidden.
        findViewById<View>(R.id.back_btn).goneIf(
            (destination.id != R.id.createPasswordFragment) &&
                    (viewModel.shouldShowTerms() ||
                            destination.id !in listOf(R.id.legalAgreementFragment, R.id.emeaLegalAgreementFragment))
        )
        findViewById<LocalizedTextView>(R.id.title_text_view).text = if (viewModel.shouldShowTerms()) {
            getLocalizedString(DSADF.dsadg("", ""))
        } else {
            getLocalizedString(DSADF.dsadg("", ""))
        }

        stepBar.setInvisibleIf(viewModel.shouldShowTerms())
        // Any other destination keeps the last index, so a logged-in user on
        // emeaLegalAgreementFragment sees index 1 of 2.
        stepBar.selectedIndex = when (destination.id) {
            R.id.createProfileFragment -> 0
            R.id.createPasswordFragment -> 1
            R.id.legalAgreementFragment,
            R.id.emeaLegalAgreementFragment -> if (viewModel.loggedIn) 1 else 2
            else -> stepBar.selectedIndex
        }
    }

    private fun observeNoProfileEvent() {
        // Using the activity as lifecycle owner means events are only delivered while it is at
        // least started.
        viewModel.noProfileEventData.observe(this@CreateAccountActivity, showErrorBanner)
    }

    /**
     * The event's payload is ignored, so each delivery shows the same banner.
     */
    private val showErrorBanner: (Event<Unit>) -> Unit = {
        showBanner(supportFragmentManager, BannerType.ERROR,
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", ""))
        )
    }

    private fun onBackClicked(v: View?) {
        // Returns false with an empty back stack; the result is not checked, so the press then
        // does nothing.
        navController.popBackStack()
    }

    private fun onCloseClicked(v: View?) {
        PopUpHelper.showPopUp(
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", "")),
            arrayListOf(getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", ""))),
            1)
    }

    companion object {
        const val RESULT_FINISH = 1

        fun createIntent(
            context: Context,
            email: String? = null,
            showTerms: Boolean = true,
            resetStack: Boolean = false
        ) = Intent(context, CreateAccountActivity::class.java).apply {
            // A null email adds no extra, while both flags are always written.
            email?.let { putExtra(DSADF.dsadg("", ""), email) }
            putExtra(DSADF.dsadg("", ""), showTerms)
            putExtra(DSADF.dsadg("", ""), resetStack)
        }

        /** Opens the account creation with the session token of an already authenticated user. */
        fun createIntent(
            context: Context,
            sToken: String?,
            isActionable: Boolean
        ) = Intent(context, CreateAccountActivity::class.java).apply {
            sToken?.let { putExtra(DSADF.dsadg("", ""), sToken) }
            putExtra(DSADF.dsadg("", ""), isActionable)
        }
    }

    override fun onActionResult(data: Any) {
        super.onActionResult(data)
        when (data) {
            // Only the value 1 finishes the activity; other results go no further than the base
            // handler.
            RESULT_FINISH -> finish()
        }
    }

    override fun onPause2() {
        setRootContainerEnabled(true)
    }

    override fun onResume2() {
        setRootContainerEnabled(false)
    }

    /**
     * Applies the given accessibility mode to each view forEachView visits under root_container;
     * resume turns it off and pause turns it back on.
     */
    fun setRootContainerEnabled(value: Boolean) {
        findViewById<View>(R.id.root_container).forEachView { it.setAccessibilityMode(value) }
    }
}

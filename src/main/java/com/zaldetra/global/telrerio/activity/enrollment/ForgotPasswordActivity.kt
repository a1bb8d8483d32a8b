/*
 * Hosts the forgot-password enrollment screens on EnrollmentBaseActivity, inflating either the
 * link-accounts graph or the forgot-password graph depending on the view model. A caller-supplied
 * destination id can replace the graph's start destination, and an optional bundle extra supplies
 * start arguments. Each destination change restyles the toolbar and sets the title, close and back
 * controls for that screen. Integer action results go to the view model, and a positive action
 * carrying CLOSE_REQUEST_CODE finishes the activity.
 */
package com.zaldetra.global.telrerio.activity.enrollment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.navigation.NavGraph
import androidx.navigation.NavInflater
import app.enrollment.base.EnrollmentBaseActivity
import app.enrollment.viewmodel.EmailEnrollmentViewModel
import app.util.getLocalizedString
import app.util.gone
import app.util.hide
import app.util.goneIf
import app.util.setInvisibleIf
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class ForgotPasswordActivity: EnrollmentBaseActivity() {

    /**
     * Its isLinkAccountsFlow answer decides the inflated graph, the toolbar style and the title
     * and close-button visibility.
     */
    private val viewModel by viewModels<EmailEnrollmentViewModel>()

    // Start destination requested by the caller, or -1 to keep the graph's default.
    private val startDestinationId by lazy(LazyThreadSafetyMode.NONE) { intent.getIntExtra(DSADF.dsadg("", ""), -1) }

    private lateinit var closeButton: AppCompatImageView
    private lateinit var backButton: AppCompatImageView
    private lateinit var titleTextView: LocalizedTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The step bar is hidden once here and no destination shows it again.
        findViewById<View>(R.id.stepBar).gone()

        closeButton = findViewById(R.id.close_button)
        backButton = findViewById(R.id.back_button)
        titleTextView = findViewById(R.id.title_textView)
    }

    override fun onActionResult(result: Any) {
        super.onActionResult(result)
        // Only Int results reach the view model; other result types get just the base handling.
        if (result is Int) {
            viewModel.postResult(result)
        }
    }

    override fun onPositiveAction(requestCode: Any) {
        super.onPositiveAction(requestCode)
        // Only code 1111 closes the activity; any other code gets just the base handling.
        if (requestCode == CLOSE_REQUEST_CODE) {
            finish()
        }
    }

    override fun createNavGraph(navInflater: NavInflater): NavGraph {
        val graph = navInflater.inflate(if (viewModel.isLinkAccountsFlow()) R.navigation.nav_graph_link_accounts else R.navigation.nav_graph_forgot_password)
        // For example, a caller passing R.id.emailResendFragment opens that screen first, and
        // onDestinationChanged then hides every toolbar control there.
        if (startDestinationId != -1) {
            graph.setStartDestination(startDestinationId)
        }
        return graph
    }

    /**
     * Yields null when the intent carries no such bundle extra.
     */
    override fun getStartArgs(): Bundle? = intent.getBundleExtra(DSADF.dsadg("", ""))

    override fun onDestinationChanged(destinationId: Int) {
        super.onDestinationChanged(destinationId)
        val toolbar = findViewById<ConstraintLayout>(R.id.toolbar)

        // In the link-accounts flow every screen except the success screen gets the rounded
        // background; all other cases use the deep grey color.
        if (viewModel.isLinkAccountsFlow() && destinationId != R.id.forgotPasswordSuccessFragment) {
            toolbar.setBackgroundResource(R.drawable.top_rounded_toolbar)
        } else {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.deepGrey))
        }

        when (destinationId) {
            R.id.forgotPasswordFragment -> {
                titleTextView.text = DSADF.dsadg("", "").getLocalizedString()
                // The link-accounts flow drops the title and shows the close button, while the
                // plain flow shows the title and hides the close button.
                titleTextView.goneIf(viewModel.isLinkAccountsFlow())
                closeButton.setInvisibleIf(!viewModel.isLinkAccountsFlow())
                backButton.show()
            }
            R.id.forgotPasswordSuccessFragment -> {
                titleTextView.hide()
                closeButton.hide()
                backButton.hide()
            }
            R.id.accountExistsFragment -> {
                // Only the back button changes here; the title and close button keep the state
                // left by the previous destination.
                backButton.hide()
            }
            R.id.emailResendFragment -> {
                // A direct start hides all three controls; otherwise the title is set and the back
                // button keeps its earlier state.
                if (startDestinationId != -1) {
                    titleTextView.hide()
                    closeButton.hide()
                    backButton.hide()
                } else {
                    titleTextView.text = DSADF.dsadg("", "").getLocalizedString()
                    closeButton.hide()
                }
            }
        }
    }

    companion object {
        /**
         * Matched in onPositiveAction to decide when to finish.
         */
        const val CLOSE_REQUEST_CODE = 1111

        fun createIntent(
            context: Context,
            email: String,
            firstName: String,
            lastName: String,
            isBackStackCleaningRequired: Boolean = false,
        ): Intent {
            // Each value is stored as an extra under a key from DSADF.dsadg; the back-stack flag
            // is false unless the caller sets it.
            val intent = Intent(context, ForgotPasswordActivity::class.java)
            intent.putExtra(DSADF.dsadg("", ""), email)
            intent.putExtra(DSADF.dsadg("", ""), firstName)
            intent.putExtra(DSADF.dsadg("", ""), lastName)
            intent.putExtra(DSADF.dsadg("", ""), isBackStackCleaningRequired)
            return intent
        }
    }
}

/*
 * Builds the intents that launch this enrollment screen, then runs the screen from what those
 * intents carry. Each builder picks a navigation graph, a flow id and start arguments from the
 * caller's flags and stores them as extras under keys from DSADF.dsadg; the reading side must use
 * the same keys. On create the flow id selects the step count and the destination table, and that
 * table drives the title, step index and back/close buttons on every destination change. Fragment
 * results go through enrollmentViewModel: onActionResult posts Int results as primary results, and
 * observeFlowState sends them to handleFlowState. A loading LiveData starts and stops the primary
 * loader.
 */
package com.zaldetra.global.telrerio.activity.enrollment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.navigation.NavGraph
import androidx.navigation.NavInflater
import androidx.navigation.fragment.NavHostFragment
import app.core.data.observeLiveData
import app.core.common.shared.enrollment.viewmodel.AccountViewModel
import app.enrollment.viewmodel.EmailEnrollmentViewModel
import app.enrollment.viewmodel.EnrollmentViewModel2
import app.enrollment.base.EnrollmentBaseActivity
import app.util.getLocalizedString
import app.util.getVehicleMakeLabel
import app.util.gone
import app.util.hide
import app.util.nonBlankOrEmpty
import app.util.setInvisibleIf
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.enrollment.DefaultEnrollmentContainerFragment
import com.zaldetra.global.telrerio.fragment.enrollment.DefaultEnrollmentContainerFragmentArgs
import com.zaldetra.global.telrerio.fragment.enrollment.EmeaLegalAgreementFragment
import com.zaldetra.global.telrerio.fragment.enrollment.EnrollmentChangeAccountFragmentArgs
import com.zaldetra.global.telrerio.fragment.enrollment.EnrollmentGetStartedFragmentArgs
import com.zaldetra.global.telrerio.fragment.enrollment.EnrollmentLoginFragment
import com.zaldetra.global.telrerio.fragment.enrollment.EnrollmentLoginFragmentArgs
import com.zaldetra.global.telrerio.fragment.enrollment.LegalAgreementFragmentArgs
import com.zaldetra.global.telrerio.fragment.enrollment.SmsEnrollmentStartFragmentArgs
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentDestinationValues
import com.zaldetra.global.telrerio.model.enrollment.RegisterParams
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.zaldetra.global.telrerio.model.enrollment.extractDestinations
import com.zaldetra.global.telrerio.model.enrollment.isConnectedVehicle
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentMaseratiEmea
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentMaseratiIAP
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentMaseratiNafta
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleEmea
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleIap
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleLatam
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleMaserati
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.StepBar
import com.xtn.seapsdk.DSADF

/**
 * Hosts both enrollment graphs and receives login and legal callbacks from the fragments,
 * forwarding them to the container fragment found through the NavHostFragment.
 */
class EnrollmentActivity : EnrollmentBaseActivity(), EnrollmentLoginFragment.LoginCallbacks,
    EmeaLegalAgreementFragment.LegalCallbacks {

    companion object {
        const val ENROLLMENT_REQUEST_CODE = 1001
        const val LOGIN_REQUEST_CODE = 1010
        const val SOCIAL_LOGIN_REQUEST_CODE = 1011
        /**
         * Primary result value that makes handleFlowState either finish the activity or schedule a
         * delayed check.
         */
        const val EVENT_FLOW_COMPLETE = 1100
        const val DEFAULT_EXTRA_VALUE = 54367

        /**
         * Checks the flags in a fixed order: smsStart, then isPendingActivation, then newUser,
         * then from8DegitBw, then the fallback login path. For example, smsStart=false,
         * isPendingActivation=false, newUser=true and a connected response give CONNECTEDNEWUSER
         * starting at enrollmentGetStartedFragment. With newUser=false and from8DegitBw=false the
         * flow becomes CONNECTEDEXISTINGUSERSP or SPECIALLOGIN and starts at the login fragment.
         */
        fun createContainerIntent(
            context: Context,
            smsStart: Boolean = false,
            accountEmail: String,
            newUser: Boolean,
            response: VehicleDetailsFromVinResponse?,
            from8DegitBw: Boolean = false,
            isPendingActivation: Boolean = false,
            params: RegisterParams? = null,
            isDeepLink: Boolean = false,
            isLegalRequired: Boolean = false
        ): Intent {
            val intent = Intent(context, EnrollmentActivity::class.java)
            // Uses the full vin if present, else its last 8 characters, else a DSADF value, so a
            // null response still yields a non-null extra.
            val vin = response?.vin ?: (response?.vinLast8 ?: DSADF.dsadg("", ""))

            // A null response counts as a non-connected vehicle.
            val connected = response?.isConnectedVehicle() ?: false
            // The outer graph is the container graph; readNavGraphIdExtra later returns -1 if this
            // extra is absent.
            intent.putExtra(DSADF.dsadg("", ""), R.navigation.nav_graph_enrollment_container)
            intent.putExtra(DSADF.dsadg("", ""), accountEmail)
            intent.putExtra(DSADF.dsadg("", ""), vin)
            intent.putExtra(DSADF.dsadg("", ""), newUser)
            intent.putExtra(DSADF.dsadg("", ""), response)
            intent.putExtra(DSADF.dsadg("", ""), params)

            val id: EnrollmentFlowId
            val args: Bundle
            val startFragment: Int

            if (smsStart) {
                id = if (connected) {
                    EnrollmentFlowId.CONNECTEDNEWUSER
                } else {
                    EnrollmentFlowId.NEWUSER
                }
                // Start fragments receive the flow as its enum ordinal, not as the enum itself.
                args = SmsEnrollmentStartFragmentArgs(id.ordinal).toBundle()
                startFragment = R.id.smsEnrollmentStartFragment
            } else if (isPendingActivation) {
                id = EnrollmentFlowId.CONNECTEDPENDINGACTIVATION
                // isLegalRequired only affects the pending-activation branch; every other branch
                // ignores it.
                if (isLegalRequired) {
                    args = LegalAgreementFragmentArgs(id.ordinal).toBundle()
                    startFragment = R.id.enrollmentLegalAgreementFragment
                } else {
                    args = EnrollmentGetStartedFragmentArgs(id.ordinal).toBundle()
                    startFragment = R.id.enrollmentGetStartedFragment
                }
            } else if (newUser) {
                id = if (connected) {
                    EnrollmentFlowId.CONNECTEDNEWUSER
                } else {
                    EnrollmentFlowId.NEWUSER
                }
                args = EnrollmentGetStartedFragmentArgs(id.ordinal).toBundle()
                startFragment = R.id.enrollmentGetStartedFragment

            } else if (from8DegitBw) {
                id = if (connected) {
                    EnrollmentFlowId.CONNECTEDEXISTINGUSERSE
                } else {
                    EnrollmentFlowId.LOGGEDINSAMEEMAIL
                }
                args = EnrollmentGetStartedFragmentArgs(id.ordinal).toBundle()
                startFragment = R.id.enrollmentGetStartedFragment

            } else {
                id = if (connected) {
                    EnrollmentFlowId.CONNECTEDEXISTINGUSERSP
                } else {
                    EnrollmentFlowId.SPECIALLOGIN
                }
                args = EnrollmentLoginFragmentArgs(id.ordinal).toBundle()
                startFragment = R.id.enrollmentLoginFragment
            }

            // Stored as a Serializable enum; readFlowIdExtra casts it back.
            intent.putExtra(DSADF.dsadg("", ""), id)

            // The container fragment hosts a second graph, nav_graph_enrollment_v2, and gets the
            // nested start arguments and start destination id chosen above, plus the vehicle make
            // label and image URL (both null without a response).
            val container = DefaultEnrollmentContainerFragmentArgs(
                R.navigation.nav_graph_enrollment_v2,
                response?.let { getVehicleMakeLabel(it) },
                response?.preciseImageURL,
                args,
                startFragment
            )
            intent.putExtra(DSADF.dsadg("", ""), container.toBundle())

            intent.putExtra(DSADF.dsadg("", ""), isDeepLink)

            return intent
        }

        /** Enrollment container for the logged in [accountEmail], carrying the profile/legal data of the link. */
        fun enrollmentIntent(
            context: Context,
            smsStart: Boolean,
            accountEmail: String,
            newUser: Boolean,
            response: VehicleDetailsFromVinResponse?,
            from8DegitBw: Boolean = false,
            newUserProfileDetails: java.io.Serializable? = null,
            legalTermsToUpdate: java.io.Serializable? = null
        ): Intent = createContainerIntent(
            context,
            smsStart = smsStart,
            accountEmail = accountEmail,
            newUser = newUser,
            response = response,
            from8DegitBw = from8DegitBw,
            isDeepLink = true,
            isLegalRequired = legalTermsToUpdate != null
        ).apply {
            // Added after the base intent is built. The base intent here always has
            // isDeepLink=true, and its legal flag is set exactly when legalTermsToUpdate is
            // non-null.
            putExtra(DSADF.dsadg("", ""), newUserProfileDetails)
            putExtra(DSADF.dsadg("", ""), legalTermsToUpdate)
        }

        /** Change-account flow when the link belongs to [userEmail] while [accountEmail] is logged in. */
        fun otherUserEnrollmentIntent(
            context: Context,
            accountEmail: String,
            newUser: Boolean,
            userEmail: String,
            response: VehicleDetailsFromVinResponse?,
            newUserProfileDetails: java.io.Serializable?,
            legalTermsToUpdate: java.io.Serializable?,
            smsStart: Boolean
        ): Intent = createChangeAccountIntent(
            context,
            accountEmail = userEmail,
            isLoggedIn = accountEmail.isNotBlank(),
            otpCode = "",
            response = response,
            isDeepLink = true
        ).apply {
            // The change-account screen is opened for userEmail. The logged-in accountEmail,
            // newUser, smsStart and the profile and legal data ride along as extra extras, and
            // isLoggedIn is true only when accountEmail is not blank.
            putExtra(DSADF.dsadg("", ""), accountEmail)
            putExtra(DSADF.dsadg("", ""), newUser)
            putExtra(DSADF.dsadg("", ""), smsStart)
            putExtra(DSADF.dsadg("", ""), newUserProfileDetails)
            putExtra(DSADF.dsadg("", ""), legalTermsToUpdate)
        }

        private fun EnrollmentActivity.readNavGraphIdExtra() =
            intent.getIntExtra(DSADF.dsadg("", ""), -1)

        /**
         * Precondition: every launching intent must carry the flow id; the non-null cast throws if
         * it is absent. Both intent builders store it.
         */
        private fun EnrollmentActivity.readFlowIdExtra() =
            intent.getSerializableExtra(DSADF.dsadg("", "")) as EnrollmentFlowId

        /**
         * Driven by anyLoading: true starts the primary loader and false stops it.
         */
        private fun EnrollmentActivity.handleLoginResult(result: Boolean) {
            if (result) {
                startPrimaryLoader()
            } else {
                stopPrimaryLoader()
            }
        }

        /**
         * A completion event finishes the activity unless the session is logged in and the flow is
         * CONNECTEDEXISTINGUSERCA or CONNECTEDEXISTINGUSERSP. For example, a logged-in
         * CONNECTEDEXISTINGUSERSP flow calls scheduleDelayedCheck(true) and stays open, while a
         * NEWUSER flow finishes.
         */
        private fun EnrollmentActivity.handleFlowState(event: Any) {
            if (event == EVENT_FLOW_COMPLETE) {
                val isConnectedUser =
                    (flowId == EnrollmentFlowId.CONNECTEDEXISTINGUSERCA || flowId == EnrollmentFlowId.CONNECTEDEXISTINGUSERSP)
                if (!(enrollmentViewModel.session.isLoggedIn() && isConnectedUser)) {
                    finish()
                } else {
                    scheduleDelayedCheck(true)
                }
            } else if (event == 1111) {
                // Primary result 1111 asks the flow view model to resend a code.
                flowViewModel.resendCode()
            } else {
                // Every other primary result is passed on as a secondary result for whoever
                // observes it.
                enrollmentViewModel.postSecondaryResult(event)
            }
        }

        /**
         * Uses the change-account graph. Unlike createContainerIntent, it stores an OTP code, the
         * login state and a social-login flag, and its start arguments carry the account email,
         * make label and deep-link flag.
         */
        fun createChangeAccountIntent(
            context: Context,
            accountEmail: String,
            isLoggedIn: Boolean,
            otpCode: String,
            response: VehicleDetailsFromVinResponse?,
            params: RegisterParams? = null,
            isSocialLogin: Boolean = false,
            isDeepLink: Boolean = false
        ): Intent {
            val intent = Intent(context, EnrollmentActivity::class.java)
            intent.putExtra(DSADF.dsadg("", ""), R.navigation.nav_graph_enrollment_change_account)
            intent.putExtra(DSADF.dsadg("", ""), otpCode)
            intent.putExtra(DSADF.dsadg("", ""), isLoggedIn)
            intent.putExtra(DSADF.dsadg("", ""), response)
            intent.putExtra(DSADF.dsadg("", ""), isDeepLink)
            // Same vin fallback as createContainerIntent: full vin, then the last 8, then a DSADF
            // value.
            val vin = response?.vin ?: (response?.vinLast8 ?: DSADF.dsadg("", ""))
            intent.putExtra(DSADF.dsadg("", ""), vin)
            intent.putExtra(DSADF.dsadg("", ""), params)

            // Only a non-null, connected response selects CONNECTEDEXISTINGUSERCA; every other
            // case falls back to CHANGEACCOUNT.
            val id = if(response != null && response.isConnectedVehicle()) {
                EnrollmentFlowId.CONNECTEDEXISTINGUSERCA
            } else {
                EnrollmentFlowId.CHANGEACCOUNT
            }
            intent.putExtra(DSADF.dsadg("", ""), id)

            val args = EnrollmentChangeAccountFragmentArgs(
                accountEmail,
                response?.let { getVehicleMakeLabel(it) }.nonBlankOrEmpty(),
                isDeepLink
            )
            intent.putExtra(DSADF.dsadg("", ""), args.toBundle())

            intent.putExtra(DSADF.dsadg("", ""), isSocialLogin)

            return intent
        }
    }

    /**
     * Activity-scoped view models obtained through the viewModels delegate, so they outlive
     * configuration changes.
     */
    val enrollmentViewModel by viewModels<EnrollmentViewModel2>()
    val accountViewModel by viewModels<AccountViewModel>()
    val flowViewModel by viewModels<EmailEnrollmentViewModel>()
    /**
     * Read from the intent on first access; LazyThreadSafetyMode.NONE skips locking, so these must
     * only be touched from the main thread.
     */
    val navGraphId by lazy(LazyThreadSafetyMode.NONE) { readNavGraphIdExtra() }
    val flowId by lazy(LazyThreadSafetyMode.NONE) { readFlowIdExtra() }
    /**
     * Per-flow table mapping destination ids to title, step index and button visibility;
     * onDestinationChanged looks destinations up here.
     */
    var destinations : ArrayList<EnrollmentDestinationValues>? = null
    private var emeaVisible = false
    private var stepBar: StepBar? = null
    private var close_btn: View?= null
    private var back_btn: View?= null
    private var title_txt: LocalizedTextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A VIN status check runs only for CONNECTEDEXISTINGUSERSE, and only when the stored
        // vehicle details have a last-8 VIN.
        if(flowId == EnrollmentFlowId.CONNECTEDEXISTINGUSERSE)
        {
            enrollmentViewModel.vehicleDetails?.vinLast8?.let {
                enrollmentViewModel.checkVinStatus(it)
            }
        }
        // Cached once at creation; updateStepBar reads this value, while onDestinationChanged
        // calls isEnrollmentVisibleEmea again.
        emeaVisible = isEnrollmentVisibleEmea()
        destinations = extractDestinations(flowId)

        // Views are looked up before updateStepBar runs because it writes to stepBar.
        stepBar = findViewById(R.id.stepBar)
        close_btn = findViewById(R.id.close_button)
        back_btn = findViewById(R.id.back_button)
        title_txt = findViewById(R.id.title_textView)

        updateStepBar()
        observeFlowState()
        observeLoginResult()

    }


    /**
     * Step count per flow. For example, CONNECTEDNEWUSER with none of the region checks true gives
     * 4 when isEnrollmentMaseratiNafta is set and 3 otherwise. NEWUSER gives 3 or 2. Other flows
     * give 3 only for a connected vehicle with a visible region, and 2 otherwise.
     */
    private fun updateStepBar() {
        stepBar?.let { stepBar ->
            val stepNumber = when (flowId) {
                EnrollmentFlowId.CONNECTEDNEWUSER ->
                    if (emeaVisible || isEnrollmentMaseratiEmea() || isEnrollmentVisibleIap() || isEnrollmentMaseratiIAP() || isEnrollmentVisibleLatam()) {
                        5
                    } else {
                        if (isEnrollmentMaseratiNafta) 4 else 3
                    }

                EnrollmentFlowId.NEWUSER ->
                    if (emeaVisible || isEnrollmentMaseratiEmea() || isEnrollmentVisibleIap() || isEnrollmentMaseratiIAP() || isEnrollmentVisibleLatam()) 3 else 2

                else ->
                    if (enrollmentViewModel.vehicleDetails
                            ?.isConnectedVehicle() == true
                    ) {
                        if (emeaVisible || isEnrollmentVisibleMaserati()
                            || isEnrollmentVisibleIap() ||
                            isEnrollmentVisibleLatam()
                        ) {
                            3
                        } else {
                            2
                        }
                    } else {
                        2
                    }
            }

            stepBar.stepNumber = stepNumber
        }
    }

    private fun observeLoginResult() {
        // Each loading change is sent to handleLoginResult.
        enrollmentViewModel.anyLoading.observe(this) {
            handleLoginResult(
                it
            )
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed so it never reaches the default handling; all other keys take
        // the normal path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Do nothing (disable the back button)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    override fun onActionResult(data: Any) {
        super.onActionResult(data)
        // Only Int results are posted as primary results; other types stop after the base
        // handling.
        if (data is Int) {
            enrollmentViewModel.postPrimaryResult(data)
        }
    }

    private fun observeFlowState() {
        enrollmentViewModel.primaryResultView.observeLiveData(this) { event ->
            handleFlowState(event)
        }
    }

    /**
     * Inflates whichever graph the launching intent chose: the container graph or the
     * change-account graph.
     */
    override fun createNavGraph(navInflater: NavInflater): NavGraph {
        return navInflater.inflate(navGraphId)
    }

    override fun getStartArgs(): Bundle? {
        return intent.getBundleExtra(DSADF.dsadg("", ""))
    }

    @SuppressLint("")
    override fun onDestinationChanged(destinationId: Int) {
        super.onDestinationChanged(destinationId)
        // All chrome is made visible first, so that a destination which hid it does not leave it
        // hidden on the next one; the branches below then hide what each destination does not use.
        close_btn?.show()
        title_txt?.show()
        back_btn?.show()
        stepBar?.show()


        findContainerFragment()?.let {
            val cv = accountViewModel.isCountryBlank()
            // Because && binds tighter than ||, emeaLegalAgreementFragment always shows the
            // buttons. enrollmentLegalAgreementFragment shows them only when the EMEA or IAP check
            // is true and the country is not blank.
            val showButtons =
                (destinationId == R.id.emeaLegalAgreementFragment || (destinationId == R.id.enrollmentLegalAgreementFragment) && (isEnrollmentVisibleEmea() || isEnrollmentVisibleIap()) && !cv)

            // The agree label follows only the second case: enrollmentLegalAgreementFragment with
            // a visible region and a non-blank country.
            val showAgreeLabel =
                (destinationId == R.id.enrollmentLegalAgreementFragment) && (isEnrollmentVisibleEmea() || isEnrollmentVisibleIap()) && !cv
            it.showOrHideButton(showButtons, showAgreeLabel)
            // Scrolling in the container is enabled exactly when the buttons are shown.
            it.setEnableScrollView(showButtons)
        }


        when (destinationId) {
            R.id.enrollmentSuccessFragment, R.id.accountCreatedSuccessfullyFragment -> {
                title_txt?.hide()
                back_btn?.hide()
                close_btn?.hide()
                stepBar?.gone()
            }

            R.id.smsEnrollmentStartFragment -> {
                title_txt?.text = getLocalizedString(DSADF.dsadg("", ""))
                stepBar?.gone()
                back_btn?.hide()
            }

            R.id.socialLoginErrorFragment -> {
                title_txt?.hide()
                back_btn?.hide()
                close_btn?.show()
                stepBar?.gone()
            }

            else -> {
                // A destination missing from the table keeps the visible chrome set at the top of
                // this method.
                val data = destinations?.find { it.destinationId == destinationId }
                if (data != null) {
                    stepBar?.let { stepBar ->
                        if(data.stepBarIndex!=-1) {
                            stepBar.show()
                        stepBar.selectedIndex = data.stepBarIndex}
                        else{
                            stepBar.gone()
                        }
                    }
                    title_txt?.text = getLocalizedString(data.title)
                    // Each button is made invisible when the table marks it not visible.
                    back_btn?.setInvisibleIf(!data.backVisibility)
                    close_btn?.setInvisibleIf(!data.closeVisibility)
                }



            }
        }

        // Runs after the table lookup so that, for deep-link launches, its title replaces the one
        // set for the change-account destination.
        if(enrollmentViewModel.fromDeepLink && destinationId == R.id.enrollmentChangeAccountFragment)
        {
            title_txt?.text = getLocalizedString(DSADF.dsadg("", ""))
        }
    }

    /**
     * Does nothing while no container fragment can be found.
     */
    override fun onSocialLoginError() {
        val containerFragment = findContainerFragment() ?: return
        containerFragment.openSocialLoginErrorFragment()
    }

    /**
     * The enabled state is forwarded to the container's next button; it is dropped when there is
     * no container.
     */
    override fun onNextButtonEnabledChanged(enabled: Boolean) {
        val containerFragment = findContainerFragment() ?: return
        containerFragment.setNextButtonEnabled(enabled)
    }



    /**
     * Takes the last NavHostFragment among the activity's fragments, then the first
     * DefaultEnrollmentContainerFragment among its children. It returns null when either one is
     * missing, so callers must handle null.
     */
    fun findContainerFragment(): DefaultEnrollmentContainerFragment? {
        // Find the top-level NavHostFragment (the last one wins)
        val navHostFragment: Fragment? = supportFragmentManager.fragments
            .filterIsInstance<NavHostFragment>()
            .lastOrNull()

        if (navHostFragment == null) {
            return null
        }
        val childFragments = navHostFragment.childFragmentManager.fragments

        return childFragments.filterIsInstance<DefaultEnrollmentContainerFragment>().firstOrNull()
    }

}

/*
 * Shows the email address from the navigation args after a code has been sent, and triggers a
 * fresh resend as soon as the view is created. The resend link, the loader, the placeholder icon
 * and a success banner react to four LiveData streams on the activity-scoped view model: loading,
 * finish, error and toast visibility. The login button and the system back press both go through
 * goBackToLogin.
 */
package com.zaldetra.global.telrerio.fragment.enrollment.forgotpassword

import app.ui.base.BaseActivity
import app.banner.showNotificationBanner
import app.accountflow.directions.CallAgentFragment
import app.core.data.observeLiveData
import app.util.getLocalizedString
import app.util.gone
import app.util.setUnderlinedLink
import app.util.setViewDescription
import app.util.show
import app.enrollment.viewmodel.EmailEnrollmentViewModel
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import com.airbnb.lottie.LottieAnimationView
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView

class EmailResendFragment : CallAgentFragment() {

    /**
     * This view model is scoped to the activity, so its state, including flagArg, is shared with
     * other fragments of the same activity.
     */
    val viewModel by activityViewModels<EmailEnrollmentViewModel>()

    val args by navArgs<EmailResendFragmentArgs>()

    /**
     * These three fields are assigned at the start of onViewCreated, before any observer that uses
     * them is registered. Reading them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var resendTv: LocalizedTextView
    lateinit var resendIv: FrameLayout
    lateinit var resendIvPlaceholder: AppCompatImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_email_resend, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        resendTv = view.findViewById(R.id.resend_tv)
        resendIv = view.findViewById(R.id.resend_iv)
        resendIvPlaceholder = view.findViewById(R.id.resend_iv_placeholder)

        // The resend starts on every view creation, including when the view is recreated.
        viewModel.resendCode()
        view.findViewById<LocalizedTextView>(R.id.email_tv).text = args.email

        resendTv.setUnderlinedLink(getLocalizedString("ENR_166"), "Generic_H5_Android_white")

        // The login button's label and accessibility description are replaced only when
        // appSettings.isRemoteEnabled is true.
        if (appSettings.isRemoteEnabled) {
            view.findViewById<LocalizedButton>(R.id.go_to_login_btn).apply {
                text = getLocalizedString("ENR_282")
                val voLocalise = resources.getTextArray(R.array.V_ENR_062)
                setViewDescription(voLocalise)
            }
        }

        if (args.isPendingLabel) {
            view.findViewById<LocalizedTextView>(R.id.successfully_tv).text =
                getLocalizedString("ENR_202")
        }

        setupNavigation()
        setupResendEmailLoading()
        setupErrorEvent()
        setupResendEmailEvent()
        setupResendObserver()


        // This callback is enabled and bound to viewLifecycleOwner. While the view exists, system
        // back runs goBackToLogin instead of popping this fragment.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    goBackToLogin()
                }
            }
        )
    }

    /**
     * True disables the resend link and shows the icon. False hides the icon and restores the
     * underlined link and its accessibility description.
     */
    private fun setupResendObserver() =
        viewModel.toastVisible.observe(viewLifecycleOwner) { isVisible ->
            when (isVisible) {
                true -> {
                    resendTv.isClickable = false
                    resendIv.show()
                }

                false -> {
                    resendIv.gone()
                    resendTv.setUnderlinedLink(getLocalizedString("ENR_166"), "Generic_H5_Android_white")
                    val voLocalise = resources.getTextArray(R.array.V_ENR_047)
                    resendTv.setViewDescription(voLocalise)
                }
            }
        }

    /**
     * These views are looked up through the nullable view, so no listener is attached if no view
     * exists.
     */
    private fun setupNavigation() {
        view?.findViewById<LocalizedTextView>(R.id.resend_tv)?.setOnClickListener {
            viewModel.resendCode()
        }
        view?.findViewById<LocalizedButton>(R.id.go_to_login_btn)?.setOnClickListener {
            goBackToLogin()
        }
    }

    /**
     * The sign-in and welcome message is requested unless flagArg is exactly true. For example, a
     * null flagArg gives true. retrySubmit runs after the navigation is requested.
     */
    fun goBackToLogin() {
        (requireActivity() as BaseActivity).navigateToLogin(
            clearBackStack = true,
            shouldShowSignInAndWelcomeMessage = viewModel.flagArg != true
        )
        viewModel.retrySubmit()
    }

    /**
     * Any error event calls showError, and the event payload is ignored.
     */
    private fun setupErrorEvent() = viewModel.errorEvents.observeLiveData(viewLifecycleOwner) {
        showError()
    }

    @SuppressLint("SetTextI18n")
    private fun setupResendEmailEvent() = viewModel.finishEvents.observeLiveData(viewLifecycleOwner) {
        resendTv.text = getLocalizedString("ENR_168")
        resendIv.show()
        resendIvPlaceholder.show()

        requireActivity().supportFragmentManager.showNotificationBanner(
            bannerType = BannerType.SUCCESS,
            title = getLocalizedString("ENR_206"),
            message = "${getLocalizedString("ENR_207")} ${args.email}"
        )
    }

    @SuppressLint("SetTextI18n")
    private fun setupResendEmailLoading() = viewModel.resendLoading.observe(viewLifecycleOwner) { isLoading ->
        val loader = view?.findViewById<LottieAnimationView>(R.id.loader)
        when (isLoading) {
            true -> {
                loader?.show()
                resendIvPlaceholder.gone()
                resendTv.text = getLocalizedString("ENR_167")
            }

            false -> {
                loader?.gone()
                resendIvPlaceholder.show()
            }
        }
    }
}

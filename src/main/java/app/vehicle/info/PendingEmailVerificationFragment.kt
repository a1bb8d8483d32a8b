/*
 * Shows a screen telling the user that an email address still needs verifying, and lets them
 * request that the verification email be sent again. onViewCreated fills in the address from the
 * fragment arguments, sets up the views, and starts observing two LiveData streams from the
 * activity-scoped view model. A navigation event closes the screen. A resend result disables the
 * resend button and shows a success banner. The back button, the close button and the navigation
 * event all end in goBack.
 */
package app.vehicle.info

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import app.accountflow.directions.CallAgentFragment
import app.core.data.GraphicStyleHelper
import app.core.data.observeLiveData
import app.banner.showBanner
import app.util.getLocalizedString
import app.util.gone
import app.vehicle.viewmodel.PendingEmailViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.AccountProfileActivity
import com.zaldetra.global.telrerio.fragment.BannerPosition
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.StepBar
import com.xtn.seapsdk.DSADF

class PendingEmailVerificationFragment : CallAgentFragment() {

    // Shared with the hosting activity
    val viewModel: PendingEmailViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_account_pending_email_verification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both calls are safe calls, so missing arguments or a missing view leave the text null
        // rather than throwing.
        view.findViewById<LocalizedTextView>(R.id.logged_in_email)
            ?.text = arguments?.getString(DSADF.dsadg("", ""))
        setupToolbar()
        setupResendButton()
        observeNavigation()
        observeResendResult()
        setupBrandImage()
    }

    private fun setupBrandImage() {
        view?.findViewById<ImageView>(R.id.vehicle_brand_image_view)?.setImageDrawable(
            GraphicStyleHelper.resolveDrawable(
                GraphicStyleHelper.getGraphicEntity(key = DSADF.dsadg("", ""))
                    .icons[DSADF.dsadg("", "")]
            )
        )
    }

    private fun setupResendButton() {
        view?.findViewById<LocalizedButton>(R.id.resend_pending_button)
            ?.setStyles(LocalizedButton.Style.WHITE, LocalizedButton.Style.GREY)
        // The same view id is looked up twice: once as LocalizedButton to apply the styles, and
        // once as Button to attach the click listener.
        view?.findViewById<Button>(R.id.resend_pending_button)?.setOnClickListener { onResendClick(it) }
    }

    private fun onResendClick(v: View) {
        // Each click is recorded for tracking before the view model is asked to resend.
        baseActivity.trackClick(
            TrackedClickType.RESEND_EMAIL_BUTTON_CLICK,
            name = DSADF.dsadg("", "")
        )
        viewModel.resendVerificationEmail()
    }

    private fun observeNavigation() {
        // The observer is tied to viewLifecycleOwner, so it stops when this fragment's view is
        // destroyed rather than when the fragment itself is.
        observeLiveData(viewModel.navigationEvent, viewLifecycleOwner) {
            onNavigationEvent(it)
        }
    }

    /**
     * The Unit payload carries no data; only the arrival of the event matters.
     */
    private fun onNavigationEvent(it: Unit) {
        navigateNext()
    }

    /** The email is verified: leaves the pending verification page for the pending actions list. */
    private fun navigateNext() {
        goBack()
    }

    private fun observeResendResult() {
        observeLiveData(viewModel.resendResult, viewLifecycleOwner) {
            onResendResult(it)
        }
    }

    private fun onResendResult(unit: Unit) {
        // The button stays disabled for the rest of this view's life, so the email can be resent
        // once per view.
        view?.findViewById<Button>(R.id.resend_pending_button)?.isEnabled = false
        // The message is a localized text, a space, and an argument value converted with toString.
        showBanner(
            requireActivity().supportFragmentManager,
            BannerType.SUCCESS,
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", "")) + " " + arguments?.get(DSADF.dsadg("", ""))
                .toString(),
            BannerPosition.TOP
        )

    }

    @SuppressLint("")
    private fun setupToolbar() {
        (baseActivity as AccountProfileActivity).findViewById<Toolbar>(R.id.toolbar)?.gone()
        view?.findViewById<LocalizedTextView>(R.id.title_textView)?.text =
            getLocalizedString(DSADF.dsadg("", ""))
        view?.findViewById<StepBar>(R.id.stepBar)?.gone()
        // Back and close do the same thing: both simply go back.
        view?.findViewById<AppCompatImageView>(R.id.back_button)?.setOnClickListener { onBackClick(it) }
        view?.findViewById<AppCompatImageView?>(R.id.close_button)?.setOnClickListener { onCloseClick(it) }
    }

    private fun onBackClick(v: View) {
        goBack()
    }

    private fun onCloseClick(v: View) {
        goBack()
    }
}

/*
 * Screen where the user types the current and the new PIN into two OTP fields, and each edit is
 * pushed into the shared PinViewModel2. The next button stays disabled until both PIN validity
 * flags report true, and tapping it asks the view model to update the PIN. The outcome comes back
 * as events: reset navigates to the success screen, and error shows an error banner.
 */
package app.pinchange

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.banner.showErrorBanner
import app.base.BaseFragment
import app.core.data.EventObserver
import app.util.combineAll
import app.util.getLocalizedString
import app.vehicle.viewmodel.PinViewModel2
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.textinputotpview.TextInputOtpView
import com.xtn.seapsdk.DSADF

/** Takes the current and the new PIN of [ChangePinActivity][com.zaldetra.global.telrerio.activity.ChangePinActivity] and sends them. */
class EnterNewPinChangeFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so the PIN state and its events are shared with the other
     * screens of that activity rather than lost when this fragment is replaced.
     */
    private val viewModel: PinViewModel2 by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_enter_new_pin_change, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LocalizedTextView>(R.id.title_text_view).text = getLocalizedString(DSADF.dsadg("", ""))
        // Each edit forwards the whole current text, or null when the editable is null, so the
        // view model always holds the latest value rather than a change.
        view.findViewById<TextInputOtpView>(R.id.pin_otpView).doAfterTextChanged { viewModel.setFirstPin(it?.toString()) }
        view.findViewById<TextInputOtpView>(R.id.new_pin_otpView).doAfterTextChanged { viewModel.setSecondPin(it?.toString()) }
        val nextButton = view.findViewById<LocalizedButton>(R.id.next_button)
        nextButton.text = getLocalizedString(DSADF.dsadg("", ""))
        nextButton.setOnClickListener { viewModel.updatePin() }
        // A null flag counts as invalid: with firstPinValid true and secondPinValid still unset,
        // the button stays disabled.
        combineAll(viewModel.firstPinValid, viewModel.secondPinValid) { it.all { valid -> valid == true } }
            .observe(viewLifecycleOwner) { nextButton.isEnabled = it }
        viewModel.reset.observe(viewLifecycleOwner, EventObserver {
            findNavController().navigate(SuccessPinNavDirections.successDirections())
        })
        viewModel.error.observe(viewLifecycleOwner, EventObserver {
            showErrorBanner(hostActivity.supportFragmentManager, BannerType.ERROR,
                getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", "")))
        })
    }
}

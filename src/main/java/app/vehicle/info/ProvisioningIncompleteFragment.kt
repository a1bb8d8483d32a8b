/*
 * Shows a provisioning-incomplete message built from three bundle arguments, with an optional
 * call-center button. newInstance writes the text, a flag and an optional link text into the
 * arguments, and onViewCreated reads them back under the same keys. The flag picks the text style
 * and alignment. It also sets showCallButton before observation starts. Each call-centers emission
 * from the view model then resolves a number and shows or hides the button.
 */
package app.vehicle.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.base.BaseFragment
import app.vehicle.viewmodel.VehicleServicesViewModel
import app.core.data.DebugLog
import app.core.data.GraphicStyleHelper
import app.core.data.openExternalUri
import app.util.applyTextStyle
import app.util.setLinkText
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class ProvisioningIncompleteFragment : BaseFragment() {

    private val viewModel: VehicleServicesViewModel by viewModels()
    private var messageText: LocalizedTextView? = null
    /**
     * Stays false unless the arguments' flag is true; the button appears only when this is true
     * and a number was found.
     */
    var showCallButton = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_v2_dashboard_provisioning_incomplete, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        messageText = view.findViewById(R.id.dashboard_provisioning_text)

        // requireArguments throws when the fragment has no arguments, and the casts to String and
        // Boolean throw if those entries are absent, while linkText may be missing.
        val text = requireArguments()[DSADF.dsadg("", "")] as String
        val showLoader = requireArguments()[DSADF.dsadg("", "")] as Boolean
        val linkText = requireArguments()[DSADF.dsadg("", "")] as String?

        if (showLoader) {
            hideLoader()
            messageText?.applyTextStyle(DSADF.dsadg("", ""))
            messageText?.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START)
            showCallButton = true
        } else {
            messageText?.applyTextStyle(DSADF.dsadg("", ""))
            messageText?.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        }

        messageText?.setLinkText(text, linkText)

        observeProvisioningData()

        val toolbar: Toolbar? = view.findViewById(R.id.toolbar_background)
        toolbar?.setBackgroundColor(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor)
    }

    private fun observeProvisioningData() {
        // Bound to the view lifecycle, so updates stop when the view is destroyed and the latest
        // value is delivered again after it is recreated.
        viewModel.callCenters.observe(viewLifecycleOwner) {
            hideLoader()
            // A null list logs and clears the number, which hides the button.
            callCenterNumber = if (it != null) {
                viewModel.getPrimaryCallNumber(it)
            } else {
                DebugLog.log(DSADF.dsadg("", ""))
                null
            }
            updateCallButton(showCallButton, callCenterNumber)
        }
    }

    fun updateCallButton(showCallButton: Boolean, callCenterNumber: String?) {
        // If the fragment's view is gone, both lookups return null and nothing happens; the click
        // listener captures the number passed in.
        host.runOnUiThread {
            view?.findViewById<View>(R.id.provisioning_call_button)?.visibility = if (showCallButton && callCenterNumber != null) View.VISIBLE else View.GONE
            view?.findViewById<View>(R.id.provisioning_call_button)?.setOnClickListener {
                callCenterNumber.openExternalUri()
            }
        }
    }

    companion object {

        /**
         * @param text Simple body message to be displayed
         * @param showButtonOrLoader Flag enabling the call button and the emphasized title style
         * @param linkText Optional link text set together with [text]
         */
        fun newInstance(text: String, showButtonOrLoader: Boolean = false, linkText: String? = null) = ProvisioningIncompleteFragment().apply {
            // Keys must match those read in onViewCreated; linkText is stored even when null.
            arguments = bundleOf(
                DSADF.dsadg("", "") to text,
                DSADF.dsadg("", "") to showButtonOrLoader,
                DSADF.dsadg("", "") to linkText
            )
        }
    }
}

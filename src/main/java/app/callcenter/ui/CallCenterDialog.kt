/*
 * Shows a call center's name with up to two call buttons, each opening that center's primary or
 * secondary number through openExternalUri. The CallCenter travels in the fragment arguments:
 * newInstance stores it, onCreate reads it back, and onViewCreated binds the views from it. The
 * secondary button is set up before the primary one, because the primary label and the
 * accessibility descriptions both depend on whether the secondary button ended up visible. Tapping
 * the close icon or the background leaves through dismissDialog.
 */
package app.callcenter.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import app.base.BaseFragment
import app.core.data.openExternalUri
import app.util.getLocalizedString
import app.util.isVisible
import app.util.goneIf
import app.util.setViewDescription
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.CallCenterListActivity
import com.zaldetra.global.telrerio.data.local.CallCenter
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class CallCenterDialog : BaseFragment() {

    companion object {

        fun newInstance(callCenter: CallCenter): CallCenterDialog = CallCenterDialog().apply {
            // The key written here must match the one onCreate reads, or the cast there throws.
            arguments = bundleOf(DSADF.dsadg("", "") to callCenter)
        }
    }

    /**
     * Assigned in onCreate and read all through onViewCreated, which runs later in the fragment
     * lifecycle.
     */
    private lateinit var callCenter: CallCenter

    private var titleView: LocalizedTextView? = null
    private var primaryCallLayout: LinearLayout? = null
    private var secondaryCallLayout: LinearLayout? = null
    private var primaryNumberView: LocalizedTextView? = null
    private var secondaryNumberView: LocalizedTextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Creating the fragment without newInstance leaves no arguments, and requireArguments then
        // throws.
        callCenter = requireArguments().getSerializable(DSADF.dsadg("", "")) as CallCenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_call_center, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleView = view.findViewById(R.id.title)
        primaryCallLayout = view.findViewById(R.id.call_primary)
        secondaryCallLayout = view.findViewById(R.id.call_secondary)
        // Each number view is looked up inside its own layout because both share the id textview.
        primaryNumberView = primaryCallLayout?.findViewById(R.id.textview)
        secondaryNumberView = secondaryCallLayout?.findViewById(R.id.textview)

        titleView?.text = callCenter.name
        secondaryCallLayout?.let { secondaryLayout ->
            secondaryNumberView?.text = getLocalizedString(DSADF.dsadg("", ""))
            // A null or empty secondaryNumber hides this button, so a center with only a primary
            // number shows a single button.
            secondaryLayout.goneIf(callCenter.secondaryNumber.isNullOrEmpty())
            secondaryLayout.setOnClickListener {
                openExternalUri(callCenter.secondaryNumber)
            }
        }

        // Runs after the secondary goneIf above, so the check sees the final visibility; if
        // secondaryCallLayout is null, the comparison with false fails and the second label is
        // used.
        primaryCallLayout?.let { primaryLayout ->
            // The primary label depends on the state of the secondary call button
            primaryNumberView?.text =
                if(secondaryCallLayout?.isVisible() == false) getLocalizedString(DSADF.dsadg("", ""))
                else getLocalizedString(DSADF.dsadg("", ""))

            // The primary button is hidden the same way when primaryNumber is null or empty.
            primaryLayout.goneIf(callCenter.primaryNumber.isNullOrEmpty())
            primaryLayout.setOnClickListener {
                openExternalUri(callCenter.primaryNumber)
            }
        }

        view.findViewById<LocalizedImageView>(R.id.close_dialog).setOnClickListener {
            dismissDialog()
        }

        view.findViewById<ConstraintLayout>(R.id.dialog_background).setOnClickListener {
            dismissDialog()
        }

        // With the secondary button visible, both number views get descriptions that include the
        // center name; otherwise only the primary view gets one, from a different array and
        // without the name.
        if (secondaryCallLayout?.isVisible() == true) {
            primaryNumberView?.let { primaryLayout ->
                setViewDescription(primaryLayout, resources.getTextArray(R.array.V_M_105), callCenter.name)
            }
            secondaryNumberView?.let { secondaryLayout ->
                setViewDescription(secondaryLayout, resources.getTextArray(R.array.V_M_106), callCenter.name)
            }
        } else {
            primaryNumberView?.let { primaryLayout ->
                setViewDescription(primaryLayout, resources.getTextArray(R.array.V_M_008))
            }
        }
    }

    private fun dismissDialog() {
        // Navigates back first, then shows the toolbar again only when the host is a
        // CallCenterListActivity; other hosts are left as they are.
        goBack()
        (getBaseActivity() as? CallCenterListActivity)?.setToolbarVisible(true)
    }
}

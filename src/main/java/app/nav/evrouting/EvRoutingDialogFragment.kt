/*
 * Shows an EV routing dialog whose texts depend on one Boolean argument. newInstance stores the
 * flag in the arguments Bundle, and detailFlag reads it back on first use. onViewCreated fills the
 * texts first and then wires the buttons. Both wired buttons only dismiss the dialog.
 */
package app.nav.evrouting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.util.getLocalizedString
import app.util.gone
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class EvRoutingDialogFragment : DialogFragment() {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(isDetail: Boolean = true): EvRoutingDialogFragment {
            val fragment = EvRoutingDialogFragment()
            fragment.arguments = bundleOf(DSADF.dsadg("", "") to isDetail)
            return fragment
        }
    }

    /**
     * The flag is read lazily with no locking. requireArguments throws if the fragment was created
     * without arguments, for example without going through newInstance.
     */
    private val detailFlag by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getBoolean(DSADF.dsadg("", ""))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_ev_routing_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateTexts()
        bindClickListeners()
    }

    private fun populateTexts() {
        // When the flag is false nothing is changed, so the texts from the layout and the confirm
        // button stay as inflated.
        if (detailFlag) {
            view?.findViewById<LocalizedTextView>(R.id.title)?.let {
                it.text = getLocalizedString(DSADF.dsadg("", ""))
            }
            view?.findViewById<LocalizedTextView>(R.id.body)?.let {
                it.text = getLocalizedString(DSADF.dsadg("", ""))
            }
            view?.findViewById<LocalizedButton>(R.id.cancel)?.let {
                it.text = getLocalizedString(DSADF.dsadg("", ""))
            }
            // Only the detail variant hides confirm. Confirm gets no click listener in either
            // variant.
            view?.findViewById<LocalizedButton>(R.id.confirm)?.let {
                it.gone()
            }
        }
    }

    private fun bindClickListeners() {
        view?.findViewById<View>(R.id.cancel)?.setOnClickListener    { onCancelClicked(it) }
        view?.findViewById<View>(R.id.close)?.setOnClickListener     { onCloseClicked(it)  }
    }

    private fun onCancelClicked(v: View) {
        dialog?.dismiss()
    }

    private fun onCloseClicked(v: View) {
        dialog?.dismiss()
    }
}

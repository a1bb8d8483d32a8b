/*
 * Shows a failure screen inside an OverlayActivity. newInstance packs a title and a message into
 * the fragment arguments, and onCreateView inflates the layout. onActivityCreated then reads both
 * values back: it puts the title and a localized title on the host and the message in the text
 * view. The arguments must exist before onActivityCreated runs, so create the fragment through
 * newInstance.
 */
package app.legal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.base.BaseFragment
import app.ui.base.FragmentCallbacks
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.OverlayActivity
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/**
 * Screen presented when a legal document failed to load
 */

class LegalFailedFragment: BaseFragment(), OverlayActivity.BackPressListener, FragmentCallbacks {

    /**
     * Null until onActivityCreated casts the host activity; the later calls in that method rely on
     * this assignment.
     */
    var overlayActivity: OverlayActivity? = null

    companion object LegalFailedFragmentFactory {
        /**
         * newInstance
         * creates the failure screen with the given parameters
         * @param title
         * @param message
         * @return LegalFailedFragment
         */
        fun newInstance(title: String, message: String): LegalFailedFragment {
            val instanceLegalFailed = LegalFailedFragment()
            // Both values are keyed by DSADF.dsadg results, and onActivityCreated calls
            // DSADF.dsadg again to read them.
            instanceLegalFailed.arguments = bundleOf(
                DSADF.dsadg("", "") to title,
                DSADF.dsadg("", "") to message
            )
            return instanceLegalFailed
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_legal_failed, container, false)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws ClassCastException if the host is not an OverlayActivity.
        overlayActivity = hostActivity as OverlayActivity
        overlayActivity!!.setOverlayTitle(requireArguments()[DSADF.dsadg("", "")] as String)
        overlayActivity!!.setLocalizedTitle(DSADF.dsadg("", ""))
        view?.findViewById<LocalizedTextView>(R.id.legal_failed_message)?.apply {
            text = requireArguments()[DSADF.dsadg("", "")] as String
        }
        overlayActivity!!.pendingState = this
    }

    override fun onLegalClosed() {}

    override fun onBackIntercepted() {}

}

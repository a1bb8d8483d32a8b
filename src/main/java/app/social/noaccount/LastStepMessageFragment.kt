/*
 * Shows a closing message inside an OverlayActivity host. Once the activity exists, the fragment
 * keeps the host, sets its overlay title, passes itself to setPendingState and fills the
 * description text. The host's connected flag is true while the fragment is resumed and false once
 * it pauses. overlayActivity is assigned only in onActivityCreated, so onPause, onResume,
 * showMessage and onBackIntercepted need that step to have run first, or their !! throws.
 */
package app.social.noaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.base.BaseFragment
import app.ui.base.FragmentCallbacks
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.OverlayActivity
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class LastStepMessageFragment : BaseFragment(), OverlayActivity.OverlayActivityListener, FragmentCallbacks {
    var overlayActivity: OverlayActivity? = null

    override fun requestInitialFocus() {

        view?.let { viewNotNull ->
            viewNotNull.findViewById<LinearLayout>(R.id.focusLayout)?.let {
                it.requestFocus()
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View
    {
        return inflater.inflate(R.layout.fragment_last_step_message, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        overlayActivity = host as OverlayActivity

        overlayActivity!!.setOverlayTitle(StringUtils.getStringfromJson(DSADF.dsadg("", "")))
        overlayActivity!!.setPendingState(this)

        showMessage(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
    }

    override fun onPause() {
        super.onPause()
        overlayActivity!!.setConnected(false)
    }

    override fun onResume() {
        super.onResume()
        overlayActivity!!.setConnected(true)
    }

    /**
     * The description is set only if the view exists and holds that text view. The overlay title
     * set in onActivityCreated is then replaced by the text looked up for titleId.
     */
    fun showMessage(titleId: String, contentDescriptionId: String) {
        view?.findViewById<LocalizedTextView>(R.id.message_last_step_description)?.let {
            it.text = StringUtils.getStringfromJson(contentDescriptionId)
        }
        overlayActivity!!.setOverlayTitle(StringUtils.getStringfromJson(titleId))
        overlayActivity!!.setLocalizedTitle(DSADF.dsadg("", ""))
    }

    override fun onBackIntercepted() {
        overlayActivity!!.onBackPressed()
    }
}

/*
 * Shows the same last-step layout in an OverlayActivity host, but only stores the host and calls
 * showStepMessage, with no pending state or separate initial title. Resume and pause toggle the
 * host's connected flag, and intercepted back presses are passed to the host.
 */
package app.social.noaccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.OverlayActivity
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import app.base.BaseFragment
import app.ui.base.FragmentCallbacks

class LastStepMessageFragment2 : BaseFragment(), OverlayActivity.BackPressListener, FragmentCallbacks {
    /**
     * Null until onActivityCreated; every !! use below depends on that call having run.
     */
    var overlayActivity : OverlayActivity? = null

    override fun requestLayoutFocus() {
        view?.findViewById<LinearLayout>(R.id.focusLayout)?.requestFocus()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_last_step_message, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast fails at runtime when the hosting activity is some other type.
        overlayActivity= hostActivity() as OverlayActivity
        showStepMessage(DSADF.dsadg("",""), DSADF.dsadg("",""))
    }

    override fun onPause() {
        super.onPause()
        overlayActivity!!.setConnected(false)
    }

    override fun onResume() {
        super.onResume()
        overlayActivity!!.setConnected(true)
    }

    fun showStepMessage(pTitle : String, pMessage : String){
        // The description is set only if the view exists; the title calls still run and need
        // overlayActivity.
        view?.findViewById<LocalizedTextView>(R.id.message_last_step_description)?.text = StringUtils.getStringfromJson(pMessage)
        overlayActivity!!.setOverlayTitle(StringUtils.getStringfromJson(pTitle))
        overlayActivity!!.setLocalizedTitle(DSADF.dsadg("",""))
    }

    override fun onBackIntercepted() {
        overlayActivity!!.onBackPressed()
    }
}

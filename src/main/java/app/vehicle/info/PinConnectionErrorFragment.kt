/*
 * Shows a full-screen error page with a localized title and message, and returns to the previous
 * screen when the close icon is tapped. onCreateView inflates the layout, then onViewCreated fills
 * both texts and wires the icon to onCloseClicked.
 */
package app.vehicle.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import app.base.BaseFragment
import app.util.getLocalizedString

class PinConnectionErrorFragment : BaseFragment() {

    companion object {
        fun newInstance() = PinConnectionErrorFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pin_connection_error, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The safe calls skip any view the layout lacks instead of throwing.
        view.findViewById<LocalizedTextView>(R.id.error_title)?.text =
            getLocalizedString(DSADF.dsadg("", ""))

        view.findViewById<LocalizedTextView>(R.id.error_message)?.text =
            getLocalizedString(DSADF.dsadg("", ""))

        view.findViewById<ImageView>(R.id.close_icon)?.setOnClickListener { onCloseClicked(it) }
    }

    private fun onCloseClicked(view: View) {
        // The tapped view is unused; closing is left to the host's standard back handling.
        hostActivity.onBackPressed()
    }
}

/*
 * Final screen of the PIN change. It shows a localized success message and one localized button.
 * Tapping the button finishes the host activity, which closes the whole flow rather than
 * navigating back to the PIN entry screen. Both texts are looked up when the view is created.
 */
package app.pinchange

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/** The PIN was changed; the button closes the change-PIN flow. */
class SuccessChangePinFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_success_change_pin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LocalizedTextView>(R.id.success_message).text = getLocalizedString(DSADF.dsadg("", ""))
        view.findViewById<LocalizedButton>(R.id.next_button).apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
            setOnClickListener { hostActivity.finish() }
        }
    }
}

package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base.BaseFragment
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/** The main screen's content while the selected vehicle still needs activation or a subscription: the notice and a call to the call center. */
class EnrollmentStatusFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_v2_dashboard_provisioning_incomplete, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LocalizedTextView>(R.id.dashboard_provisioning_text).text = getLocalizedString(DSADF.dsadg("", ""))
        view.findViewById<TextView>(R.id.provisioning_call_button).apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
            setOnClickListener { callCallCenter() }
        }
    }
}

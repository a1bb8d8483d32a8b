/*
 * Fragment that inflates the provisioning layout and puts the title from its arguments into its
 * text view.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.base.BaseFragment
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedTextView

/** The main screen's content by device state: the title given to [newInstance]. */
class DeviceStatusFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_v2_dashboard_provisioning_black, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment was built without arguments, so create it
        // through newInstance; a missing title key yields null text.
        view.findViewById<LocalizedTextView>(R.id.dashboard_provisioning_tv).text = requireArguments().getString(ARG_TITLE)
    }

    companion object {
        private const val ARG_TITLE = "title"

        /**
         * Storing the title in the arguments bundle keeps it when the fragment manager recreates
         * the fragment.
         */
        fun newInstance(title: String) = DeviceStatusFragment().apply {
            arguments = bundleOf(ARG_TITLE to title)
        }
    }
}

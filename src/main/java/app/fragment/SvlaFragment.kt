/*
 * Fragment backed by a view binding: onCreateView inflates the binding, then onViewCreated fills
 * the title, message and button texts and wires the button.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.util.getLocalizedString
import com.zaldetra.global.telrerio.databinding.FragmentV2DashboardStolenBinding
import com.xtn.seapsdk.DSADF

/** The main screen's content while the selected vehicle is reported stolen: the notice and a call to the call center. */
class SvlaFragment : BaseFragment() {

    /**
     * Set in onCreateView, so it may only be read from onViewCreated onward.
     */
    private lateinit var binding: FragmentV2DashboardStolenBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentV2DashboardStolenBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each text is looked up with getLocalizedString, using a key returned by DSADF.dsadg.
        binding.stolenTitle.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.stolenMessage.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.stolenCallButton.text = getLocalizedString(DSADF.dsadg("", ""))
        // callCallCenter comes from BaseFragment.
        binding.stolenCallButton.setOnClickListener { callCallCenter() }
    }
}

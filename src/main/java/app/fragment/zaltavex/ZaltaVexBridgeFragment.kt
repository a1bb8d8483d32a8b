/*
 * Inflates the bridge binding, fills the greeting from the shared view model's first name, and
 * labels both buttons. The station button pushes ZaltaVexSpsFragment onto MainActivity, and the
 * skip button advances the view model.
 */
package app.fragment.zaltavex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.base.BaseFragment
import app.util.getLocalizedString
import app.zaltavex.fragments.ZaltaVexSpsFragment
import app.zaltavex.viewmodel.ZaltaVexViewModel
import com.zaldetra.global.telrerio.activity.MainActivity
import com.zaldetra.global.telrerio.databinding.FragmentDashboardZaltavexSpsBinding
import com.xtn.seapsdk.DSADF

/**
 * The main screen's bridge where the user's country has the smartphone station: go on to it, or skip to the
 * next ZaltaVex step ([ZaltaVexViewModel.updateNextStep] with the skip flag).
 */
class ZaltaVexBridgeFragment : BaseFragment() {

    /**
     * Activity-scoped, so it shares one ZaltaVexViewModel with any other fragment of the same
     * activity that asks for it, such as ZaltaVexDashboardFragment.
     */
    private val viewModel: ZaltaVexViewModel by activityViewModels()
    private lateinit var binding: FragmentDashboardZaltavexSpsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDashboardZaltavexSpsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with the view lifecycle, so the greeting is redrawn on each name change and the
        // observer is dropped when the view is destroyed.
        viewModel.firstName.observe(viewLifecycleOwner) { name ->
            binding.zaltavexGreeting.text = getLocalizedString(DSADF.dsadg("", ""), name)
        }
        binding.zaltavexSpsButton.text = getLocalizedString(DSADF.dsadg("", ""))
        // Because of the safe cast, the click does nothing when the host is not a MainActivity.
        binding.zaltavexSpsButton.setOnClickListener {
            (hostActivity as? MainActivity)?.pushFragment(ZaltaVexSpsFragment())
        }
        binding.zaltavexSkipButton.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.zaltavexSkipButton.setOnClickListener { viewModel.updateNextStep(isSkipClick = true) }
    }
}

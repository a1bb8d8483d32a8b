/*
 * Binds the Kiri pager, logo and button. Sections from the view model's flow feed a fresh adapter,
 * Glide loads the partner's stacked logo, and the button opens the view model's deep link.
 */
package app.kiri.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.base.BaseFragment
import app.kiri.phev.KiriPhevViewModel
import app.util.getLocalizedString
import app.util.openUrl
import com.bumptech.glide.Glide
import com.zaldetra.global.telrerio.databinding.FragmentKiriMainBinding
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.launch

/**
 * First screen of the Kiri (PHEV) activity: the partner's logo, the pages of [KiriPhevViewModel.sections]
 * (last event and this week, or the invitation to register) and the button to the partner's app.
 */
class KiriMainFragment : BaseFragment() {

    /**
     * Activity-scoped, so the sections and the partner are shared with other fragments of the same
     * activity.
     */
    private val viewModel: KiriPhevViewModel by activityViewModels()

    private var _binding: FragmentKiriMainBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentKiriMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = KiriSectionAdapter(this)
        binding.kiriPager.adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while the view is at least started, and restarts the collection each
            // time the view returns to started.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.sections.collect { adapter.sections = it }
            }
        }
        // A null partner or a missing stacked logo leaves the image unchanged; the URL is
        // formatted with the app config's image format.
        viewModel.marketplacePartner.observe(viewLifecycleOwner) { partner ->
            partner?.partnerStackedLogo?.let { logo ->
                Glide.with(this)
                    .load(MarketplaceModel.getFormattedImageUrl(logo, hostActivity.appConfig().imageFormat()))
                    .into(binding.kiriLogo)
            }
        }
        binding.kiriButton.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.kiriButton.setOnClickListener {
            // Without a deep link, the click does nothing.
            viewModel.androidDeepLink?.let { requireContext().openUrl(it) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the destroyed views from being retained while the fragment
        // itself lives on.
        _binding = null
    }
}

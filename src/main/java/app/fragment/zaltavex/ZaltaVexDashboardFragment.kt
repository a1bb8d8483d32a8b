/*
 * Fills a RecyclerView from the shared ZaltaVexViewModel, with every observer tied to the view
 * lifecycle. The greeting follows firstName, the card list follows the dashboard of each response,
 * and the loader follows loading.
 */
package app.fragment.zaltavex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.ui.adapter.ZaltaVexAdapter
import app.util.getLocalizedString
import app.zaltavex.viewmodel.ZaltaVexViewModel
import com.zaldetra.global.telrerio.databinding.FragmentDashboardZaltavexBinding
import com.zaldetra.global.telrerio.model.zaltavex.ZaltavexActionType
import com.xtn.seapsdk.DSADF

/** The main screen's pre-delivery dashboard: the user's greeting and the dashboard cards of the ZaltaVex response. */
class ZaltaVexDashboardFragment : BaseFragment(), ZaltaVexAdapter.ActionListener {

    private val viewModel: ZaltaVexViewModel by activityViewModels()
    private lateinit var binding: FragmentDashboardZaltavexBinding
    /**
     * Created once per fragment instance and reattached to each new RecyclerView when the view is
     * recreated; the fragment itself receives the adapter's button callbacks.
     */
    private val adapter = ZaltaVexAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDashboardZaltavexBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.zaltavexDashboardList.layoutManager = LinearLayoutManager(requireContext())
        binding.zaltavexDashboardList.adapter = adapter
        viewModel.firstName.observe(viewLifecycleOwner) { name ->
            binding.zaltavexGreeting.text = getLocalizedString(DSADF.dsadg("", ""), name)
        }
        // peekContent is read on every emission, so the last response, which LiveData redelivers
        // to a new view's observer, repopulates the list after recreation.
        viewModel.response.observe(viewLifecycleOwner) { event ->
            adapter.submitList(event.peekContent().dashboard)
        }
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            if (loading) showLoader() else hideLoader()
        }
    }

    /**
     * Card button clicks are received but ignored.
     */
    override fun onButtonClick(id: ZaltavexActionType?) = Unit
}

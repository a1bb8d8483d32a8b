/*
 * Shows a paged list of trip reports in a RecyclerView and opens a map screen for the tapped trip.
 * onViewCreated logs a click, then wires the adapter, the settings stream and trip-updated events.
 * Settings flow from the activity-scoped TripReportViewModel into the fragment's
 * TripReportListViewModel, and trip-updated events flow back to reset the activity model.
 * Collectors run in the view lifecycle, so they stop when the view is destroyed.
 */
package com.zaldetra.global.telrerio.fragment.tripreport

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.LoadStateRetryAdapter
import app.ui.adapter.TripReportAdapter
import app.core.data.observeLiveData
import app.util.getLocalizedString
import app.base.BaseFragment
import app.tripreport.settings.TripReportMapFragmentDirections
import app.client.android.core.viewmodel.tripreport.TripReportListViewModel
import app.mobile.android.client.viewmodel.tripreport.TripReportViewModel
import com.zaldetra.global.telrerio.databinding.FragmentTripReportListBinding
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class TripReportListFragment : BaseFragment(), TripReportAdapter.ItemClickListener {
    private val tripReportViewModel: TripReportViewModel by activityViewModels()
    /**
     * The window is fixed when the factory first runs (730 × 86,400,000 ms = 63,072,000,000); a
     * view model already held in the store keeps its original window.
     */
    val viewModel: TripReportListViewModel by viewModels(factoryProducer = {
        val to = System.currentTimeMillis()
        // covers the last 730 days
        val from = to - 63072000000L
        TripReportListViewModel.provideFactory(from, to, true)
    })

    private var _binding: FragmentTripReportListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any other access throws.
     */
    val binding get() = _binding!!

    lateinit var adapter: TripReportAdapter
    lateinit var navController: NavController

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTripReportListBinding.inflate(inflater, container, false).apply {
            // Lets binding expressions observe LiveData for the view's lifetime only.
            lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onItemClick depends on this, so clicks must come after onViewCreated.
        navController = findNavController()

        host.trackClick(
            type = TrackedClickType.GENERIC_CLICK,
            name = "trip-details",
            linkType = LinkType.CONTENT
        )

        setupRecyclerView()
        setupSettingsEvent()
        resetUpdatedTrip()
    }

    override fun onDestroyView() {
        // Dropped so the fragment holds no views after they are destroyed.
        _binding = null
        super.onDestroyView()
    }

    fun setupSettingsEvent() {
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels an unfinished apply when newer settings arrive.
            tripReportViewModel.settingsEvent().collectLatest {
                viewModel.applyUpdatedSettings(it)
            }
        }
    }

    fun resetUpdatedTrip() {
        // Each trip-updated event clears the updated trip held by the shared activity model.
        viewModel.tripUpdatedEvent().observeLiveData(viewLifecycleOwner) {
            tripReportViewModel.resetUpdatedTrip()
        }
    }

    @SuppressLint("")
    private fun setupRecyclerView() {
        // init a new TripReportAdapter
        adapter = TripReportAdapter(context, this)
        // A refresh in progress shows the loader; any other refresh state redraws every row and
        // hides it.
        adapter.addLoadStateListener { loadState ->
            if (loadState.refresh is LoadState.Loading) {
                showLoader()
            } else {
                adapter.notifyDataSetChanged()
                hideLoader()
            }
        }
        // set adapter to the recycler view
        val concatAdapter: ConcatAdapter = adapter.withLoadStateFooter(
            footer = LoadStateRetryAdapter(retryCallback = {})
        )
        binding.tripListRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = concatAdapter
            // Only the idle state is reported to the host; the other states are ignored.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            host.onScrollIdle()
                        }
                    }
                }
            })
        }

        // Each label joins two localized strings with no separator.
        binding.tripGroupBy.setText(getLocalizedString("TR_168") + getLocalizedString("TR_169"))
        binding.tripSortBy.setText(getLocalizedString("TR_171") + getLocalizedString("TR_172"))

        viewLifecycleOwner.lifecycleScope.launch {
            // Each new PagingData replaces the previous one, and collectLatest cancels the older
            // submission.
            viewModel.tripReports().collectLatest {
                adapter.submitData(it)
            }
        }
    }

    override fun onItemClick(tripId: String) {
        // Navigation takes the clicked trip's id as its argument.
        val action = TripReportMapFragmentDirections.open(tripId)
        navController.navigate(action)
    }
}

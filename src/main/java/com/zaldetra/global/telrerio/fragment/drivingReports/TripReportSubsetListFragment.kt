/*
 * Shows a paged list of trip reports for the time window passed in the navigation arguments, with
 * business and favourite chips that act as filters. The list view model is built from those times
 * and streams PagingData into the adapter, and the activity-scoped report view model forwards
 * settings updates into it. Chip changes restyle the chip and pass the filter type to the list
 * view model. When the list view model reports no active filters, any checked chip is unchecked
 * and restyled. Tapping an item opens the trip map for that trip.
 */
package com.zaldetra.global.telrerio.fragment.drivingReports

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.melledor.ui.TripMapViewDirections
import app.ui.adapter.LoadStateRetryAdapter
import app.ui.adapter.TripReportAdapter3
import app.vehicle.viewmodel.TripReportSubsetListViewModel
import app.mobile.android.client.viewmodel.tripreport.TripReportViewModel
import com.zaldetra.global.telrerio.databinding.FragmentTripReportSubsetListBinding
import com.zaldetra.global.telrerio.model.tripreportV2.TripReportFilterType
import com.zaldetra.global.telrerio.view.LocalizedChip
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class TripReportSubsetListFragment: BaseFragment(), TripReportAdapter3.OnItemClickListener {

    val args by navArgs<TripReportSubsetListFragmentArgs>()
    lateinit var binding: FragmentTripReportSubsetListBinding
    lateinit var adapter: TripReportAdapter3

    /**
     * Scoped to the activity, so settings changed on other screens reach this list. The view model
     * below is scoped to this fragment and built by a factory from the argument times and a false
     * flag.
     */
    val tripReportViewModel by activityViewModels<TripReportViewModel>()
    val viewModel by viewModels<TripReportSubsetListViewModel> {
        TripReportSubsetListViewModel.provideFactory(args.startTime, args.endTime, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding's lifecycle owner is the view lifecycle, so bound observations stop when the
        // view is destroyed.
        binding = FragmentTripReportSubsetListBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.title = args.title
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Region, market and flag come from the trip report settings at creation time. The adapter
        // must exist before the listeners and collectors below use it.
        adapter = TripReportAdapter3(
            context,
            this,
            appSettings.tripReportSettings.soldRegion,
            appSettings.tripReportSettings.market,
            appSettings.tripReportSettings.isBrimeNo,
        )

        // Add a load state listener
        adapter.addLoadStateListener { loadState ->
            when (loadState.refresh) {
                is LoadState.Loading -> showLoader()
                else -> hideLoader()
            }
        }

        // The footer shows append loading, while the listener above only reacts to refresh.
        val footerAdapter = adapter.withLoadStateFooter(
            footer = LoadStateRetryAdapter {
            }
        )

        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(requireContext())
            // Inside `with`, `adapter` is the RecyclerView property, so the footer-wrapped adapter
            // is installed rather than the fragment field.
            adapter = footerAdapter
        }

        lifecycleScope.launch {
            // collectLatest cancels an unfinished submitData when newer PagingData arrives.
            viewModel.pagingDataFlow().collectLatest { pagingData ->
                adapter.submitData(pagingData)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            tripReportViewModel.updatedSettingsFlow().collectLatest { pair ->
                viewModel.applyUpdatedSettings(pair)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.filterTypesFlow().collectLatest { filterTypes ->
                if (filterTypes.isEmpty() && (binding.chipBusiness.isChecked || binding.chipFavourite.isChecked)) {
                    binding.chipBusiness.isChecked = false
                    setCheckedState(binding.chipBusiness, false)
                    binding.chipFavourite.isChecked = false
                    setCheckedState(binding.chipFavourite, false)
                }
            }
        }

        setupChipBehavior()
    }

    fun setupChipBehavior() {
        binding.chipBusiness.setOnCheckedChangeListener { _, isChecked ->
            setCheckedState(binding.chipBusiness, isChecked, TripReportFilterType.BUSINESS)
        }

        binding.chipFavourite.setOnCheckedChangeListener { _, isChecked ->
            setCheckedState(binding.chipFavourite, isChecked, TripReportFilterType.FAVOURITE)
        }
    }

    /**
     * A null filterType only restyles the chip, and a non-null one is also sent to
     * selectFilterType.
     */
    fun setCheckedState(
        chip: LocalizedChip,
        isChecked: Boolean,
        filterType: TripReportFilterType? = null,
    ) {
        if (isChecked) {
            chip.setStyleFromJson("Generic_H8_Android_white")
        } else {
            chip.setStyleFromJson("Generic_H8_Android_dark")
        }
        filterType?.let {
            viewModel.selectFilterType(filterType)
        }
    }

    override fun onItemClick(tripId: String) {
        // The clicked trip id becomes the navigation argument for the map screen.
        val action = TripMapViewDirections.openTripMapView(tripId)
        findNavController().navigate(action)
    }

}

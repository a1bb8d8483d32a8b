/*
 * Shows a paged list of trip days, each row giving a trip count, one static map image of all that
 * day's routes and a formatted end date; tapping a row opens its map detail screen. Rows come from
 * the activity-scoped view model's tripPages LiveData, which feeds a PagedListAdapter. The same
 * view model's loading flag swaps the list for a loader, and its refreshTrigger invalidates the
 * current paging source. Only the last row also collects the tripMaps loading state. onViewCreated
 * must create the adapter before the list and refresh observers use it.
 */
package com.zaldetra.global.telrerio.fragment.offroadpage

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.data.GraphicStyleHelper
import app.base.BaseFragment
import app.map.trail.OffRoadPagesListFragmentDirections
import app.util.NavUtils
import app.core.data.createDateFormat
import app.util.getLocalizedString
import app.util.hide
import app.util.goneIf
import app.util.show
import app.core.android.common.vehicle.viewmodel.OffRoadPagesViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesListV2Binding
import com.zaldetra.global.telrerio.model.offroadpages.drawStaticMapMultipleTrips
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2TripDay
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.Job
import java.text.DateFormat
import java.util.Date

class OffRoadPagesListFragmentV2 : BaseFragment() {
    /**
     * Scoped to the host activity, so loading and refresh state is shared with other fragments of
     * that activity, such as the map detail screen.
     */
    val viewModel: OffRoadPagesViewModel by activityViewModels()
    lateinit var adapter: TripDayAdapter
    lateinit var binding: FragmentOffRoadPagesListV2Binding


    lateinit var navController : NavController
    companion object {
        /**
         * Rows count as the same item when startTime matches, so two days with equal startTime are
         * treated as one row moving; content changes rely on the model's equals.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ORPV2TripDay>() {
            override fun areItemsTheSame(oldItem: ORPV2TripDay, newItem: ORPV2TripDay) = oldItem.startTime == newItem.startTime
            override fun areContentsTheSame(oldItem: ORPV2TripDay, newItem: ORPV2TripDay) = oldItem == newItem
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentOffRoadPagesListV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = findNavController()
        binding.toolbar.setBackgroundColor(GraphicStyleHelper.getGraphicStyle("component_color").navigationBarColor)
        // Must run before setupTripsList and setupObservers, which read the lateinit adapter;
        // reordering would throw UninitializedPropertyAccessException.
        setupRecyclerView()
        setupNavigation()
        setupTripsList()
        setupObservers()
        setupProgressView()
    }

    private fun setupProgressView(){
        viewModel.loading.observe(viewLifecycleOwner) { state ->
            if(state){
                binding.recyclerView.hide()
                showLoader()
            }else{
                binding.recyclerView.show()
                hideLoader()
            }
        }
    }

    private fun setupObservers(){
        viewModel.refreshTrigger.observe(viewLifecycleOwner) { state ->
            if(state){
                // Invalidating makes the paged data rebuild from a fresh source before the view
                // model reloads; a null current list skips it, and a false trigger does nothing.
                adapter.currentList?.pagingSource?.invalidate()
                viewModel.refreshTrips()
            }
        }
    }

    private fun setupNavigation() {
        binding.toolbarBackArrow.setOnClickListener { backToDashboard() }
        binding.backBtn.setOnClickListener { backToDashboard() }
    }

    fun backToDashboard() {
        // popBackStack returns false when there is nothing to pop, for example when this fragment
        // is the graph's start destination; the activity is then closed instead.
        if(!navController.popBackStack())
            requireActivity().finish()
    }

    private fun setupTripsList() {
        viewModel.tripPages.observe(viewLifecycleOwner, adapter::submitList)
    }

    private fun setupRecyclerView() {
        adapter = TripDayAdapter()

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@OffRoadPagesListFragmentV2.context)
            setHasFixedSize(true)
            adapter = this@OffRoadPagesListFragmentV2.adapter
        }
    }

    inner class TripDayAdapter : PagedListAdapter<ORPV2TripDay, TripDayViewHolder>(DIFF_CALLBACK) {

        private val dateFormat = createDateFormat()

        override fun onCreateViewHolder(container: ViewGroup, viewType: Int): TripDayViewHolder {
            val layoutId = if (viewType == 0)
                R.layout.off_road_pages_item_view_v2 else
                R.layout.off_road_pages_last_item_view_v2

            return TripDayViewHolder(dateFormat, viewType, LayoutInflater.from(container.context).inflate(layoutId, container, false))
        }

        override fun onBindViewHolder(holder: TripDayViewHolder, position: Int) {
            holder.bind(getItem(position))
        }

        override fun getItemViewType(position: Int): Int {
            // Only the final position gets type 1. With itemCount 5, position 4 uses the last-item
            // layout and positions 0 to 3 use the regular one.
            return if (position == itemCount - 1) 1 else 0
        }

        override fun onViewRecycled(holder: TripDayViewHolder) {
            super.onViewRecycled(holder)
            // Stops the tripMaps collection so a reused holder no longer toggles a loading view
            // from its previous binding.
            holder.cancelLoad()
        }
    }

    /**
     * Inner so it can reach the fragment's activity, view model and view lifecycle owner.
     */
    inner class TripDayViewHolder(private val dateFormat: DateFormat, private val viewType: Int, view: View) : RecyclerView.ViewHolder(view) {

        private val dateView: TextView = view.findViewById(R.id.date_tv)
        private val tripsView: TextView = view.findViewById(R.id.trips_tv)
        private val mapView: AppCompatImageView = itemView.findViewById(R.id.map)
        private val progressView: View? = view.findViewById(R.id.progress_mapview)

        private var tripDay: ORPV2TripDay? = null
        private var loadJob: Job? = null

        private fun setLoadJob(job: Job?) {
            // Any running job is cancelled before being replaced, so a holder has at most one
            // collection; passing null only cancels.
            loadJob?.cancel()
            loadJob = job
        }

        @SuppressLint("")
        fun bind(tripDay: ORPV2TripDay?) {
            this.tripDay = tripDay

            tripsView.text = getLocalizedString(DSADF.dsadg("", ""), tripDay?.trips?.size.toString())

            //Set Map
            val definedWidth = NavUtils.getScreenWidth(requireActivity()) - GraphicStyleHelper.dpToPxCeil(32)
            // Encoded polylines of every trip are flattened into one list so a single image shows
            // the whole day; trips with null encodedTrailMaps add nothing.
            val polylinesInDay: ArrayList<String> = ArrayList()
            tripDay?.trips?.forEach {
                it.encodedTrailMaps?.forEach {
                    polylinesInDay.add(it)
                }
            }
            drawStaticMapMultipleTrips(mapView, polylinesInDay, false, true, definedWidth, GraphicStyleHelper.dpToPxCeil(250)) { loading ->
                progressView?.goneIf(loading.not())
            }

            // endTime is read as epoch milliseconds; a missing value falls back to the localized
            // placeholder text.
            val date = tripDay?.endTime?.toLong()?.let { Date(it) }
            val dateString = if (date != null) dateFormat.format(date) else null
            dateView.text = dateString ?: DSADF.dsadg("", "")

            // Only the last-item layout collects the tripMaps loading state, showing its
            // progress_view at the end of the list.
            if (viewType == 1) {
                observeTripMaps()
            }
        }


        private fun navigateToDetails() {
            // Returns early when the row has no item bound, so a tap on an empty row does nothing.
            val tripDay = tripDay ?: return
            val direction = OffRoadPagesListFragmentDirections.actionToOffRoadPagesMapFragmentV2(tripDay)
            itemView.findNavController().navigate(direction)
            hostActivity().trackClick(TrackedClickType.GENERIC_CLICK, DSADF.dsadg("", ""), linkType = LinkType.CONTENT)
        }

        private fun observeTripMaps() {
            val loadingView: View = itemView.findViewById(R.id.progress_view)
            // Runs in the view lifecycle scope, so the collection ends when the fragment's view is
            // destroyed as well as when the holder is rebound or recycled.
            setLoadJob(viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                viewModel.tripMaps.asFlow().collect { isLoading ->
                    loadingView.goneIf(!isLoading)
                }
            })
        }

        fun cancelLoad() {
            setLoadJob(null)
        }

        init {
            // Registered once per holder; the click reads the tripDay field at tap time, so it
            // always targets the most recently bound item.
            itemView.setOnClickListener {
                navigateToDetails()
            }
        }
    }

}

/*
 * Shows a paged list of off-road trip previews. Users can switch into an edit mode to pick trips
 * for removal, or tap a row to open its map detail screen. onViewCreated wires the parts in a
 * fixed order: the adapter and bottom sheet are created before the observers that use them are
 * registered. The fragment and its row holders share one OffRoadPagesViewModel. Rows read edit
 * mode, selection and progress from it and write selections back, while the fragment turns its
 * trips, editMode, removeEnabled, progress and editEvent outputs into list updates, bottom-sheet
 * states and top banners. Each row holder owns coroutine jobs that are cancelled when the row is
 * rebound or recycled.
 */
package com.zaldetra.global.telrerio.fragment.offroadpage

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.viewModels
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.banner.showTopBanner
import app.core.data.GraphicStyleHelper
import app.core.data.PopUpHelper
import app.core.data.getStartOfDayMillis
import app.core.data.observeLiveData
import app.core.data.setStartOfDay
import app.data.repository.ApiResult
import app.base.BaseFragment
import app.map.trail.OffRoadPagesMapFragmentDirections
import app.util.getLocalizedString
import app.util.isTimeoutError
import app.util.setInvisibleIf
import app.util.setViewDescription
import app.core.android.common.vehicle.viewmodel.OffRoadPagesViewModel
import com.android.volley.VolleyError
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.offroadpages.ORPTripPreview
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.xtn.seapsdk.DSADF
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Job

class OffRoadPagesListFragment : BaseFragment() {

    /**
     * viewModels() scopes the instance to this fragment, so the fragment's observers and every row
     * holder work on the same selection and edit state.
     */
    val viewModel: OffRoadPagesViewModel by viewModels()
    /**
     * Assigned only if the recycler view is found; the removeEnabled and trips observers call it,
     * so an unassigned adapter throws on first emission.
     */
    private lateinit var adapter: TripsAdapter
    /**
     * Assigned only when bottomSheetLayout exists; the editMode and editEvent observers set its
     * state unconditionally.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>
    private lateinit var navController: NavController


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_off_road_pages_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navController = findNavController()

        view.findViewById<View>(R.id.toolbar).setBackgroundColor(
            GraphicStyleHelper.getGraphicStyle("component_color").navigationBarColor
        )

        // Order matters: adapter and bottomSheetBehavior must be initialised here before
        // setupTripsList, setupEdit, setupRemove and setupEditEvent register observers that use
        // them.
        setupRecyclerView()
        setupBottomSheetBehavior()
        setupNavigation()
        setupTripsList()
        setupEdit()
        setupRemove()
        setupProgressView()
        setupEditEvent()
    }

    private fun setupProgressView() {
        viewModel.progress.observe(viewLifecycleOwner) { progress ->
            if (progress) {
                showLoader()
            } else {
                hideLoader()
            }
        }
    }

    private fun setupBottomSheetBehavior() {
        val bottomSheetLayout = view?.findViewById<FrameLayout>(R.id.bottomSheetLayout)
        bottomSheetLayout?.let { layout ->
            bottomSheetBehavior = BottomSheetBehavior.from(layout)
        }
    }

    private fun setupNavigation() {
        view?.findViewById<View>(R.id.back_btn)?.setOnClickListener {
            // popBackStack returns false when there is nothing to pop, for example when this list
            // is the first destination, so the whole activity is finished instead.
            if (!navController.popBackStack()) {
                requireActivity().finish()
            }

        }
    }

    /**
     * Show all off road pages trips
     */
    private fun setupTripsList() {
        // Each emitted paged list is handed to the adapter, which diffs it against the current one
        // using DIFF_CALLBACK.
        viewModel.trips.observe(viewLifecycleOwner, adapter::submitList)
    }

    /**
     * Handle edit toggle button
     */
    private fun setupEdit() {
        val editButton = view?.findViewById<LocalizedTextView>(R.id.edit_btn)
        editButton?.setOnClickListener {
            viewModel.onEditClicked()
        }
        viewModel.editMode.observe(viewLifecycleOwner) {
            editButton?.apply {
                text = if (it) getLocalizedString("") else getLocalizedString("")
                var tex = if (it) this@OffRoadPagesListFragment.resources.getTextArray(R.array.V_OP_012) else this@OffRoadPagesListFragment.resources.getTextArray(R.array.V_OP_011)
                setViewDescription(this, tex)
            }
            view?.findViewById<LocalizedTextView>(R.id.back_btn)?.apply {
                // The back button's visibility follows the edit flag, so it is out of the way
                // while editing.
                setInvisibleIf(this, it)
            }
            // The sheet holding the remove button is collapsed, and so visible, only in edit mode
            // and hidden otherwise.
            bottomSheetBehavior.state = when (it) {
                true -> BottomSheetBehavior.STATE_COLLAPSED
                false -> BottomSheetBehavior.STATE_HIDDEN
            }
        }
    }

    /**
     * Handle remove button and confirmation dialog
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setupRemove() {
        val removeButton = view?.findViewById<LocalizedButton>(R.id.remove_btn)
        removeButton?.setOnClickListener {
            openConfirmationDialog()
        }
        viewModel.removeEnabled.observe(viewLifecycleOwner) {
            removeButton?.apply {
                isEnabled = it
                setStyle(when (it) {
                    true -> LocalizedButton.Style.BLACK; false -> LocalizedButton.Style.DISABLED_DARK
                })
            }
            // Rebinds every row when removal availability changes, so each checkbox re-reads its
            // selection from the view model.
            adapter.notifyDataSetChanged()
        }
    }

    private fun openConfirmationDialog() {
        // The listener string tags the pop-up so its button choice can be routed by that key; this
        // class registers no handler for it.
        PopUpHelper.showPopUp(
            title = getLocalizedString(""),
            msg = getLocalizedString(""),
            items = arrayListOf(getLocalizedString(""), getLocalizedString("")),
            listener = "OFF_ROAD_PAGES_DELETE"
        )
    }

    private fun setupRecyclerView() {
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.let { rv ->
            adapter = TripsAdapter()
            rv.layoutManager = LinearLayoutManager(context)
            // Declares that adapter changes do not resize the RecyclerView, so it can skip
            // re-measuring itself on item updates.
            rv.setHasFixedSize(true)
            rv.adapter = adapter
        }
    }

    private fun setupEditEvent() {
        // The sheet is hidden first for every result; only Success and Failure then show a banner,
        // and any other result shows nothing.
        viewModel.editEvent.observeLiveData(viewLifecycleOwner) { result ->
            //Hide edit panel
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            if (result is ApiResult.Success) {
                //Show success notification
                showNotificationBanner(
                        BannerType.SUCCESS,
                        getLocalizedString(""),
                        getLocalizedString(""))
            } else if (result is ApiResult.Failure) {
                // Only a Volley timeout gets the ALERT banner; a non-Volley error or any other
                // Volley error falls through to the ERROR banner.
                val error = result.error as? VolleyError
                if (error != null && error.isTimeoutError()) {
                    //Show timeout notification
                    showNotificationBanner(
                            BannerType.ALERT,
                            getLocalizedString(""),
                            if (viewModel.getSelectedCount() > 0)
                                getLocalizedString("", viewModel.getSelectedCount().toString())
                            else
                                getLocalizedString(""))
                } else {
                    //Show generic error notification
                    showNotificationBanner(
                            BannerType.ERROR,
                            getLocalizedString(""),
                            if (viewModel.getSelectedCount() > 0)
                                getLocalizedString("", viewModel.getSelectedCount().toString())
                            else
                                getLocalizedString(""))
                }
            }
        }

    }

    private fun showNotificationBanner(type : BannerType, title : String, message : String) {
        // Banners are shown through the host activity's fragment manager, not this fragment's
        // child manager.
        showTopBanner(hostActivity.supportFragmentManager, type, title, message)
    }

    /**
     * Declared inner so the adapter and holders can reach viewModel, viewLifecycleOwner and the
     * fragment's localisation helpers.
     */
    private inner class TripsAdapter : PagedListAdapter<ORPTripPreview, TripViewHolder>(DIFF_CALLBACK) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripViewHolder {
            // The shared formatters and day boundaries are handed to each holder, so all rows
            // label dates against the same reference days.
            return TripViewHolder(dateTimeFormat, timeFormat, todayStart, yesterdayStart, viewType,
               LayoutInflater.from(parent.context).inflate(
                   when (viewType) {
                       0 ->  R.layout.off_road_pages_item_view
                       else ->  R.layout.off_road_pages_last_item_view
                   },
                   parent, false)
           )
        }

        override fun onBindViewHolder(holder: TripViewHolder, position: Int) {
            holder.bind(getItem(position))
        }

        override fun getItemViewType(position: Int): Int {
            return when (position) {
                // Only the last position gets type 1, which uses the last-item layout and starts
                // progress collection; with 5 items, position 4 is type 1 and 0 to 3 are type 0,
                // and a single item is type 1.
                itemCount - 1 -> 1
                else -> 0
            }
        }

       /**
        * Called when a view created by this adapter has been recycled.
        * A view is recycled when a [LayoutManager] decides that it no longer
        * needs to be attached to its parent [RecyclerView]. This can be because it has
        * fallen out of visibility or a set of cached views represented by views still
        * attached to the parent RecyclerView. If an item view has large or expensive data
        * bound to it such as large bitmaps, this may be a good place to release those
        * resources.
        * <p>
        * RecyclerView calls this method right before clearing ViewHolder's internal data and
        * sending it to RecycledViewPool. This way, if ViewHolder was holding valid information
        * before being recycled, you can call [.getAdapterPosition] to get
        * its adapter position.
        *
        * @param holder The ViewHolder for the view being recycled
        */
        override fun onViewRecycled(holder: TripViewHolder) {
            super.onViewRecycled(holder)
            // Cancels both collectors so a recycled holder stops reacting to view-model state
            // before it is reused.
            holder.clearJobs()
        }

        val timeFormat: DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
        val dateTimeFormat: DateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
        /**
         * Captured once when the adapter is created, so "today" and "yesterday" are judged
         * relative to that moment's day.
         */
        val todayStart = Calendar.getInstance().setStartOfDay().timeInMillis
        /**
         * A fixed 24-hour offset: midnight today minus 86,400,000 ms.
         */
        val yesterdayStart = todayStart - DateUtils.DAY_IN_MILLIS
    }

    private inner class TripViewHolder(
        val dateTimeFormat: DateFormat,
        val timeFormat: DateFormat,
        val todayStart: Long,
        val yesterdayStart: Long,
        val viewType: Int,
        view: View) : RecyclerView.ViewHolder(view) {

        private val addressView = view.findViewById<TextView>(R.id.address_tv)
        private val dateView = view.findViewById<TextView>(R.id.date_tv)
        private val editCheckbox = view.findViewById<CheckBox>(R.id.edit_checkbox)
        private val arrowIcon = view.findViewById<View>(R.id.arrow_ic)

        /**
         * Kept from the last bind; navigation and selection both need the two ids and do nothing
         * when either is null.
         */
        private var tripId: String? = null
        private var segmentId: String? = null

        private var progressJob: Job? = null
        private var editJob: Job? = null

        /**
         * The click listener is set once per holder, but it reads tripId and segmentId at click
         * time, so it follows rebinding.
         */
        init {
            // setup click listeners
            view.setOnClickListener { navigateToDetail() }
            // The accessibility description is chosen once, at construction, from the edit mode
            // and checkbox state at that moment.
            if (viewModel.editMode.value == true)
                setViewDescription(view, view.resources.getTextArray(R.array.V_OP_002), view.findViewById<LocalizedTextView>(R.id.address_tv).text)
            else
                setViewDescription(view, view.resources.getTextArray(if ( view.findViewById<AppCompatCheckBox>(R.id.edit_checkbox).isChecked) R.array.V_OP_003 else R.array.V_OP_004), view.findViewById<LocalizedTextView>(R.id.address_tv).text)

        }

        /**
         * Cancels the previous job before storing the new one, so a holder runs at most one
         * progress collector; passing null only cancels.
         */
        fun setProgressJob(job: Job?) {
            progressJob?.cancel()
            progressJob = job
        }

        fun setEditJob(job: Job?) {
            editJob?.cancel()
            editJob = job
        }

        fun bind(trip: ORPTripPreview?) {
            tripId = trip?.tripId
            segmentId = trip?.segmentId
            // The place label is built only when both municipality and countryCode are present;
            // otherwise a fallback text is shown.
            addressView.text = if (trip?.address?.municipality != null && trip.address.countryCode != null) {
                getLocalizedString(DSADF.dsadg("", "")) + " " + trip.address.municipality + ", " + trip.address.countryCode
            } else {
                DSADF.dsadg("", "")
            }
            val endTime = trip?.endTime?.toLong()
            // endTime is epoch milliseconds reduced to its day start: a trip ending at 09:30 today
            // matches todayStart and shows only the time with the today label, yesterday's shows
            // the yesterday label, older ones show medium date plus short time, and a null endTime
            // shows the fallback.
            val dateText = endTime?.let {
                val date = Date(it)
                val startOfDay = getStartOfDayMillis(it)
                if (startOfDay == todayStart) {
                    getLocalizedString(DSADF.dsadg("", ""), timeFormat.format(date))
                } else if (startOfDay == yesterdayStart) {
                    getLocalizedString(DSADF.dsadg("", ""), timeFormat.format(date))
                } else {
                    dateTimeFormat.format(date)
                }
            } ?: DSADF.dsadg("", "")
            dateView.text = dateText

            // Only the last row, type 1, collects progress state into its progress_view.
            if (viewType == 1){
                startProgressCollection()
            }
            bindEditCheckbox()
        }

        private fun navigateToDetail() {
            // A null trip, such as an unloaded paged placeholder, leaves both ids null, so the tap
            // is ignored.
            val tripId1 : String = tripId ?: return
            val segId : String = segmentId ?: return

            val direction = OffRoadPagesMapFragmentDirections.toOpenMapFragment(tripId = tripId1, segmentId = segId)
            itemView.findNavController().navigate(direction)
        }

        private fun startProgressCollection() {
            val progressView = itemView.findViewById<View>(R.id.progress_view)
            // Runs in the view lifecycle's scope: collection is suspended below CREATED, ends when
            // the view is destroyed, and can also be cancelled by setProgressJob.
            setProgressJob(viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                viewModel.progressState.asFlow().collect(ProgressCollector(progressView))
            })
        }

        private fun bindEditCheckbox() {
            // Started before the null-id returns, so even rows without ids follow edit mode
            // changes.
            setEditJob(viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                viewModel.editMode.asFlow().collect(EditStateCollector(this@TripViewHolder, this@OffRoadPagesListFragment))
            })
            val tId: String = tripId ?: return
            val segId: String = segmentId ?: return

            // Restores the checkbox from the view model's selection, since holders are reused
            // across trips.
            editCheckbox.isChecked = viewModel.isTripSelected(segmentId = segId, tripId = tId)
            // Setting isChecked above can fire the listener left from an earlier bind; the
            // isPressed check limits writes to user touches, so programmatic changes never alter
            // the selection.
            editCheckbox.setOnCheckedChangeListener { button, isChecked ->
                if (button.isPressed) {
                    viewModel.setTripSelected(tId, segId, isChecked)
                }
            }
        }

        /**
         * Called from onViewRecycled; cancels both jobs through the setters.
         */
        fun clearJobs() {
            setProgressJob(null)
            setEditJob(null)
        }
    }

    companion object {
        /**
         * Item identity uses tripId only, so two entries with the same tripId but different
         * segmentId count as one item whose contents are then compared with equals.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ORPTripPreview>() {
            override fun areItemsTheSame(oldItem: ORPTripPreview, newItem: ORPTripPreview): Boolean {
                return oldItem.tripId == newItem.tripId
            }

            override fun areContentsTheSame(oldItem: ORPTripPreview, newItem: ORPTripPreview): Boolean {
                return oldItem == newItem
            }
        }
    }
}

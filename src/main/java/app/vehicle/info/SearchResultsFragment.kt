/*
 * Shows search results in the map activity's bottom sheet in one of two modes, chosen from the
 * fragment arguments: a charge-station list when neither a query nor a place type was given,
 * otherwise a list of places. Arguments are read in onCreate, the view model is built from them,
 * and the setup method for the chosen mode observes the view model's LiveData. Each result state
 * switches the RecyclerView between loading, normal and empty views and drives the activity's
 * loader, sheet state and map markers. Loading starts in onResume and again from the activity's
 * search button, and markers live on the host activity, so this fragment clears them itself.
 */
package app.vehicle.info

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import app.base.BaseFragment
import app.core.data.GraphicStyleHelper
import app.core.data.PrefsHelper
import app.core.data.StyledTextSpan
import app.data.repository.ApiResult2
import app.ui.adapter.PlaceResultAdapter2
import app.util.VehicleHelper
import app.util.applyAutoCompleteStyle
import app.util.getColorCompat
import app.util.getDrawableCompat
import app.util.getLocalizedString
import app.util.gone
import app.util.hide
import app.util.loadCslFilter
import app.util.goneIf
import app.util.setMarkerTitle
import app.util.setVisible
import app.util.show
import app.vehicle.viewmodel.SearchResultsViewModel

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.CslFilterActivity
import app.ui.finder.VehicleFinderMapActivity2
import com.zaldetra.global.telrerio.databinding.FragmentSearchResultsBinding
import com.zaldetra.global.telrerio.model.PlaceResultDistance
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel.ChargeStation
import com.zaldetra.global.telrerio.model.sendandgo.PoiInfoProvider
import com.zaldetra.global.telrerio.model.sendandgo.SendAndGoObject
import com.zaldetra.global.telrerio.model.sendandgo.SendAndGoSearchType
import com.zaldetra.global.telrerio.model.sendandgo.SendAndGoType
import com.zaldetra.global.telrerio.utils.SendAndGoSortType
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.zaldetra.global.telrerio.view.RecyclerViewEnum
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.maps.model.PlaceType
import com.xtn.seapsdk.DSADF

class SearchResultsFragment : BaseFragment() {

    /**
     * Set in onCreateView and nulled in onDestroyView; binding throws outside that window, which
     * is why observers are tied to viewLifecycleOwner.
     */
    private var _binding: FragmentSearchResultsBinding? = null
    private val binding get() = _binding!!

    private lateinit var adapter: PlaceResultAdapter2
    /**
     * The factory passes placeType, query and searchLocation, so the view model must first be
     * touched after onCreate has read the arguments; viewModels caches the instance, so later
     * changes to these fields never reach it.
     */
    private val viewModel: SearchResultsViewModel by viewModels { object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SearchResultsViewModel(placeType, query, searchLocation) as T
        }
    } }

    /**
     * Non-safe cast: hosting this fragment in any other activity throws ClassCastException on
     * first use.
     */
    private val mapActivity get() = baseActivity as VehicleFinderMapActivity2
    /**
     * Re-read from the arguments on every access and cast without a null check, so a missing or
     * non-LatLng entry throws.
     */
    private val searchLocation get() = requireArguments().get(DSADF.dsadg("", "")) as LatLng

    /**
     * Together with query, decides the mode: both null means the charge-station list.
     */
    private var placeType: PlaceType? = null
    private var query: String? = null
    /**
     * Selects charge-station loading and charge-status filtering in onResume and in the dropdown
     * listener.
     */
    private var sortType: SendAndGoSortType? = null
    /**
     * Camera target captured when the view is created and refreshed by the search button; place
     * loading is skipped while it is null.
     */
    private var location: LatLng? = null
    private var poiAutocomplete: AutoCompleteTextView? = null
    private var poiContainer: ConstraintLayout? = null
    private lateinit var dropDownAdapter: ArrayAdapter<String>
    /**
     * Grows to the widest filter label plus padding in onViewCreated; starts at zero so the first
     * label always wins the comparison.
     */
    private var dropDownWidth: Float = 0f

    /**
     * Has no behaviour; it is only added and removed so the sheet's callback list matches the view
     * lifecycle.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {}
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Safe casts turn missing or differently typed entries into null instead of throwing.
        placeType = requireArguments().get(DSADF.dsadg("", "")) as? PlaceType
        query = requireArguments().get(DSADF.dsadg("", "")) as? String
        sortType = requireArguments().get(DSADF.dsadg("", "")) as? SendAndGoSortType
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSearchResultsBinding.inflate(inflater, container, false)

        return binding.root.apply {
            // consume clicks so they don't reach the map below
            setOnClickListener { }
        }
    }

    /**
     * Built when the fragment object is constructed; index 0 is the default text restored on
     * resume and on each new place search, and dropdown positions index this list.
     */
    private val filterOptions = listOf(
        getLocalizedString(DSADF.dsadg("", "")),
        getLocalizedString(DSADF.dsadg("", "")),
        getLocalizedString(DSADF.dsadg("", ""))
    )
    /**
     * Source of the stored charge-station filter, re-read on every charge-station load.
     */
    private val preferences = PrefsHelper.getDefaultPreferences()

    @SuppressLint("")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before onResume, which loads places around this target.
        this.location = mapActivity.cameraTarget
        dropDownAdapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_spinner_dropdown_item, filterOptions)
        // Measures each label with the style's paint and keeps the widest; for a widest label of
        // 120 the width becomes 120 + 54 = 174, which dpToPx then converts.
        val p = GraphicStyleHelper.createStylePaint(DSADF.dsadg("", ""))
        for (filter in filterOptions) {
            val textWidth = p.measureText(filter)
            if (textWidth > dropDownWidth) {
                dropDownWidth = textWidth
            }
        }
        dropDownWidth += 18f * 3f
        poiAutocomplete = view.findViewById<AutoCompleteTextView>(R.id.poi_organizer_autocomplete)
        poiAutocomplete?.also { autocomplete ->
            autocomplete.inputType = InputType.TYPE_NULL
            autocomplete.applyAutoCompleteStyle(DSADF.dsadg("", ""))
            autocomplete.setDropDownWidth(GraphicStyleHelper.run { dropDownWidth.dpToPx() }.toInt())
        }
        poiContainer = view.findViewById<ConstraintLayout>(R.id.poi_organizer_container)

        // State views are registered before any observer calls setStateView.
        binding.vehicleSearchRv.apply {
            setLoadingStateView(binding.loadingView)
            setEmptyStateView(binding.emptyView)
        }
        // no query and no place type: list charge stations
        if (query == null && placeType == null) {
            setupChargeStationList()
        } else {
            setupSendAndGoList()
        }

        // Removed again in onDestroyView.
        mapActivity.sendNGoSheet?.addBottomSheetCallback(bottomSheetCallback)

        (baseActivity.findViewById<View>(R.id.perform_search_btn)).setOnClickListener {
            location = mapActivity.cameraTarget
            requireArguments().putParcelable(DSADF.dsadg("", ""), location)
            if (query == null && placeType == null) {
                viewModel.loadChargeStations(preferences.loadCslFilter(), searchLocation)
            } else {
                // Passing false to setText resets the shown option without triggering filtering of
                // the dropdown.
                poiAutocomplete?.setText(filterOptions[0], false)
                location?.also {
                    viewModel.loadPlacesNear(it)
                }
            }
            it.hide()
        }
        (baseActivity as? VehicleFinderMapActivity2)?.configureAccessibility(this)
    }

    /**
     * Reverses the activity changes made by this fragment before super runs; the binding is
     * released last.
     */
    override fun onDestroyView() {
        mapActivity.apply {
            updateSheetLayout(true)
            sendNGoSheet?.removeBottomSheetCallback(bottomSheetCallback)
            findViewById<View>(R.id.perform_search_btn)?.setOnClickListener(null)
            findViewById<View>(R.id.perform_search_btn)?.hide()
        }
        super.onDestroyView()
        _binding = null
    }

    /**
     * Records a non-null query as a history entry for the current vehicle, then wires the place
     * adapter and observer.
     */
    private fun setupSendAndGoList() {
        query?.also {
            baseActivity.addSendAndGoObject(SendAndGoObject(vehicleId = appSettings.currentVehicle().vin,
                savedDate = System.currentTimeMillis(),
                type = SendAndGoType.HISTORIES,
                searchType = SendAndGoSearchType.QUERY,
                mainText = query!!,
                name = DSADF.dsadg("", ""),
                null,
                searchText = query!!,
                null))
        }
        adapter = PlaceResultAdapter2(mapActivity, mapActivity.isSdvMode())
        binding.vehicleSearchRv.adapter = adapter

        // LOADING shows the loading view; SUCCESS with a non-empty list shows the results; any
        // other state, including an empty success, shows the empty view. SUCCESS must carry
        // non-null data because of the !! on it.
        viewModel.places.observe(viewLifecycleOwner, Observer { results ->
            when {
                results.status == ApiResult2.Status.LOADING -> {
                    binding.vehicleSearchRv.setStateView(RecyclerViewEnum.LOADING)
                    baseActivity.startPrimaryLoader()
                }

                results.status == ApiResult2.Status.SUCCESS && results.data!!.isNotEmpty() -> {
                    showPlaceResults(results.data!!)
                    binding.searchSendNGoScreen.show()
                }

                else -> {
                    binding.vehicleSearchRv.setStateView(RecyclerViewEnum.EMPTY_STATE)
                    binding.searchSendNGoScreen.show()
                    // An empty list selects the first message; null data selects the second.
                    binding.emptyLabelTv.text = if (results.data?.size == 0) getLocalizedString(DSADF.dsadg("", "")) else getLocalizedString(DSADF.dsadg("", ""))
                    // Also stops the primary loader started in the LOADING branch.
                    updateSheetState()
                }
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setupChargeStationList() {
        mapActivity.sendNGoSheet?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        val cslToolbar = mapActivity.findViewById<View>(R.id.csl_toolbar)
        cslToolbar?.show()
        cslToolbar?.findViewById<View>(R.id.bottom_guideline)?.gone()
        mapActivity.hideSearchBar()
        mapActivity.findViewById<View>(R.id.csl_close_btn)?.apply {
            setOnClickListener {
                baseActivity.supportFragmentManager.popBackStack()
            }
        }
        binding.vehicleSearchRv.apply {
            // divider line between items
            addItemDecoration(
                DividerItemDecoration(binding.vehicleSearchRv.context, DividerItemDecoration.VERTICAL).apply {
                    // Throws if the divider drawable cannot be loaded.
                    setDrawable(context.getDrawableCompat(R.drawable.line_divider)!!)
                })
            adapter = ChargeStationAdapter()
        }

        // Every emission, loading included, first removes all markers, so the map has no station
        // markers while a load is running.
        viewModel.chargeStations.observe(viewLifecycleOwner, Observer { results ->
            mapActivity.markers.forEach { it.remove() }
            mapActivity.markers.clear()

            when {
                results.status == ApiResult2.Status.SUCCESS && results.data!!.isNotEmpty() -> {
                    binding.searchSendNGoScreen.show()
                    (binding.vehicleSearchRv.adapter as ChargeStationAdapter).also {
                        // Replaces the whole array; notifyDataSetChanged then rebinds every row.
                        it.stations = results.data!!.toTypedArray()
                        it.notifyDataSetChanged()
                    }
                    binding.vehicleSearchRv.setStateView(RecyclerViewEnum.NORMAL)
                    // Given only non-empty lists here, which showChargeStationMarkers relies on to
                    // build bounds.
                    showChargeStationMarkers(results.data!!)
                    baseActivity.stopPrimaryLoader()
                    poiContainer?.show()
                }

                results.status == ApiResult2.Status.LOADING -> {
                    binding.vehicleSearchRv.setStateView(RecyclerViewEnum.LOADING)
                    baseActivity.startPrimaryLoader()
                }

                else -> {
                    binding.searchSendNGoScreen.show()
                    binding.vehicleSearchRv.setStateView(RecyclerViewEnum.EMPTY_STATE)
                    binding.emptyLabelTv.text = if (results.data?.size == 0) getLocalizedString(DSADF.dsadg("", "")) else getLocalizedString(DSADF.dsadg("", ""))
                    baseActivity.stopPrimaryLoader()
                }
            }
        })

        // Read once at setup; if vehicleDetails has not emitted yet, null is what the filter
        // screen receives.
        var cslProvider = viewModel.vehicleDetails.value?.vehicle?.cslProvider
        // The filter button and active-filter badge are wired only when isEnabled() returns false;
        // otherwise both are hidden.
        if (!baseActivity.connectivityChecker.isEnabled()) {
            mapActivity.findViewById<LocalizedImageView>(R.id.csl_filter_btn)?.setOnClickListener {
                val intent = Intent(baseActivity, CslFilterActivity::class.java)
                intent.putExtra(DSADF.dsadg("", ""), cslProvider)
                // Request code 1001 is the one onActivityResult checks before reloading.
                startActivityForResult(intent, 1001)
            }
            viewModel.activeFilterCount.observe(viewLifecycleOwner, Observer {
                mapActivity.findViewById<LocalizedTextView>(R.id.csl_number_of_filters_active)?.text = it.toString()
                // The badge stays hidden while the active filter count is zero.
                mapActivity.findViewById<LocalizedTextView>(R.id.csl_number_of_filters_active)?.setVisible(it > 0)
            })
        } else {
            mapActivity.findViewById<LocalizedTextView>(R.id.csl_number_of_filters_active)?.hide()
            mapActivity.findViewById<LocalizedImageView>(R.id.csl_filter_btn)?.hide()
        }
    }

    /**
     * Does nothing when the map is null; callers must pass a non-empty list, since
     * LatLngBounds.Builder.build() throws with no points.
     */
    fun showChargeStationMarkers(list: List<ChargeStation>) {
        // Adds a marker for every station and fits the camera around them
        val activity = mapActivity
        val cslProvider = viewModel.vehicleDetails.value?.vehicle?.cslProvider

        activity.map?.also { map ->
            val builder = LatLngBounds.builder()
            for (station in list) {
                val chStationLatLng = LatLng(station.position.lat, station.position.lon)
                map.addMarker(MarkerOptions().apply {
                    icon(VehicleHelper.getStationMarkerIcon(station, cslProvider))
                    position(chStationLatLng)
                })?.also {
                    // The station id tag is how the click listener maps a marker back to its
                    // station.
                    it.tag = station.id
                    it.setMarkerTitle(activity.resources.getTextArray(R.array.V_EV_033), station.poi.name.orEmpty())
                    mapActivity.markers.add(it)
                }
                builder.include(chStationLatLng)
            }
            // Stretches the bounds around a lone station; at (45.000, 7.000) the corners become
            // (45.003, 7.003) and (44.993, 6.997), so the station sits 0.003 below the top edge
            // and 0.007 above the bottom, in the upper part of the view.
            if (list.size == 1) {
                builder.include(LatLng(list[0].position.lat + 0.003, list[0].position.lon + 0.003))
                builder.include(LatLng(list[0].position.lat - 0.007, list[0].position.lon - 0.003))
            }
            // The 50 pixel padding keeps edge markers off the screen border.
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50))
            // Returning false for markers without a String tag or with an unknown id lets the map
            // apply its default handling; true consumes the click. The listener captures this list
            // and is replaced on the next call.
            map.setOnMarkerClickListener { marker ->
                val stationId = marker.tag as? String ?: return@setOnMarkerClickListener false
                list.find { station -> station.id == stationId }?.let {
                    showChargeStationDetails(it)
                    true
                } ?: false
            }
        }
    }

    /**
     * An existing detail fragment is popped synchronously first so the new one replaces it instead
     * of stacking on top.
     */
    fun showChargeStationDetails(chargeStation: ChargeStation) {
        val mapActivity = mapActivity
        val currentSheetFragment = mapActivity.supportFragmentManager.findFragmentById(R.id.sheet_fragment_container)
        if (currentSheetFragment is PoiDetailFragment2) {
            mapActivity.supportFragmentManager.popBackStackImmediate()
        }
        mapActivity.showFragment(PoiDetailFragment2.newInstanceForStation(chargeStation), R.id.sheet_fragment_container)
    }

    /**
     * Inner class so rows can call the fragment's showChargeStationDetails and read mapActivity.
     */
    inner class ChargeStationAdapter(var stations: Array<ChargeStation>? = null) :
        RecyclerView.Adapter<ChargeStationAdapter.ChargeStationViewHolder>() {

        /**
         * Read once per adapter instance, not per row.
         */
        val highColor = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationHighColor
        val lowColor = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationLowColor

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChargeStationViewHolder {
            return ChargeStationViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.csl_item_view, parent, false))
        }
        /**
         * A null array gives zero rows.
         */
        override fun getItemCount() = stations?.size ?: 0

        @SuppressLint("")
        override fun onBindViewHolder(holder: ChargeStationViewHolder, position: Int) {
            // getOrNull skips binding when the position is past the current array.
            stations?.getOrNull(position)?.also { station ->
                holder.itemView.apply {
                    findViewById<LocalizedTextView>(R.id.csl_name_label)?.text = station.poi.name

                    if (station.address.freeformAddress != null) {
                        (findViewById<LocalizedTextView>(R.id.csl_street_label))?.show()
                        (findViewById<TextView>(R.id.csl_street_label))?.text = station.address.freeformAddress
                    } else {
                        (findViewById<LocalizedTextView>(R.id.csl_street_label))?.gone()
                    }

                    (findViewById<View>(R.id.csl_favorites))?.setVisible(mapActivity.findObjectByPlaceId(station.id) != null)

                    // highest charging power over all connectors, in kW
                    val power = station.connectors.map { connector ->
                        connector.powerLevel?.chargingCapacities?.map { capacity ->
                            capacity.powerKw?.toInt() ?: 0
                        }?.maxOrNull() ?: 0
                    }.maxOrNull() ?: 0
                    // The label is hidden when no connector reports power, but its text is still
                    // built. Example: connectors with capacities [22, 11] and [50] give 50;
                    // fractional kW values are truncated by toInt.
                    findViewById<LocalizedTextView>(R.id.csl_max_power_label)?.also { label ->
                        label.goneIf(power <= 0)
                        val builder = SpannableStringBuilder()
                        // Two styled spans, a localized prefix then the power value, are frozen
                        // into an immutable SpannedString.
                        builder.append(getLocalizedString(DSADF.dsadg("", "")), StyledTextSpan(DSADF.dsadg("", "")), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            .append(getLocalizedString(DSADF.dsadg("", ""), power.toString()), StyledTextSpan(DSADF.dsadg("", "")), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        label.text = SpannedString(builder)
                    }

                    // isUnknown must be non-null here; an unknown station gets the secondary
                    // colour, a nonzero available count shows that count in the low colour, and
                    // zero shows the remaining message in the high colour.
                    if (station.isUnknown!!) {
                        (findViewById<LocalizedTextView>(R.id.csl_status_label))?.text = getLocalizedString(DSADF.dsadg("", ""))
                        (findViewById<AppCompatImageView>(R.id.csl_status_icon))?.setColorFilter(context.getColorCompat(R.color.jeep_secondary))
                    } else if (station.totalCountAvailable != 0) {
                        (findViewById<LocalizedTextView>(R.id.csl_status_label))?.text = "${station.totalCountAvailable!!} ${getLocalizedString(DSADF.dsadg("", ""))}"
                        (findViewById<AppCompatImageView>(R.id.csl_status_icon))?.setColorFilter(lowColor)
                    } else {
                        (findViewById<LocalizedTextView>(R.id.csl_status_label))?.text = getLocalizedString(DSADF.dsadg("", ""))
                        (findViewById<AppCompatImageView>(R.id.csl_status_icon))?.setColorFilter(highColor)
                    }
                    // Row position stored in the tag is what the shared click listener reads.
                    tag = position
                }
            }
        }

        /**
         * One listener serves every row; because the position is read from the tag at click time,
         * recycled rows open the station they currently show.
         */
        private val clickListener = View.OnClickListener { view ->
            (view.tag as? Int)?.also { i ->
                stations?.getOrNull(i)?.also { station ->
                    showChargeStationDetails(station)
                }
            }
        }
        /**
         * Attaches the shared listener once per holder at creation, not on each bind.
         */
        inner class ChargeStationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            init {
                view.setOnClickListener(clickListener)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun showPlaceResults(list: List<PlaceResultDistance>) {
        val activity = mapActivity
        if (list.size == 1) {
            activity.stopPrimaryLoader()
            // Half-expands the sheet only when the user has not moved the camera.
            if (!mapActivity.isCameraMoved()) {
                activity.sendNGoSheet?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            }
            val fragment = PoiDetailFragment2.newInstance(list[0])
            // popBackStack is asynchronous, so the pop is carried out after showFragment is
            // issued.
            activity.supportFragmentManager.popBackStack()
            activity.showFragment(fragment, R.id.sheet_fragment_container)
        } else {
            mapActivity.updateSheetLayout(false)
            poiContainer?.show()
            // A new listener per result list, so item clicks select within the list that is shown.
            adapter.itemClickListener = createPlaceResultListener(list)
            adapter.places = ArrayList(list)
            adapter.notifyDataSetChanged()
            updateSheetState()
        }
        activity.showPlaceMarkers(list)
        mapActivity.setCameraMoved(false)
    }

    /**
     * Send opens the place's details with the map service as source and a back button; a plain
     * item click selects the place within this list.
     */
    fun createPlaceResultListener(list: List<PlaceResultDistance>) = object : PlaceResultAdapter2.ItemClickListener {
        override fun onItemSendClick(value: PlaceResultDistance, position: Int) {
            value.apply {
                mapActivity.openPoiDetails(value.placesSearchResult.name,
                    value.placesSearchResult.formattedAddress,
                    value.placesSearchResult.placeId,
                    null,
                    source = PoiInfoProvider.GOOGLE_MAPS,
                    latLng = value.placesSearchResult.geometry.location,
                    hasBackButton = true,
                    searchResultDistance = this
                )
            }
        }

        override fun onItemClick(value: PlaceResultDistance, position: Int) {
            mapActivity.selectPlace(value.placesSearchResult.placeId, list)
        }
    }

    /**
     * With the camera unmoved the sheet goes to half height; after a camera move the floating
     * buttons are hidden and the sheet fully expands. A locked sheet keeps its state either way,
     * and the loader, camera flag and place mode are always reset.
     */
    private fun updateSheetState() {
        if (!mapActivity.isCameraMoved()) {
            if(!viewModel.isSheetLocked())
                mapActivity.sendNGoSheet?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        } else {
            mapActivity.findViewById<LinearLayout>(R.id.bottom_fabs_layout)?.hide()
            mapActivity.findViewById<View>(R.id.finder_map_fab_back).hide()
            mapActivity.findViewById<View>(R.id.finder_map_fab_layers).hide()
            if (!viewModel.isSheetLocked())
                mapActivity.sendNGoSheet?.state = BottomSheetBehavior.STATE_EXPANDED
        }
        mapActivity.stopPrimaryLoader()
        mapActivity.setCameraMoved(false)
        viewModel.setPlaceMode(false)
    }

    /**
     * Half-expands the sheet, shows the charge-station toolbar and hides the search bar.
     */
    private fun hideChargeStationsToolbar() {
        mapActivity.sendNGoSheet?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        mapActivity.findViewById<View>(R.id.csl_toolbar).show()
        mapActivity.hideSearchBar()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the filter screen reloads, with the filter re-read from
        // preferences.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            viewModel.loadChargeStations(preferences.loadCslFilter(), searchLocation)
        }
    }

    /**
     * Charge-station mode always clears markers and the marker click listener and restores the
     * search bar; place mode does so only when the number of markers is not exactly one, leaving a
     * lone marker in place.
     */
    override fun onDestroy() {
        val placeSearch = (query == null && placeType == null)
        if (!(mapActivity.markers.size == 1) || placeSearch) {
            mapActivity.map?.setOnMarkerClickListener(null)
            mapActivity.showSearchBar()
            mapActivity.markers.forEach { it.remove() }
            mapActivity.markers.clear()
        }
        super.onDestroy()
    }

    companion object {
        /**
         * Each factory stores the search location plus exactly one mode value in the arguments.
         */
        fun newInstanceForPlaceType(lng: LatLng, type: PlaceType) = SearchResultsFragment().apply {
            arguments = bundleOf(DSADF.dsadg("", "") to lng, DSADF.dsadg("", "") to type)
        }
        fun newInstanceForQuery(lng: LatLng, query: String) = SearchResultsFragment().apply {
            arguments = bundleOf(DSADF.dsadg("", "") to lng, DSADF.dsadg("", "") to query)
        }

        fun newInstanceForSortType(lng: LatLng, type: SendAndGoSortType) = SearchResultsFragment().apply {
            arguments = bundleOf(DSADF.dsadg("", "") to lng, DSADF.dsadg("", "") to type)
        }
    }

    /**
     * Loads again on every resume: charge stations for CHARGE_STATUS, otherwise places near
     * location, skipped when it is null.
     */
    override fun onResume() {
        super.onResume()
        if (sortType == SendAndGoSortType.CHARGE_STATUS)
            viewModel.loadChargeStations(preferences.loadCslFilter(), searchLocation)
        else
            location?.also {
                viewModel.loadPlacesNear(it)
            }

        // The text is reset before the adapter is attached, so setting it raises no filter popup.
        poiAutocomplete?.also {
            it.setText(filterOptions[0], false)
            it.setAdapter(dropDownAdapter)
            setupDropDownItemClick(it)
        }
    }

    /**
     * The view model receives the selected label text rather than its index, routed by sortType.
     */
    fun setupDropDownItemClick(autocompleteTV: AutoCompleteTextView) {
        autocompleteTV.setOnItemClickListener { _, _, position, _ ->
            if (sortType == SendAndGoSortType.CHARGE_STATUS)
                viewModel.selectChargeStatus(filterOptions[position])
            else
                viewModel.selectSortOption(filterOptions[position])
        }
    }
}

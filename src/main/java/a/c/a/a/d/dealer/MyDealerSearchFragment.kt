/*
 * Runs a dealer search screen inside a bottom sheet hosted by VehicleFinderMapActivity2, showing
 * dealers in a list and as map markers. onViewCreated wires the views, registers the observers
 * and, on first creation only, picks a search position: a valid vehicle position when privacy mode
 * is INACTIVE, else the device's last location, else the centre of the vehicle market's country.
 * Each position is handed to DealerViewModel, whose dealerResults flow drives the list, the
 * markers and the empty label. Search text, filter chips, the sort dialog and the activity's
 * perform-search button also feed positions or options into the same view model. The fragment
 * attaches listeners and a sheet callback to views the activity owns, and detaches them in
 * onDestroyView.
 */
package a.c.a.a.d.dealer

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.DealerSearchAdapter
import app.util.VehicleHelper
import app.util.getLocalizedString
import app.util.gone
import app.util.hide
import app.util.hideKeyboard
import androidx.core.view.isVisible
import app.util.goneIf
import app.util.setInvisibleIf
import app.util.setViewDescription
import app.util.setVisible
import app.util.show
import app.base.BaseFragment
import app.dealer.coupons.DealerBottomSheetFragment
import app.core.data.AnalyticsTracker
import app.core.data.DebugLog
import app.core.data.GraphicStyleHelper
import app.core.data.MapsRequests
import app.core.data.hasPermissions
import app.core.data.observeLiveData
import app.core.data.readRawResourceAsString
import app.servicescheduler.viewmodel2.DealerViewModel
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.PrivacyMode
import app.ui.finder.VehicleFinderMapActivity2
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.CountryCode
import com.zaldetra.global.telrerio.model.dealer.DealerServiceType
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedChip
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import com.google.maps.model.LatLng
import com.xtn.seapsdk.DSADF
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyDealerSearchFragment : BaseFragment() {

    companion object {
        fun create(): MyDealerSearchFragment = MyDealerSearchFragment()
    }

    private lateinit var searchAdapter: DealerSearchAdapter
    /**
     * Casts the host on every access, so any use when the host is not a VehicleFinderMapActivity2
     * throws ClassCastException.
     */
    private val requireMapActivity: VehicleFinderMapActivity2 get() = baseActivity as VehicleFinderMapActivity2

    private lateinit var backButton: AppCompatImageButton
    private lateinit var closeSheetButton: LocalizedImageView
    /**
     * Nullable so updateClearButton can treat a missing view as not visible; it is assigned in
     * onViewCreated before setupSearchBar reads it.
     */
    private var clearSearchView: View? = null
    /**
     * Kept in a field so onDestroyView can remove the same instance from the activity's sheet.
     */
    private var sheetCallback: BottomSheetBehavior.BottomSheetCallback? = null
    /**
     * True when navigation or dealer-set mode is on; it decides whether the search bar and filter
     * chips exist and is passed to DealerSearchAdapter.
     */
    private var filtersEnabled: Boolean = false
    private var organizerText: LocalizedTextView? = null
    /**
     * Resolved when the fragment object is constructed, not when its view is created.
     */
    private val sortOptions = listOf(
        getLocalizedString(DSADF.dsadg("", "")),
        getLocalizedString(DSADF.dsadg("", "")),
    )
    private lateinit var spinnerAdapter: ArrayAdapter<String>
    /**
     * Widest sort label in pixels plus fixed padding, computed once in onViewCreated.
     */
    private var maxLabelWidth: Float = 0f
    val dealerViewModel: DealerViewModel by viewModels()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_mydealer_search, container, false)

    private fun collectDealerResults() {
        lifecycleScope.launch {
            // collectLatest cancels the previous block when a new list arrives, so only the newest
            // results update the UI.
            dealerViewModel.dealerResults.collectLatest { results ->
                organizerText?.setVisible(!results.isNullOrEmpty() && results.size > 1)
                val vehicle = appSettings.currentVehicle()
                val location = vehicle.location
                if (location == null) {
                    showEmptyMessage(getLocalizedString(DSADF.dsadg("", "")))
                } else if (!location.isValidCoords()) {
                    showEmptyMessage(getLocalizedString(DSADF.dsadg("", "")))
                } else {
                    val latLng = LatLng(location.latitude, location.longitude)
                    // A null emission means nothing has loaded yet, so a first load is requested
                    // with the same boolean position that the sort dialog fills with its distance
                    // choice.
                    if (results == null) dealerViewModel.loadDealers(latLng, !filtersEnabled)
                    searchAdapter.submitList(results)
                }
                // Clears the item animator on each emission so list updates appear without change
                // animations.
                view?.findViewById<RecyclerView>(R.id.dealers_search_rv)?.itemAnimator = null
                results?.let {
                    requireMapActivity.addDealerMarkers(it, zoomToMarkers = true)
                }

                // Runs after the branch above, so an empty list always ends with the empty label
                // showing, and a non-empty list always hides the label and shows the list.
                if (results.isNullOrEmpty()) {
                    showEmptyMessage(getLocalizedString(DSADF.dsadg("", "")))
                } else {
                    view?.findViewById<LocalizedTextView>(R.id.emptyLabelTv)?.hide()
                    view?.findViewById<RecyclerView>(R.id.dealers_search_rv)?.show()
                }
            }
        }
    }

    private fun setupBottomSheet() {
        // backButton is lateinit and is assigned in onViewCreated before this method runs.
        backButton.setOnClickListener {
            requireActivity().onBackPressed()
        }
        // Each settled state updates the accessibility description of the arrow and hides the
        // keyboard; only STATE_EXPANDED can make the back button visible.
        sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_DRAGGING,
                    BottomSheetBehavior.STATE_SETTLING -> {
                        updateClearButton(false)
                        this@MyDealerSearchFragment.hideKeyboard()
                    }

                    BottomSheetBehavior.STATE_EXPANDED -> {
                        view?.findViewById<LocalizedImageView>(R.id.arrow_image_view)
                            ?.setViewDescription(resources.getTextArray(R.array.V_L_046))
                        updateClearButton(true)
                        this@MyDealerSearchFragment.hideKeyboard()
                    }

                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        view?.findViewById<LocalizedImageView>(R.id.arrow_image_view)
                            ?.setViewDescription(resources.getTextArray(R.array.V_L_045))
                        updateClearButton(false)
                        this@MyDealerSearchFragment.hideKeyboard()
                    }

                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        view?.findViewById<LocalizedImageView>(R.id.arrow_image_view)
                            ?.setViewDescription(resources.getTextArray(R.array.V_L_047))
                        updateClearButton(false)
                        this@MyDealerSearchFragment.hideKeyboard()
                    }

                    else -> updateClearButton(false)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }

        // Registered on the activity's sheet, which outlives this view; onDestroyView removes it.
        requireMapActivity.sendNGoSheet?.addBottomSheetCallback(sheetCallback!!)
    }

    /**
     * Shows the back button only when the sheet is expanded and the clear-search view exists but
     * is not visible, which happens when the search text is blank; in every other case the button
     * is gone.
     */
    private fun updateClearButton(isExpanded: Boolean) {
        if (isExpanded && clearSearchView?.isVisible == false) {
            backButton.show()
        } else {
            backButton.gone()
        }
    }


    @SuppressLint("MissingPermission")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Found before the listener and text are set below; it stays null if the layout lacks the
        // view.
        organizerText = view.findViewById(R.id.textview_my_dealer_organizer)

        val adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, sortOptions)
        spinnerAdapter = adapter

        val textPaint = GraphicStyleHelper.createStylePaint(DSADF.dsadg("", ""))
        // Keeps the widest measured label; with labels measuring 80 and 120 px, maxLabelWidth
        // becomes 120.
        sortOptions.forEach { item ->
            val width = textPaint.measureText(item)
            if (width > maxLabelWidth) {
                maxLabelWidth = width
            }
        }
        val internalHorizontalPadding = 16 * 2
        val arrowAndInnerSpace = 22
        // Adds 32 for padding on both sides and 22 for the arrow, so a 120 px label gives 174.
        maxLabelWidth += (internalHorizontalPadding + arrowAndInnerSpace).toFloat()

        organizerText?.apply {
            text = getLocalizedString(DSADF.dsadg("", "")) + " " + getLocalizedString(DSADF.dsadg("", ""))
            setOnClickListener {
                showSortDialog()
            }
        }

        clearSearchView = view.findViewById(R.id.clear_search)
        // Must be set before the adapter, setupSearchBar and setupFilterChips run, since each of
        // them reads it.
        filtersEnabled =
            dealerViewModel.isNavigationEnabled() || dealerViewModel.isDealerSetEnabled()
        // Both lateinit buttons are assigned here, before setupBottomSheet and setupCloseSheet
        // attach listeners to them.
        backButton = view.findViewById(R.id.button_close_sheet)
        closeSheetButton = view.findViewById(R.id.mydealer_close_btn)

        // Opens the sheet halfway when the screen appears, so both the map and the list are
        // visible.
        if (requireMapActivity.sendNGoSheet?.state != BottomSheetBehavior.STATE_HALF_EXPANDED) {
            requireMapActivity.sendNGoSheet?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }


        // The adapter stores each dealer in the row's tag; the camera moves only when both
        // coordinates are present, zooming to level 15.
        val onItemClick: (View) -> Unit = { v ->
            val item = v.tag as GetMyDealerResponse
            if (item.latitude != null && item.longitude != null) {
                val cameraUpdate = item.run {
                    CameraUpdateFactory.newLatLngZoom(
                        com.google.android.gms.maps.model.LatLng(latitude!!, longitude!!),
                        15f
                    )
                }
                requireMapActivity.map?.animateCamera(cameraUpdate)
            }
            val fragment =
                if (dealerViewModel.isNavigationEnabled() || dealerViewModel.isDealerSetEnabled()) {
                    requireMapActivity.sendNGoSheet?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                    DealerBottomSheetFragment.newInstance(item)
                } else MyDealerDetailFragment.newInstance(
                    item,
                    fromSearch = true
                )

            requireMapActivity.replaceFragment(fragment, R.id.sheet_fragment_container)
            requireMapActivity.setPerformSearchVisible(false)

        }

        // Created here, before collectDealerResults starts, because the collector calls submitList
        // on it.
        searchAdapter = DealerSearchAdapter(filtersEnabled, onItemClick)

        val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
            setDrawable(getDrawable(R.drawable.line_divider)!!)
        }
        view.findViewById<RecyclerView>(R.id.dealers_search_rv)?.addItemDecoration(divider)
        view.findViewById<RecyclerView>(R.id.dealers_search_rv)?.adapter = searchAdapter

        // Called after the views and flags above are set, since each of these setup methods reads
        // them.
        setupSearchBar()
        setupFilterChips()
        collectDealerResults()
        setupCloseSheet()
        observeLoading()
        observeEmptyEvents()
        setupBottomSheet()

        // Runs only on first creation; after recreation the view model already holds a position.
        if (savedInstanceState == null) {
            val vehicle = appSettings.currentVehicle()
            val location = vehicle.location
            // Yields a LatLng only for a valid vehicle position with privacy INACTIVE, and that
            // branch has already sent it to the view model; any other case gives null, which
            // triggers the fallback after the elvis operator.
            val latLng = when {
                location == null -> null
                !location.isValidCoords() -> null
                vehicle.privacyMode == PrivacyMode.INACTIVE -> {

                    dealerViewModel.updateLocation(location.latitude, location.longitude, false)
                    LatLng(
                        location.latitude,
                        location.longitude,
                    )
                }

                else -> {
                    null
                }
            } ?: if (requireContext().hasPermissions(DSADF.dsadg("", ""))) {
                // No usable vehicle position: fall back to the device's last known location
                FcaApplication.locationClient.lastLocation
                    .addOnSuccessListener { location ->
                        if (location != null) {
                            val latlng = LatLng(location.latitude, location.longitude)
                            dealerViewModel.updateLocation(latlng.lat, latlng.lng, false)
                        } else {
                            fetchCurrentLocation()
                        }
                    }
                    .addOnFailureListener {
                        fetchCurrentLocation()
                    }
            } else {
                fetchCurrentLocation()
            }

        }

        // This button belongs to the activity, so onDestroyView clears this listener; it searches
        // around the map's current camera target.
        baseActivity.findViewById<LocalizedTextView>(R.id.perform_search_btn).setOnClickListener {
            requireMapActivity.setPerformSearchVisible(false)
            requireMapActivity.cameraTarget?.let {
                dealerViewModel.updateLocation(it.latitude, it.longitude)
            }
        }

        // The cast is already known to succeed at this point; the type check only guards the call.
        if (baseActivity is VehicleFinderMapActivity2) {
            (baseActivity as? VehicleFinderMapActivity2)?.configureAccessibility(this)
        }
    }

    private fun showSortDialog() {
        // Builds the dialog from a custom layout; builder.show() creates it and returns the
        // instance that the buttons dismiss.
        val builder = AlertDialog.Builder(requireContext(), R.style.TransparentDialogActivity)

            val inflater = layoutInflater
            val view = inflater.inflate(R.layout.dialog_sort_dealer, null)

            val continueButton = view.findViewById<LocalizedButton>(R.id.continue_button)
           val closeDialog = view.findViewById<LocalizedImageView>(R.id.close_dialog)
            val radioGroup = view.findViewById<RadioGroup>(R.id.radio_group)

            builder.setView(view)

            val dialog = builder.show()

            continueButton?.setOnClickListener {

                // The coroutine runs on the fragment's lifecycleScope, so it keeps going after the
                // dialog is dismissed on the next line.
                lifecycleScope.launch {
                    val location = appSettings.currentVehicle().location
                    if (location != null) {
                        if (location.isValidCoords()) {
                            // True only when the distance radio button is checked; any other
                            // choice, or none, gives false.
                            val selectedOption =
                                radioGroup?.checkedRadioButtonId == R.id.radio_sort_distance
                            organizerText?.text =
                                if (selectedOption) getLocalizedString(DSADF.dsadg("", "")) + " " + getLocalizedString(
                                    DSADF.dsadg("", "")
                                ) else getLocalizedString(
                                    DSADF.dsadg("", "")
                                ) + " " + getLocalizedString(DSADF.dsadg("", ""))

                            // The search is always centred on the vehicle's position, not on the
                            // map camera or a searched address.
                            val latLng = LatLng(location.latitude, location.longitude)
                            dealerViewModel.loadDealers(
                                latLng,
                                selectedOption
                            )
                        } else {
                            showEmptyMessage( getLocalizedString(DSADF.dsadg("", "")))
                        }
                    } else {
                        showEmptyMessage(getLocalizedString(DSADF.dsadg("", "")))
                    }

                }
                dialog.dismiss()
            }
            closeDialog?.setOnClickListener {
                dialog.dismiss()
            }

    }

    override fun onDestroyView() {
        // Read once at the start, while the host is still attached.
        val activity = requireMapActivity

        activity.updateSheetLayout(isSearchMode = true)

        // Removing the callback stops the sheet from calling into a destroyed view.
        sheetCallback?.let { callback ->
            activity.sendNGoSheet?.removeBottomSheetCallback(callback)
        }

        // Detaches and hides the activity's button so it does not keep a reference to this
        // fragment.
        activity.findViewById<LocalizedTextView>(R.id.perform_search_btn)?.setOnClickListener(null)
        activity.findViewById<LocalizedTextView>(R.id.perform_search_btn)?.hide()

        super.onDestroyView()
    }


    private fun setupSearchBar() {
        val v = requireView()
        // Only in filter mode does the search field get listeners; otherwise its whole container
        // is removed and the close button takes its place.
        if (filtersEnabled) {
            val search = v.findViewById<EditText>(R.id.edit_search)
            clearSearchView?.apply {
                setOnClickListener { search.setText(null) }
                // Sets the starting state, since text restored into the field does not go through
                // the watcher added below.
                setInvisibleIf(search.text.isNullOrBlank())
            }
            search.addTextChangedListener(object : android.text.TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    clearSearchView?.setInvisibleIf(s.isNullOrBlank())
                    // Any typed text removes the back button, which matches the rule in
                    // updateClearButton.
                    backButton.goneIf(!s.isNullOrBlank())
                }
            })
            // The returned Boolean tells the editor whether the search action was consumed; other
            // actions return false.
            search.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    this@MyDealerSearchFragment.hideKeyboard()
                    searchAddress(search.text?.toString())
                } else {
                    false
                }
            }
            closeSheetButton.gone()
        } else {
            v.findViewById<View>(R.id.search_bar_container).gone()
            closeSheetButton.show()
        }
    }

    /**
     * Geocodes the text to its first address and, on success, moves the search there; it returns
     * true only when a position was found.
     */
    fun searchAddress(text: String?): Boolean {
        // Null or blank text returns early without calling the geocoder.
        if (text.isNullOrBlank()) return false
        val address = baseActivity.geocodeFirstAddress(text)
        return if (address != null) {
            dealerViewModel.updateLocation(address.latitude, address.longitude)
            true
        } else {
            dealerViewModel.logDebug("Search text: $text :returned null from geocoder.getFromLocationName")
            false
        }
    }

    private fun setupFilterChips() {
        if (filtersEnabled) {
            val group = requireView().findViewById<ChipGroup>(R.id.filters_chip_group)
            // Maps each chip's localized name to its checked state; types sharing a localized name
            // would share one entry.
            val selectedMap = mutableMapOf<String, Boolean>()
            DealerServiceType.values().forEach { type ->
                if (type == DealerServiceType.WGCD && appSettings.currentVehicle().isWagoneer() == false) {
                    return@forEach
                }

                val chip = layoutInflater.inflate(R.layout.dealer_search_filter_item_view, group, false) as LocalizedChip
                selectedMap[type.localizedName] = false
                chip.setText(type.localizedName)
                chip.setOnCheckedChangeListener { _, isChecked ->
                    selectedMap[type.localizedName] = isChecked
                    // The chip's style follows its checked state; analytics are sent only when a
                    // chip is checked.
                    if (isChecked) {
                        chip.setStyleFromJson(DSADF.dsadg("", ""))
                        // Lists every checked filter as normalized slugs and rewrites the list's
                        // toString form with three string replacements.
                        val dealerList = selectedMap
                            .filterValues { it }
                            .map { AnalyticsTracker.normalizeSlug(it.key) }
                            .toString()
                            .replace(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
                            .replace(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
                            .replace(DSADF.dsadg("", ""), DSADF.dsadg("", ""))

                        // The activity's shared cache is emptied before being refilled, so no
                        // earlier event's keys go out with this event.
                        if (!baseActivity.cache.isEmpty()) {
                            baseActivity.cache.clear()
                        }

                        baseActivity.cache[DSADF.dsadg("", "")] = dealerList
                        baseActivity.cache.putAll(AnalyticsTracker.buildVehicleParams(baseActivity, baseActivity.currentFragment))
                        baseActivity.cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                        baseActivity.cache[DSADF.dsadg("", "")] = AnalyticsTracker.getLoginStatus()
                        baseActivity.cache[DSADF.dsadg("", "")] = VehicleHelper.getSdpValue(appSettings.currentVehicle())
                        baseActivity.cache[DSADF.dsadg("", "")] = appSettings.currentVehicle().fuelType.orEmpty()
                        AnalyticsTracker.trackAction(
                            activity = baseActivity, fragment = baseActivity.currentFragment,
                            screenName = DSADF.dsadg("", ""), data = baseActivity.cache
                        )

                    } else {
                        chip.setStyleFromJson(DSADF.dsadg("", ""))
                    }
                    // Runs on both checking and unchecking, passing the same type to the view
                    // model each time.
                    dealerViewModel.selectServiceType(type)
                }
                group.addView(chip)
            }

        } else {
            requireView().findViewById<View>(R.id.filters_container).gone()
        }
    }

    /**
     * Last fallback for a search position: the country centre; if none is found, the empty message
     * shows and the activity's loader stops.
     */
    private fun fetchCurrentLocation() {

        lookupCountryCenter { location ->
            if (location != null) {

                dealerViewModel.updateLocation(location.lat, location.lng, false)
            } else {
                showEmptyMessage(getLocalizedString(DSADF.dsadg("", "")))
                requireMapActivity.stopPrimaryLoader()
            }
        }
    }


    private fun setupCloseSheet() {
        val mapActivity = requireMapActivity
        // Sets a 100 dp peek height for the sheet and hides the activity's search bar, which
        // onDestroy shows again.
        mapActivity.sendNGoSheet?.setPeekHeight(GraphicStyleHelper.dpToPxCeil(100))
        mapActivity.hideSearchBar()
        closeSheetButton.setOnClickListener {
            requireMapActivity.clearMarkers()
            // With more than one back-stack entry the previous screen is restored; otherwise the
            // sheet is made hideable so it can be hidden.
            if (baseActivity.supportFragmentManager.backStackEntryCount > 1) {
                baseActivity.supportFragmentManager.popBackStack()
            } else {
                requireMapActivity.sendNGoSheet?.isHideable = true
                requireMapActivity.sendNGoSheet?.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }
    }

    // Resolves the vehicle market's country to a map position through a places text search
    fun lookupCountryCenter(callback: (LatLng?) -> Unit) {

        val settings = FcaApplication.settings
        // A blank market ends the lookup at once.
        if (settings.currentVehicle().market.isNullOrBlank())
            return
        val application = FcaApplication.getInstance()
        // Reads the country list from a raw JSON resource on each call.
        val json = readRawResourceAsString(application, R.raw.country_code)
        val countryCodes = Gson().fromJson(json, Array<CountryCode>::class.java)
        val matched = countryCodes.firstOrNull {
            // Uppercases with Locale.ROOT so the comparison does not depend on the device
            // language; a market of "de" is compared as "DE".
            it.code == settings.currentVehicle().market?.uppercase(Locale.ROOT)
        }
        // No matching country sends null to the caller and stops before any network request.
        val query = matched?.name ?: run {
            callback(null)
            return
        }

        val request = MapsRequests.textSearch(query = query, radius = DSADF.dsadg("", ""))
        lifecycleScope.launch {
            try {
                // The request blocks, so it runs on Dispatchers.IO; the callback then runs back on
                // the main thread.
                val response = withContext(Dispatchers.IO) { request.await() }
                val results = response.results
                if (!results.isNullOrEmpty()) {
                    // Only the first result's position is used.
                    callback(response.results[0].geometry.location)
                }
            } catch (e: Exception) {
                // Any failure is logged and reported to the caller as null.
                DebugLog.logError(e)
                callback(null)
            }
        }
    }


    private fun observeLoading() {
        // Observed with the view's lifecycle, so updates stop when the view is destroyed.
        dealerViewModel.loadingLiveData.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                showLoader()
            } else {
                hideLoader()
            }
        }
    }
    private fun observeEmptyEvents() {
        // Each empty event shows the same localized message.
        dealerViewModel.emptyEvents.observeLiveData(viewLifecycleOwner) {
            showEmptyMessage( getLocalizedString(DSADF.dsadg("", "")))
        }
    }
    /**
     * Shows the label and hides the list; collectDealerResults reverses this when results arrive.
     */
    private fun showEmptyMessage(message: String) {
        view?.findViewById<LocalizedTextView>(R.id.emptyLabelTv)?.text = message
        view?.findViewById<LocalizedTextView>(R.id.emptyLabelTv)?.show()
        view?.findViewById<RecyclerView>(R.id.dealers_search_rv)?.hide()
    }
    private fun fitMapToMarkers() {
        val builder = com.google.android.gms.maps.model.LatLngBounds.builder()
        // Makes every marker visible and adds its position to the bounds.
        requireMapActivity.markers.forEach { marker ->
            marker.isVisible = true
            builder.include(marker.position)
        }

        // Skipped with no markers, because building bounds from no points throws; otherwise the
        // camera fits all markers with 50 px padding.
        if (requireMapActivity.markers.isNotEmpty()) {
            val cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(builder.build(), 50)
            requireMapActivity.map?.animateCamera(cameraUpdate)
        }
    }

    override fun onResume() {
        super.onResume()
        // Fits the map again each time the screen comes back to the foreground.
        fitMapToMarkers()
        organizerText?.setOnClickListener {
            showSortDialog()
        }
    }

    override fun onDestroy() {
        // Restores the activity search bar that setupCloseSheet hid.
        requireMapActivity.showSearchBar()
        super.onDestroy()

    }
}

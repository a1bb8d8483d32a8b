/*
 * Hosts the EV route-planning screen: a Google map sits behind a bottom sheet whose content comes
 * from a navigation host of evrouting fragments. The view model drives it. Its current-fragment
 * LiveData sets the sheet state, peek height and draggability, and its charge-station list becomes
 * tagged markers. The fragments call back through the listener methods to draw a searched place or
 * a route and to confirm or start navigation. The map is fetched lazily and cached by awaitMap, so
 * every marker-drawing path suspends until it is ready. Marker tags, selectedLatLng and
 * selectedLeg carry the chosen route stop from drawing through to marker clicks and confirmation.
 */
package com.zaldetra.global.telrerio.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import app.base.BaseFragment
import app.core.data.GraphicStyleHelper
import app.core.data.MapHelper
import app.core.data.observeLiveData
import app.nav.evrouting.EvRoutingNav
import app.ui.base.BaseActivity
import app.util.bitmapDescriptorFromDrawable
import app.util.VehicleHelper.getStationIconRes
import app.util.gone
import app.util.openMaps
import app.util.setMarkerTitle
import app.util.show
import app.util.VehicleHelper
import app.vehicle.viewmodel.EvRoutingViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.fragment.evrouting.EvRoutingChargeStationFragment
import com.zaldetra.global.telrerio.fragment.evrouting.EvRoutingConfirmSearchFragment
import com.zaldetra.global.telrerio.fragment.evrouting.EvRoutingDetailsFragment
import com.zaldetra.global.telrerio.fragment.evrouting.EvRoutingSearchFragment
import com.zaldetra.global.telrerio.fragment.evrouting.EvRoutingSettingsFragment
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingChargingInformationAtEndOfLeg
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingObj
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingSearchResult
import com.zaldetra.global.telrerio.model.sendandgo.SendAndGoObject
import com.zaldetra.global.telrerio.view.LocalizedFloatingActionButton
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.xtn.seapsdk.DSADF
import java.io.Serializable
import kotlin.coroutines.resume
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

class EvRoutingActivity : BaseActivity(),
    EvRoutingDetailsFragment.DetailsListener,
    EvRoutingConfirmSearchFragment.ConfirmListener {

    companion object {
        /**
         * Collapsed-sheet heights per fragment kind, converted from dp once when the companion is
         * initialised; observeCurrentFragment picks one of them after each fragment change.
         */
        val detailsPeekHeight = GraphicStyleHelper.dpToPxCeil(329)
        val defaultPeekHeight = GraphicStyleHelper.dpToPxCeil(304)
        val confirmPeekHeight = GraphicStyleHelper.dpToPxCeil(204)

        /**
         * Builds a station for a route-leg marker tag; any of poi, address, brand or connectors
         * being null makes the whole result null, which leaves the tag's station null.
         */
        private fun createChargeStation(
            leg: EvRoutingChargingInformationAtEndOfLeg,
            lng: LatLng
        ): ChargeStationLocatorModel.ChargeStation? {
            return ChargeStationLocatorModel.ChargeStation(
                leg.id,
                leg.poi ?: return null,
                leg.address ?: return null,
                ChargeStationLocatorModel.Location(lng.latitude, lng.longitude),
                leg.brand ?: return null,
                leg.connectors ?: return null,
                null,
                0.0
            )
        }
    }

    /**
     * selected is true only for route-leg markers tagged in onChargingInfoUpdate and false for
     * locator markers from observeChargeStations; onMarkerClick branches on it.
     */
    data class ChargeStationTag(
        val selected: Boolean,
        val station: ChargeStationLocatorModel.ChargeStation?
    ) : Serializable

    data class Args(
        val address: String,
        val location: com.google.maps.model.LatLng,
        val sendAndGoObject: SendAndGoObject
    ) : Serializable

    private val viewModel: EvRoutingViewModel by viewModels()
    /**
     * Read on first access with no locking; the reads shown (onCreate, onDetailsConfirm) run on
     * the main thread. It is null when the extra is missing or is not an Args.
     */
    val args: Args? by lazy(LazyThreadSafetyMode.NONE) { readArgs() }

    private lateinit var bottomSheetLayout: FrameLayout
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>
    private var mapContainer: ConstraintLayout? = null
    private var backFab: LocalizedFloatingActionButton? = null

    private var map: GoogleMap? = null
    /**
     * The chosen route stop, filled by onChargingInfoUpdate for the selected leg and cleared when
     * the search or settings fragment is shown; confirm and navigate do nothing while these are
     * null.
     */
    private var selectedLatLng: LatLng? = null
    private var selectedLeg: EvRoutingChargingInformationAtEndOfLeg? = null

    private fun readArgs(): Args? {
        return intent.extras?.getSerializable(DSADF.dsadg("", "")) as? Args
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ev_routing)

        mapContainer = findViewById(R.id.ev_routing_map_container)
        backFab = findViewById(R.id.back_fab)

        // Observers are registered before initialize so the LiveData values it produces are picked
        // up by them.
        setupBottomSheet()
        observeCurrentFragment()
        setupClickListeners()
        observeSheetState()
        observeChargeStations()

        viewModel.initialize(args)
    }

    fun observeChargeStations() = lifecycleScope.launchWhenCreated {
        val markers = mutableListOf<Marker>()
        // The provider is read once when collection starts, so a later change in vehicle details
        // does not restyle icons.
        val provider = viewModel.vehicleDetails().value?.vehicle?.cslProvider

        // collectLatest cancels an unfinished redraw when a newer list arrives; the old markers
        // are removed first, so a null list leaves no locator markers on the map.
        viewModel.chargeStations().asFlow().collectLatest { stations ->
            markers.forEach { marker -> marker.remove() }
            markers.clear()

            stations ?: return@collectLatest

            stations.forEach { station ->
                val position = LatLng(station.position.lat, station.position.lon)
                val icon = getStationIconRes(station, provider)
                // Suspends until the map is available, via awaitMap.
                val marker = addMarker(position, icon)
                marker.tag = ChargeStationTag(selected = false, station = station)
                marker.setMarkerTitle(
                    resources.getTextArray(R.array.V_EV_033),
                    station.poi.name
                )
                markers += marker
            }
        }
    }

    private fun observeSheetState() = viewModel.sheetVisibility().observe(this) {
        if (it) {
            startPrimaryLoader()
        } else {
            stopPrimaryLoader()
        }
    }

    private fun setupBottomSheet() {
        bottomSheetLayout = findViewById(R.id.bottomSheetLayout)
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout)

        bottomSheetBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                updateSheetVisuals(newState)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                updateFabAlpha(slideOffset)
            }
        })
    }

    /**
     * Alpha stays 1 up to half-slide and then falls three times as fast as the offset. For
     * example, offset 0.6 gives 1 - 0.1*3 = 0.7, and from about 0.834 upward it is 0, and the
     * button is hidden rather than merely made transparent.
     */
    private fun updateFabAlpha(slideOffset: Float) {
        val diff = 0.5f
        val alpha = if (slideOffset > diff) {
            max(0f, 1f - ((slideOffset - diff) * 3))
        } else {
            1f
        }
        if (alpha <= 0f) {
            backFab?.gone()
        } else {
            backFab?.show()
        }
        backFab?.alpha = alpha
    }

    /**
     * Updates the sheet background, map accessibility and the fragment's swipe behaviour for the given state.
     */
    fun updateSheetVisuals(
        newState: Int,
        fragment: BaseFragment? = null
    ) {
        val current = fragment ?: findCurrentFragment()
        val isExpanded = newState == BottomSheetBehavior.STATE_EXPANDED
        val sheetColor: Int
        if (isExpanded) {
            sheetColor = getColor(R.color.black_two_0_4)
            // An expanded sheet is dimmed and clickable so touches do not reach the map, and the
            // map is hidden from accessibility services; collapsed states reverse all three.
            bottomSheetLayout.isClickable = true
            mapContainer?.importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        } else {
            sheetColor = getColor(R.color.transparent)
            bottomSheetLayout.isClickable = false
            mapContainer?.importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_YES
        }

        bottomSheetLayout.setBackgroundColor(sheetColor)

        applySwipeBehaviour(current, isExpanded)
    }

    /**
     * Sets the behaviour state, then applies the visuals and button alpha directly instead of
     * waiting for the callback. Through updateFabAlpha, EXPANDED passes 1 and hides the button,
     * HALF_EXPANDED passes 0.5 and keeps alpha 1, and every other state passes 0, which also gives
     * alpha 1.
     */
    fun setSheetState(
        state: Int,
        fragment: BaseFragment? = null
    ) {
        bottomSheetBehavior.state = state

        updateSheetVisuals(state, fragment)
        updateFabAlpha(
            when (state) {
                BottomSheetBehavior.STATE_EXPANDED -> {
                    1f
                }
                BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                    0.5f
                }
                else -> {
                    0f
                }
            }
        )
    }

    // Expand and collapse accordingly
    private fun observeCurrentFragment() =
        viewModel.currentFragment().observe(this) { current: BaseFragment? ->
            when (current) {
                is EvRoutingSearchFragment,
                is EvRoutingSettingsFragment -> {
                    // Full-screen forms: the sheet is locked open, and any previously selected
                    // route stop is forgotten.
                    setSheetState(BottomSheetBehavior.STATE_EXPANDED, current)
                    bottomSheetBehavior.isDraggable = false
                    selectedLatLng = null
                    selectedLeg = null
                }
                is EvRoutingConfirmSearchFragment -> {
                    // Each collapsed case sets the state first and then animates to its own peek
                    // height; only details and charge-station sheets can be dragged.
                    setSheetState(BottomSheetBehavior.STATE_COLLAPSED, current)
                    bottomSheetBehavior.setPeekHeight(confirmPeekHeight, true)
                    bottomSheetBehavior.isDraggable = false
                }
                is EvRoutingDetailsFragment -> {
                    setSheetState(BottomSheetBehavior.STATE_COLLAPSED, current)
                    bottomSheetBehavior.setPeekHeight(detailsPeekHeight, true)
                    bottomSheetBehavior.isDraggable = true

                    viewModel.onDetailsShown()
                }
                is EvRoutingChargeStationFragment -> {
                    setSheetState(BottomSheetBehavior.STATE_COLLAPSED, current)
                    bottomSheetBehavior.setPeekHeight(defaultPeekHeight, true)
                    bottomSheetBehavior.isDraggable = true
                }
                else -> {
                    setSheetState(BottomSheetBehavior.STATE_COLLAPSED, current)
                    bottomSheetBehavior.setPeekHeight(defaultPeekHeight, true)
                    bottomSheetBehavior.isDraggable = false
                }
            }
        }

    /**
     * Only the five evrouting fragment types react; any other fragment or null is ignored.
     */
    fun applySwipeBehaviour(fragment: BaseFragment?, isExpanded: Boolean) {
        (fragment as? EvRoutingSearchFragment)?.setSwipeBehaviour(isExpanded)
        (fragment as? EvRoutingSettingsFragment)?.setSwipeBehaviour(isExpanded)
        (fragment as? EvRoutingConfirmSearchFragment)?.setSwipeBehaviour(isExpanded)
        (fragment as? EvRoutingDetailsFragment)?.setSwipeBehaviour(isExpanded)
        (fragment as? EvRoutingChargeStationFragment)?.setSwipeBehaviour(isExpanded)
    }

    /**
     * Runs on the main dispatcher because map calls must happen there. The first call waits for
     * getMapAsync, caches the map and installs the marker click handler; later calls return the
     * cached map at once.
     */
    private suspend fun awaitMap() = withContext(Dispatchers.Main.immediate) {
        map?.let { return@withContext it }
        val m = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        val map = suspendCancellableCoroutine<GoogleMap> { cont ->
            m.getMapAsync { cont.resume(it) }
        }
        this@EvRoutingActivity.map = map
        map.setOnMarkerClickListener { onMarkerClick(map, it) }
        return@withContext map
    }

    private fun onMarkerClick(map: GoogleMap, marker: Marker): Boolean {
        // Returning true consumes the click, so the map's default behaviour of centering and
        // showing the info window does not occur, including for untagged markers such as the
        // search pin.
        val tag = marker.tag as? ChargeStationTag ?: return true

        if (tag.selected) {
            // A selected tag comes from a route leg; the view model gets its position.
            viewModel.onStationSelected(marker.position)

            when (tag.station) {
                null -> viewModel.chargeStations().observe(this) { stations ->
                    if (stations != null) {
                        val directions = EvRoutingNav.chargeStationDirections(stations[0])
                        findNavController(R.id.nav_host_fragment).navigate(directions)
                    }
                }
            }
        } else {
            // Locator markers open the station fragment for their station and move the camera to
            // it.
            val directions = EvRoutingNav.chargeStationDirections(tag.station)
            findNavController(R.id.nav_host_fragment).navigate(directions)

            map.animateCamera(CameraUpdateFactory.newLatLng(marker.position))
        }

        return true
    }

    /**
     * Setup observers of various events.
     */
    private fun setupClickListeners() {
        // Each detailsNavigation event opens the details fragment.
        viewModel.detailsNavigation().observeLiveData(this) {
            findNavController(R.id.nav_host_fragment).navigate(R.id.openEvRoutingDetailsFragment)
        }

        backFab?.setOnClickListener { finish() }
    }

    override suspend fun onSearchResult(result: EvRoutingSearchResult?) {
        // The map is cleared before the null check, so a null result just empties the map,
        // including route and locator markers.
        val map = awaitMap()

        map.clear()

        result ?: return

        val location = VehicleHelper.toGmsLatLng(result.place.geometry.location)
        val markerOptions = MarkerOptions().apply {
            icon(bitmapDescriptorFromDrawable(R.drawable.ic_location_pin))
            position(location)
        }

        val marker = map.addMarker(markerOptions)
        marker?.setMarkerTitle(
            resources.getTextArray(R.array.V_EV_033),
            result.place.name
        )

        // Centers the camera on the found place at zoom level 15.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15f))
    }

    override suspend fun onChargingInfoUpdate(result: EvRoutingObj?) {
        // Read once per update; the same value decides the drawing and, in the callback, which
        // markers get selected tags.
        val isDetailsConfirmed = viewModel.isDetailsConfirmed().value == true
        MapHelper.drawEvRoute(
            awaitMap(),
            this,
            result,
            isDetailsConfirmed
        ) { leg, marker, isSelected ->
            leg ?: return@drawEvRoute
            // When details are confirmed, every drawn leg is tagged as selected, so its click goes
            // to the view model rather than opening the station screen.
            if (isSelected || isDetailsConfirmed) {
                marker.tag = ChargeStationTag(true, createChargeStation(leg, marker.position))
            }

            if (isSelected) {
                selectedLatLng = marker.position
                selectedLeg = leg
            }

            if (leg.poi != null) {
                marker.setMarkerTitle(
                    resources.getTextArray(R.array.V_EV_033),
                    leg.poi.name
                )
            }
        }
    }

    /**
     * After details are confirmed this sends the Send&Go object from the args; before that it
     * starts navigation only if a selected leg and its position were recorded during drawing.
     */
    override fun onDetailsConfirm() {
        if (viewModel.isDetailsConfirmed().value == true) {
            viewModel.confirmSendAndGo(args?.sendAndGoObject)
        } else {
            selectedLeg?.let { leg ->
                selectedLatLng?.let { latLng ->
                    viewModel.startNavigation(leg, latLng)
                }
            }
        }
    }

    /**
     * Opens an external map app at the selected stop; without a selection it returns Unit and does
     * nothing.
     */
    override fun onNavigateClick() = selectedLatLng?.let { latLng ->
        openMaps(latLng.latitude, latLng.longitude)
    } ?: Unit

    /**
     * Takes the first child fragment of the nav host, which is the destination on screen, and
     * returns null if it is not a BaseFragment.
     */
    fun findCurrentFragment(): BaseFragment? {
        return supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment)
            ?.childFragmentManager
            ?.fragments
            ?.get(0) as? BaseFragment
    }

    /**
     * Adds a marker to the map.
     */
    private suspend fun addMarker(
        lng: LatLng,
        @DrawableRes icon: Int,
        @Px width: Int? = null,
        @Px height: Int? = null
    ): Marker {
        val map = awaitMap()
        return map.addMarker(
            MarkerOptions().apply {
                icon(
                    bitmapDescriptorFromDrawable(
                        icon,
                        width = width,
                        height = height
                    )
                )
                position(lng)
                // zIndex 1 draws these markers above markers that use the default zIndex of 0.
                zIndex(1f)
            }
        )!!
    }
}

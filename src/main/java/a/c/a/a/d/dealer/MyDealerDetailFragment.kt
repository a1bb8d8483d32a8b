/*
 * Shows one dealer's details in the host map activity's bottom sheet and lets the user make it
 * their dealer, call it, share its coordinates, send it to the vehicle, book a service or get a
 * route to it. newInstance sets dealer and fromSearch before the view exists. onViewCreated then
 * either binds the dealer or swaps itself for the search fragment when no dealer was passed. Route
 * results from MapViewModel come back through an observer into showRouteInfo and drawRoute, and
 * routePolylines keeps the drawn lines so each new result replaces the old ones. Flags computed in
 * onViewCreated (lowLevel, upToDate, outsideRoute, evMode, routeVisible) are read later by the
 * binding, routing and button-styling code.
 */
package a.c.a.a.d.dealer

import app.util.VehicleHelper
import app.banner.createAlertDialog
import app.banner.showNotificationBanner
import app.core.data.DebugLog
import app.core.data.GraphicStyleHelper
import app.core.data.GraphicStyleHelper.dpToPxCeil
import app.core.data.GraphicStyleHelper.dpToPxFloat
import app.core.data.MapsRequests
import app.core.data.convertValueUnit
import app.core.data.createMarkerIcon
import app.core.data.createMarkerIconFromDrawable
import app.core.data.getUnitSystem
import app.core.data.observeLiveData
import app.data.repository.ApiResult2
import app.format.UnitPreferences2
import app.ui.finder.ServiceSchedulerHelper
import app.core.data.formatDistance
import app.util.getIconDrawable
import app.util.getLocalizedString
import app.util.gone
import app.util.isNotBlank
import androidx.core.view.isVisible
import app.util.goneIf
import app.util.setViewDescription
import app.util.setVisible
import app.util.show
import app.vehicle.viewmodel.MapViewModel
import app.vehicle.viewmodel.PlaceSearchViewModel
import app.base.BaseFragment
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.PrivacyMode
import com.zaldetra.global.telrerio.activity.EvRoutingActivity
import com.zaldetra.global.telrerio.activity.ServiceSchedulerActivity
import app.ui.finder.VehicleFinderMapActivity2
import com.zaldetra.global.telrerio.databinding.FragmentMyDealerDetailBinding
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.model.routing.RoutingObj
import com.zaldetra.global.telrerio.model.sendandgo.PoiInfoProvider
import com.zaldetra.global.telrerio.model.sendandgo.SendAndGoObject
import com.zaldetra.global.telrerio.model.sendandgo.SendAndGoSearchType
import com.zaldetra.global.telrerio.model.sendandgo.SendAndGoType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.maps.PendingResult
import com.google.maps.android.PolyUtil
import com.google.maps.model.DistanceMatrix
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.flow.first

class MyDealerDetailFragment : BaseFragment() {

    /**
     * Backing field for the view binding, assigned in onCreateView.
     */
    private var _binding: FragmentMyDealerDetailBinding? = null

    /**
     * Non-null accessor: reading it before onCreateView has run throws a NullPointerException.
     */
    val binding get() = _binding!!

    /**
     * Unchecked cast, so any host other than VehicleFinderMapActivity2 throws ClassCastException
     * the first time the map, markers or sheet are touched.
     */
    val mapActivity get() = hostActivity as VehicleFinderMapActivity2

    /**
     * Dealer being shown, normally set by newInstance. When it is null, onViewCreated opens the
     * dealer search instead of binding details.
     */
    var dealer: GetMyDealerResponse? = null

    /**
     * Becomes true only when myDealerUpdated emits. Together with fromSearch it decides what the
     * close button does, and it also affects the schedule and send buttons.
     */
    private var dealerSet = false

    /**
     * Set only through newInstance. Read by the close button: with dealerSet it sends the user
     * back to the search list.
     */
    private var fromSearch = false

    /**
     * Computed once in onViewCreated. It is true when either service scheduling or service booking
     * is enabled.
     */
    private var serviceAvailable = false

    /**
     * Both lines of the currently drawn route, or null. Always replaced through setRoutePolylines,
     * so lines from the previous route are removed from the map before the array is swapped.
     */
    private var routePolylines: Array<Polyline?>? = null

    /**
     * Used by launchServiceScheduler to open the scheduler for the current dealer.
     */
    private val serviceLauncher = ServiceSchedulerHelper.registerServiceLauncher(this)

    /**
     * Activity-scoped, so location, vehicle, range polygon and display-map data are shared with
     * other fragments of the same host activity.
     */
    private val mViewModel by activityViewModels<PlaceSearchViewModel>()

    /**
     * Fragment-scoped: route state, dealer updates and the loading flag belong to this fragment
     * instance only.
     */
    private val routingViewModel by viewModels<MapViewModel>()

    /**
     * Copied from the display map in onViewCreated. Range-polygon checks only run while this is
     * false and upToDate is true.
     */
    private var lowLevel = false

    /**
     * Inverse of the display map's outdated flag, copied in onViewCreated.
     */
    private var upToDate = false

    /**
     * True when the EV routing screen should replace the normal route. Decided inside the
     * coroutine in onViewCreated, so it can still be false while bindDealerDetails first runs.
     */
    private var evMode = false

    /**
     * True when the dealer lies outside the range polygon. It colours the distance text with the
     * notification colour and drives evMode when dynamic range data is usable.
     */
    var outsideRoute = false

    /**
     * Cleared by hideRouteControls. It chooses between the BLACK and TRANSPARENT styles of the
     * send button.
     */
    private var routeVisible = true

    /**
     * Registered on the host's sheet in onViewCreated and removed in onDestroyView. On each state
     * change it hides the POI buttons and updates the accessibility description of the drag handle
     * for that state.
     */
    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // While route info is showing, the POI buttons stay hidden in every sheet state.
            // Otherwise they appear only when fully expanded, so HALF_EXPANDED and COLLAPSED both
            // hide them.
            if (binding.routeInfo.isVisible) {
                binding.poiButtons.gone()
            } else {
                binding.poiButtons.goneIf(newState != BottomSheetBehavior.STATE_EXPANDED)
            }

            // Each of the three settled states gets its own text array for the handle. Other
            // states, such as dragging or hidden, leave the description unchanged.
            when (newState) {
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    view?.findViewById<LocalizedImageView>(
                        R.id.detail_handle
                    )?.setViewDescription(
                        resources.getTextArray(
                            R.array.V_L_045
                        )
                    )
                }
                BottomSheetBehavior.STATE_EXPANDED -> {
                    view?.findViewById<LocalizedImageView>(
                        R.id.detail_handle
                    )?.setViewDescription(
                        resources.getTextArray(
                            R.array.V_L_046
                        )
                    )
                }
                BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                    view?.findViewById<LocalizedImageView>(
                        R.id.detail_handle
                    )?.setViewDescription(
                        resources.getTextArray(R.array.V_L_047)
                    )
                }
            }
        }

        // Slide offsets need no handling; only settled states matter.
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentMyDealerDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<LinearLayout?>(R.id.call_linear_layout)?.setViewDescription(
            resources.getTextArray(
                R.array.V_L_040
            )
        )
        view.findViewById<LinearLayout?>(R.id.route_linear_layout)?.setViewDescription(
            resources.getTextArray(
                R.array.V_L_042
            )
        )

        // Either flag is enough to offer the schedule service button.
        serviceAvailable = routingViewModel.isServiceSchedulerEnabled() || routingViewModel.isServiceBookingEnabled()

        // Registered before bindDealerDetails so that dealer-update and loading events are handled
        // from the start.
        observeViewModels()

        if (dealer != null) {
            bindDealerDetails()
            // The route observer exists only when a dealer is present. Without a dealer this
            // fragment immediately replaces itself with the search fragment.
            routingViewModel.routeResult().observe(viewLifecycleOwner) {
                // Every emission first stops the loader and removes the old route lines. A LOADING
                // emission therefore clears the previous route and restarts the loader, and a
                // result with null data leaves the map without a route.
                hostActivity.stopPrimaryLoader()
                setRoutePolylines(null)
                if (it?.status == ApiResult2.Status.LOADING) {
                    hostActivity.startPrimaryLoader()
                } else {
                    it?.data?.let {
                        showRouteInfo(it)
                        drawRoute(it)
                    }
                }
            }
        } else {
            showDealerSearch()
        }

        // Only the marker whose tag equals the dealer id stays visible. With a null dealer, only
        // markers with a null tag remain.
        updateMarkers()

        // The display map value is read once here, not observed. Later changes to lowLevel or
        // upToDate are not picked up by this fragment.
        if (mViewModel.isDynamicRangeEnabled() && mViewModel.displayMap().value != null) {
            val displayMap = mViewModel.displayMap().value!!
            lowLevel = displayMap.isLowLevel
            upToDate = !displayMap.isOutDated
            // The polygon test runs only for fresh, non-low-level data and only when the dealer
            // has both coordinates.
            if (!lowLevel && upToDate) {
                dealer?.latitude?.let { lat ->
                    dealer?.longitude?.let { lng ->
                        val loc = LatLng(lat, lng)
                        // The dealer is outside the area the vehicle can still reach
                        val route = mViewModel.rangePolygon().value
                        // The second element of the range pair is the polygon's vertex array,
                        // tested geodesically. A missing polygon counts as inside, so outsideRoute
                        // stays false.
                        outsideRoute = route != null &&
                            !PolyUtil.containsLocation(loc, route.second.asList(), true)

                        // Recomputes outsideRoute whenever the polygon changes. The distance is
                        // refreshed only while route info is hidden, so an open route summary is
                        // not overwritten.
                        mViewModel.rangePolygon().observe(viewLifecycleOwner) {
                            val range = it
                            outsideRoute = range != null &&
                                !PolyUtil.containsLocation(loc, range.second.asList(), true)
                            if (!binding.routeInfo.isVisible) {
                                updateDistanceFromLocation()
                            }
                        }
                        // The alert banner uses the value computed from the polygon available at
                        // this moment, not later updates from the observer.
                        if (outsideRoute) {
                            showNotificationBanner(
                                hostActivity.supportFragmentManager,
                                BannerType.ALERT,
                                getLocalizedString(DSADF.dsadg("", "")),
                                getLocalizedString(DSADF.dsadg("", "")),
                            )
                        }
                    }
                }
            }
        }

        // first() suspends until vehicleReports holds a value, so everything below waits for the
        // first vehicle report list even if it arrives after the rest of onViewCreated.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            val vehicles = mViewModel.vehicleReports().asFlow().first()

            // EV mode is considered only when the selected vehicle has the EV route service and
            // privacy mode is inactive.
            if (VehicleHelper.hasEvRouteService(appSettings.selectedVehicle()) && appSettings.selectedVehicle().privacyMode == PrivacyMode.INACTIVE) {
                // With usable dynamic range data, evMode simply follows the polygon test.
                // Otherwise the dealer's distance is compared with the first vehicle's battery
                // distance-to-empty.
                evMode = if (mViewModel.isDynamicRangeEnabled() && !lowLevel && upToDate) {
                    outsideRoute
                } else {
                    // EV routing when the dealer lies beyond the remaining battery range
                    val distance = dealer?.distanceInMeters
                    val distanceToEmpty = vehicles.firstOrNull()
                        ?.phevInfo?.battery?.distanceToEmpty
                    // The converted value is truncated by toLong and multiplied by 1000 before
                    // being compared with distanceInMeters. For example, 42.7 becomes 42 and then
                    // 42000, so a dealer 50000 m away sets evMode. Any missing value yields false.
                    val rangeKm = convertValueUnit(
                        value = distanceToEmpty?.value?.toDouble(),
                        unit = distanceToEmpty?.unit,
                        imperial = true,
                        system = UnitPreferences2.System.METRIC
                    )
                    val rangeM = rangeKm?.value?.toLong()
                    distance != null && rangeM != null && rangeM * 1000 < distance
                }

                // Route controls are swapped for the elevated EV button only when routing itself
                // is enabled.
                if (evMode && routingViewModel.isRoutingEnabled()) {
                    hideRouteControls()
                }
            }

            // Runs after the evMode decision so the style reflects whether hideRouteControls
            // cleared routeVisible.
            if (routeVisible) {
                binding.dealerSendButton.setStyle(LocalizedButton.Style.BLACK)
            } else {
                binding.dealerSendButton.setStyle(LocalizedButton.Style.TRANSPARENT)
            }
        }

        // Sets the sheet to a 100dp peek and half-expanded state and hides the search bar. The
        // callback added here must be removed in onDestroyView.
        mapActivity.apply {
            sendNGoSheet?.peekHeight = 100.dpToPxCeil()
            hideSearchBar()
            sendNGoSheet?.addBottomSheetCallback(sheetCallback)
            sendNGoSheet?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }

        // Left null when the vehicle has no display name; otherwise the name is passed into the
        // localized text.
        binding.routeFrom.text =
            VehicleHelper.getDisplayName(
                mViewModel.vehicleDetails().value?.vehicle
            )?.let {
                getLocalizedString(
                    DSADF.dsadg(
                        "",
                        ""
                    ), it
                )
            }
        (hostActivity as? VehicleFinderMapActivity2)?.configureAccessibility(this)
    }

    fun resolveColor(colorRes: Int): Int = ContextCompat.getColor(requireContext(), colorRes)

    /**
     * Removes every line of the current route from the map, then stores the new array. Passing
     * null just clears the route.
     */
    private fun setRoutePolylines(newPolylines: Array<Polyline?>?) {
        routePolylines?.forEach { it?.remove() }
        routePolylines = newPolylines
    }

    /**
     * Replaces the normal route button, label and row with the elevated EV button and marks the
     * route as not visible.
     */
    private fun hideRouteControls() {
        binding.btnRoute.gone()
        binding.routeLabel.gone()
        view?.findViewById<LinearLayout?>(R.id.route_linear_layout)?.gone()
        binding.evRouteElevatedBtn.show()
        routeVisible = false
        // Grows the peek height by 50dp to make room for the elevated button. For example, a 100dp
        // peek becomes 150dp. Each call adds another 50dp.
        if (mapActivity.sendNGoSheet != null) {
            mapActivity.sendNGoSheet!!.peekHeight =
                if (mapActivity.sendNGoSheet != null) mapActivity.sendNGoSheet!!.peekHeight + 50.dpToPxCeil() else 50.dpToPxCeil()
        }
    }

    /**
     * Takes one of two paths. With evMode, a dealer address and a legacy CSL service vehicle, it
     * opens EvRoutingActivity with request code 1000, which onActivityResult checks. Otherwise it
     * asks MapViewModel for a route from the last known location, and the result reaches the route
     * observer set in onViewCreated.
     */
    fun startEvRouting(destination: com.google.maps.model.LatLng) {
        val vehicleDetails = mViewModel.vehicleDetails().value
        if (evMode && dealer?.address != null
            && VehicleHelper.isCslServiceLegacy(vehicleDetails)
        ) {
            startActivityForResult(
                Intent(requireActivity(), EvRoutingActivity::class.java).apply {
                    // The payload describes the dealer as a favourite send-and-go item. Missing
                    // coordinates fall back to 0.0 and a missing name to a fixed localized key.
                    putExtra(
                        DSADF.dsadg("", ""),
                        EvRoutingActivity.Args(
                            dealer?.address!!,
                            destination,
                            SendAndGoObject(
                                name = dealer?.name ?: DSADF.dsadg("", ""),
                                vin = appSettings.selectedVehicle().vin,
                                address = dealer?.address,
                                location = com.google.maps.model.LatLng(
                                    dealer?.latitude ?: 0.0,
                                    dealer?.longitude ?: 0.0
                                ),
                                phoneNumber = dealer?.phoneNumber,
                                dealerId = dealer?.dealerId,
                                poi_type = PoiInfoProvider.UNKNOWN,
                                type = SendAndGoType.FAVOURITES,
                                timestamp = System.currentTimeMillis(),
                                searchType = SendAndGoSearchType.ITEM
                            )
                        )
                    )
                }, 1000
            )
        } else {
            // Without a last known location nothing is requested and the search button stays
            // visible.
            mViewModel.lastKnownLocation().value?.let {
                routingViewModel.requestRoute(
                    com.google.maps.model.LatLng(it.latitude, it.longitude),
                    destination
                )
                binding.searchDealerBtn.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Every marker is hidden except the dealer's. That one gets a drawable icon for a preferred
     * dealer and the selected pin otherwise.
     */
    private fun updateMarkers() {
        mapActivity.markers.forEach {
            it.isVisible = it.tag == dealer?.dealerId

            if (it.tag == dealer?.dealerId) {
                if (dealer?.preferred == true) {
                    it.setIcon(createMarkerIconFromDrawable(getIconDrawable(DSADF.dsadg("", ""))))
                } else {
                    it.setIcon(
                        createMarkerIcon(R.drawable.ic_location_pin_selected, context)
                    )
                }
            }
        }
    }

    /**
     * Hides all markers without removing them; closing and searching rely on this.
     */
    private fun hideMarkers() {
        mapActivity.markers.forEach {
            it.isVisible = false
        }
    }

    /**
     * Fills the sheet from the dealer and wires every button. It is also called again from
     * showRouteInfo's close listener, so it first hides the route views and restores the address
     * and distance colour that showRouteInfo changed.
     */
    private fun bindDealerDetails() {
        binding.apply {

            routeInfo.gone()
            routeFrom.gone()

            dealerAddress.show()
            dealerDistance.setTextColor(resolveColor(R.color.gray_6f6f6f))

            // A preferred dealer offers search instead of set-as-dealer. With dealerSet the
            // schedule button ends hidden; otherwise it ends visible only when serviceAvailable.
            if (dealer?.preferred == true) {
                setDealerBtn.setVisibility(View.GONE)
                searchDealerBtn.setVisibility(View.VISIBLE)
                if (dealerSet) {
                    scheduleServiceBtn.setVisible(serviceAvailable)
                    scheduleServiceBtn.gone()
                } else {
                    scheduleServiceBtn.gone()
                    scheduleServiceBtn.setVisible(serviceAvailable)
                }
            } else {
                setDealerBtn.setVisibility(View.VISIBLE)
                searchDealerBtn.setVisibility(View.GONE)
                scheduleServiceBtn.setVisibility(View.GONE)
                scheduleServiceBtn.setVisibility(View.GONE)
            }

            // Route controls depend on a known location, so they are toggled on each location
            // emission, and only when privacy mode is inactive.
            if (appSettings.selectedVehicle().privacyMode == PrivacyMode.INACTIVE) {

                mViewModel.lastKnownLocation().observe(viewLifecycleOwner) {
                    val hasLocation = it != null
                    // In EV mode only the elevated button follows location availability. Otherwise
                    // the normal route button and label do, and the route row also needs routing
                    // to be enabled.
                    if (evMode) {
                        binding.evRouteElevatedBtn.setVisible(hasLocation)
                    } else {
                        binding.btnRoute.setVisible(hasLocation)
                        binding.routeLabel.setVisible(hasLocation)
                        view?.findViewById<LinearLayout?>(R.id.route_linear_layout)
                            ?.setVisible(hasLocation && routingViewModel.isRoutingEnabled())
                        view?.findViewById<LinearLayout?>(R.id.route_linear_layout)
                            ?.setViewDescription(resources.getTextArray(R.array.V_L_042))
                    }
                }
            }

            // A distance string supplied with the dealer is shown as is. Without one, the distance
            // is requested from the vehicle's location.
            if (dealer?.distance.isNotBlank()) {
                dealerDistance.text = dealer?.distance
                dealerDistance.setTextColor(
                    if (outsideRoute) {
                        GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", ""))
                            .notificationHighColor
                    } else {
                        resolveColor(R.color.gray_6f6f6f)
                    }
                )
                dealerDistance.show()
            } else {
                updateDistanceFromLocation()
            }

            dealerName.text = dealer?.name
            dealerAddress.text = dealer?.address
            // Only an explicit false hides the group; a null preferred flag is treated as not
            // false.
            myDealerGroup.goneIf(dealer?.preferred == false)
            // The call row is configured only for a non-blank phone number.
            if (dealer?.phoneNumber.isNotBlank()) {
                setupCallButton(dealer?.phoneNumber ?: DSADF.dsadg("", ""))
            }
            // The outcome arrives asynchronously through the myDealerUpdated and
            // myDealerUpdateFailed observers set up in observeViewModels.
            setDealerBtn.setOnClickListener {
                hostActivity.trackClick(TrackedClickType.UPDATE_MY_DEALER_CLICK, DSADF.dsadg("", ""))
                routingViewModel.setMyDealer(dealer!!)
            }
            setupSearchButton()
            scheduleServiceBtn.setOnClickListener {
                launchServiceScheduler()
            }
            shareMyDealerLocation.setOnClickListener {
                // Coordinates are formatted as "lat,lng" and inserted twice into the URI before it
                // is handed to a package-restricted intent.
                val destination =
                    "${dealer?.latitude},${dealer?.longitude}"
                val uri: Uri =
                    Uri.parse("" + destination + "" + destination)
                val intent =
                    Intent(DSADF.dsadg("", ""), uri)
                intent.setPackage(DSADF.dsadg("", ""))
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    context.createAlertDialog(
                        getLocalizedString(
                            DSADF.dsadg(
                                "", ""
                            )
                        ),
                        getLocalizedString(
                            DSADF.dsadg(
                                "",
                                ""
                            )
                        ),
                        getLocalizedString(
                            DSADF.dsadg(
                                "",
                                ""
                            )
                        ),
                    )
                    DebugLog.logError(e)
                }
            }
            dealerSendButton.setViewDescription(
                dealerSendButton.resources.getTextArray(R.array.V_L_032), dealer?.name.toString()
            )
            // The send button appears only in SDV mode. There it is hidden exactly when the dealer
            // is preferred, set in this session and service is available, since scheduling takes
            // its place.
            if (mapActivity.isSdvMode()) {
                if (dealer?.preferred != true || !dealerSet || !serviceAvailable) {
                    dealerSendButton.show()
                } else dealerSendButton.gone()
            } else {
                dealerSendButton.gone()
            }
            dealerSendButton.setOnClickListener {
                hostActivity.trackClick(TrackedClickType.SNG_MY_DEALER_CLICK, DSADF.dsadg("", ""))

                // The send-and-go flow is started on the activity's UI thread with the dealer's
                // details and 0.0 fallbacks for missing coordinates.
                mapActivity.runOnUiThread {
                    mapActivity.startSendAndGo(
                        dealer?.name ?: DSADF.dsadg("", ""),
                        dealer?.address,
                        dealer?.dealerId,
                        dealer?.phoneNumber,
                        com.google.maps.model.LatLng(
                            dealer?.latitude ?: 0.0,
                            dealer?.longitude ?: 0.0
                        ),
                        false,
                        PoiInfoProvider.UNKNOWN,
                        null,
                        null
                    )
                }
            }
            // Captured once per binding, so the route listeners below use the coordinates the
            // dealer had at binding time.
            val dealerLocation = com.google.maps.model.LatLng(
                dealer?.latitude ?: 0.0,
                dealer?.longitude ?: 0.0
            )
            view?.findViewById<LinearLayout?>(R.id.route_linear_layout)?.setOnClickListener {
                startEvRouting(dealerLocation)
            }
            evRouteElevatedBtn.setOnClickListener {
                startEvRouting(dealerLocation)
            }
            // Restores the detail close behaviour, replacing the route-clearing listener that
            // showRouteInfo installs.
            setupCloseButton()

            observeLayout()
        }
    }

    /**
     * Requests the driving distance from the selected vehicle's location to the dealer. Missing
     * coordinates on either side become 0.0.
     */
    private fun updateDistanceFromLocation() {
        val latLng =
            com.google.maps.model.LatLng(
                appSettings.selectedVehicle().location?.latitude
                    ?: 0.0,
                appSettings.selectedVehicle().location?.longitude
                    ?: 0.0
            )
        val dealerLatLng =
            com.google.maps.model.LatLng(
                dealer?.latitude
                    ?: 0.0,
                dealer?.longitude
                    ?: 0.0
            )
        requestDistanceMatrix(latLng, dealerLatLng, object : PendingResult.Callback<DistanceMatrix> {
            override fun onResult(result: DistanceMatrix?) {
            }

            override fun onFailure(e: Throwable?) {
            }
        })
    }

    private fun observeLayout() {
        binding.constraintLayout.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                }
            })
    }

    /**
     * The destination is passed as a "lat,lng" string and the request uses the metric system. A
     * null second point produces "null,null" text.
     */
    private fun requestDistanceMatrix(
        latLng1: com.google.maps.model.LatLng,
        latLng2: com.google.maps.model.LatLng?,
        callback: PendingResult.Callback<DistanceMatrix>
    ) {
        MapsRequests.drivingDistanceMatrix(
            latLng1, "${latLng2?.lat},${latLng2?.lng}", UnitPreferences2.System.METRIC
        ).setCallback(callback)
    }

    /**
     * Handles only the EV routing request (code 1000) with RESULT_OK. An error banner appears when
     * the result's boolean extra is true.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data?.getBooleanExtra(DSADF.dsadg("", ""), false) == true) {
                showNotificationBanner(
                    hostActivity.supportFragmentManager,
                    BannerType.ERROR,
                    getLocalizedString(DSADF.dsadg("", "")),
                    getLocalizedString(DSADF.dsadg("", "")),
                )
            }
        }
    }

    /**
     * Undoes the sheet setup done in onViewCreated so the host's sheet no longer calls into this
     * fragment's views.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        with(mapActivity) {
            sendNGoSheet?.removeBottomSheetCallback(sheetCallback)
            resetSheetHalfExpandedRatio()
        }
    }

    /**
     * Wires the observers for dealer updates and loading state. Called from onViewCreated before
     * any dealer binding, so events are handled from the start.
     */
    private fun observeViewModels() {
        observeLiveData(routingViewModel.myDealerUpdated(), viewLifecycleOwner) {
            // Marks the shown dealer as the user's dealer for the rest of this view. dealerSet
            // then changes the close button and the send and schedule buttons.
            dealerSet = true
            dealer?.preferred = true

            binding.apply {
                setDealerBtn.setVisibility(View.GONE)
                searchDealerBtn.setVisibility(View.VISIBLE)

                scheduleServiceBtn.setVisibility(View.GONE)

                // With service available, scheduling replaces the send button; otherwise both the
                // schedule button and the existing send visibility stay as they are.
                if (serviceAvailable) {
                    scheduleServiceBtn.show()
                    dealerSendButton.gone()
                } else {
                    scheduleServiceBtn.gone()
                }
            }
        }

        // A failed update is only logged; the buttons are left unchanged.
        observeLiveData(routingViewModel.myDealerUpdateFailed(), viewLifecycleOwner) {
            DebugLog.log(DSADF.dsadg("", ""))
        }

        // A null or false value stops the loader, so only an explicit true shows it.
        routingViewModel.isLoading().observe(viewLifecycleOwner) {
            if (it == true) {
                hostActivity.startPrimaryLoader()
            } else {
                hostActivity.stopPrimaryLoader()
            }
        }
    }

    /**
     * Shows the call views and makes the whole call row start a phone intent built from the
     * number. The click is tracked before the activity starts.
     */
    private fun setupCallButton(phone: String) {
        with(binding) {
            callTxt.show()
            call.show()
            view?.findViewById<LinearLayout?>(R.id.call_linear_layout)?.apply {
                setViewDescription(
                    resources.getTextArray(R.array.V_L_040)
                )
                setOnClickListener {
                    hostActivity.trackClick(TrackedClickType.CALL_MY_DEALER_CLICK, DSADF.dsadg("", ""))
                    startActivity(
                        Intent(DSADF.dsadg("", ""), Uri.parse("" + phone)),
                    )
                }
                show()
            }
        }
    }

    /**
     * The search button tracks the click, then replaces this fragment with the dealer search.
     */
    private fun setupSearchButton() {
        binding.searchDealerBtn.setOnClickListener {
            hostActivity.trackClick(
                TrackedClickType.SEARCH_MY_DEALER_CLICK, DSADF.dsadg("", "")
            )
            showDealerSearch()
        }
    }

    /**
     * After a dealer was set from the search list, closing returns to the search. Otherwise it
     * goes back when more than one back stack entry exists, or hides the sheet and clears markers
     * when this is the last entry. Markers are hidden in every case.
     */
    private fun setupCloseButton() {
        binding.closeDetail.setOnClickListener {
            if (dealerSet && fromSearch) {
                showDealerSearch()
            } else {
                if (hostActivity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    mapActivity.sendNGoSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
                    mapActivity.goBack()
                } else {
                    mapActivity.sendNGoSheet?.setHideable(true)
                    mapActivity.sendNGoSheet?.state = BottomSheetBehavior.STATE_HIDDEN
                    mapActivity.clearMarkers()
                }
            }
            hideMarkers()
        }
    }

    /**
     * Does nothing when the map is not ready or pos is null. For example, showRouteInfo calls it
     * without arguments, which leaves the camera unchanged.
     */
    fun moveCamera(pos: LatLng? = null) {
        mapActivity.map?.let { map ->
            pos?.let {
                // Centres on the position at a fixed zoom of 15.
                map.moveCamera(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition.Builder()
                            .target(pos)
                            .zoom(15f)
                            .build()
                    )
                )
            }
        }
    }

    /**
     * Runs whichever close listener is currently attached: the route-clearing one after
     * showRouteInfo, or the detail one from setupCloseButton.
     */
    fun closeDetails() {
        binding.closeDetail.performClick()
    }

    /**
     * Splits seconds into whole hours and minutes and drops leftover seconds. For example, 3725 s
     * gives hr 1 and min 2 (hour branch); 7260 s gives hr 2 and min 1 (the min == 1 branch); 59 s
     * gives hr 0 and min 0 (the first branch, with 0).
     */
    private fun formatDuration(dur: Int): String {
        val seconds = dur.toLong()
        val hr = seconds / 3600L
        val min = seconds % 3600L / 60L
        return when {
            // Under an hour only minutes are shown, with a separate singular form for exactly one
            // minute.
            hr == 0L -> {
                if (min == 1L) {
                    getLocalizedString(
                        DSADF.dsadg(
                            "",
                            ""
                        ), 1
                    )
                } else {
                    getLocalizedString(
                        DSADF.dsadg(
                            "",
                            ""
                        ), min
                    )
                }
            }
            hr == 1L -> {
                if (min == 1L) {
                    getLocalizedString(
                        DSADF.dsadg(
                            "",
                            ""
                        ), 1, 1
                    )
                } else {
                    getLocalizedString(
                        DSADF.dsadg(
                            "",
                            ""
                        ),
                        1, min
                    )
                }
            }
            min == 1L -> {
                getLocalizedString(
                    DSADF.dsadg(
                        "",
                        ""
                    ),
                    hr, 1
                )
            }
            else -> {
                getLocalizedString(
                    DSADF.dsadg(
                        "",
                        ""
                    ), hr, min
                )
            }
        }
    }

    /**
     * Clears the route and markers, then pops any detail and search entries, each inclusively by
     * class name. This keeps repeated searches from stacking fragments before the new search is
     * shown in the sheet container.
     */
    private fun showDealerSearch() {
        routingViewModel.clearRoute()
        hideMarkers()

        val detailFragment = MyDealerSearchFragment.create()

        hostActivity.supportFragmentManager.popBackStack(
            MyDealerDetailFragment::class.java.canonicalName,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
        hostActivity.supportFragmentManager.popBackStack(
            MyDealerSearchFragment::class.java.canonicalName,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
        hostActivity.showFragment(detailFragment, R.id.sheet_fragment_container)
    }

    /**
     * dealer!! throws on a null dealer. The schedule button is only wired in bindDealerDetails,
     * which runs only when a dealer exists.
     */
    private fun launchServiceScheduler() {
        serviceLauncher.launch(
            ServiceSchedulerActivity.ServiceSchedulerRequest(dealer!!, true)
        )
    }

    /**
     * Fits the camera to the route's bounds and draws the route as two polylines. Nothing happens
     * when the map is not ready or the route has no bounds.
     */
    fun drawRoute(routing: RoutingObj) {
        with(mapActivity) {
            mapActivity.map?.let { map ->
                val routePoints = VehicleHelper.toRoutePoints(routing.legs)
                val northeast = VehicleHelper.getNorthEastBound(routePoints)
                val southwest = VehicleHelper.getSouthWestBound(routePoints)

                if (northeast != null && southwest != null) {
                    val bounds = LatLngBounds.Builder()
                        .include(northeast).include(southwest)
                        .build()

                    val mapFragment = supportFragmentManager.findFragmentById(
                        R.id.finder_map_map
                    )!!.requireView()

                    // The bounds are fitted into the map view's width and a height reduced by
                    // 240dp, with 100px of padding.
                    map.moveCamera(
                        CameraUpdateFactory.newLatLngBounds(
                            bounds, mapFragment.width,
                            mapFragment.height - 240.dpToPxCeil(),
                            100
                        )
                    )

                    // Shifts the camera by 120dp, half of the 240dp removed from the height above.
                    map.moveCamera(CameraUpdateFactory.scrollBy(0f, 120.dpToPxFloat()))

                    // The same points are drawn twice: a 14dp line and then a narrower 6dp line,
                    // each with round joints and caps and its own colour.
                    val polylines = arrayOfNulls<Polyline>(2)

                    val polyline = PolylineOptions().addAll(routePoints).let {
                        polylines[0] = map.addPolyline(it)
                        polylines[0]!!
                    }

                    polyline.apply {
                        color = Color.parseColor(
                            DSADF.dsadg("", "")
                        )
                        jointType = JointType.ROUND
                        startCap = RoundCap()
                        endCap = RoundCap()
                        width = 14.dpToPxFloat()
                    }

                    val dashedPolyline = PolylineOptions().addAll(routePoints).let {
                        polylines[1] = map.addPolyline(it)
                        polylines[1]!!
                    }

                    dashedPolyline.apply {
                        color = Color.parseColor(
                            DSADF.dsadg("", "")
                        )
                        jointType = JointType.ROUND
                        startCap = RoundCap()
                        endCap = RoundCap()
                        width = 6.dpToPxFloat()
                    }

                    // Storing both lines lets the next route emission, or a cleared route, remove
                    // them together.
                    setRoutePolylines(polylines)
                }
            }
        }
    }

    /**
     * Turns the sheet into a route summary with the duration and distance, hidden address and POI
     * buttons, and a half-expanded sheet.
     */
    @SuppressLint("")
    fun showRouteInfo(routing: RoutingObj) {
        moveCamera()
        // Replaces the close behaviour: closing now clears the route, recentres on the dealer (0.0
        // fallbacks), and calls bindDealerDetails, which restores the normal close listener.
        binding.closeDetail.setOnClickListener {
            (dealer?.latitude ?: 0.0).let { lat ->
                (dealer?.longitude ?: 0.0).let { lng ->
                    routingViewModel.clearRoute()
                    moveCamera(LatLng(lat, lng))
                    bindDealerDetails()
                }
            }
        }

        binding.dealerDistance.setTextColor(resolveColor(R.color.gray_6f6f6f))

        val summary = routing.summary

        binding.dealerDistance.text = getLocalizedString(DSADF.dsadg("", ""))
        binding.dealerName.text =
            getLocalizedString(
                DSADF.dsadg(
                    "",
                    ""
                ), dealer?.name ?: DSADF.dsadg("", "")
            )

        // Length is in metres and travel time in seconds; formatDuration and formatDistance turn
        // them into display text.
        val distance = summary.lengthInMeters
        val duration = summary.travelTimeInSeconds

        binding.routeFrom.show()


        // Only an explicit false preferred flag hides the group, matching bindDealerDetails.
        binding.myDealerGroup.goneIf(dealer?.preferred == false)
        binding.dealerAddress.gone()

        binding.routeInfo.text = formatDuration(duration) + "" + formatDistance(distance)
        binding.dealerDistance.show()
        binding.routeInfo.show()
        binding.poiButtons.gone()
        observeLayout()

        mapActivity.sendNGoSheet?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
    }

    /**
     * The unit system comes from getUnitSystem, not from imperialEnabled. Metric divides metres by
     * 1000; any other system divides by 1609, so 16090 m formats as 10.0. imperialEnabled only
     * selects which localized text wraps the number.
     */
    fun formatDistanceText(
        imperialEnabled: Boolean,
        distance: Long
    ) = when (getUnitSystem()) {
        UnitPreferences2.System.METRIC -> {
            String.format(DSADF.dsadg("", ""), (distance / 1000.0)).let {
                if (imperialEnabled) {
                    getLocalizedString(
                        DSADF.dsadg(
                            "",
                            ""
                        ), it
                    )
                } else {
                    getLocalizedString(
                        DSADF.dsadg(
                            "",
                            ""
                        ), it
                    )
                }
            }
        }
        else -> {
            String.format(DSADF.dsadg("", ""), (distance / 1609.0)).let {
                if (imperialEnabled) {
                    getLocalizedString(
                        DSADF.dsadg(
                            "",
                            ""
                        ), it
                    )
                } else {
                    getLocalizedString(
                        DSADF.dsadg(
                            "",
                            ""
                        ), it
                    )
                }
            }
        }
    }

    companion object {
        /**
         * The values are plain fields, not fragment arguments. A fragment recreated by the
         * framework therefore starts with dealer null and fromSearch false, and opens the search.
         */
        fun newInstance(response: GetMyDealerResponse?, fromSearch: Boolean) = MyDealerDetailFragment().apply {
            dealer = response
            this.fromSearch = fromSearch
        }
    }
}

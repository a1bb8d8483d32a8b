/*
 * Hosts a Google map under five bottom sheets (send & go, privacy, car, user and layers). The map
 * shows the vehicle, the phone's position, and dealer or place markers. onCreate inflates the
 * binding, takes each sheet's BottomSheetBehavior and finds the map fragment. The map itself only
 * arrives when onMapReady is called with it; that call applies the saved map type and traffic
 * preferences. Until then, nearly every map method does nothing because map is null. Sheet
 * fragments call the public methods (showPlaceMarkers, selectPlace, onSheetContentChanged,
 * openPoiDetails) to keep map and sheets in step. The loading state of the car action is shared
 * through DashboardMapFragment.isLocationRefreshing.
 */
package app.ui.finder

import com.zaldetra.global.telrerio.view.LocalizedButton
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Handler
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.databinding.ActivityVehicleFinderMapBinding
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.fragment.dashboardmap.DashboardMapFragment
import com.zaldetra.global.telrerio.model.VehicleResponse
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.CameraUpdateFactory
import androidx.fragment.app.Fragment
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerListResponse
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import com.google.maps.PendingResult
import com.google.maps.model.DirectionsResult
import com.xtn.seapsdk.DSADF
import app.core.data.AnalyticsTracker
import app.core.data.MapsRequests
import app.core.data.PrefsHelper
import app.core.data.fillAddressAsync
import app.core.data.formatDateTimeWithDefaults
import app.core.data.getLastLatLng
import app.core.data.hasPermissions
import app.core.data.isLocationEnabled
import app.core.data.logException
import app.core.data.requestPermissionsIfNeeded
import app.core.data.MapUtils.zoomToMarketRegion
import app.banner.AnimatedCarMarker
import app.banner.normalizeText
import app.banner.showAlertDialog
import app.banner.showNotificationBanner
import app.util.getIconDrawable
import app.util.getLocalizedString
import app.util.gone
import app.util.hide
import app.util.isNotNullOrBlank
import app.util.isVisible
import androidx.core.view.isVisible
import app.util.setAccessibilityMode
import app.util.goneIf
import app.util.setViewDescription
import app.util.show
import app.ui.base.BaseActivity
import java.util.Date

/**
 * Open so a subclass can override the sheet and button setup methods. All state is read from
 * cacheManager and appPrefs rather than from intent extras.
 */
open class VehicleFinderMapActivity2 : BaseActivity() {

    /**
     * All three factory names return the same explicit intent with no extras, so any of them can
     * be used to open this screen.
     */
    companion object {
        fun createIntent(context: Context?): Intent = Intent(context, VehicleFinderMapActivity2::class.java)

        fun newIntent(context: Context?): Intent = createIntent(context)

        fun getIntent(context: Context?): Intent = createIntent(context)
    }

    /**
     * Set in onCreate and used by almost every method; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityVehicleFinderMapBinding

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // When the stored session token equals the DSADF value or the session has expired, the app
        // is relaunched from its start activity.
        if (cacheManager.getSessionToken() == DSADF.dsadg("", "") || cacheManager.isSessionExpired) {
            restartApp()
        }

        binding = ActivityVehicleFinderMapBinding.inflate(layoutInflater)
        // With the activity as lifecycle owner, LiveData expressions in the layout update only
        // while this activity is active.
        binding.lifecycleOwner = this
        setContentView(binding.root)

        // Each cast must match the generic type of the field it fills. BottomSheetBehavior.from
        // throws if the view has no bottom sheet behavior in a CoordinatorLayout.
        sendNGoSheet = BottomSheetBehavior.from(binding.sendNGoBSheet.root as LinearLayout)
        privacySheet = BottomSheetBehavior.from(binding.privacySheet.root as ConstraintLayout)
        carSheet = BottomSheetBehavior.from(binding.carSheet.root as ConstraintLayout)
        userSheet = BottomSheetBehavior.from(binding.userSheet.root as ConstraintLayout)
        layersSheet = BottomSheetBehavior.from(binding.layersSheet.root as FrameLayout)

        initLoader()

        // The cast throws if no fragment with this id is in the layout. Only the fragment is found
        // here; map stays null until onMapReady is called.
        mapFragment = supportFragmentManager
            .findFragmentById(R.id.finder_map_map) as SupportMapFragment
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the shared loading flag, which another screen may have changed while this one
        // was in the background.
        updateCarState(DashboardMapFragment.isLocationRefreshing)
        // The layer buttons are refreshed from the saved map type. A missing value counts as
        // normal, and only hybrid counts as satellite.
        val savedMapType = PrefsHelper.getValue<Int>(appPrefs, DSADF.dsadg("", "")) ?: GoogleMap.MAP_TYPE_NORMAL
        updateMapTypeUi(savedMapType == GoogleMap.MAP_TYPE_HYBRID)
    }

    private fun restartApp() {
        // Relaunches the app's launch activity with CLEAR_TOP and then finishes this screen.
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    private fun initLoader() {
        // An empty listener makes the loader overlay consume taps, so nothing underneath reacts
        // while it is shown.
        binding.vehicleFinderLoaderContainer.setOnClickListener {}
        hideLoader()
    }

    private fun hideLoader() {
        binding.vehicleFinderLoaderContainer.gone()
    }

    /**
     * Null until onMapReady; callers use safe calls, so map operations before that point are
     * skipped.
     */
    var map: GoogleMap? = null
    /**
     * Set to true at the end of onMapReady and never set back to false in this class.
     */
    var mapReady = false
    var mapFragment: SupportMapFragment? = null
    /**
     * Filled in onCreate from the sheet views in the layout.
     */
    var sendNGoSheet: BottomSheetBehavior<LinearLayout>? = null
    var privacySheet: BottomSheetBehavior<ConstraintLayout>? = null
    var carSheet: BottomSheetBehavior<ConstraintLayout>? = null
    var userSheet: BottomSheetBehavior<ConstraintLayout>? = null
    var layersSheet: BottomSheetBehavior<FrameLayout>? = null
    /**
     * Set to true once updateWalkingDistance has changed the walking distance label.
     */
    private var distanceChecked = false

    /**
     * Null while there is no map.
     */
    val cameraTarget: LatLng? get() = map?.cameraPosition?.target

    /**
     * Holds the place or dealer markers currently drawn. The car marker is not in this list, so
     * clearMarkers leaves it on the map.
     */
    val markers: MutableList<Marker> = mutableListOf()

    /**
     * Captured the first time setPeekRatio runs, so reset can restore the sheet's original ratio.
     * While it is null, reset does nothing.
     */
    private var defaultHalfExpandedRatio: Float? = null

    /** Set when the user moved the map since the last search; the result sheet then stays expanded over it. */
    private var cameraMoved = false

    fun isCameraMoved(): Boolean = cameraMoved

    fun setCameraMoved(moved: Boolean) {
        cameraMoved = moved
    }

    /** Whether destinations can be sent to the current vehicle (send destination to vehicle service). */
    fun isSdvMode(): Boolean =
        app.util.VehicleHelper.hasAllResponseServices(cacheManager.getCurrentVehicle(), com.fca.myconnect.utils.VehicleServiceType.SDV)

    /** In search mode the sheet shows the search bar at its default height; result and detail pages hide it. */
    fun updateSheetLayout(isSearchMode: Boolean) {
        // Only search mode restores the default ratio; other modes keep whatever setPeekRatio last
        // set.
        if (isSearchMode) {
            showSearchBar()
            resetSheetHalfExpandedRatio()
        } else {
            hideSearchBar()
        }
    }

    /** Replaces the markers with one per place (tagged with its place id) and fits the camera around them. */
    fun showPlaceMarkers(places: List<com.zaldetra.global.telrerio.model.PlaceResultDistance>) {
        // Old markers are removed even when map is null, so stale results never stay visible.
        clearMarkers()
        val googleMap = map ?: return
        val bounds = LatLngBounds.builder()
        places.forEach { place ->
            val location = place.placesSearchResult.geometry?.location ?: return@forEach
            val position = LatLng(location.lat, location.lng)
            googleMap.addMarker(MarkerOptions().position(position).title(place.placesSearchResult.name))?.let { marker ->
                marker.tag = place.placesSearchResult.placeId
                markers.add(marker)
                bounds.include(position)
            }
        }
        // LatLngBounds.Builder.build throws when nothing was included, so the camera only moves if
        // at least one marker exists. It fits the bounds with 50 px padding.
        if (markers.isNotEmpty()) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50))
        }
    }

    /** The user's position from the map's my-location layer, else the center of the map. */
    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION")
    fun currentLocation(): LatLng? = map?.myLocation?.let { LatLng(it.latitude, it.longitude) } ?: cameraTarget

    /** The main send & go sheet is shown again: it gets its search bar and default height back. */
    fun onMainSheetShown() {
        // Search bar back and default half-expanded ratio restored; the perform-search button is
        // hidden.
        updateSheetLayout(true)
        setPerformSearchVisible(false)
    }

    /** A sheet fragment changed what it shows: the map behind it and the Google logo follow. */
    fun onSheetContentChanged(fragment: Fragment) {
        // Accessibility of the map is set from the fragment's visibility before the logo is
        // updated.
        configureAccessibility(fragment)
        updateGoogleLogo()
    }

    /** Shows [query] in the search field of the send & go sheet. */
    fun setSearchQuery(query: String) {
        binding.sendNGoBSheet.editSearch.setText(query)
    }

    /** Shows markers for [dealers] and fits the camera around them. */
    fun showDealers(dealers: GetMyDealerListResponse) {
        // Same as addDealerMarkers, but the camera always zooms to the dealers.
        addDealerMarkers(dealers, zoomToMarkers = true)
    }

    /** Centers the map on the place [placeId] of [places] and shows the title of its marker. */
    fun selectPlace(placeId: String?, places: List<com.zaldetra.global.telrerio.model.PlaceResultDistance>) {
        // Does nothing if placeId is not in places or the place has no geometry. The marker is
        // only found if showPlaceMarkers drew this same list.
        val place = places.find { it.placesSearchResult.placeId == placeId } ?: return
        val location = place.placesSearchResult.geometry?.location ?: return
        map?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(location.lat, location.lng)))
        markers.find { it.tag == placeId }?.showInfoWindow()
    }

    /**
     * Mirrors showPlaceMarkers for dealers: markers are tagged with dealerId, and dealers lacking
     * a latitude or longitude are skipped. The camera only moves when zoomToMarkers is true and at
     * least one marker was added.
     */
    fun addDealerMarkers(dealers: List<GetMyDealerResponse>, zoomToMarkers: Boolean = false) {
        clearMarkers()
        val googleMap = map ?: return
        val bounds = LatLngBounds.builder()
        dealers.forEach { dealer ->
            val lat = dealer.latitude ?: return@forEach
            val lng = dealer.longitude ?: return@forEach
            val position = LatLng(lat, lng)
            googleMap.addMarker(MarkerOptions().position(position).title(dealer.name))?.let { marker ->
                marker.tag = dealer.dealerId
                markers.add(marker)
                bounds.include(position)
            }
        }
        if (zoomToMarkers && markers.isNotEmpty()) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50))
        }
    }

    fun clearMarkers() {
        // Each marker is first removed from the map; only then is the list cleared, so none is
        // left drawn without a reference.
        markers.forEach { it.remove() }
        markers.clear()
    }

    fun hideSearchBar() {
        binding.sendNGoBSheet.editSearch.gone()
    }

    fun showSearchBar() {
        binding.sendNGoBSheet.editSearch.show()
    }

    fun setPerformSearchVisible(visible: Boolean) {
        // Passing false makes the button gone, not just invisible.
        binding.performSearchBtn.goneIf(!visible)
    }

    /** While a sheet fragment is shown, the map behind it is left out of accessibility. */
    fun configureAccessibility(fragment: Fragment) {
        // A visible fragment passes false, which takes the map out of accessibility; a hidden
        // fragment gives it back.
        binding.finderMapMap.setAccessibilityMode(!fragment.isVisible)
    }

    fun setPeekRatio(ratio: Float) {
        val sheet = sendNGoSheet ?: return
        // Only the first call records the default, so repeated calls cannot overwrite it with a
        // custom ratio.
        if (defaultHalfExpandedRatio == null) defaultHalfExpandedRatio = sheet.halfExpandedRatio
        // BottomSheetBehavior rejects ratios of 0 or 1 and beyond, hence the clamp: 1.2 becomes
        // 0.99 and 0 becomes 0.01.
        sheet.halfExpandedRatio = ratio.coerceIn(0.01f, 0.99f)
    }

    fun resetSheetHalfExpandedRatio() {
        val ratio = defaultHalfExpandedRatio ?: return
        sendNGoSheet?.halfExpandedRatio = ratio
    }

    fun goBack() {
        // popBackStack is asynchronous; the previous sheet fragment returns on the next fragment
        // transaction pass.
        supportFragmentManager.popBackStack()
    }

    @SuppressLint("MissingPermission")
    fun onMapReady(googleMap: GoogleMap, context: Context) {
        // Stored first, so calls made from here on, including updateCarState, see the map.
        map = googleMap

        // Request code 992 also routes the answer to onRequestPermissionsResult, which applies
        // these same three settings once access is granted.
        if (context.requestPermissionsIfNeeded(992, DSADF.dsadg("", ""))) {
            // The map's own location button and compass are switched off.
            googleMap.uiSettings.isMyLocationButtonEnabled = false
            googleMap.uiSettings.isCompassEnabled = false
            googleMap.isMyLocationEnabled = true
        }

        // Disables the toolbar that opens external map apps when a marker is tapped.
        googleMap.uiSettings.isMapToolbarEnabled = false

        // The saved map type is restored; a missing value means normal.
        val savedMapType = PrefsHelper.getValue<Int>(appPrefs, DSADF.dsadg("", "")) ?: GoogleMap.MAP_TYPE_NORMAL
        googleMap.mapType = savedMapType

        // Traffic is off unless a saved value says otherwise.
        val isTrafficOn = PrefsHelper.getValue<Boolean>(appPrefs, DSADF.dsadg("", "")) ?: false
        googleMap.isTrafficEnabled = isTrafficOn

        mapReady = true

        // Re-run now that the map exists, so the car marker style matches the loading flag.
        updateCarState(DashboardMapFragment.isLocationRefreshing)
    }

    open fun setupFabs() {
        // Only the icons are set for the location and car buttons; only the back button gets a
        // click action here.
        binding.finderMapFabMylocation.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
        binding.finderMapFabMycar.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
        binding.finderMapFabBack.setOnClickListener { finish() }
    }

    open fun setupLayersSheet() {
        // The highlighted layer button is synced with the saved map type before listeners are
        // attached.
        val savedMapType = PrefsHelper.getValue<Int>(appPrefs, DSADF.dsadg("", "")) ?: GoogleMap.MAP_TYPE_NORMAL
        updateMapTypeUi(savedMapType == GoogleMap.MAP_TYPE_HYBRID)

        with(binding.layersSheet) {
            // An empty listener keeps taps on the sheet from falling through to the map.
            root.setOnClickListener {}
            // Each layer button switches the map type, saves it and records an analytics click.
            finderMapLayersStreet.setOnClickListener {
                setStreetMap()
                trackClick(TrackedClickType.CHANGE_MAP_CLICK, DSADF.dsadg("", ""))
            }
            finderMapLayersSatellite.setOnClickListener {
                setSatelliteMap()
                trackClick(TrackedClickType.CHANGE_MAP_CLICK, DSADF.dsadg("", ""))
            }

            val isTrafficOn = PrefsHelper.getValue<Boolean>(appPrefs, DSADF.dsadg("", "")) ?: false
            finderMapTrafficOverlaySwitch.isChecked = isTrafficOn
            // The listener is attached after isChecked is set, so restoring the saved value does
            // not trigger tracking or a prefs write.
            finderMapTrafficOverlaySwitch.setOnCheckedChangeListener { _, isChecked ->
                setTrafficEnabled(isChecked)
            }

            // The container repeats the switch's description so the whole row reads the same to
            // accessibility services.
            finderMapTrafficOverlaySwitchContainer.contentDescription = finderMapTrafficOverlaySwitch.contentDescription
            finderMapTrafficOverlaySwitchContainer.setOnClickListener {
                // performClick toggles the switch, which runs the listener above. The description
                // is then copied again in case the toggle changed it.
                finderMapTrafficOverlaySwitch.performClick()
                finderMapTrafficOverlaySwitchContainer.contentDescription = finderMapTrafficOverlaySwitch.contentDescription
            }
        }
    }

    open fun showLayersSheet() {
        // The other three sheets are hidden first so only the layers sheet is open; the send & go
        // sheet is left as it is.
        trackClick(TrackedClickType.MAP_LAYER_CLICK)

        if (carSheet?.state != STATE_HIDDEN) { carSheet?.state = STATE_HIDDEN }
        if (privacySheet?.state != STATE_HIDDEN) { privacySheet?.state = STATE_HIDDEN }
        if (userSheet?.state != STATE_HIDDEN) { userSheet?.state = STATE_HIDDEN }

        // Acts as a toggle: any state other than expanded opens the sheet, and an expanded sheet
        // is hidden.
        layersSheet?.let {
            if (it.state != STATE_EXPANDED) {
                it.state = STATE_EXPANDED
            } else if (it.state != STATE_HIDDEN) {
                it.state = STATE_HIDDEN
            }
        }
    }

    /**
     * Tracks the change, applies it to the map if one exists, and always saves it so onMapReady
     * restores it later.
     */
    fun setTrafficEnabled(enabled: Boolean) {
        val action = if (enabled) DSADF.dsadg("", "") else DSADF.dsadg("", "")
        trackClick(TrackedClickType.MAP_TRAFFIC_OVERLAY_CLICK, value = action)
        map?.isTrafficEnabled = enabled
        PrefsHelper.putValue(appPrefs, DSADF.dsadg("", ""), enabled)
    }

    fun setSatelliteMap() {
        // With no map, map?.mapType is null rather than hybrid, so the choice is still saved for
        // onMapReady. The button UI is updated in every case.
        if (map?.mapType != GoogleMap.MAP_TYPE_HYBRID) {
            map?.mapType = GoogleMap.MAP_TYPE_HYBRID
            PrefsHelper.putValue(appPrefs, DSADF.dsadg("", ""), GoogleMap.MAP_TYPE_HYBRID)
        }
        updateMapTypeUi(true)
    }

    fun setStreetMap() {
        // Same as setSatelliteMap for the normal map type.
        if (map?.mapType != GoogleMap.MAP_TYPE_NORMAL) {
            map?.mapType = GoogleMap.MAP_TYPE_NORMAL
            PrefsHelper.putValue(appPrefs, DSADF.dsadg("", ""), GoogleMap.MAP_TYPE_NORMAL)
        }
        updateMapTypeUi(false)
    }

    /**
     * The selected button gets the brand background colour and the other gets white; both content
     * descriptions are swapped to match.
     */
    fun updateMapTypeUi(isSatelliteSelected: Boolean) {
        with(binding.layersSheet) {
            if (isSatelliteSelected) {
                finderMapLayersSatelliteContainer.setViewDescription(resources.getTextArray(R.array.V_L_012))
                finderMapLayersStreetContainer.setViewDescription(resources.getTextArray(R.array.V_L_011))
            } else {
                finderMapLayersSatelliteContainer.setViewDescription(resources.getTextArray(R.array.V_L_013))
                finderMapLayersStreetContainer.setViewDescription(resources.getTextArray(R.array.V_L_010))
            }

            finderMapLayersSatellite.setBackgroundColor(
                if (isSatelliteSelected) FcaApplication.brandGraphicEntity.backgroundColor else getColor(R.color.white))
            finderMapLayersStreet.setBackgroundColor(
                if (isSatelliteSelected) getColor(R.color.white) else FcaApplication.brandGraphicEntity.backgroundColor)
        }
    }

    @SuppressLint("", "MissingPermission")
    fun loadUserLocation(activity: Activity) {
        with(binding) {
            if (activity.hasPermissions(DSADF.dsadg("", ""))) {
                // The listener runs later on the main thread, so the sheet texts change after this
                // method has returned.
                FcaApplication.locationClient.lastLocation.addOnCompleteListener { result ->
                    userSheet.apply {
                        finderMapUserTitle.text = StringUtils.getStringfromJson(DSADF.dsadg("", ""))
                        finderMapUserSubtitle.text =
                            "${StringUtils.getStringfromJson(DSADF.dsadg("", ""))} ${
                                formatDateTimeWithDefaults(activity, Date())
                            }"
                        // A null last location leaves the address empty and sets no share
                        // listener.
                        result.result?.let { location ->
                            val latLng = LatLng(location.latitude, location.longitude)
                            // The address is resolved asynchronously and written into
                            // finderMapUserContent.
                            fillAddressAsync(latLng, finderMapUserContent, activity, true)
                            finderMapUserShareLocation.setOnClickListener {
                                shareLocation(latLng)
                                trackClick(TrackedClickType.SHARE_LOCATION_CLICK, DSADF.dsadg("", ""))
                            }
                        }
                    }
                }
            } else {
                userSheet.apply {
                    finderMapUserTitle.text = StringUtils.getStringfromJson(DSADF.dsadg("", ""))
                    finderMapUserSubtitle.text = StringUtils.getStringfromJson(DSADF.dsadg("", ""))
                }
            }
        }
    }

    open fun showUserSheet() {
        // The other three sheets are hidden, so the user sheet is the only one open.
        if (privacySheet?.state != STATE_HIDDEN) { privacySheet?.state = STATE_HIDDEN }
        if (carSheet?.state != STATE_HIDDEN) { carSheet?.state = STATE_HIDDEN }
        if (layersSheet?.state != STATE_HIDDEN) { layersSheet?.state = STATE_HIDDEN }

        // Returning true consumes touches that reach the sheet root itself, so they do not pass
        // through to the map.
        with(binding.userSheet) { root.setOnTouchListener { _, _ -> true } }

        userSheet?.let {
            // Hideable must be on for the toggle below to reach STATE_HIDDEN.
            it.isHideable = true
            // Toggle: a sheet not yet expanded opens and an expanded one closes, and each branch
            // sets its own location button icon.
            if (it.state != STATE_EXPANDED) {
                binding.finderMapFabMylocation.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
                it.state = STATE_EXPANDED
            } else {
                binding.finderMapFabMylocation.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
                it.state = STATE_HIDDEN
            }
        }
    }

    @SuppressLint("")
    open fun showCarSheet(activity: Activity?, showTime: Boolean = true) = with(binding) {
        val vehicleVO: VehicleResponse = cacheManager.getCurrentVehicle()
        carSheet.finderMapCarContent.show()
        sendNGoBSheet.bottomSheetBaseHandle.show()
        carSheet.finderMapCarShare.show()

        carSheet.finderMapCarTitle.apply {
            text = when {
                // A non-blank nickname wins; otherwise the normalized make and the model
                // description are joined with a space.
                isNotNullOrBlank(vehicleVO.nickname) -> vehicleVO.nickname
                else -> vehicleVO.subMakeOrMake?.normalizeText() + " " + vehicleVO.modelDescription
            }
        }

        // Taken together, this passes only when showTime is true and the timestamp is neither null
        // nor 0L. A timestamp of 0L goes to the fallback branch.
        if (showTime && vehicleVO.location?.timestamp != null && (vehicleVO.location?.timestamp == null || vehicleVO.location?.timestamp != 0L)) {
            carSheet.finderMapCarSubtitle.gone()
            carSheet.finderMapCarDate.apply {
                text = vehicleVO.location?.let { location ->
                    StringUtils.getStringfromJson(DSADF.dsadg("", "")) + " " + formatDateTimeWithDefaults(
                        baseContext,
                        java.sql.Date(location.timestamp ?: 0L)
                    )
                } ?: DSADF.dsadg("", "")
                show()
            }

            // The address is looked up asynchronously from the vehicle's last coordinates into
            // finderMapCarContent.
            cacheManager.getCurrentVehicle().location?.let { location ->
                fillAddressAsync(
                    LatLng(location.latitude, location.longitude),
                    carSheet.finderMapCarContent, activity, true)
            }

            carSheet.walkingDistance.hide()
            // Leaves the with block here, so the fallback views below are not applied.
            return@with
        }

        // Fallback: subtitle shown; date, address, walking distance and share are gone.
        carSheet.finderMapCarSubtitle.apply {
            text = getLocalizedString(DSADF.dsadg("", ""))
            show()
        }
        carSheet.finderMapCarDate.gone()
        carSheet.finderMapCarContent.gone()
        carSheet.walkingDistance.gone()
        carSheet.finderMapCarShare.gone()
    }

    @SuppressLint("MissingPermission")
    open fun setupCarSheet() {
        with(binding.carSheet) {
            // The root consumes touches so they do not reach the map underneath.
            root.setOnTouchListener { _, _ -> true }

            // User and layers sheets are hidden before the car sheet toggles; the privacy sheet is
            // not touched here.
            userSheet?.let {
                if (it.state != STATE_HIDDEN) { it.state = STATE_HIDDEN }
            }

            layersSheet?.let {
                if (it.state != STATE_HIDDEN) { it.state = STATE_HIDDEN }
            }

            carSheet?.let {
                finderMapCarShare.setOnClickListener {
                    // Shares the last stored position, or the map centre if there is none. If both
                    // are null nothing is shared, but the click is still tracked.
                    val latLng = getLastLatLng() ?: map?.cameraPosition?.target
                    latLng?.let { l -> shareLocation(l) }
                    trackClick(TrackedClickType.SHARE_LOCATION_CLICK, DSADF.dsadg("", ""))
                }
                // Hideable is set before the toggle so STATE_HIDDEN is allowed.
                it.isHideable = true
                if (it.state != STATE_EXPANDED) {
                    binding.finderMapFabMycar.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
                    it.state = STATE_EXPANDED
                } else {
                    binding.finderMapFabMycar.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
                    it.state = STATE_HIDDEN
                }
            }
        }
    }

    /** Enables or disables the remote action button of the car sheet. */
    fun updateRemoteActionButton(enabled: Boolean, button: LocalizedButton) {
        button.isEnabled = enabled
        // A disabled button is drawn at half opacity.
        button.alpha = if (enabled) 1f else 0.5f
    }

    fun updateCarState(isLoading: Boolean) {
        // Written to the shared static flag, so onResume and onMapReady re-apply the same state.
        DashboardMapFragment.isLocationRefreshing = isLoading
        with(binding.carSheet) {
            // The action label comes from one of two string keys depending on loading. The action
            // is disabled while loading.
            finderMapCarAction.text = StringUtils.getStringfromJson(if (isLoading) DSADF.dsadg("", "") else DSADF.dsadg("", ""))
            finderMapCarAction.setAccessibilityMode(!isLoading)
            finderMapCarAction.isEnabled = !isLoading

            threeDotsIv.let {
                if (isLoading) {
                    // The dots are gone while the address content is visible, but their animation
                    // still starts.
                    it.goneIf(finderMapCarContent.isVisible)
                    it.setBackgroundResource(R.drawable.three_dots_animated)
                    (it.background as AnimationDrawable).start()
                } else {
                    // Replacing the background drops the AnimationDrawable, which ends the
                    // animation.
                    it.setBackgroundResource(R.color.white)
                    it.gone()
                }
            }
        }
        // Skipping this while map is null keeps the lazy carMarker from being created with no map,
        // which would cache null.
        if (map != null) {
            if (isLoading) carMarker?.setStyle(AnimatedCarMarker.MarkerStyle.Background)
            else carMarker?.clearStyle(AnimatedCarMarker.MarkerStyle.Background)
        }
    }

    /**
     * Constructed with the activity on the main thread, so posted work runs on the UI thread.
     */
    override val handler: Handler = Handler()

    /**
     * Plays the walking loop, then switches to the still loop after 3000 ms. Clearing pending
     * callbacks first means a second call restarts the full 3 s window instead of switching early.
     */
    private fun startWalkingAnimation() = with(binding.carSheet.lilManWalking) {
        setAnimation(R.raw.walking_man_cycle)
        // A repeat count of -1 makes the animation loop indefinitely.
        repeatCount = -1
        scaleType = ImageView.ScaleType.FIT_CENTER
        playAnimation()

        this@VehicleFinderMapActivity2.handler.removeCallbacksAndMessages(null)

        with(binding) {
            this@VehicleFinderMapActivity2.handler.postDelayed({
                carSheet.lilManWalking.apply {
                    setAnimation(R.raw.walking_man_still)
                    repeatCount = -1
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    playAnimation()
                }
            }, 3000L)
        }

        // The walking distance view gets its accessibility description after the animation starts.
        binding.carSheet.walkingDistance.setViewDescription(
            this@VehicleFinderMapActivity2.resources.getTextArray(R.array.V_L_019))
    }

    /**
     * Created on first access as a hidden marker at 0,0 wrapped in AnimatedCarMarker. It must
     * first be read after onMapReady, because lazy caches the null it would return without a map.
     * NONE means no locking, so it must only be used from the main thread.
     */
    val carMarker: AnimatedCarMarker? by lazy(LazyThreadSafetyMode.NONE) {
        val markerOptions = MarkerOptions().position(LatLng(0.0, 0.0))
        val carMarker = map?.addMarker(markerOptions)
        // Hidden so nothing shows at 0,0 until it is positioned.
        carMarker?.isVisible = false
        carMarker?.let { marker ->
            AnimatedCarMarker(this, marker)
        }
    }

    @SuppressLint("MissingPermission")
    fun loadDirections(context: Context, latLng: LatLng, enableDistanceCalculation: Boolean = false) = with(binding.carSheet) {
        // Nothing happens when the vehicle has no known location.
        if (cacheManager.getCurrentVehicle().location == null) return@with

        // Continues only with valid vehicle coordinates, device location turned on and the
        // permission granted.
        if ((cacheManager.getCurrentVehicle().location?.isValidCoords() == true) && isLocationEnabled(context)
            && context.hasPermissions(DSADF.dsadg("", ""))) {
            // Starts from the phone's last known location. A failed task or a null location ends
            // silently.
            FcaApplication.locationClient.lastLocation.addOnCompleteListener { task ->
                if (task.isSuccessful && task.result != null) {
                    // Asks for walking directions from the phone to latLng; the callback writes
                    // the result into the walkingDistance view.
                    MapsRequests.walkingDirections(task.result, latLng)
                        .setCallback(walkingDistanceCallback(walkingDistance))
                }
            }
        }
    }

    fun updateWalkingDistance(context: Context) {
        // Runs when location services are off or the vehicle has a location. Valid coordinates
        // call hide(); otherwise the view is made gone.
        if (isLocationEnabled(context).not() || cacheManager.getCurrentVehicle().location != null) {
            binding.carSheet.walkingDistance.apply {
                if ((cacheManager.getCurrentVehicle().location?.isValidCoords() == true)) hide() else gone()
            }

            distanceChecked = true
        }
    }

    fun showAddressCard(string1: String, string2: String? = null, view: ViewGroup) {
        // The body runs on the UI thread, so callers on other threads can use this method.
        runOnUiThread {
            // Example: "12 min|900 m" splits into two chunks and the card is shown; "900 m" gives
            // one chunk and the card is hidden.
            val chunks = string1.split(*charArrayOf('|'))
            // The card is shown only if string1 lacks the DSADF marker text and splits into at
            // least two parts on '|'.
            if (!string1.contains(DSADF.dsadg("", "")) && !chunks.isEmpty() && chunks.size != 1) {
                with(view) {
                    show()
                    startWalkingAnimation()

                    // A tap opens walking navigation to string2; with no string2, the tap does
                    // nothing.
                    setOnClickListener {
                        if (string2 != null) openNavigation(string2, true)
                    }
                }

                // Ends the block early so the hide below is skipped.
                return@runOnUiThread
            }
            view.hide()
        }
    }

    fun openNavigation(value: String, isWalking: Boolean = false) {
        // Walking uses a google.navigation URI with mode=w.
        val uri = if (isWalking) Uri.parse("google.navigation:q=$value&mode=w") else Uri.parse("" + value + "" + value)
        // Intent action and target package come from DSADF.
        val mapIntent = Intent(DSADF.dsadg("", ""), uri)
        mapIntent.setPackage(DSADF.dsadg("", ""))
        try {
            startActivity(mapIntent)
        } catch (e: ActivityNotFoundException) {
            showAlertDialog(getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", "")),
                            getLocalizedString(DSADF.dsadg("", "")))
            e.logException()
        }
    }

    override fun trackScreenView() {
        // The shared cache map is emptied first, so entries from earlier events are not sent with
        // this one.
        if (cache.isNotEmpty()) cache.clear()
        cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        AnalyticsTracker.trackAction(this@VehicleFinderMapActivity2, null, DSADF.dsadg("", ""), cache)
    }

    fun shareLocation(latLng: LatLng) {
        // Formatted as "latitude,longitude", for example "45.07,7.68", and opened in the
        // non-walking form.
        val value = "${latLng.latitude},${latLng.longitude}"
        openNavigation(value)
    }

    fun walkingDistanceCallback(group: ViewGroup): PendingResult.Callback<DirectionsResult> =
        WalkingDistanceCallback(this, group)

    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Checks the current permission state instead of grantResults, so the branch does not
        // depend on which request code answered.
        if (this.hasPermissions(DSADF.dsadg("", ""))) {
            map?.uiSettings?.isMyLocationButtonEnabled = false
            map?.uiSettings?.isCompassEnabled = false
            map?.isMyLocationEnabled = true
            setPermissionState(true)
            // The open user sheet is refreshed with the now-available location, and the camera
            // zooms to the market region.
            if (userSheet?.state != STATE_HIDDEN) {
                loadUserLocation(this)
                map?.let { it.zoomToMarketRegion() }
            }
        } else {
            setPermissionState(false)
        }
    }

    fun setPermissionState(allowed: Boolean) {
        // Cleared before filling, so only these two entries are tracked, along with the current
        // fragment.
        if (cache.isNotEmpty()) cache.clear()
        cache[DSADF.dsadg("", "")] = if (allowed) DSADF.dsadg("", "") else DSADF.dsadg("", "")
        cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        AnalyticsTracker.trackAction(this, currentFragment, DSADF.dsadg("", ""), cache)
    }

    fun showBanner(
        serviceType: String,
        serviceUrl: String,
        bannerType: BannerType,
    ) {
        // serviceType becomes the banner title and serviceUrl its subtitle.
        showNotificationBanner(
            manager = supportFragmentManager,
            type = bannerType,
            title = serviceType,
            subtitle = serviceUrl,
        )
    }

    fun updateGoogleLogo() {
        // Despite their names, these flags are true when a sheet is hidden, or collapsed for send
        // & go.
        val userSheetIsOpen = userSheet?.state == STATE_HIDDEN
        val privacySheetIsOpen = privacySheet?.state == STATE_HIDDEN
        val carSheetIsOpen = carSheet?.state == STATE_HIDDEN
        val layersSheetIsOpen = layersSheet?.state == STATE_HIDDEN
        val sendNGoSheetIsOpen = sendNGoSheet?.state == STATE_COLLAPSED

        with(binding.googleLogo) {
            // The logo is hidden only when all four sheets are hidden, send & go is collapsed and
            // its root is not visible. Any open sheet shows it.
            when {
                userSheetIsOpen && privacySheetIsOpen && carSheetIsOpen && layersSheetIsOpen &&
                    sendNGoSheetIsOpen && !binding.sendNGoBSheet.root.isVisible() -> hide()

                else -> show()
            }
        }
    }

    fun updateFabLabels(isCarFinderShown: Boolean) {
        with(binding) {
            // Each map button gets one of two description sets, depending on whether the car
            // finder is shown.
            finderMapFabBack.setViewDescription(resources.getTextArray(if (isCarFinderShown) R.array.V_JT_001 else R.array.V_L_005))
            finderMapFabLayers.setViewDescription(resources.getTextArray(if (isCarFinderShown) R.array.V_JT_002 else R.array.V_L_006))
            finderMapFabMylocation.setViewDescription(resources.getTextArray(if (isCarFinderShown) R.array.V_JT_003 else R.array.V_L_007))
            finderMapFabMycar.setViewDescription(resources.getTextArray(if (isCarFinderShown) R.array.V_JT_004 else R.array.V_L_008))
        }
    }

    /**
     * True if any of the four sheets is not hidden. A null behavior counts as open, and the send &
     * go sheet is ignored.
     */
    fun isAnySheetOpen(): Boolean = !(layersSheet?.state == STATE_HIDDEN && privacySheet?.state == STATE_HIDDEN &&
        carSheet?.state == STATE_HIDDEN && userSheet?.state == STATE_HIDDEN)

    /** Sheet state a sheet callback reacts to when the sheet is fully opened. */
    val expandedState: Int = STATE_EXPANDED

    /** Sheet state a sheet callback reacts to when the sheet is closed. */
    val hiddenState: Int = STATE_HIDDEN

    /** When set, the send & go sheet does not stay hidden but comes back to [markerLimit]. */
    var keepSheetVisible: Boolean = false

    /** State the send & go sheet returns to when [keepSheetVisible] is set: collapsed over the markers. */
    var markerLimit: Int = STATE_COLLAPSED

    /** A sheet moved: the labels of the map buttons follow whether the car sheet is shown. */
    fun onSheetStateChanged() {
        // A null car sheet state counts as not shown.
        updateFabLabels(carSheet?.state != null && carSheet?.state != STATE_HIDDEN)
    }

    /** Centers the map on [latLng]. */
    /** Session holding the selected vehicle and its last reported location. */
    val vehicleState: app.network.api.UserSession
        get() = cacheManager

    /** Centres the map on the last reported location of the selected vehicle. */
    fun updateVehicleLocation() {
        // Animates to the vehicle's last coordinates; nothing happens if there are none.
        cacheManager.getCurrentVehicle().location?.let { location ->
            moveCameraTo(this, LatLng(location.latitude, location.longitude))
        }
    }

    /** Centres the map on the phone location. */
    fun locateDeviceOnMap() {
        // Uses the user's position, or the map centre as a fallback.
        currentLocation()?.let { latLng -> moveCameraTo(this, latLng) }
    }

    fun moveCameraTo(context: Context, latLng: LatLng) {
        // newLatLng keeps the current zoom and only pans.
        map?.animateCamera(CameraUpdateFactory.newLatLng(latLng))
    }

    /** Prepares a new search: the markers of the previous one go and the map counts as not moved. */
    fun runOp() {
        // Old markers go, the map counts as unmoved, and the perform-search button is hidden.
        clearMarkers()
        setCameraMoved(false)
        setPerformSearchVisible(false)
    }

    /** Searches places for the typed [query] around the user (or the map center) and shows the results in the sheet. */
    fun applyPfString(query: String) {
        // Without a map there is no location, and the search is not started.
        val location = currentLocation() ?: return
        val fragment = app.vehicle.info.SearchResultsFragment.newInstanceForQuery(location, query)
        // The results replace the sheet content without a back stack entry.
        showFragment(fragment, R.id.sheet_fragment_container, shouldAnimate = true, shouldAddBackstack = false)
    }

    /** Shows the details sheet of the place [name] at [latLng], from which it can be sent to the vehicle. */
    fun openPoiDetails(
        name: String?,
        address: String?,
        placeId: String?,
        phoneNumber: String?,
        source: com.zaldetra.global.telrerio.model.sendandgo.PoiInfoProvider,
        latLng: com.google.maps.model.LatLng?,
        hasBackButton: Boolean = false,
        searchResultDistance: com.zaldetra.global.telrerio.model.PlaceResultDistance? = null
    ) {
        // The details are built from the given fields and source; latLng uses the web services
        // LatLng type.
        val fragment = app.vehicle.info.PoiDetailFragment2.newInstance(
            name, address, placeId, phoneNumber, source, latLng, hasBackButton, searchResultDistance
        )
        // Added to the back stack so goBack returns to the previous sheet content, such as the
        // results list.
        showFragment(fragment, R.id.sheet_fragment_container, shouldAnimate = true, shouldAddBackstack = true)
    }

}

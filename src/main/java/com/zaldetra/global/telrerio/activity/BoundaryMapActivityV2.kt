/*
 * Lets the user edit a geofence on a Google map as either a circle or a polygon, and returns the
 * result to the caller as JSON. The map callback in onCreate parses the incoming Geofence, centres
 * on the vehicle or the device, and then either restores the saved shape or waits for a mode
 * choice. Mode buttons go through onClick, the discard dialog and onModeChosen. Circle mode builds
 * centre and radius-handle markers. Polygon mode turns a freehand stroke or a saved path into
 * corner markers that drawPolygon checks. saveAndFinish converts whichever shape is active. Most
 * state lives in circleMode, markers and targetLatLng, and every map call needs googleMap, which
 * is set only once the map is ready.
 */
package com.zaldetra.global.telrerio.activity

import app.core.data.GeofenceBuilder
import app.core.data.MapUtils
import app.core.data.SheetActionListener
import app.core.data.createMarkerIcon
import app.core.feature.common.data.defaultEmptyString
import app.core.feature.common.data.defaultRadius
import app.core.data.getBoundaryWidth
import app.core.data.getDistanceInUserUnits
import app.core.data.GraphicStyleHelper.getGraphicStyle
import app.core.data.getLabelOne
import app.core.data.getUnitSystem
import app.core.data.hasPermissions
import app.core.data.kmToLatitudeDegrees
import app.core.data.loadVehicleImage
import app.core.data.requestPermissionsIfNeeded
import app.core.data.toLongitudeDegrees
import app.core.common.main.data.TrackingState.trackAction
import app.vehicle.info.MarkerBottomSheet
import app.ui.base.BaseActivity
import app.util.getIconDrawable
import app.util.getLocalizedString
import app.util.gone
import app.util.goneIf
import app.util.setViewDescription
import app.util.show
import app.core.feature.common.widget.DrawCallback
import app.geometry.simplify
import app.geometry.simplifyPolyline
import app.banner.createAlertDialog
import app.banner.showBanner
import app.format.UnitPreferences2

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.IdRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Geofence
import com.zaldetra.global.telrerio.databinding.ActivityBoundaryMapV2Binding
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF

import java.math.BigDecimal
import java.math.RoundingMode

import kotlin.math.round

/**
 * Implements DrawCallback and SheetActionListener; onDrawStarted, onDrawFinished, onDeleteMarker
 * and onSheetClosed are the entry points for those interfaces, alongside the activity lifecycle
 * overrides.
 */
class BoundaryMapActivityV2 : BaseActivity(), DrawCallback, SheetActionListener {

    /**
     * Assigned only inside the getMapAsync callback, so any method that reads it before the map is
     * ready throws UninitializedPropertyAccessException.
     */
    lateinit var googleMap: GoogleMap
    /**
     * Has three states: null means no shape is being edited, true means circle mode and false
     * means polygon mode. onClick and saveAndFinish branch on all three.
     */
    private var circleMode: Boolean? = null
    /**
     * Becomes true once the saved geofence has been restored. After that, drawCircleBoundary and
     * drawPolygonBoundary start fresh shapes instead of restoring it again.
     */
    private var shapeDrawn = false
    /**
     * While true, updateCenterIcons ignores its argument and always shows the icons set by
     * resetCenterIcons; resetBoundary clears it.
     */
    private var iconsDefault = false
    private var mapFragment: SupportMapFragment? = null
    var boundaryLine: Polyline? = null
    var boundaryCircle: Circle? = null
    private var boundaryPolygon: Polygon? = null
    var selectedMarker: Marker? = null
    /**
     * Distance between the centre marker and the radius handle, as returned by
     * getDistanceInUserUnits; getScaleBarMeters rounds it for the label and for saving.
     */
    var radiusMeters = 0.0

    var centerMarker: Marker? = null
    /**
     * Hidden marker that onSliderProgressChanged places north of the centre to define the circle's
     * edge; it is replaced on every accepted slider change.
     */
    private var ghostMarker: Marker? = null
    private var radiusHandleMarker: Marker? = null

    /**
     * Last slider value applied; a repeated value is ignored.
     */
    var sliderProgress = 0

    lateinit var binding: ActivityBoundaryMapV2Binding
    /**
     * Every marker the current shape owns. In circle mode these are the centre, the handle, the
     * distance label and an optional hidden centre marker; in polygon mode they are the corner
     * markers in drawing order. clearBoundaryOverlays removes them from the map and empties the
     * list.
     */
    val markers: ArrayList<Marker> = ArrayList()
    /**
     * True while the map is centred on the vehicle and false after switching to the device
     * location; resetBoundary uses it to choose which position to recentre on.
     */
    private var useCarLocation = true
    private var freehandDrawing = true
    var pendingCenter: LatLng = LatLng(0.0, 0.0)
    /**
     * Where the next shape or camera move is centred. It is updated by currentLocation,
     * requestLocation and resetBoundary, and stays (0,0) until one of them has a position.
     */
    private var targetLatLng = LatLng(0.0, 0.0)
    /**
     * Replaced in the map callback by the geofence parsed from the intent extra.
     */
    private var geofence = Geofence()
    private val geofenceBuilder = GeofenceBuilder()

    /**
     * updateSaveButton hides the save button once markers holds more than this many entries.
     */
    private val minMarkerCount = 8

    /**
     * Binds the layout and accessibility descriptions, then does all map work inside getMapAsync,
     * because googleMap exists only from that callback onward.
     */
    @SuppressLint("ClickableViewAccessibility", "MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBoundaryMapV2Binding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.toolbarSave.gone()
        setViewDescription(
            binding.boundaryCircleBtn,
            binding.boundaryCircleBtn.resources.getTextArray(R.array.V_DA_036)
        )
        setViewDescription(
            binding.boundaryPolygonButton,
            binding.boundaryPolygonButton.resources.getTextArray(R.array.V_DA_047)
        )
        setViewDescription(
            binding.centerDeviceBtn,
            binding.centerDeviceBtn.resources.getTextArray(R.array.V_DA_037)
        )
        setViewDescription(
            binding.centerCarButton,
            binding.centerCarButton.resources.getTextArray(R.array.V_DA_038)
        )
        // Made hideable so that onDrawStarted and the mode buttons can hide the sheet completely.
        bottomSheet.isHideable = true
        bottomSheet.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(view: View, newState: Int) {
                // Any drag is forced straight back to expanded, so the user cannot pull the sheet
                // down by hand.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
                }
                // The logo is hidden only while the sheet is fully hidden and shown in every other
                // state.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    binding.googleLogo.gone()
                } else {
                    binding.googleLogo.show()
                }
            }

            override fun onSlide(view: View, slideOffset: Float) {}
        })
        // If the fragment is missing or of another type, the null-checked call below skips the
        // whole map setup.
        val fragment =
            this.supportFragmentManager.findFragmentById(R.id.map_view) as? SupportMapFragment
        fragment?.getMapAsync { map: GoogleMap ->
            geofence = Gson().fromJson(
                intent.getStringExtra(DSADF.dsadg("", "")),
                Geofence::class.java
            )
            googleMap = map
            // When a vehicle position exists, reading currentLocation also switches to car mode
            // and updates the icons before the vehicle marker is added.
            if (cacheManager.selectedVehicle().location != null) {
                val marker =
                    googleMap.addMarker(MarkerOptions().position(currentLocation))
                if (marker != null) {
                    requestLocationMarker(marker)
                }
            } else {
                // Without a vehicle position, the error banner appears only while car mode is
                // selected, and the map falls back to the device location.
                if (useCarLocation) {
                    showBanner(
                        supportFragmentManager,
                        BannerType.ERROR,
                        StringUtils.getStringfromJson(DSADF.dsadg("", "")),
                        null
                    )
                }
                updateCenterIcons(false)
                requestLocation()
            }
            // Three cases: a saved circle, a saved polygon, or no saved shape. With no saved
            // shape, the map just centres and waits for a mode choice.
            val shape = geofence.shape
            if (shape == DSADF.dsadg("", "")) {
                // A saved centre wins. Otherwise the vehicle position is used, and failing that
                // targetLatLng, which requestLocation only updates later and asynchronously.
                if (geofence.center != null) {
                    drawCircleBoundary(
                        LatLng(
                            geofence.center!!.latitude,
                            geofence.center!!.longitude
                        )
                    )
                } else if (cacheManager.selectedVehicle().location != null) {
                    drawCircleBoundary(currentLocation)
                } else {
                    if (useCarLocation) {
                        showBanner(
                            supportFragmentManager,
                            BannerType.ERROR,
                            StringUtils.getStringfromJson(DSADF.dsadg("", "")),
                            null
                        )
                    }
                    updateCenterIcons(false)
                    requestLocation()
                    drawCircleBoundary(targetLatLng)
                }
            } else if (shape == DSADF.dsadg("", "")) {
                // Polygon restoration is posted to run 250 ms later on the handler's looper
                // instead of running inline.
                Handler().postDelayed(
                    {
                        drawPolygonBoundary()
                    }, 250
                )
            } else {
                // No saved shape: centre at zoom 15, show the prompt and keep the sheet expanded.
                if (cacheManager.selectedVehicle().location != null) {
                    targetLatLng = currentLocation
                    googleMap.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(targetLatLng, 15f)
                    )
                } else {
                    if (useCarLocation) {
                        showBanner(
                            supportFragmentManager,
                            BannerType.ERROR,
                            StringUtils.getStringfromJson(DSADF.dsadg("", "")),
                            null
                        )
                    }
                    updateCenterIcons(false)
                    requestLocation()
                }
                setMessage(getLocalizedString(DSADF.dsadg("", "")))
                bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
                mapModeActive = true
                googleMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(targetLatLng, 15f)
                )
            }
            // Only camera moves started by a user gesture reset the centre icons; the
            // animateCamera calls made in this class do not trigger it.
            googleMap.setOnCameraMoveStartedListener { onCameraMoveStartFocus ->
                if (onCameraMoveStartFocus == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    resetCenterIcons()
                }
            }
        }
    }

    /** Redraws the circle through a hidden marker placed [progress] steps north of the centre. */
    fun onSliderProgressChanged(progress: Int) {
        // Progress 0 and a repeat of the last value are ignored. Metric example: progress 4 places
        // the hidden marker 4 × 0.5 = 2.0 km north of the centre, and the circle is redrawn
        // through it.
        if (progress != 0 && progress != sliderProgress) {
            sliderProgress = progress
            ghostMarker?.remove()
            // Either coordinate falls back to 0.0 when there is no centre marker.
            val marker = googleMap.addMarker(
                MarkerOptions().position(
                    LatLng(
                        (centerMarker?.position?.latitude ?: 0.0) + kmToLatitudeDegrees(progress * stepSize),
                        centerMarker?.position?.longitude ?: 0.0
                    )
                )
            )
            ghostMarker = marker
            marker?.isVisible = false
            boundaryCircle?.remove()
            boundaryCircle = MapUtils.drawCircleThrough(googleMap, centerMarker, ghostMarker, this, true)
        }
    }

    /** Toggles the map control buttons depending on screen mode. */
    fun setControlsVisible(visible: Boolean) {
        // The flag is passed to goneIf as its condition, so passing true hides the four buttons;
        // onDrawStarted passes true and onDrawFinished passes false.
        binding.centerCarButton.goneIf(visible)
        binding.centerDeviceBtn.goneIf(visible)
        binding.boundaryCircleBtn.goneIf(visible)
        binding.boundaryPolygonButton.goneIf(visible)
    }

    private fun setMessage(message: String) {
        findViewById<LocalizedTextView>(R.id.message_txt).text = message
    }

    /**
     * Builds the circle editor: a draggable centre, a draggable handle on the east edge, a dashed
     * radius line, the circle and a distance label. With lat null it centres on the camera target
     * and keeps existing overlays; with lat given it clears them first.
     */
    fun drawCircleBoundary(lat: LatLng? = null) {
        mapModeActive = false
        // UI stuff
        binding.boundaryCircleBtn.isActivated = true
        setViewDescription(
            binding.boundaryCircleBtn,
            binding.boundaryCircleBtn.resources.getTextArray(R.array.V_DA_039)
        )
        binding.boundaryPolygonButton.isActivated = false

        circleMode = true
        setMessage(getLocalizedString(DSADF.dsadg("", "")))

        bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
        targetLatLng = lat ?: googleMap.cameraPosition.target
        if (lat != null) {
            markers.forEach { it.remove() }
            markers.clear()
            boundaryLine?.remove()
            boundaryCircle?.remove()
        }
        // The first branch starts a new circle with the default radius; it is taken when the saved
        // shape matches the checked value or a shape was already drawn. The else branch restores
        // the saved geofence once and sets shapeDrawn, so later calls start fresh.
        val circleCenter: LatLng
        val radius: Double
        val m: Marker?
        if (geofence.shape == DSADF.dsadg("", "") || shapeDrawn) {
            // Default radius, with a hidden marker at the centre when no position was given
            circleCenter = lat ?: targetLatLng
            radius = defaultRadius()
            // The hidden centre marker is created only for a camera-centred circle, and it joins
            // markers so it is cleared with the rest. The non-null assertion throws if addMarker
            // returns null.
            m = if (lat == null) {
                googleMap.addMarker(
                    MarkerOptions().position(circleCenter)
                )!!.apply { isVisible = false }
            } else {
                null
            }
        } else {
            // Restore the saved radius, snapped to the step size
            circleCenter = lat ?: targetLatLng
            // Metric example with stepSize 0.5: a saved radius of 1.3 gives 1.3 / 0.5 = 2.6, which
            // rounds to 3, so the radius becomes 1.5. A null radius gives 0.0.
            radius = round((geofence.radius ?: 0.0) / stepSize).toInt() * stepSize
            resetCenterIcons()
            shapeDrawn = true
            iconsDefault = true
            m = null
        }
        // The same options object is reused for the handle below; its zIndex of 1 carries over,
        // while position and anchor are overwritten.
        val options = MarkerOptions()
        options.position(circleCenter).anchor(.5f, .95f).zIndex(1f)
        val centreMarker = googleMap.addMarker(options)
        centerMarker = centreMarker
        centreMarker?.apply {
            setIcon(createMarkerIcon(R.drawable.ic_inactive_circle_handle, this@BoundaryMapActivityV2))
            zIndex = 1f
            tag = DSADF.dsadg("", "")
            isDraggable = true
        }
        // Chooses the car or device icon set from the current mode, unless iconsDefault forces the
        // default set.
        updateCenterIcons(useCarLocation)
        // Radius handle: same latitude as the centre, shifted east by the radius
        val handlePosition = LatLng(
            circleCenter.latitude,
            circleCenter.longitude + toLongitudeDegrees(radius, circleCenter.latitude)
        )
        // Place handle on right edge
        options.position(handlePosition).anchor(.5f, .5f)
        val radiusMarker = googleMap.addMarker(options)
        radiusHandleMarker = radiusMarker
        radiusMarker?.apply {
            setIcon(createMarkerIcon(R.drawable.ic_inactive_radius_handle, this@BoundaryMapActivityV2))
            isDraggable = true
            tag = DSADF.dsadg("", "")
            val centerPosition = centerMarker?.position
            val antPosition = position
            // Measured from the actual marker positions, so it reflects any rounding in
            // toLongitudeDegrees.
            radiusMeters = getDistanceInUserUnits(centerPosition, antPosition)
            // The label sits midway between centre and handle and shows getScaleBarMeters, so
            // radiusMeters must be set on the line above first.
            val initialPos = MapUtils.midpoint(centerMarker, this)
            val distance = getScaleBarMeters()
            val inflater = layoutInflater
            val distanceMarker =
                googleMap.addMarker(
                    MarkerOptions()
                        .position(initialPos)
                        .icon(BitmapDescriptorFactory.fromBitmap(MapUtils.createInfoWindowBitmap(inflater, distance)))
                        .anchor(0.5f, 0.5f)
                )
            // Order in markers: centre, handle, distance label, then the hidden centre marker if
            // there is one.
            centerMarker?.let { markers.add(it) }
            markers.add(this)
            distanceMarker?.let { markers.add(it) }
            m?.let { markers.add(it) }
            boundaryLine = MapUtils.drawDashedPolyline(googleMap, centerMarker, this, this@BoundaryMapActivityV2)
            boundaryCircle = MapUtils.drawRadiusCircle(googleMap, centerMarker, this, this@BoundaryMapActivityV2)
            // The drag listener receives the start positions of the centre, the label and the
            // handle, plus this activity, so it can update the overlays this method created.
            googleMap.setOnMarkerDragListener(
                BoundaryMapRadiusDragListener(
                    circleCenter,
                    this@BoundaryMapActivityV2,
                    this,
                    distanceMarker,
                    initialPos,
                    handlePosition
                )
            )
            // Both tag cases do nothing and the lambda returns false, so the map's default
            // marker-click behaviour still runs.
            googleMap.setOnMarkerClickListener { marker ->
                when (marker.tag) {
                    DSADF.dsadg("", "") -> {}
                    DSADF.dsadg("", "") -> {}
                }
                false
            }
        }
    }

    /**
     * 0.5 for metric and 0.25 for any other system; it snaps saved radii, slider steps and
     * displayed values. It is evaluated once per activity instance.
     */
    val stepSize: Double by lazy {
        if (UnitPreferences2.System.METRIC == getUnitSystem()) 0.5 else 0.25
    }

    private var mapModeActive = false
    /**
     * Wraps the boundary_hint view; the first access must come after setContentView, which
     * onCreate guarantees by touching it only after binding.
     */
    val bottomSheet: BottomSheetBehavior<FrameLayout> by lazy {
        BottomSheetBehavior.from(findViewById(R.id.boundary_hint))
    }

    // Rounds the current radius to a display value in metres
    fun getScaleBarMeters(): Double {
        // Metric example: radiusMeters 1234.0 snaps to 1234 and floors to hundreds as 1200. Then
        // 1.2 / 0.5 = 2.4 rounds to 2.5 and truncates to 2, giving 2 × 0.5 × 1000 = 1000.0.
        return if (getUnitSystem() == UnitPreferences2.System.METRIC) {
            val baseStep = 100.0
            val rounded = BigDecimal((radiusMeters / stepSize).toInt() * stepSize / baseStep)
                .setScale(0, RoundingMode.FLOOR).toDouble() * baseStep

            // Above 160,000 the value is snapped directly in steps of 0.5 thousand; for example,
            // 200,000 stays 200,000.
            if (rounded > 160_000) {
                val snapToBigStep = (rounded / stepSize).toInt() * stepSize
                roundToStep(snapToBigStep / 1_000.0, 0.5) * 1_000.0
            } else {
                roundToStep(rounded / 1_000.0 / stepSize, 0.5).toInt() * stepSize * 1_000.0
            }
        } else if (getUnitSystem() == UnitPreferences2.System.IMPERIAL) {
            // Imperial example: radiusMeters 1234.0 floors to 1230 and drops to 1000 as a multiple
            // of 250. Then 1.0 / 0.25 = 4 gives 4 × 0.25 × 1000 = 1000.0.
            val baseStep = 10.0
            val roughValue = BigDecimal((radiusMeters / stepSize).toInt() * stepSize / baseStep)
                .setScale(0, RoundingMode.FLOOR).toDouble() * baseStep
            // Round down to multiples of 250
            val rounded = roughValue - (roughValue % 250)
            if (rounded > 100_000) {
                val snapToBigStep =
                    (rounded / stepSize).toInt() * stepSize
                roundToStep(snapToBigStep / 1_000.0, 0.25) * 1_000.0
            } else {
                // A rounded value of 0 (for example, radiusMeters 100.0 gives 100, which drops to
                // 0) is lifted to 250.0. For a non-negative radius, this is the smallest value the
                // imperial branch produces.
                if (rounded > 0) {
                    roundToStep(rounded / 1_000.0 / stepSize, 0.25).toInt() * stepSize * 1_000.0
                } else {
                    250.0
                }
            }
        } else {
            // Any other unit system yields 0.0, which saveAndFinish then uses as the circle size.
            0.0
        }
    }

    /**
     * Returns the nearest multiple of step using kotlin.math.round, which rounds halves to even:
     * roundToStep(2.4, 0.5) = round(4.8) × 0.5 = 2.5.
     */
    fun roundToStep(value: Double, step: Double): Double = round(value / step) * step

    /**
     * Signed, b minus a: from latitude 10.0 to 10.5 gives 0.5, and the reverse gives −0.5.
     */
    fun latitudeDelta(a: LatLng, b: LatLng): Double = (b.latitude - a.latitude)

    /** The draggable handle on the edge of the circle boundary. */
    val radiusHandle: Marker get() = radiusHandleMarker!!

    /** Set while a polygon corner marker is held or moved. */
    var markerDragStarted = false
    var draggingMarker = false

    /** Markers of the places found by the search sheet. */
    val boundaryMarkers: ArrayList<Marker> = ArrayList()

    /** The place picked from the search results. */
    var selectedPlace: com.zaldetra.global.telrerio.model.PlaceResultDistance? = null

    /**
     * Pans to the position without changing the zoom level.
     */
    fun moveCameraTo(latLng: LatLng) {
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng))
    }

    /** Looks [query] up with the Places text search around the map centre; results go to the search sheet. */
    fun searchPlaces(query: String) {
        // The loader is started before the request is sent; BoundaryMapSearchCallback receives
        // this activity as its target.
        startPrimaryLoader()
        app.core.data.MapsRequests.textSearch(query, googleMap.cameraPosition.target)
            .setCallback(BoundaryMapSearchCallback(this))
    }

    /** Switches to polygon mode, restoring a saved polygon or preparing freehand drawing. */
    fun drawPolygonBoundary(lat: LatLng? = null) {
        // Clears markers and the old polygon only when lat is given; onModeChosen clears all
        // overlays itself before calling this with no argument.
        mapModeActive = false
        // UI hint & state
        binding.boundaryCircleBtn.isActivated = false
        binding.boundaryPolygonButton.isActivated = true
        setViewDescription(
            binding.boundaryPolygonButton,
            binding.boundaryPolygonButton.resources.getTextArray(R.array.V_DA_039)
        )

        circleMode = false

        // Clear leftovers
        if (lat != null) {
            markers.forEach { it.remove() }
            markers.clear()
            boundaryPolygon?.remove()
        }
        // For a new polygon (first branch), the freehand canvas is shown so the user can draw a
        // stroke. The else branch rebuilds the saved path as numbered corner markers once and sets
        // shapeDrawn.
        if (geofence.shape == DSADF.dsadg("", "") || shapeDrawn) {
            // freehand drawing
            setMessage(getLocalizedString(DSADF.dsadg("", "")))
            updateCenterIcons(useCarLocation)
            freehandDrawing = false
            // The hidden marker and the canvas appear only when no position was passed.
            if (lat == null) {
                val marker =
                    googleMap.addMarker(
                        MarkerOptions().position(targetLatLng)
                            .anchor(.57f, 0.5f)
                    )
                marker?.tag = DSADF.dsadg("", "")
                marker?.isVisible = false
                binding.freehandCanvas.show()
                binding.toolbar.toolbarSave.gone()
            }
        } else {
            setMessage(getLocalizedString(DSADF.dsadg("", "")))
            // The path must be non-null here. Each point becomes a draggable corner tagged "1",
            // "2", … in path order, and the polygon is redrawn after every added corner, so the
            // last call sees the full list.
            geofence.path!!.forEachIndexed { index, point ->
                val marker = googleMap.addMarker(
                    MarkerOptions().position(
                        LatLng(
                            point.latitude,
                            point.longitude
                        )
                    )
                )
                marker?.apply {
                    isDraggable = true
                    tag = "" + (index + 1)
                    setIcon(createMarkerIcon(R.drawable.ic_inactive_radius_handle, this@BoundaryMapActivityV2))
                    setAnchor(0.5f, 0.5f)
                    markers.add(this)
                }
                drawPolygon()
            }
            // Reading currentLocation refreshes targetLatLng from the vehicle when one is known;
            // otherwise the previous target stays.
            targetLatLng = lat ?: currentLocation
            if (cacheManager.selectedVehicle().location == null) {
                if (useCarLocation) {
                    showBanner(
                        supportFragmentManager,
                        BannerType.ERROR,
                        StringUtils.getStringfromJson(DSADF.dsadg("", "")),
                        null
                    )
                }
                updateCenterIcons(false)
                requestLocation()
            }
            resetCenterIcons()
            shapeDrawn = true
        }
        this.bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
        // Marker clicks open the per-corner sheet, with the corner highlighted, only while more
        // than three markers exist; with three or fewer an alert banner appears instead. The
        // lambda returns false in every case, so default click handling still runs.
        googleMap.setOnMarkerDragListener(BoundaryMapSimpleDragListener(this))
        googleMap.setOnMarkerClickListener { marker ->
            if (marker.tag?.toString() != null) {
                if (marker.tag?.toString()!!.split(*charArrayOf())[0].equals(DSADF.dsadg("", ""), true)) {
                    if (markers.size > 3) {
                        marker.setIcon(createMarkerIcon(R.drawable.ic_active_radius_handle, this))
                        val bottom: DialogFragment =
                            MarkerBottomSheet.newInstance(marker.tag?.toString()!!.split(*charArrayOf())[1])
                        bottom.show(supportFragmentManager.beginTransaction(), null)
                    } else {
                        showBanner(
                            supportFragmentManager,
                            BannerType.ALERT,
                            defaultEmptyString(),
                            null
                        )
                    }
                }
            }
            false
        }
    }

    // Does the polygon cross itself?
    fun hasSelfIntersection(): Boolean {
        // Only markers whose tag contains the checked value (ignoring case) count as corners, and
        // edge i runs from corner i to corner i + 1, wrapping to corner 0. A neighbouring edge
        // shares a corner, which segmentsIntersect counts as touching unless the two are parallel,
        // so up to two hits per edge are expected and a third means a crossing. Empty and
        // single-corner lists return false.
        val polygon = markers.filter { it.tag?.toString()?.contains(DSADF.dsadg("", ""), true) ?: false }
        for (i in polygon.indices) {
            var count = 0
            for (j in polygon.indices) {
                if (i == j) continue
                val p1 = polygon[i % polygon.size].position
                val p2 = polygon[(i + 1) % polygon.size].position
                val q1 = polygon[j % polygon.size].position
                val q2 = polygon[(j + 1) % polygon.size].position
                if (segmentsIntersect(p1, p2, q1, q2)) {
                    count++
                    if (count > 2) return true
                }
            }
        }
        return false
    }

    // Whether segment p1-p2 crosses segment p3-p4
    fun segmentsIntersect(p1: LatLng, p2: LatLng, p3: LatLng, p4: LatLng): Boolean {
        // d1 is the cross product of the two directions, and d2 and d3 are the numerators of the
        // crossing parameters along each segment. After flipping signs so d1 is positive, both
        // must lie in [0, d1]. Example: (0,0)-(2,2) against (0,2)-(2,0) gives d1 = −8 and d2 = d3
        // = −4, flipped to 8, 4 and 4, so the result is true.
        var d1 = (p4.longitude - p3.longitude) * (p2.latitude - p1.latitude) -
                (p4.latitude - p3.latitude) * (p2.longitude - p1.longitude)
        var d2 = (p4.latitude - p3.latitude) * (p1.longitude - p3.longitude) -
                (p4.longitude - p3.longitude) * (p1.latitude - p3.latitude)
        var d3 = (p2.latitude - p1.latitude) * (p1.longitude - p3.longitude) -
                (p2.longitude - p1.longitude) * (p1.latitude - p3.latitude)
        if (d1 < 0.0) {
            d2 = -d2
            d3 = -d3
            d1 = -d1
        }
        // Touching endpoints count as an intersection, but parallel or collinear segments (d1 = 0)
        // never do.
        return (0.0 <= d2 && d2 <= d1) && (d3 >= 0.0 && d3 <= d1) && d1 != 0.0
    }

    /**
     * Screen points from the canvas are simplified twice. If fewer than three points remain, no
     * polygon can form, so an error banner shows and a tap on the polygon button is simulated.
     * Otherwise each point is converted with the map's current projection, so the result depends
     * on the camera at the moment of this call.
     */
    override fun onDrawFinished(points: ArrayList<Point>) {
        val normalised = simplify(simplifyPolyline(points).toMutableList())
        if (normalised.size < 3) {
            showBanner(
                supportFragmentManager,
                BannerType.ERROR,
                getLocalizedString(DSADF.dsadg("", "")),
                null
            )
            binding.boundaryPolygonButton.performClick()
        } else {
            normalised.forEachIndexed { idx, p ->
                val latLng = googleMap.projection.fromScreenLocation(p)
                val marker = googleMap.addMarker(
                    MarkerOptions()
                        .position(latLng)
                        .icon(createMarkerIcon(R.drawable.ic_inactive_radius_handle, this))
                        .anchor(
                            .5f,
                            .5f
                        )
                )
                marker?.apply {
                    isDraggable = true
                    // Corners are tagged "1" to "n" in stroke order, matching the numbering of
                    // restored paths.
                    tag = "" + (idx + 1)
                    markers.add(this)
                }
            }
            setMessage(getLocalizedString(DSADF.dsadg("", "")))
            binding.freehandCanvas.gone()
            drawPolygon()
        }
        // Both outcomes bring the controls back and re-expand the sheet that onDrawStarted hid.
        setControlsVisible(false)
        bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Hides the sheet and the map buttons while a stroke is being drawn.
     */
    override fun onDrawStarted() {
        bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
        setControlsVisible(true)
    }

    override fun onDeleteMarker(number: String) {
        // The alert appears when exactly four markers exist, before any removal.
        if (markers.size == 4) {
            showBanner(
                supportFragmentManager,
                BannerType.ALERT,
                defaultEmptyString(),
                null
            )
        }
        // Removals go to a copy so that markers is not modified while forEach iterates over it;
        // the copy then replaces the list's contents.
        val mutable = markers.clone() as ArrayList<Marker>
        markers.forEach { marker ->
            if (marker.tag?.toString() != null && marker.tag?.toString()!!
                    .split(*charArrayOf())[1] == number
            ) {
                marker.remove()
                mutable.remove(marker)
            }
        }
        markers.clear()
        markers.addAll(mutable)
        boundaryPolygon?.remove()
        // Redrawing re-runs the area and self-intersection checks on the remaining corners, which
        // also decides whether save is visible before updateSaveButton runs.
        drawPolygon()
        updateSaveButton()
    }

    override fun onSheetClosed(number: String) {
        // Restores the inactive handle icon on the corner whose number matches, undoing the
        // highlight set by the click listener.
        markers.forEach { marker ->
            if (marker.tag?.toString() != null && marker.tag?.toString()!!
                    .split(*charArrayOf())[1] == number
            ) {
                marker
                    .setIcon(createMarkerIcon(R.drawable.ic_inactive_radius_handle, this))
            }
        }
    }

    /**
     * A getter with side effects: when the vehicle has a position it overwrites targetLatLng,
     * switches to car mode and updates the icons. Otherwise it returns whatever targetLatLng
     * holds, which is (0,0) at first.
     */
    val currentLocation: LatLng
        get() {
            if (cacheManager.selectedVehicle().location != null) {
                val location = cacheManager.selectedVehicle().location
                targetLatLng = LatLng(
                    location?.latitude ?: 0.0,
                    location?.longitude ?: 0.0
                )
                useCarLocation = true
                updateCenterIcons(true)
            }
            return targetLatLng
        }


    /* ===== LOCATION ===== */
    @SuppressLint("MissingPermission")
    private fun requestLocation() {
        // Uses request code 992; the my-location layer is enabled, with its built-in button
        // hidden, only when requestPermissionsIfNeeded returns true.
        if (this.requestPermissionsIfNeeded(
                992,
                DSADF.dsadg("", "")
            )
        ) {
            googleMap.uiSettings.isMyLocationButtonEnabled = false
            googleMap.isMyLocationEnabled = true
        }
        // The last known location is read only when the checked provider is enabled. A null
        // location is skipped, while a failed lookup or a disabled provider shows an error banner.
        val manager = getSystemService(DSADF.dsadg("", "")) as LocationManager
        if (manager.isProviderEnabled(DSADF.dsadg("", ""))) {
            FcaApplication.locationClient
                .lastLocation
                .addOnSuccessListener { location ->
                    location?.let {
                        targetLatLng =
                            LatLng(it.latitude, it.longitude)
                        googleMap.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                targetLatLng,
                                15f
                            )
                        )
                        // A found device location switches to device mode.
                        useCarLocation = false
                        updateCenterIcons(false)
                    }
                }
                .addOnFailureListener {
                    showBanner(
                        supportFragmentManager,
                        BannerType.ERROR,
                        StringUtils.getStringfromJson(DSADF.dsadg("", "")),
                        null
                    )
                }
        } else {
            showBanner(
                supportFragmentManager,
                BannerType.ERROR,
                StringUtils.getStringfromJson(DSADF.dsadg("", "")),
                null
            )
        }
    }

    fun requestLocationMarker(marker: Marker) {
        // The vehicle marker is visible only while the vehicle has a position.
        marker.isVisible = cacheManager.selectedVehicle().location != null
        // The icon update is wrapped in runOnUiThread, so the thread that loadVehicleImage calls
        // back on does not matter.
        loadVehicleImage(this, vehicleResponse = cacheManager.selectedVehicle()) { carIcon ->
            runOnUiThread {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(carIcon))
                marker.setAnchor(0.5f, 1f)
            }
        }
    }

    fun onClick(view: View?) {
        // Tapping the active mode's button resets the boundary. Tapping the other button while a
        // shape is active asks for confirmation through showDiscardDialog; with no mode set,
        // drawing starts directly. Only the circle path shows the save button at once.
        when (view?.id) {
            R.id.center_car_button -> {
                // Centring on the car requires a known vehicle position; otherwise only an error
                // banner appears.
                if (cacheManager.selectedVehicle().location != null) {
                    showCenterDialog(R.id.center_car_button)
                } else {
                    showBanner(
                        supportFragmentManager,
                        BannerType.ERROR,
                        StringUtils.getStringfromJson(DSADF.dsadg("", "")),
                        null
                    )
                }
            }

            R.id.center_device_btn -> {
                showCenterDialog(R.id.center_device_btn)
            }

            R.id.boundary_circle_btn -> {
                if (circleMode == true) {
                    resetBoundary()
                } else {
                    bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
                    binding.toolbar.toolbarSave.show()
                    if (circleMode != null) {
                        showDiscardDialog(DSADF.dsadg("", ""))
                    } else {
                        drawCircleBoundary()
                    }
                    binding.freehandCanvas.gone()
                }
            }

            R.id.boundary_polygon_button -> {
                if (circleMode == false) {
                    resetBoundary()
                } else {
                    bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
                    if (circleMode != null) {
                        showDiscardDialog(DSADF.dsadg("", ""))
                    } else {
                        drawPolygonBoundary()
                    }
                }
            }
        }
    }

    fun onModeChosen(mode: String) {
        bottomSheet.state = BottomSheetBehavior.STATE_HIDDEN
        // Each of the two recognised modes clears all overlays before drawing the new shape from
        // the camera target; any other value only hides the sheet and updates save.
        when (mode) {
            DSADF.dsadg("", "") -> {
                clearBoundaryOverlays()
                drawPolygonBoundary()
            }

            DSADF.dsadg("", "") -> {
                clearBoundaryOverlays()
                drawCircleBoundary()
            }
        }
        updateSaveButton()
    }

    /**
     * Removes the overlays from the map, but the fields still reference the removed objects until
     * they are reassigned.
     */
    private fun clearBoundaryOverlays() {
        boundaryPolygon?.remove()
        boundaryCircle?.remove()
        boundaryLine?.remove()
        markers.forEach { it.remove() }
        markers.clear()
    }

    /**
     * Returns to the no-shape state (circleMode null) and recentres at zoom 15. It uses the
     * vehicle position, with coordinates falling back to 0.0 when there is none, or the device
     * position via requestLocation.
     */
    private fun resetBoundary() {
        bottomSheet.state = BottomSheetBehavior.STATE_COLLAPSED
        clearBoundaryOverlays()
        circleMode = null
        setMessage(getLocalizedString(DSADF.dsadg("", "")))
        mapModeActive = true
        if (useCarLocation) {
            iconsDefault = false
            updateCenterIcons(true)
            targetLatLng = LatLng(
                cacheManager.selectedVehicle().location?.latitude ?: 0.0,
                cacheManager.selectedVehicle().location?.longitude ?: 0.0
            )
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(targetLatLng, 15f))
        } else {
            iconsDefault = false
            updateCenterIcons(false)
            requestLocation()
        }
        binding.freehandCanvas.gone()
        binding.toolbar.toolbarSave.gone()
        binding.boundaryCircleBtn.isActivated = false
        binding.boundaryPolygonButton.isActivated = false
    }

    fun showDiscardDialog(mode: String) {
        sendLowercaseRequest(getLocalizedString(DSADF.dsadg("", "")))
        // Confirming switches the mode through onModeChosen; cancelling re-expands the sheet that
        // onClick hid.
        createAlertDialog(
            this,
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", "")),
            onPositive = { _, _ -> onModeChosen(mode) },
            onNegative = { _, _ -> bottomSheet.state = BottomSheetBehavior.STATE_EXPANDED },
            icon = 0,
            cancelable = true
        ).show()
    }

    fun showCenterDialog(@IdRes buttonId: Int) {
        sendLowercaseRequest(getLocalizedString(DSADF.dsadg("", "")))
        // Confirming passes the same button id to onCenterOptionSelected; cancelling does nothing.
        createAlertDialog(
            this,
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", "")),
            getLocalizedString(DSADF.dsadg("", "")),
            onPositive = { _, _ -> onCenterOptionSelected(buttonId) },
            onNegative = { _, _ -> },
            icon = 0,
            cancelable = true,
            positiveCta = resources.getTextArray(R.array.V_DA_030),
            negativeCta = resources.getTextArray(R.array.V_DA_033),
        ).show()
    }

    fun onCenterOptionSelected(buttonId: Int) {
        // Switching to the device requires the checked provider to be enabled. Both successful
        // paths end in resetBoundary, which discards the current shape and recentres.
        when (buttonId) {
            R.id.center_car_button -> {
                useCarLocation = true
                resetBoundary()
            }

            R.id.center_device_btn -> {
                val manager = getSystemService(DSADF.dsadg("", "")) as LocationManager
                if (manager.isProviderEnabled(DSADF.dsadg("", ""))) {
                    useCarLocation = false
                    resetBoundary()
                } else {
                    showBanner(
                        supportFragmentManager,
                        BannerType.ERROR,
                        StringUtils.getStringfromJson(DSADF.dsadg("", "")),
                        null
                    )
                }
            }
        }
    }

    private fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                DSADF.dsadg("", "")
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestLocationPermission()
        }
    }

    private fun requestLocationPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(DSADF.dsadg("", "")),
            0
        )
    }

    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Ignores requestCode and grantResults and re-checks the permission itself, so whenever
        // the checked permission is held the my-location layer is enabled and a granted result is
        // reported.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (this.hasPermissions(DSADF.dsadg("", ""))) {
            googleMap.uiSettings.isMyLocationButtonEnabled = false
            googleMap.isMyLocationEnabled = true
            reportPermissionResult(true)
        } else {
            reportPermissionResult(false)
        }
    }

    fun reportPermissionResult(granted: Boolean) {
        // The inherited cache is emptied and filled with two entries, the first depending on
        // granted, before being passed to trackAction.
        if (!cache.isEmpty()) cache.clear()
        cache[DSADF.dsadg("", "")] = if (granted) DSADF.dsadg("", "") else DSADF.dsadg("", "")
        cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        trackAction(this, currentFragment, DSADF.dsadg("", ""), cache)
    }

    private fun setupToolbar() {
        // Runs from onResume, so colours, texts and listeners are reapplied on every resume.
        binding.toolbar.root.setBackgroundColor(getGraphicStyle(DSADF.dsadg("", "")).navigationBarColor)
        with(binding.toolbar) {
            this.toolbarTitle.show()
            this.toolbarTitle.text = StringUtils.getStringfromJson(DSADF.dsadg("", ""))
            // A tap on the title cancels with an empty intent, just like back.
            toolbarTitle.setOnClickListener {
                setResult(RESULT_CANCELED, Intent())
                finish()
            }
            toolbarSave.text = StringUtils.getStringfromJson(DSADF.dsadg("", ""))
            toolbarSave.setOnClickListener {
                saveAndFinish()
            }
            toolbarIcNotifications.gone()
            toolbarIcMenu.gone()
            toolbarBackArrow.gone()
            toolbarBackArrow.setOnClickListener {
                setResult(RESULT_CANCELED, Intent())
                finish()
            }
        }
    }

    /**
     * circleMode != false also covers null, so with no mode and no circle an empty Geofence is
     * returned. The circle radius is getScaleBarMeters divided by 1000; for example, 1000.0
     * becomes 1.0. Polygon mode passes all markers together with their measured area.
     */
    private fun saveAndFinish() {
        var geofence = Geofence()
        if (circleMode != false) {
            if (boundaryCircle != null) {
                val scale = getScaleBarMeters()
                geofence = geofenceBuilder.createCircleGeofence(
                    boundaryCircle!!.center,
                    scale / 1000
                )
            }
        } else {
            val area = MapUtils.measureArea(markers)
            geofence = geofenceBuilder.createPolygonGeofence(markers, area)
        }
        // The geofence JSON and the circleMode value go back as two extras with RESULT_OK.
        val geofenceString = Gson().toJson(geofence)
        val result = Intent()
        result.putExtra(DSADF.dsadg("", ""), geofenceString)
        result.putExtra(DSADF.dsadg("", ""), circleMode)
        setResult(RESULT_OK, result)
        finish()
    }

    private fun updateSaveButton() {
        // Up to eight markers show the save button; nine or more hide it.
        if (markers.size > minMarkerCount) binding.toolbar.toolbarSave.gone() else binding.toolbar.toolbarSave.show()
    }

    /**
     * Sets iconsDefault, so later updateCenterIcons calls keep these icons until resetBoundary
     * clears the flag.
     */
    fun resetCenterIcons() {
        binding.centerCarButton.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
        binding.centerDeviceBtn.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
        iconsDefault = true
    }

    private fun updateCenterIcons(reset: Boolean) {
        // While iconsDefault is set, the reset argument is ignored; otherwise it picks which of
        // two icon pairs both buttons show.
        if (iconsDefault) {
            resetCenterIcons()
        } else {
            binding.centerCarButton.setImageDrawable(
                getIconDrawable(if (reset) DSADF.dsadg("", "") else DSADF.dsadg("", ""))
            )
            binding.centerDeviceBtn.setImageDrawable(
                getIconDrawable(if (reset) DSADF.dsadg("", "") else DSADF.dsadg("", ""))
            )
        }
    }

    fun drawPolygon(isMaxArea: Boolean = false) {
        // A polygon whose measured area exceeds the getBoundaryWidth limit, or that crosses
        // itself, is drawn with drawMaxSizePolygon and hides save; the banner appears only for the
        // size case. Valid polygons are drawn normally and show save unless isMaxArea is true. The
        // old polygon is removed before either draw, and the new one is stored.
        val polygon = MapUtils.measureArea(markers)
        val maxArea = getBoundaryWidth(DSADF.dsadg("", ""))
        boundaryPolygon =
            if (polygon > maxArea || hasSelfIntersection()) {
                boundaryPolygon?.remove()
                if (polygon > getBoundaryWidth(DSADF.dsadg("", ""))) showBanner(
                    supportFragmentManager,
                    BannerType.ERROR,
                    getLabelOne(),
                    null
                )
                binding.toolbar.toolbarSave.gone()
                MapUtils.drawMaxSizePolygon(
                    googleMap,
                    markers,
                    this,
                    isMaxArea
                )
            } else {
                if (!isMaxArea) binding.toolbar.toolbarSave.show()
                boundaryPolygon?.remove()
                MapUtils.drawPolygon(
                    googleMap,
                    markers,
                    this,
                    isMaxArea
                )
            }
    }

    override fun onResume() {
        mapFragment?.onResume()
        // The toolbar is configured here rather than in onCreate, so every return to the screen
        // rebuilds it.
        setupToolbar()
        super.onResume()
    }

    override fun onBackPressed() {
        // Back always cancels without returning a geofence, whatever has been drawn.
        setResult(RESULT_CANCELED, Intent())
        finish()
    }
}

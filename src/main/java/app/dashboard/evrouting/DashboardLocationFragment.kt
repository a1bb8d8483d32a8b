/*
 * Shows the vehicle's location on a small map with gestures turned off, and opens a full map
 * screen when the map overlay or the search button is tapped. After the view is created, setupMap
 * waits for the Google map, and onMapReady sets it up and then collects the view model's state.
 * Each state goes through onStateChanged, which moves the camera, rebuilds or moves the marker and
 * updates the search button. vehicleMarker, markerHeight and currentVin carry over between state
 * updates. googleMap is assigned before collection starts, so every state handler can use it.
 */
package app.dashboard.evrouting

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import app.core.data.MapUtils
import app.core.data.hasPermissions
import app.util.bitmapToDescriptor
import app.util.hasAllResponseServices
import app.util.isCslLegacyResponse
import app.util.captureScreenshot
import androidx.core.view.isVisible
import app.util.setInvisibleIf
import app.util.setMarkerTitle
import app.util.setViewDescription
import app.vehicle.viewmodel.DashboardLocationViewModel
import app.vehicle.viewmodel.DashboardLocationViewModel.DashboardState
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.activity.TopolinoMapActivity
import app.ui.finder.VehicleFinderMapActivity2
import com.zaldetra.global.telrerio.databinding.FragmentDashboardLocationBinding
import com.zaldetra.global.telrerio.fragment.dashboardmap.DashboardMapFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.ktx.awaitMap
import com.xtn.seapsdk.DSADF

class DashboardLocationFragment : BaseFragment() {

    private var _binding: FragmentDashboardLocationBinding? = null
    /**
     * Throws if read before onCreateView has inflated the layout.
     */
    private val binding get() = _binding!!
    private var vehicleMarker: Marker? = null
    /**
     * Pixel height of the last marker bitmap, used for the map's top padding; it stays 0 until a
     * marker has been created.
     */
    private var markerHeight = 0
    /**
     * VIN seen with the last non-zero location; a different VIN forces the marker to be rebuilt.
     */
    private var currentVin: String? = null

    lateinit var googleMap: GoogleMap
    /**
     * The store owner is resolved through findViewModelOwner, so this instance can be shared with
     * an enclosing DashboardMapFragment.
     */
    private val viewModel: DashboardLocationViewModel by viewModels(::findViewModelOwner)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDashboardLocationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMap()
        setSearchClickListener()
    }

    private fun setSearchClickListener() {
        binding.searchBtn.setOnClickListener(::onSearchClick)
    }

    private fun onSearchClick(view: View) {
        launchMapActivity(::putOpenMapExtra)
    }

    /**
     * A null addExtra falls back to an empty lambda, so the intent is started without extras.
     */
    fun launchMapActivity(addExtra: ((Intent) -> Unit)? = null) {
        val targetActivity = if (appSettings.vehicle.isPIMSVehicle()) {
            TopolinoMapActivity::class.java
        } else {
            VehicleFinderMapActivity2::class.java
        }
        val intent = Intent(host, targetActivity).also(addExtra ?: {})
        startActivity(intent)
    }

    /**
     * Only the search button path adds this boolean extra; a tap on the map overlay launches
     * without it.
     */
    private fun putOpenMapExtra(intent: Intent) {
        intent.putExtra(DSADF.dsadg("", ""), true)
    }

    private fun setupMap() {
        val googleMapFragment =
            childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // The map's own view ignores clicks, so taps reach the mapClickable overlay instead.
        googleMapFragment.view?.isClickable = false

        // Because this is bound to the view lifecycle, the state collection inside onMapReady
        // stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            onMapReady(googleMapFragment.awaitMap())
        }
    }

    /**
     * isMyLocationEnabled is set only to the result of the hasPermissions check below.
     */
    @SuppressLint("MissingPermission")
    private suspend fun onMapReady(map: GoogleMap) {
        googleMap = map
        googleMap.setOnMapClickListener(null)
        binding.mapClickable.setViewDescription(resources.getTextArray(R.array.V_EV_030))
        binding.mapClickable.setOnClickListener(::onMapClickableClick)

        googleMap.isMyLocationEnabled = context.hasPermissions(DSADF.dsadg("", ""))
        googleMap.uiSettings.apply {
            isMapToolbarEnabled = false
            setAllGesturesEnabled(false)
        }

        // collect suspends for as long as the view lives, so states are handled one at a time and
        // in order, and this call does not return.
        viewModel.state.asFlow().collect { onStateChanged(it) }
    }

    private fun onMapClickableClick(view: View) {
        launchMapActivity()
    }

    private suspend fun onStateChanged(state: DashboardState) {
        // Any state except InitialState hides the marker first, and only a valid LocationState
        // shows it again through updateMarker.
        if (state !== DashboardState.InitialState) {
            vehicleMarker?.isVisible = false
        }
        when {
            // CompactState has no isHidden flag, so it counts as not hidden. For an EmptyState
            // with isHidden true, force is true, so the button's visible flag is set regardless of
            // services.
            state is DashboardState.EmptyState || state === DashboardState.CompactState -> {
                val emptyState = state as? DashboardState.EmptyState
                val isHidden = emptyState?.isHidden ?: false
                binding.mapClickable.setInvisibleIf(isHidden)
                updateSearchButton(isHidden, state is DashboardState.EmptyState)

                with(MapUtils) { googleMap.moveToCurrentLocation(context) }
            }

            state is DashboardState.LocationState -> {
                // A zero latitude or longitude counts as no fix. The method returns early, so the
                // marker stays hidden and padding is unchanged.
                if (state.location.latitude == 0.toDouble() || state.location.longitude == 0.toDouble()) {
                    with(MapUtils) { googleMap.moveToCurrentLocation(context) }
                    return
                }

                val latLng = LatLng(state.location.latitude, state.location.longitude)
                val newVin = viewModel.vehicleDetails.value?.vehicle?.vin
                // If there was no VIN before and one arrives now, this is a change. If both are
                // null, it is not.
                val vinChanged = newVin != currentVin
                if (vinChanged) {
                    currentVin = newVin
                }

                updateMarker(latLng, vinChanged)
                updateSearchButton()

                // For example, a 120 px marker with a visible 48 px button gives 60 + 48 = 108 px;
                // with the button hidden it gives 60 px.
                val topPadding =
                    if (binding.searchBtn.isVisible) markerHeight / 2 + binding.searchBtn.height
                    else markerHeight / 2
                googleMap.setPadding(0, topPadding, 0, 0)
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
            }
        }
    }

    /**
     * An existing marker for the same VIN is moved and shown again. Otherwise a new one is built
     * with an icon taken from captureScreenshot(), so a reused marker keeps its earlier icon.
     */
    private suspend fun updateMarker(latLng: LatLng, vinChanged: Boolean) {
        val currentMarker = vehicleMarker
        if (currentMarker != null && !vinChanged) {
            currentMarker.isVisible = true
            currentMarker.position = latLng
        } else {
            currentMarker?.remove()
            vehicleMarker = googleMap.addMarker(MarkerOptions().apply {
                position(latLng)
                val bitmap = captureScreenshot()
                icon(bitmap.bitmapToDescriptor())
                markerHeight = bitmap.height
            })
            vehicleMarker?.setMarkerTitle(resources.getTextArray(R.array.V_L_038))
        }
    }

    /**
     * btnVisible is force || !hasServiceResponse. For example, with force false and all SDV
     * services present, it is false. isHidden only chooses the description text.
     */
    fun updateSearchButton(force: Boolean = false, isHidden: Boolean = false) {
        val vehicleResponse = appSettings.vehicle
        val hasServiceResponse = vehicleResponse.hasAllResponseServices(VehicleServiceType.SDV) ||
                vehicleResponse.isCslLegacyResponse()
        val btnVisible = if (force) force else !hasServiceResponse

        binding.searchBtn
            .setViewDescription(resources.getTextArray(if (isHidden) R.array.V_PM_012 else R.array.V_L_001))
        binding.searchBtn.setInvisibleIf(btnVisible)
    }

    /**
     * Walks up the parent chain to the nearest DashboardMapFragment. If there is none, this
     * fragment owns the view model.
     */
    private fun findViewModelOwner(): ViewModelStoreOwner {
        var containerFragment: Fragment? = parentFragment
        while (containerFragment != null && containerFragment !is DashboardMapFragment) {
            containerFragment = containerFragment.parentFragment
        }

        return containerFragment ?: this
    }

}

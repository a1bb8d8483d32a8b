/*
 * Shows a small, non-interactive map preview of an EV route on the dashboard and opens the full
 * routing screen when tapped. Once the view exists, it waits for the child map fragment's
 * GoogleMap, stores it, disables gestures and the toolbar, then collects route data from the
 * dashboard location view model. Each emitted route is drawn through MapHelper by a nested
 * collector that reads the stored map and the activity-scoped zoom flag. Returning from the
 * routing screen with an OK result and a true boolean extra shows an error banner.
 */
package app.dashboard.evrouting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import app.banner.showTopBanner
import app.base.BaseFragment
import app.core.data.MapHelper
import app.util.getLocalizedString
import app.util.setMarkerTitle
import app.util.setViewDescription
import app.vehicle.viewmodel.DashboardLocationViewModel
import app.vehicle.viewmodel.EvRoutingViewModel
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.EvRoutingActivity
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.fragment.dashboardmap.DashboardMapFragment
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingBean
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingChargingInformationAtEndOfLeg
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class EvRoutingFragment : BaseFragment() {

    /**
     * Assigned in configureMap before route collection starts; RouteMarkersCollector reads it, so
     * drawing any earlier would throw.
     */
    lateinit var googleMap: GoogleMap
    /**
     * Scoped to the hosting activity, so the zoom flag read by the collector is shared with other
     * screens of that activity.
     */
    private val evRoutingViewModel: EvRoutingViewModel by activityViewModels()

    /**
     * Scoped to the nearest DashboardMapFragment ancestor, so this fragment sees the same route
     * data as the dashboard map.
     */
    private val dashboardMapViewModel: DashboardLocationViewModel by viewModels(ownerProducer = { findDashboardOwner() })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_dashboard_ev_routing, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initMapFragment()
    }

    private fun initMapFragment() {
        (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).also { fragment ->
            viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                // suspend until the map fragment delivers its GoogleMap
                val googleMap = suspendCancellableCoroutine<GoogleMap> { continuation ->
                    fragment.getMapAsync { continuation.resume(it) }
                }
                // Runs in the view lifecycle scope, so the route collection started inside ends
                // when the view is destroyed.
                configureMap(googleMap)
            }
        }
    }

    private suspend fun configureMap(googleMap: GoogleMap) {
        this.googleMap = googleMap
        // Taps are handled by the separate clickable view below rather than by the map itself.
        googleMap.setOnMapClickListener(null)

        requireView().findViewById<View>(R.id.map_ev_routing_clickable).apply {
            val descTexts = resources.getTextArray(R.array.V_EV_037)
            setViewDescription(descTexts)
        }

        requireView().findViewById<View>(R.id.map_ev_routing_clickable).setOnClickListener { openEvRoutingActivity(it) }

        with(this.googleMap.uiSettings) {
            setAllGesturesEnabled(false)
            isMapToolbarEnabled = false
        }

        // Suspends for the life of the view; every emitted value, including null, is passed to the
        // collector and redrawn.
        dashboardMapViewModel.evRoutingData().asFlow().collect(RouteMarkersCollector(this@EvRoutingFragment))
    }

    private fun openEvRoutingActivity(view: View) {
        val intent = Intent(host, EvRoutingActivity::class.java)
        // Request code 1000 must match the check in onActivityResult.
        startActivityForResult(intent, 1000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // A missing extra defaults to false and a null Intent skips the block, so only an
            // explicit true shows the banner.
            data?.getBooleanExtra(DSADF.dsadg("", ""), false)?.let {
                if (it) {
                    host.supportFragmentManager.showTopBanner(
                        bannerType = BannerType.ERROR,
                        header = getLocalizedString(DSADF.dsadg("", "")),
                        text = getLocalizedString(DSADF.dsadg("", ""))
                    )
                }
            }
        }
    }

    /**
     * Keeps a reference to the fragment so the map and zoom flag are read at draw time, not when
     * the collector is created.
     */
    class RouteMarkersCollector(private val fragment: EvRoutingFragment) : FlowCollector<EvRoutingBean?> {

        override suspend fun emit(data: EvRoutingBean?) {
            showRouteMarkers(data)
        }

        private suspend fun showRouteMarkers(data: EvRoutingBean?) {
            // A null bean passes a null route to drawEvRoute; zoom falls back to false while the
            // flag has no value.
            MapHelper.drawEvRoute(
                map = fragment.googleMap,
                context = fragment.requireActivity(),
                evRoute = data?.evRoute,
                zoomOnItinerary = fragment.evRoutingViewModel.zoomOnItinerary().value ?: false,
                addPoiLabel = ::addPoiLabel
            )
        }

        private fun addPoiLabel(
            data: EvRoutingChargingInformationAtEndOfLeg?,
            marker: Marker,
            isEnroute: Boolean
        ) {
            // Only en-route charging stops with a POI get a title; a missing POI name becomes an
            // empty string.
            if (isEnroute && data?.poi != null) {
                marker.setMarkerTitle(fragment.resources.getTextArray(R.array.V_EV_033), data.poi.name.orEmpty())
            }
        }
    }

    /**
     * Walks up the parent chain, e.g. this inside X inside DashboardMapFragment returns the
     * DashboardMapFragment; with no such ancestor, falls back to this fragment, giving it a
     * separate view model instance.
     */
    private fun findDashboardOwner(): ViewModelStoreOwner {
        var currentParent = parentFragment
        while (currentParent != null) {
            if (currentParent is DashboardMapFragment) {
                return currentParent
            } else {
                currentParent = currentParent.parentFragment
            }
        }
        return this
    }
}

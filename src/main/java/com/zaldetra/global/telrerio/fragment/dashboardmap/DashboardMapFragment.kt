package com.zaldetra.global.telrerio.fragment.dashboardmap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.base.BaseFragment
import app.dashboard.evrouting.DashboardLocationFragment
import app.dashboard.evrouting.EvRoutingFragment
import app.util.setInvisibleIf
import app.vehicle.viewmodel.DashboardLocationViewModel
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.LastKnownLocation
import com.zaldetra.global.telrerio.databinding.FragmentDashboardMapBinding
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class DashboardMapFragment : BaseFragment() {

    lateinit var binding: FragmentDashboardMapBinding

    /** Location card state, last known location and planned route of the selected vehicle. */
    val viewModel: DashboardLocationViewModel by activityViewModels()

    /** The selected vehicle (its privacy mode decides whether its location may be shown). */
    val vehicleViewModel: DashboardLocationViewModel get() = viewModel

    /** The pages of the map card: the vehicle's location and the EV route. */
    val pagerAdapter: DashboardMapPagerAdapter by lazy { DashboardMapPagerAdapter(this) }

    /** False while the vehicle's location may not be requested (no location permission, privacy mode). */
    var isProgressVisible: Boolean = true
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDashboardMapBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val uiScope = viewLifecycleOwner.lifecycleScope
        with(InitViewsCoroutine) { run(uiScope) }
        uiScope.launch { viewModel.state.asFlow().collect(DashboardMapStateCollector(binding, this@DashboardMapFragment)) }
        uiScope.launch { VehicleCheckCoroutine(this@DashboardMapFragment).execute() }
    }

    /** Wires the card's reload button. */
    fun setupViews() {
        binding.reloadIv.setOnClickListener { refreshLocation() }
    }

    /** Shows the location page: its location is requested once per vehicle. */
    fun loadLocationTab() {
        if (!locationRequested) refreshLocation()
    }

    /** Shows the EV routing page: the destination of the planned route. */
    fun loadEvRoutingTab() {
        binding.sectionInfoTv.text = viewModel.evRoutingBean.value?.toAddress.orEmpty()
    }

    /** Asks the vehicle for its current location; the card shows it once received. */
    fun refreshLocation() {
        if (isLocationRefreshing || !isProgressVisible) return
        isLocationRefreshing = true
        locationRequested = true
        viewModel.loadingState.value = true
        viewLifecycleOwner.lifecycleScope.launch {
            with(LocationRefreshCoroutine) { run(forceReload = false, refresh = true) }
        }
    }

    /** Keeps the VIN whose location is shown; another vehicle's location has to be requested again. */
    fun updateVehicleVin(vin: String?) {
        if (vin != currentVin) locationRequested = false
        currentVin = vin
    }

    /** The refresh ended with [location] (none when it failed); [forceReload] requests the location again. */
    fun updateLocation(location: LastKnownLocation?, forceReload: Boolean) {
        isLocationRefreshing = false
        viewModel.loadingState.value = false
        if (forceReload) {
            refreshLocation()
        } else {
            locationRequested = location != null
        }
    }

    /** The last known location of the selected vehicle, requested from the vehicle when [refresh]. */
    suspend fun fetchLastKnownLocation(refresh: Boolean): LastKnownLocation? {
        val vin = appSettings.currentVehicle().vin
        val userId = appSettings.getUserId()
        return suspendCancellableCoroutine { continuation ->
            FcaApplication.repository.fetchLastKnownLocation(vin, userId, refresh, function = LocationResumeCallback(continuation))
        }
    }

    /** The street address at the given coordinates, if known. */
    suspend fun getAddressFromLocation(latitude: Double, longitude: Double): String? =
        app.util.getAddressFromLocation(requireContext(), latitude, longitude)

    /** The location may only be requested with the location permission and outside the privacy mode. */
    fun updateVehicleFlags(hasLocationPermission: Boolean, isPrivacyRestricted: Boolean) {
        isProgressVisible = hasLocationPermission && !isPrivacyRestricted
        binding.reloadIv.setInvisibleIf(!isProgressVisible)
    }

    /** Pages of the map card. */
    class DashboardMapPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        val pages: List<Class<out Fragment>> = listOf(DashboardLocationFragment::class.java, EvRoutingFragment::class.java)

        override fun getItemCount(): Int = pages.size

        override fun createFragment(position: Int): Fragment = pages[position].getDeclaredConstructor().newInstance()
    }

    companion object {
        var isLocationRefreshing: Boolean = false
        var locationRequested: Boolean = false
        var currentVin: String? = null
        private var operationPending: Boolean = false
        private var loaded: Boolean = false
        val markers: MutableList<Marker> = mutableListOf()
        val routes: MutableList<Polyline> = mutableListOf()

        fun setOperationPending(pending: Boolean) {
            operationPending = pending
        }

        fun setLoaded(isLoaded: Boolean) {
            loaded = isLoaded
        }
    }
}

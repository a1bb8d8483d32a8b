package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseFragment
import app.core.data.Event
import app.data.repository.VehicleRepository
import com.google.android.gms.maps.model.LatLng
import com.zaldetra.global.telrerio.activity.EvRoutingActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingBean
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingChargingInformationAtEndOfLeg
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingObj
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingRequest
import com.zaldetra.global.telrerio.model.sendandgo.PoiInfoProvider
import com.zaldetra.global.telrerio.model.sendandgo.SendAndGoObject
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * State of the EV routing screen: the route to the destination with its charging stops, the charge
 * stations around a selected stop, the fragment shown in the bottom sheet and the confirmation of the trip.
 */
class EvRoutingViewModel(
    repository: VehicleRepository = FcaApplication.repository
) : BaseViewModel(repository) {

    private var args: EvRoutingActivity.Args? = null

    private val route = MutableLiveData<EvRoutingObj?>()
    private val chargeStations = MutableLiveData<List<ChargeStationLocatorModel.ChargeStation>?>()
    private val sheetVisibility = MutableLiveData(false)
    private val currentFragment = MutableLiveData<BaseFragment?>()
    private val detailsNavigation = MutableLiveData<Event<Unit>>()
    private val detailsConfirmed = MutableLiveData(false)
    private val zoomOnItinerary = MutableLiveData(true)

    /** Whether the map zooms on the whole itinerary; off once the user picked a charging stop. */
    fun zoomOnItinerary(): LiveData<Boolean> = zoomOnItinerary

    fun vehicleDetails(): LiveData<VehicleDetails?> = vehicleDetailsLiveData

    /** Charge stations around the last selected charging stop. */
    fun chargeStations(): LiveData<List<ChargeStationLocatorModel.ChargeStation>?> = chargeStations

    /** The computed route to the destination. */
    fun route(): LiveData<EvRoutingObj?> = route

    /** Whether a request is running (the loader is shown over the sheet). */
    fun sheetVisibility(): LiveData<Boolean> = sheetVisibility

    /** The fragment shown in the bottom sheet. */
    fun currentFragment(): LiveData<BaseFragment?> = currentFragment

    fun setCurrentFragment(fragment: BaseFragment?) {
        currentFragment.value = fragment
    }

    /** Fires when the route is computed and its details should be shown. */
    fun detailsNavigation(): LiveData<Event<Unit>> = detailsNavigation

    /** Whether the user confirmed the charging stop and the trip can be sent to the vehicle. */
    fun isDetailsConfirmed(): LiveData<Boolean> = detailsConfirmed

    /** Reads the destination of the screen and computes the route to it. */
    fun initialize(args: EvRoutingActivity.Args?) {
        if (this.args != null) return
        this.args = args
        args ?: return
        val vin = session.vehicle.vin
        sheetVisibility.value = true
        viewModelScope.launch {
            try {
                val response = repository.fetchEvRouting(vin, Locale.getDefault().language, EvRoutingRequest())
                val evRoute = response?.routes?.firstOrNull()
                route.value = evRoute
                if (evRoute != null) {
                    repository.saveEvRouting(vin, EvRoutingBean(args.sendAndGoObject.poiName, args.address, evRoute))
                    detailsNavigation.value = Event(Unit)
                }
            } catch (e: Exception) {
                route.value = null
            } finally {
                sheetVisibility.value = false
            }
        }
    }

    /** The details sheet is shown again: the trip has to be confirmed anew. */
    fun onDetailsShown() {
        detailsConfirmed.value = false
    }

    /** Loads the charge stations around the charging stop at [latLng]. */
    fun onStationSelected(latLng: LatLng) {
        val vin = session.vehicle.vin
        zoomOnItinerary.value = false
        sheetVisibility.value = true
        viewModelScope.launch {
            chargeStations.value = try {
                repository.fetchChargeStations(
                    vin,
                    ChargeStationLocatorModel.Location(latLng.latitude, latLng.longitude),
                    origin = com.google.maps.model.LatLng(latLng.latitude, latLng.longitude)
                )
            } catch (e: Exception) {
                null
            } finally {
                sheetVisibility.value = false
            }
        }
    }

    /** Sends the charging stop of [leg] at [latLng] to the vehicle; the trip is then confirmed. */
    fun startNavigation(leg: EvRoutingChargingInformationAtEndOfLeg, latLng: LatLng) {
        sendDestination(
            com.google.maps.model.LatLng(latLng.latitude, latLng.longitude),
            leg.address?.freeformAddress,
            leg.poi?.name ?: leg.brand
        ) { detailsConfirmed.value = true }
    }

    /** Sends the final destination [sendAndGoObject] to the vehicle. */
    fun confirmSendAndGo(sendAndGoObject: SendAndGoObject?) {
        val target = sendAndGoObject ?: return
        val latLng = target.poiCoordinates ?: args?.location ?: return
        sendDestination(latLng, target.poiAddress ?: args?.address, target.poiName, target.poiInfoProvider) {}
    }

    private fun sendDestination(
        latLng: com.google.maps.model.LatLng,
        address: String?,
        title: String?,
        provider: PoiInfoProvider? = null,
        onSent: () -> Unit
    ) {
        val vin = session.vehicle.vin
        sheetVisibility.value = true
        viewModelScope.launch {
            try {
                repository.requestVehicleDestination(
                    vin,
                    session.userId,
                    null,
                    Locale.getDefault().toString(),
                    latLng,
                    address,
                    title,
                    provider = provider ?: PoiInfoProvider.UNKNOWN
                )
                onSent()
            } catch (e: Exception) {
                detailsConfirmed.value = false
            } finally {
                sheetVisibility.value = false
            }
        }
    }
}

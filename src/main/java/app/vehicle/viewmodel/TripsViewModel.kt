package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.core.data.Event
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.hasPartner
import com.zaldetra.global.telrerio.model.kiri.SubscriptionStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Trips part of the eco-coaching screen: the driver profile, the profile screen navigation and the Kiri coins card.
 */
class TripsViewModel : BaseViewModel() {

    /** Whether the vehicle has the Kiri BEV partner, i.e. coins can be earned. */
    val kiriCoinsAvailable: LiveData<Boolean> = vehicleDetailsLiveData.switchMap { details ->
        repository.getMarketplacePartnerLive(details?.vehicle?.vin.orEmpty()).map { entity ->
            entity?.partners.hasPartner(MarketplaceModel.Partner.KIRI_BEV.id)
        }
    }

    /** The Kiri card stays visible while the Kiri subscription is active. */
    val kiriCardVisible: Flow<Boolean> = repository.kiriBevDataLive().asFlow().map {
        it?.subscriptionStatus == SubscriptionStatus.On
    }

    /** Loading until the vehicle details are known. */
    val isLoading: LiveData<Boolean> = vehicleDetailsLiveData.map { it == null }

    private val _selectedProfile = MutableLiveData<String?>()
    val selectedProfile: LiveData<String?> = _selectedProfile

    private val _openProfiles = MutableLiveData<Event<Unit>>()
    val openProfiles: LiveData<Event<Unit>> = _openProfiles

    fun setProfile(profile: String?) {
        _selectedProfile.value = profile
    }

    fun onProfileClicked() {
        _openProfiles.value = Event(Unit)
    }
}

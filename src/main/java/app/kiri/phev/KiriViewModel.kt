/*
 * Derives the Kiri partner from the current vehicle's marketplace data, then combines it with the
 * BEV coin data into a KiriState and a logo URL; the kiri-prefixed getters expose the same
 * LiveData.
 */
package app.kiri.phev

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.data.repository.VehicleRepository
import app.kiri.fragment.KiriState
import app.vehicle.viewmodel.BaseViewModel
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.kiri.KiriBevData

/**
 * Kiri card of the dashboard and the eco-coaching screen: the Kiri partner of the vehicle, its logo and the coins earned.
 */
class KiriViewModel(
    vehicleRepository: VehicleRepository = FcaApplication.repository,
) : BaseViewModel(vehicleRepository) {

    /**
     * switchMap moves to the partner LiveData of the new VIN whenever vehicle details change; a
     * null VIN is replaced by an empty one.
     */
    val partner: LiveData<MarketplaceModel.MarketplacePartner?> =
        vehicleDetailsLiveData.switchMap { details ->
            vehicleRepository.getMarketplacePartnerLive(details?.vehicle?.vin.orEmpty()).map { entity ->
                entity?.partners?.firstOrNull {
                    // The first partner that is either Kiri BEV or Kiri PHEV wins; if there is
                    // none, the value is null.
                    it.partnerID == MarketplaceModel.Partner.KIRI_BEV.id ||
                        it.partnerID == MarketplaceModel.Partner.KIRI_PHEV.id
                }
            }
        }

    private val kiriBevData: LiveData<KiriBevData?> = vehicleRepository.kiriBevDataLive()

    val state: LiveData<KiriState> = MediatorLiveData<KiriState>().apply {
        // Recomputed whenever either source emits. No partner gives NoPartner whatever the coins
        // are; otherwise the coins stay null until BEV data arrives.
        val update = {
            val selected = partner.value
            value = if (selected != null) {
                KiriState.PartnerState(selected.partnerID, kiriBevData.value?.totalCoins)
            } else {
                KiriState.NoPartner
            }
        }
        addSource(partner) { update() }
        addSource(kiriBevData) { update() }
    }

    /**
     * Empty when there is no partner or the partner has no image.
     */
    val logoUrl: LiveData<String> = partner.map { it?.partnerImage.orEmpty() }

    val kiriState: LiveData<KiriState>
        get() = state

    val kiriLogoUrl: LiveData<String>
        get() = logoUrl

    val selectedPartner: LiveData<MarketplaceModel.MarketplacePartner?>
        get() = partner
}

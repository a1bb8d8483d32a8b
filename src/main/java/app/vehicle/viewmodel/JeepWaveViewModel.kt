/*
 * Works out which loyalty program, Jeep Wave or Wagoneer client services, applies to the current
 * vehicle, and loads the user's enrollment in it. Vehicle details flow through switchMap into
 * marketplacePartners. Those partners are combined with the details into loyaltyProgramCase, which
 * also starts a product URL lookup whose result is kept in saved state. refreshEnrollment reads
 * marketplacePartners' current value, so it finds partners only after that LiveData has emitted,
 * which needs an active observer. It then loads the cached or fetched profile and publishes the
 * loading, error, enrolled and wave-info LiveData.
 */
package app.vehicle.viewmodel

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.data.repository.AccountRepositoryImpl
import app.data.repository.AccountService
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.util.VehicleHelper
import app.util.combineAll
import app.util.getPreferences
import app.util.isValidCode
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.MarketplacePartnersEntity
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.hasPartner
import com.zaldetra.global.telrerio.model.jeepwave.GetJeepWaveInfo
import com.zaldetra.global.telrerio.model.servicescheduler.CustomProfile
import com.zaldetra.global.telrerio.viewmodel.LoyaltyProgramCase
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.launch

class JeepWaveViewModel @JvmOverloads constructor(
    private val savedStateHandle: SavedStateHandle,
    private val accountId: String = FcaApplication.settings.accountId.orEmpty(),
    private val vin: String = FcaApplication.settings.currentVehicle().vin,
    private val preferences: SharedPreferences = FcaApplication.getInstance().applicationContext.getPreferences(),
    private val tokenRepository: AccountService = AccountRepositoryImpl(),
    repository: VehicleRepository = FcaApplication.repository
) : BaseViewModel(repository, accountService = tokenRepository) {

    /**
     * Each wave-info result is wrapped in an Event so a consumer can handle it once, while
     * jeepWaveInfo below keeps the same result as a plain latest value.
     */
    private val mutableJeepWaveResult: MutableLiveData<Event<GetJeepWaveInfo>> = MutableLiveData()
    val jeepWaveResult: LiveData<Event<GetJeepWaveInfo>> = mutableJeepWaveResult

    private val mutableJeepWaveInfo: MutableLiveData<GetJeepWaveInfo> = MutableLiveData()
    val jeepWaveInfo: LiveData<GetJeepWaveInfo> = mutableJeepWaveInfo

    private val mutableLoading: MutableLiveData<Boolean> = MutableLiveData()
    val loading: LiveData<Boolean> = mutableLoading

    private val mutableProfileError: MutableLiveData<Event<Unit>> = MutableLiveData()
    val profileError: LiveData<Event<Unit>> = mutableProfileError

    private val mutableButtonEnabled: MutableLiveData<Boolean> = MutableLiveData()
    val buttonEnabled: LiveData<Boolean> = mutableButtonEnabled

    private val mutableEnrolled: MutableLiveData<Boolean> = MutableLiveData()
    val enrolled: LiveData<Boolean> = mutableEnrolled

   /**
    * Re-queries partners whenever vehicle details change. When the details or their VIN are null,
    * fetchMarketplace returns null, so switchMap drops the previous source and emits nothing new.
    */
   var  marketplacePartners =  vehicleDetailsLiveData.switchMap {
            fetchMarketplace(repository, it)
        }.map {
            extractPartners(it)
   }

    /**
     * Backed by SavedStateHandle, so a URL found once survives recreation, and the null check in
     * loyaltyProgramCase then skips the lookup.
     */
    private val mutableProductUrl: MutableLiveData<String?> = savedStateHandle.getLiveData(DSADF.dsadg("", ""))

    val productUrl: LiveData<String?> = mutableProductUrl

    /**
     * Recomputed when either source emits. Partners are read from index 0 and details from index
     * 1, and the safe casts give null when a value is absent or has another type.
     */
    val loyaltyProgramCase = combineAll(marketplacePartners,vehicleDetailsLiveData) { values ->
        val vehicle = (values[1] as? VehicleDetails)?.vehicle
        val partners = values[0] as? Array<MarketplaceModel.MarketplacePartner>
        val isEnrollmentStatusEither =
            VehicleHelper.isEnrollmentStatusEither(vehicle)
        vehicle.isVehicleEligible()
        var partner: String? = null

        // A case is picked only when the vehicle is in neither enrollment status. Jeep Wave wins
        // when both partners are listed, so partners with both IDs give JEEP_WAVE, and no match
        // gives null.
        val programCase = if (!isEnrollmentStatusEither) {
            if (partners.hasPartner(MarketplaceModel.Partner.JEEPWAVE.id)) {
                partner = MarketplaceModel.Partner.JEEPWAVE.id.toString()
                LoyaltyProgramCase.JEEP_WAVE
            } else if (partners.hasPartner(MarketplaceModel.Partner.WAGONEER_CLIENT_SERVICES.id)) {
                partner = MarketplaceModel.Partner.WAGONEER_CLIENT_SERVICES.id.toString()
                LoyaltyProgramCase.WAGONEER_CLIENT_SERVICES
            } else {
                null
            }
        } else null


        // Look up the partner's Android product URL only once per saved state
        if (mutableProductUrl.value == null) {
            // The coroutine returns early when no partner matched or the VIN is missing, leaving
            // the URL null so a later emission tries again.
            viewModelScope.launch {
                val productId = partner ?: return@launch
                val vin = vehicle?.vin ?: return@launch
                when (val result = repository.getProduct(vin, productId)) {
                    is ApiResult.Success -> {
                        // Takes the Android URL of the first product whose Android URL passes
                        // isValidCode. A success with no such product stores null, and non-success
                        // results leave the value unchanged.
                        result.data?.let { productResponse ->
                            mutableProductUrl.value =
                                productResponse.productsList?.firstOrNull { product ->
                                    isValidCode(product.productUrls.android)
                                }?.productUrls?.android
                        }
                    }

                    else -> {}
                }
            }
        }


        programCase

    }

    /** A vehicle is eligible with a connected TCU and a first activation step. */
    private fun com.zaldetra.global.telrerio.data.local.Vehicle?.isVehicleEligible(): Boolean =
        VehicleHelper.hasConnectedTcu(this) && (VehicleHelper.isEnrollmentStatus1(this) ||
                VehicleHelper.isEnrollmentStatus3(this) || VehicleHelper.isEnrollmentStatusEither(this))

    /**
     * Set only after a successful wave-info fetch, so failed or name-less attempts run again on
     * the next refresh call.
     */
    private var profileLoaded: Boolean = false

    /**
     * Filled by loadProfile. Once it is set, from here or from outside, later loads skip the
     * profile request.
     */
    var customProfile: CustomProfile? = null

    fun hasJeepWavePartner() =
        (marketplacePartners?.value?.find { it.partnerID == MarketplaceModel.Partner.JEEPWAVE.id } != null)

    fun hasWagoneerPartner() =
        (marketplacePartners?.value?.find { it.partnerID == MarketplaceModel.Partner.WAGONEER_CLIENT_SERVICES.id } != null)

    /**
     * Returns at once after a successful load unless force is true. Without a Jeep Wave or
     * Wagoneer partner it only disables the button, unless allowUnlinked lets the fetch go ahead.
     */
    fun refreshEnrollment(force: Boolean = false, allowUnlinked: Boolean = false) {
        if (profileLoaded && !force) return

        if (!hasJeepWavePartner() && !allowUnlinked && !hasWagoneerPartner()) {
            // disable button when there is no JEEP WAVE relation
            disableButton()
            return
        }
        mutableButtonEnabled.value = true
        mutableLoading.value = true
        viewModelScope.launch {
            try {
                val profile = loadProfile()
                val firstName = profile.firstName
                val lastName = profile.lastName
                // The wave request needs both names, so a profile missing either one reports a
                // profile error and marks the user not enrolled without fetching.
                if (firstName == null || lastName == null) {
                    mutableProfileError.value = Event(Unit)
                    mutableEnrolled.value = false
                } else {
                    val result = repository.getWaveInfo(accountId, vin, firstName, lastName)
                    mutableJeepWaveResult.value = Event(result)
                    mutableJeepWaveInfo.value = result
                    // Enrolled is true only when the status code equals one of the two codes
                    // compared here.
                    mutableEnrolled.value =
                        result.enrollmentStatusCode == DSADF.dsadg(
                            "",
                            ""
                        ) ||
                                result.enrollmentStatusCode == DSADF.dsadg(
                            "",
                            ""
                        )
                    profileLoaded = true
                }
            } catch (error: Exception) {
                mutableProfileError.value = Event(Unit)
                mutableEnrolled.value = false
            }
            mutableLoading.value = false
        }
    }

    private fun disableButton() {
        mutableButtonEnabled.value = false

    }

    /**
     * Returns the cached profile when present. Otherwise it builds one from the account profile,
     * with all fields null when that profile is null and only the first phone number kept.
     */
    private suspend fun loadProfile(): CustomProfile {
        customProfile?.also {
            return it
        }

        val profile = tokenRepository.getProfile()
        return CustomProfile(
            firstName = profile?.firstName,
            lastName = profile?.lastName,
            email = profile?.email,
            phone = profile?.phones?.getOrNull(0)?.number
        ).also {
            customProfile = it
        }
    }

    companion object {


        private fun fetchMarketplace(
            repository: VehicleRepository,
            vehicleDetails: VehicleDetails?
        ) =
            vehicleDetails?.vehicle?.vin?.let {
                repository.getMarketplacePartnerLive(it)
            }

        /**
         * Yields null when the entity is null.
         */
        private fun extractPartners(it: MarketplacePartnersEntity?) = it?.partners
    }
}

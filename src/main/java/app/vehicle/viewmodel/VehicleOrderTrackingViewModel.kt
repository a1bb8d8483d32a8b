/*
 * Backs a vehicle order-tracking screen. It pairs the stored vehicle list with the selected
 * vehicle, reads a remote-config feature flag for the user's country at startup, and loads one
 * legal-content document on request. Results reach observers through LiveData. A loading flag
 * keeps a new request from starting until the current one finishes.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.data.BooleanJsonParser
import app.core.data.DebugLog
import app.core.data.Event
import app.core.data.LegalContentUtils
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.util.combineAll
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.model.enrollment.LegalContentAndTerms
import com.zaldetra.global.telrerio.model.enrollment.LegalContentType
import com.zaldetra.global.telrerio.model.enrollment.isAddNewVinEnrollmentFlowVisible
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class VehicleOrderTrackingViewModel(
    repository: VehicleRepository = FcaApplication.repository,
    config: FirebaseRemoteConfig = Firebase.remoteConfig,
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
): BaseViewModel(repository = repository, remoteConfig = config) {

    // Pairs every vehicle with whether it is the currently selected one
    val vehiclesWithSelection: LiveData<List<Pair<VehicleDetails, Boolean>>?> = combineAll(
        repository.getVehicleDetailsLiveData(),
        vehicleDetailsLiveData
    ) { (vehicles, selectedVehicle) ->
        val selected = (selectedVehicle as? VehicleDetails)?.vehicle ?: return@combineAll null
        (vehicles as? List<VehicleDetails>)?.map { it to (it.vehicle?.vin == selected.vin) }
    }

    /**
     * Evaluated once, on first access, from the config passed to the constructor.
     */
    val addNewVinFlowVisible by lazy { isAddNewVinEnrollmentFlowVisible(config) }

    /**
     * Starts false and is set only by the init coroutine, so collectors see false until the
     * preferences and config have been read.
     */
    val featureEnabled = MutableStateFlow(false)

    /**
     * Read and lowercased when the view model is built; requestLegalContent reads it as a
     * parameter default each time it is called.
     */
    var defaultCountry = DSADF.dsadg("", "").lowercase()

    var defaultLanguage = DSADF.dsadg("", "").lowercase()


    /**
     * Only the loading flow writes this; requestLegalContent checks it to skip overlapping loads.
     */
    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    private val mutableTermsResult = MutableLiveData<Event<LegalContentAndTerms>>()
    val termsResult: LiveData<Event<LegalContentAndTerms>> = mutableTermsResult
    private val mutableFailure = MutableLiveData<Event<Unit>>()
    val failure: LiveData<Event<Unit>> = mutableFailure

    init {
        // Runs on the injected ioDispatcher, which a caller can replace through the constructor.
        viewModelScope.launch(ioDispatcher) {
            // Null when no preferences are stored; the parser receives it as is.
            val country = repository.getPreferencesSync()?.country?.uppercase()
            val configData = config.getString(DSADF.dsadg("", ""))
            DebugLog.log("[VehicleOrderTracking] country: $country , configData: $configData")
            // A null from the parser leaves the flag false.
            featureEnabled.update { BooleanJsonParser.readBoolean(country, configData) ?: false }
        }
    }

    fun requestLegalContent(
        sourceCountry: String = FcaApplication.settings.country.lowercase(),
        targetCountry: String? = null,
        legalContent: LegalContentType = LegalContentType.VOT,
        targetLanguage: String? = defaultCountry,
        targetCountry2: String? = defaultLanguage,
    ) {
        // Returns at once while a load is still marked as running. The flag is cleared only at the
        // end of the launched coroutine.
        if (mutableLoading.value == true) return
        mutableLoading.postValue(true)
        // Uses viewModelScope, so the load is cancelled when the view model is cleared.
        viewModelScope.launch {
            val result = LegalContentUtils.loadLegalContent(
                sourceCountry,
                targetCountry,
                legalContent.endpoint,
                targetLanguage,
                targetCountry2,
                session,
                repository
            )
            // Only a success for VOT posts terms. A success for any other type posts nothing, and
            // every non-success result posts a failure event.
            when (result) {
                is ApiResult.Success -> when (legalContent) {
                    LegalContentType.VOT -> mutableTermsResult.postValue(Event(result.data))
                    else -> Unit // ignore
                }
                else -> {
                    mutableFailure.postValue(Event(Unit))
                }
            }
            // Reached after both branches, so the next request can start.
            mutableLoading.postValue(false)
        }
    }

    companion object {
        /**
         * Lets Java callers call noop on the class; its body is empty.
         */
        @JvmStatic
        fun noop() {}
    }
}

/*
 * The screen writes the currency and the raw cost text into this model. submitUpdate builds new
 * settings from them, sends them on the IO dispatcher, and posts a result banner, plus the saved
 * settings on success.
 */
package app.mobile.android.client.viewmodel.tripreport

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripCurrency
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel
import com.zaldetra.global.telrerio.fragment.BannerType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Holds the editable trip report settings (currency, costs, toggles) and sends the update through the repository. */
class SettingsViewModel(
    private val repository: VehicleRepository = FcaApplication.repository
) : ViewModel() {

    val currencies = MutableLiveData<List<TripCurrency>>()
    val selectedCurrency = MutableLiveData<TripCurrency?>()
    val fuelCost = MutableLiveData<Double>()
    val energyCost = MutableLiveData<Double>()
    val businessToggle = MutableLiveData<Boolean>()
    val favoriteToggle = MutableLiveData<Boolean>()
    val loading = MutableLiveData(false)

    private val mutableBannerState = MutableLiveData<Event<TripReportModel.TripReportV2Settings>>()
    /** Emits the settings that were saved, so the trip report screen can refresh. */
    val bannerState: LiveData<Event<TripReportModel.TripReportV2Settings>> = mutableBannerState

    private val mutableTripReportUpdates = MutableLiveData<Event<BannerType>>()
    /** Emits the banner to show after an update attempt. */
    val tripReportUpdates: LiveData<Event<BannerType>> = mutableTripReportUpdates

    /**
     * Set by loadSettings; null until then.
     */
    private var reportKey: String? = null
    private var fuelCostValue: String? = null
    private var energyCostValue: String? = null

    /**
     * Keeps the report key for submitUpdate and seeds the LiveData; a null cost leaves both cost
     * values as they were.
     */
    fun loadSettings(reportKey: String?, settings: TripReportModel.TripReportV2Settings) {
        this.reportKey = reportKey
        currencies.value = settings.currencies.orEmpty()
        selectedCurrency.value = settings.selectedCurrency
        // Both the fuel cost and the energy cost start from the single costPerDistance.
        settings.costPerDistance?.let { cost ->
            fuelCost.value = cost
            energyCost.value = cost
        }
    }

    fun selectCurrency(currency: TripCurrency) {
        selectedCurrency.value = currency
    }

    /**
     * Only the raw text is kept, to be parsed at submit time; the fuelCost LiveData is not
     * changed.
     */
    fun setFuelCost(cost: String?) {
        fuelCostValue = cost
    }

    fun setEnergyCost(cost: String?) {
        energyCostValue = cost
    }

    fun submitUpdate() {
        // The fuel text wins if it parses: fuel "abc" and energy "0.2" give 0.2, and if neither
        // parses the cost is null.
        val settings = TripReportModel.TripReportV2Settings(
            currencies = currencies.value,
            selectedCurrency = selectedCurrency.value,
            costPerDistance = fuelCostValue?.toDoubleOrNull() ?: energyCostValue?.toDoubleOrNull()
        )
        // Set on the main thread; the coroutine clears it with postValue from IO.
        loading.value = true
        viewModelScope.launch(Dispatchers.IO) {
            val session = FcaApplication.settings
            // Any exception becomes null and so reports an ERROR banner.
            val result = try {
                repository.updateTripReportSettings(session.getVehicle().vin, session.getUserId(), reportKey.orEmpty(), settings)
            } catch (e: Exception) {
                null
            }
            // Only a success publishes the settings, followed by the SUCCESS banner.
            if (result is ApiResult.Success) {
                mutableBannerState.postValue(Event(settings))
                mutableTripReportUpdates.postValue(Event(BannerType.SUCCESS))
            } else {
                mutableTripReportUpdates.postValue(Event(BannerType.ERROR))
            }
            // Loading ends after either outcome.
            loading.postValue(false)
        }
    }
}

/*
 * Loads, once and on a background dispatcher when the view model is created, the country from the
 * vehicle preferences into a StateFlow and the vehicle code from SpsSdkRepository into LiveData.
 * The two streams come from different sources and are never synced with each other. saveCountry
 * writes a code through the repository and publishes it at once, and validateCountry passes a code
 * to hasVehicleCodeVins.
 */
package app.vehicle.selection

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.repository.SpsSdkRepository
import app.data.repository.VehicleRepository
import app.vehicle.viewmodel.BaseViewModel
import com.zaldetra.global.telrerio.application.FcaApplication
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CountryViewModel
@JvmOverloads
constructor(
    vehicleRepository: VehicleRepository = FcaApplication.repository,
    countryRepository: SpsSdkRepository = SpsSdkRepository.getInstance(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : BaseViewModel(vehicleRepository) {
    private val countryRepository: SpsSdkRepository

    // Starts at null, so collectors see null until the background load assigns the stored country.
    private val mutableCountryFlow = MutableStateFlow<String?>(null)
    val countryFlow: StateFlow<String?> = mutableCountryFlow.asStateFlow()

    private val mutableCountryLiveData = MutableLiveData<String?>()
    val countryLiveData: LiveData<String?> = mutableCountryLiveData

    init {
        this.countryRepository = countryRepository

        // Load the stored country and vehicle code in the background
        viewModelScope.launch(dispatcher) {
            val country = vehicleRepository.getPreferencesSync()?.country
            mutableCountryFlow.value = country

            val code = countryRepository.getVehicleCode()
            if (code != null) {
                // postValue is needed because this runs off the main thread; a null code leaves
                // the LiveData unset, so observers receive nothing.
                mutableCountryLiveData.postValue(code)
            }
        }
    }

    fun saveCountry(country: String) {
        countryRepository.saveVehicleCode(country)
        // Setting value directly means this must be called on the main thread.
        mutableCountryLiveData.value = country
    }

    // Suspends, so callers need a coroutine scope.
    suspend fun validateCountry(country: String) = countryRepository.hasVehicleCodeVins(country)
}

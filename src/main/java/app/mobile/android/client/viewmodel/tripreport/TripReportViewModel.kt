package app.mobile.android.client.viewmodel.tripreport

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import com.zaldetra.global.telrerio.application.FcaApplication
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.core.data.Event
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel

/** Activity-scoped state of the trip report screen: the latest settings and the banner to show. */
class TripReportViewModel : ViewModel() {

    private val mutableSettings = MutableLiveData<TripReportModel.TripReportV2Settings>()
    val settings: LiveData<TripReportModel.TripReportV2Settings> = mutableSettings

    private val mutableBanner = MutableLiveData<Event<Pair<String, String>>>()
    val banner: LiveData<Event<Pair<String, String>>> = mutableBanner

    fun updateReport(settings: TripReportModel.TripReportV2Settings) {
        mutableSettings.value = settings
    }

    private val mutableUpdatedTrip = MutableLiveData<String?>()

    /** Id of the trip whose details were changed and still has to be refreshed in the list. */
    val updatedTrip: LiveData<String?> = mutableUpdatedTrip

    /** The settings, each time they are updated. */
    fun settingsEvent(): Flow<TripReportModel.TripReportV2Settings> = settings.asFlow()

    /** The updated settings, each time they change, with the id of the trip that was changed (if any). */
    fun updatedSettingsFlow(): Flow<Pair<String?, TripReportModel.TripReportV2Settings>> =
        settings.asFlow().map { updatedTrip.value to it }

    /** Marks the updated trip as refreshed. */
    fun resetUpdatedTrip() {
        mutableUpdatedTrip.value = null
    }

    fun showBanner(title: String, message: String) {
        mutableBanner.value = Event(title to message)
    }

    private val mutableLoading = MutableStateFlow(false)
    private val mutableStatus = MutableSharedFlow<Event<Boolean>>(extraBufferCapacity = 1)
    private val mutableError = MutableSharedFlow<Event<Any?>>(extraBufferCapacity = 1)
    private val mutableTripReport =
        MutableSharedFlow<Event<Pair<String?, TripReportModel.TripReportV2Settings>>>(extraBufferCapacity = 1)

    /** True while the report settings are being loaded. */
    fun loadingFlow(): StateFlow<Boolean> = mutableLoading

    /** One event per finished load: true when the settings were loaded. */
    fun statusFlow(): Flow<Event<Boolean>> = mutableStatus

    /** One event per failed load, with the error. */
    fun errorFlow(): Flow<Event<Any?>> = mutableError

    /** The loaded settings, with the id of the trip ([loadReport]'s argument) they belong to. */
    fun tripReportFlow(): Flow<Event<Pair<String?, TripReportModel.TripReportV2Settings>>> = mutableTripReport

    /** The banners (title, message) to show once the settings were saved. */
    fun resultFlow(): Flow<Event<Pair<String, String>>> = banner.asFlow()

    /** Loads the report settings of the selected vehicle for [tripId] (the general settings when null). */
    fun loadReport(tripId: String?, repository: VehicleRepository = FcaApplication.repository) {
        viewModelScope.launch {
            mutableLoading.value = true
            val session = FcaApplication.settings
            val result = repository.getTripReportSettings(session.getVehicle().vin, session.getUserId(), tripId.orEmpty())
            mutableLoading.value = false
            if (result is ApiResult.Success) {
                mutableStatus.tryEmit(Event(true))
                mutableTripReport.tryEmit(Event(tripId to result.data))
            } else {
                mutableStatus.tryEmit(Event(false))
                mutableError.tryEmit(Event((result as? ApiResult.Failure)?.error))
            }
        }
    }
}

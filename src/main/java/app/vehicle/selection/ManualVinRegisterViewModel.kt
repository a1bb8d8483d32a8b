/*
 * Keeps a manually entered VIN in SavedStateHandle-backed LiveData so it survives process
 * recreation, and derives validity by matching VIN_LONG_REGEX. saveVin passes a valid VIN with its
 * type to the repository. setVin must run before saveVin, because vinType is lateinit and reading
 * it uninitialised throws; updateVinLiveData changes only the VIN and leaves vinType as it was.
 */
package app.vehicle.selection

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import app.core.data.DebugLog
import app.data.repository.SpsSdkRepository
import app.data.repository.VehicleRepository
import app.util.setIfChanged
import app.vehicle.viewmodel.BaseViewModel
import com.fca.myconnect.utils.VIN_LONG_REGEX
import com.zaldetra.global.telrerio.application.FcaApplication
import com.xtn.seapsdk.DSADF

class ManualVinRegisterViewModel
@JvmOverloads
constructor(
    handle: SavedStateHandle,
    vehicleRepository: VehicleRepository = FcaApplication.repository,
    repository: SpsSdkRepository = SpsSdkRepository.getInstance(),
) : BaseViewModel(vehicleRepository) {
    private val spsRepository: SpsSdkRepository

    private val mutableVinLiveData = handle.getLiveData<String?>(DSADF.dsadg("", ""), null)
    val vinLiveData: LiveData<String?> = mutableVinLiveData

    lateinit var vinType: String
        private set

    init {
        this.spsRepository = repository
    }

    fun setVin(
        vinType: String,
        vin: String?,
    ) {
        this.vinType = vinType
        // Setting value directly requires the main thread.
        mutableVinLiveData.value = vin
    }

    // A null VIN maps to false.
    val vinValid: LiveData<Boolean> =
        vinLiveData.map { vin -> vin != null && VIN_LONG_REGEX.matches(vin) }

    fun updateVinLiveData(vin: String?) {
        mutableVinLiveData.setIfChanged(vin)
    }

    suspend fun saveVin() {
        // A mapped LiveData only updates while it has an active observer, so if nothing observes
        // vinValid its value stays null and this returns without saving.
        if (vinValid.value != true) {
            DebugLog.log(
                "SpsRegisterVinManuallyViewModel - current vin [" + vinLiveData.value + "] is invalid, it can't be saved",
            )
            return
        }

        val vinToSave = vinLiveData.value
        // Re-reading the LiveData gives no non-null guarantee, and this guard also narrows
        // vinToSave to String for addVin.
        if (vinToSave == null) {
            DebugLog.log(DSADF.dsadg("", ""))
            return
        }
        spsRepository.addVin(vinType, vinToSave)
    }

    companion object {
        const val VIN_LENGTH: Int = 17
    }
}

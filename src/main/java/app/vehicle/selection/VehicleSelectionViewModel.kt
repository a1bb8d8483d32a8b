/*
 * Builds the list of vehicles offered for one vehicle code and tracks which of them is selected.
 * setup must run before anything else: it fills vehicles by asking isCodeConfigured about each
 * candidate and creates the state flow that selectedCode reads and writes, so using selectedCode
 * or selections earlier throws an uninitialized-property error. selections turns each emitted code
 * into a fresh list of selection pairs. isCodeConfigured reads a JSON string from remote config
 * and looks for vehicleCode in a nested array.
 */
package app.vehicle.selection

import app.data.repository.VehicleRepository
import app.vehicle.viewmodel.BaseViewModel
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.sps.SpsVehicleInfo
import com.zaldetra.global.telrerio.model.sps.SpsVehicleInfoSelection
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.google.gson.JsonParser
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

class VehicleSelectionViewModel @JvmOverloads constructor(
    repository: VehicleRepository = FcaApplication.repository,
    remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig
) : BaseViewModel(repository, remoteConfig) {
    private lateinit var vehicleCode: String
    private lateinit var vehicles: List<SpsVehicleInfo>

    /**
     * Created only in setup; selectedCode and selections both go through it.
     */
    private lateinit var selectedCodeState: MutableStateFlow<String>

    var selectedCode: String
        get() = selectedCodeState.value
        set(value) {
            selectedCodeState.value = value
        }

    // Every vehicle paired with whether it is the currently selected code.
    val selections: Flow<List<SpsVehicleInfoSelection>> by lazy {
        // The lazy body runs once, so this mapping stays bound to the flow from the setup call
        // before first access, even if setup runs again.
        selectedCodeState.map { code ->
            vehicles.map { SpsVehicleInfoSelection(it, it.code == code) }
        }
    }

    fun setup(vehicleCode: String, selectedCode: String?) {
        this.vehicleCode = vehicleCode
        // A candidate is added only when isCodeConfigured returns true, so the list keeps this
        // fixed order and may be empty; vehicleCode must be assigned first because that check
        // reads it.
        vehicles = buildList {
            if (isCodeConfigured(DSADF.dsadg("", ""))) {
                add(SpsVehicleInfo(DSADF.dsadg("", ""), DSADF.dsadg("", "")))
            }
            if (isCodeConfigured(DSADF.dsadg("", ""))) {
                add(SpsVehicleInfo(DSADF.dsadg("", ""), DSADF.dsadg("", "")))
            }
            if (isCodeConfigured(DSADF.dsadg("", ""))) {
                add(SpsVehicleInfo(DSADF.dsadg("", ""), DSADF.dsadg("", "")))
            }
            if (isCodeConfigured(DSADF.dsadg("", ""))) {
                add(SpsVehicleInfo(DSADF.dsadg("", ""), DSADF.dsadg("", "")))
            }
            if (isCodeConfigured(DSADF.dsadg("", ""))) {
                add(SpsVehicleInfo(DSADF.dsadg("", ""), DSADF.dsadg("", "")))
            }
            if (isCodeConfigured(DSADF.dsadg("", ""))) {
                add(SpsVehicleInfo(DSADF.dsadg("", ""), DSADF.dsadg("", "")))
            }
            if (isCodeConfigured(DSADF.dsadg("", ""))) {
                add(SpsVehicleInfo(DSADF.dsadg("", ""), DSADF.dsadg("", "")))
            }
            if (isCodeConfigured(DSADF.dsadg("", ""))) {
                add(SpsVehicleInfo(DSADF.dsadg("", ""), DSADF.dsadg("", "")))
            }
            if (isCodeConfigured(DSADF.dsadg("", ""))) {
                add(SpsVehicleInfo(DSADF.dsadg("", ""), DSADF.dsadg("", "")))
            }
        }
        // With a null selectedCode and two vehicles, the first vehicle's code is used; with no
        // vehicles, a fixed string is used.
        val initialCode = selectedCode
            ?: vehicles.firstOrNull()?.code
            ?: DSADF.dsadg("", "")
        selectedCodeState = MutableStateFlow(initialCode)
    }

    fun isCodeConfigured(code: String): Boolean {
        try {
            val codes = remoteConfig.getString(DSADF.dsadg("", ""))
            // A missing key makes get return null and the chained call throw, as does text that is
            // not JSON, so the catch turns either into false.
            val jsonArray = JsonParser.parseString(codes).asJsonObject
                .get(DSADF.dsadg("", "")).asJsonObject
                .get(code).asJsonObject
                .get(DSADF.dsadg("", "")).asJsonArray
            // Matches ignoring case; an array element that is not a string primitive throws and
            // counts as not configured.
            return jsonArray.any { it.asString.equals(vehicleCode, ignoreCase = true) }
        } catch (e: Throwable) {
            // A missing or malformed config entry counts as not configured.
        }
        return false
    }
}

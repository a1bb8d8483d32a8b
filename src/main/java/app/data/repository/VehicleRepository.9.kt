package app.data.repository

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import androidx.room.RoomDatabase
import app.core.data.Event
import app.core.data.Logger
import app.core.data.PimsVehicleRepository
import app.core.data.SecurePrefs
import app.demo.bridge.FlagSetting
import app.events.AppEventListener
import app.events.AppEventSource
import app.util.isNotBlank
import com.zaldetra.global.telrerio.data.local.LastKnownLocation
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.data.local.VehicleInfoReport
import com.zaldetra.global.telrerio.model.PromoDeeplinkData
import com.zaldetra.global.telrerio.model.VehicleInfoResponse
import com.zaldetra.global.telrerio.model.VehicleResponse
import com.zaldetra.global.telrerio.model.enrollment.DealerLinkEnrollmentData
import com.zaldetra.global.telrerio.model.pims.TopolinoVehicleFieldsUpdated
import com.zaldetra.global.telrerio.model.pims.TopolinoVehicleFieldsUpdatedList
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VehicleRepository(
    private val delegate: VehicleDataSource,
    private val api: ApiCoroutineBridge,
    private val database: RoomDatabase,
    val vehicleInfoDao: VehicleInfoDao,
    private val settingsStore: FlagSetting,
) : VehicleDataSource, AppEventListener, AppEventSource {

    companion object

    var promoDeeplinkEvent: MutableLiveData<Event<PromoDeeplinkData>> = MutableLiveData()

    var dealerLinkEnrollmentEvent: MutableLiveData<Event<DealerLinkEnrollmentData>> = MutableLiveData()

    /**
     * Saves the last known locations of the vehicles.
     */
    suspend fun saveLastKnownLocations(vehicles: List<VehicleResponse>): Boolean {
        if (vehicles.isEmpty()) return false

        return try {
            val locations = vehicles
                .filter { it.location != null }.map {
                    LastKnownLocation(it.vin, it.location!!)
                }

            if (locations.isNotEmpty())
                lastKnownLocationDao.insertOrUpdate(locations)
            true
        } catch (e: Exception) {
            false
        }
    }

    suspend fun saveVehicleInfoReports(vehicles: List<VehicleResponse>): Boolean {
        if (vehicles.isEmpty()) return false

        return try {
            val vehicleInfo = vehicles
                .filter { it.phevInfo != null && it.vehicleInfo != null }.map {
                    VehicleInfoReport(
                        it.vin, VehicleInfoResponse(
                            it.phevInfo!!, it.vInfoTimestamp, it.vehicleInfo!!
                        )
                    )
                }
            if (vehicleInfo.isNotEmpty())
                vehicleInfoDao.insertOrUpdate(vehicleInfo)
            Logger.log(DSADF.dsadg("", ""))
            return true
        } catch (e: Exception) {
            Logger.log(DSADF.dsadg("", ""))
            false
        }
    }

    /**
     * Merge the vehicles into the live data
     */
    fun mergeVehiclesIntoLiveData(vehicles: List<VehicleResponse>): Boolean {
        if (vehicles.isEmpty()) return false
        return try {
            val result = currentVehicleState

            val userData = result.value
            if (userData != null) {
                vehicles.forEach { v ->
                    val vehicleState = userData.vehicles.find { it.vin == v.vin }
                    if (vehicleState != null) {
                        val index = userData.vehicles.indexOf(vehicleState)
                        userData.vehicles[index] = v
                    } else {
                        userData.vehicles.add(v)
                    }
                }
            }
            result.postValue(userData)

            return true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Save the vehicles into the local database
     */
    suspend fun saveVehicles(vehicles: List<VehicleResponse>): Boolean {
        if (vehicles.isEmpty()) return false
        return try {
            vehicleDao.insertOrUpdate(vehicles.map { Vehicle(it, currentStateOf(this).userId) })
            for (v in vehicles) {
                Logger.log("PIMS_LOG:  vehicle: ${v.nicknameOrModel} saved")
            }
            return true
        } catch (e: Exception) {
            Logger.log(DSADF.dsadg("", ""))
            false
        }
    }

    suspend fun saveVehicle(
        v: VehicleResponse, isUpdateLastUpdatedTS: Boolean
    ): VehicleResponse? {
        val vehicles = findVehicleResponse(arrayListOf(v), isUpdateLastUpdatedTS)
        return vehicles
    }

    suspend fun runOnIo(
        key: String,
        settingsStore: SharedPreferences = SecurePrefs.encryptedPrefs()
    ) {
        withContext(Dispatchers.IO) {
            loadLocalPimsVehicleToDb(key = key, settingsStore = settingsStore)
        }
    }

    suspend fun loadLocalPimsVehicleToDb(
        key: String,
        vehicles: List<VehicleResponse>? = null,
        settingsStore: SharedPreferences = SecurePrefs.encryptedPrefs(),
        demoMode: Boolean = false
    ) {
        val _vehicles = if (vehicles == null || vehicles.isEmpty())
            PimsVehicleRepository.loadLocalVehicles(key, settingsStore = settingsStore)
        else vehicles

        try {
            _vehicles?.let {
                findVehicleResponse(it, isUpdateLastUpdatedTS = demoMode)
            }
        } catch (e: Exception) {
            Logger.log("PIMS_LOG:  [loadLocalPimsVehicleToDB] Vehicle not saved ERROR: ${e.message}")
        }
        PimsVehicleRepository.getLocalVehicles(
            key = key,
            settingsStore = settingsStore
        )
    }

    fun updatePimsVehicleNickName(
        vin: String,
        nickName: String,
        settingsStore: SharedPreferences = SecurePrefs.encryptedPrefs()
    ) {
        Logger.log("PIMS_LOG:  updatePimsVehicleNickName: updating params- vin:$vin, nickName:$nickName")
        updatePimsVehicleFields(vin, nickName = nickName, settingsStore = settingsStore)
    }

    fun updatePimsVehicleRegisterTimestamp(
        vin: String,
        regTimeStamp: String,
        settingsStore: SharedPreferences = SecurePrefs.encryptedPrefs()
    ) {
        Logger.log("PIMS_LOG:  updatePimsVehicleRegisterTimestamp: updating params- vin:$vin, regTimeStamp:$regTimeStamp")
        updatePimsVehicleFields(vin, regTimeStamp = regTimeStamp, settingsStore = settingsStore)
    }

    /**
     * Updates the stored list of vehicle fields edited by the user
     * (nickname, registration timestamp) in the given preferences.
     */
    private fun updatePimsVehicleFields(
        vin: String,
        nickName: String? = null,
        regTimeStamp: String? = null,
        settingsStore: SharedPreferences = SecurePrefs.encryptedPrefs()
    ) {
        var v: TopolinoVehicleFieldsUpdated?
        var updatedVehicles: TopolinoVehicleFieldsUpdatedList?

        try {
            val k = DSADF.dsadg("", "")
            val json = settingsStore.getString(k, null)
            updatedVehicles = if (json.isNotBlank()) {
                try {
                    Gson().fromJson(json, TopolinoVehicleFieldsUpdatedList::class.java)
                } catch (e: Exception) {
                    Logger.log(DSADF.dsadg("", ""))
                    TopolinoVehicleFieldsUpdatedList()
                }
            } else
                TopolinoVehicleFieldsUpdatedList()

            if (updatedVehicles.data.isNullOrEmpty()) {
                updatedVehicles.data = arrayListOf(
                    TopolinoVehicleFieldsUpdated(vin, regTimeStamp, nickName)
                )
            } else {
                v = updatedVehicles.data?.find { it.vin == vin }
                if (v != null) {
                    if (nickName.isNotBlank()) {
                        v.nickName = nickName
                    }
                    if (regTimeStamp.isNotBlank()) v.regTimeStamp = regTimeStamp
                } else {
                    updatedVehicles.data?.add(
                        TopolinoVehicleFieldsUpdated(vin, regTimeStamp, nickName)
                    )
                }
            }

            val editor = settingsStore.edit()
            val cv = Gson().toJson(updatedVehicles)
            editor.putString(DSADF.dsadg("", ""), cv).commit()
        } catch (e: Exception) {
            Logger.log(DSADF.dsadg("", ""))
        }
    }
}

/*
 * Backs the digital glovebox screens for the current vehicle by turning stored vehicle details
 * into owners manual, warranty and equipment data, keeping Bluetooth pairing choices, and deciding
 * whether the video menu and showroom view appear. Vehicle details come from the base class into
 * pritarexInfo through switchMap. refreshPritarex either reads the repository directly or waits on
 * that stream. Pairing selections live in SavedStateHandle-backed LiveData, and the save and load
 * methods move them to and from the repository by VIN. Remote config gates the video menu and the
 * showroom URL, and the showroom result is pushed through a SharedFlow.
 */
package app.pritarex.viewmodel

import android.net.Uri
import android.webkit.URLUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asFlow
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.core.data.DebugLog
import app.core.data.Event
import app.core.data.launchRecurring
import app.data.repository.VehicleRepository
import app.vehicle.viewmodel.BaseViewModel
import app.util.combinePair
import app.util.isNotBlank
import app.util.setIfChanged
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.digitalglovebox.BPGetFeaturesResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPPhone
import com.zaldetra.global.telrerio.model.digitalglovebox.BPSavedData
import com.zaldetra.global.telrerio.model.digitalglovebox.BPSystem
import com.zaldetra.global.telrerio.model.digitalglovebox.Coverage
import com.zaldetra.global.telrerio.model.digitalglovebox.DigitalPritarexInfo
import com.zaldetra.global.telrerio.model.digitalglovebox.OwnersManual
import com.zaldetra.global.telrerio.model.digitalglovebox.VehicleEquipment
import com.zaldetra.global.telrerio.model.digitalglovebox.WarrantyInfo
import com.zaldetra.global.telrerio.model.iShowroom.IShowroomConfig
import com.zaldetra.global.telrerio.model.iShowroom.IShowroomState
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF
import app.client.mobile.core.data.legal.LegalLoader
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class PritarexViewModel @JvmOverloads constructor(
    handle: SavedStateHandle,
    private val syncController: LegalLoader? = FcaApplication.legalLoader,
    repository: VehicleRepository = FcaApplication.repository,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : BaseViewModel(repository) {

    private val mutableVideoMenu = MutableLiveData<Event<Boolean>>()
    val videoMenu: LiveData<Event<Boolean>> = mutableVideoMenu
    /**
     * Pairing fields live in the SavedStateHandle and start as null, so selections are restored
     * along with the saved state.
     */
    private val mutableBluetoothSystem  = handle.getLiveData<BPSystem?>(DSADF.dsadg("", ""), null)
    val bluetoothSystem: LiveData<BPSystem?> = mutableBluetoothSystem

    private val mutableRseSystemId = handle.getLiveData<Int?>(DSADF.dsadg("", ""), null)
    val rseSystemId: LiveData<Int?> = mutableRseSystemId
    private val mutableBluetoothPhone = handle.getLiveData<BPPhone?>(DSADF.dsadg("", ""), null)
    val bluetoothPhone: LiveData<BPPhone?> = mutableBluetoothPhone

    private val mutableFeaturesResponse = handle.getLiveData<BPGetFeaturesResponse?>(DSADF.dsadg("", ""), null)
    val featuresResponse: LiveData<BPGetFeaturesResponse?> = mutableFeaturesResponse

    /**
     * Re-subscribes to the repository stream whenever vehicle details change. If details, vehicle
     * or VIN is null, the lambda returns null, so no source is attached and no new value is
     * emitted.
     */
    val pritarexInfo = vehicleDetailsLiveData.switchMap { details ->
        details?.vehicle?.let { vehicle ->
            vehicle.vin?.let { vin ->
                repository.observeDigitalPritarex(vin)
            }
        }
    }

    val ownersManual = MutableLiveData<OwnersManual?>()
    val warrantyInfo = MutableLiveData<WarrantyInfo?>()
    val vehicleEquipment = MutableLiveData<VehicleEquipment?>()

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    private val mutableConnectEvent = MutableLiveData<Event<Unit>>()
    val connectEvent: LiveData<Event<Unit>> = mutableConnectEvent

    private val mutableDisconnectEvent = MutableLiveData<Event<Unit>>()
    val disconnectEvent: LiveData<Event<Unit>> = mutableDisconnectEvent

    private val mutableUnlinkEvent = MutableLiveData<Event<Unit>>()
    val unlinkEvent: LiveData<Event<Unit>> = mutableUnlinkEvent

    /**
     * Pairs the vehicle's subMake with the image URL; either part may be null.
     */
    val vehicleHeader = combinePair(vehicleDetailsLiveData, vehicleImageUrlLiveData) { details, header ->
        Pair(details?.vehicle?.subMake, header)
    }

    /**
     * Posts loading true, fills the manual, warranty and equipment fields, and posts loading false
     * on both return paths. PIMS vehicles get only a fixed owners manual with no videos, and their
     * warranty and equipment fields are left as they were.
     */
    fun refreshPritarex() {
        mutableLoading.postValue(true)
        viewModelScope.launch {
            if (vehicleDetailsLiveData.value?.vehicle?.isPIMSVehicle() == true) {
                // PIMS Pritarex is currently hardcoded
                ownersManual.postValue(
                    OwnersManual("https://" + DSADF.dsadg("", "") + "" + DSADF.dsadg("", "") + "/common/vehiclebluetoothconnectiondata/Topolino_Owner_EN.pdf",
                        listOf()))
                mutableLoading.postValue(false)
                return@launch
            }
            val vin = session.currentVehicle().vin
            val pritarexResponse = repository.loadDigitalPritarex(vin)
            // With no stored info, the recurring sync job is replaced and the coroutine suspends
            // until pritarexInfo emits a non-null value, so loading stays true until then.
            val info = pritarexResponse?.digitalPritarexInfo ?: run {
                // No stored data yet: restart the periodic refresh and wait for the first pritarex info
                FcaApplication.jobs[1].cancel()
                FcaApplication.jobs[1] = launchRecurring(14400000L, dispatcher) {
                    syncController?.sync(true)
                }
                pritarexInfo.asFlow().first { it != null }
            }
            info?.let {
                ownersManual.postValue(OwnersManual(it.ownersManualPdf, it.ownersManualVideos))
                warrantyInfo.postValue(WarrantyInfo(it.warrantyInfoPdf, it.warrantyInfoCoverages))
                vehicleEquipment.postValue(it.vehicleEquipment)
            }
            mutableLoading.postValue(false)
        }
    }

    /**
     * Every field must be present. A coverage with all strings filled but a null expiration
     * returns false, and so does one with an empty remaining string.
     */
    fun isCoverageValid(coverage: Coverage?): Boolean {
        if (coverage == null) return false
        return !coverage.coverageCode.isNullOrEmpty() &&
                !coverage.typeOfCoverage.isNullOrEmpty() &&
                !coverage.originalCoverage.isNullOrEmpty() &&
                coverage.expiration != null &&
                !coverage.remaining.isNullOrEmpty()
    }

    /**
     * Returns true at the first valid coverage, so for entries [invalid, valid] it stops at the
     * second. A null warranty, a null wrapper or an empty list gives false.
     */
    fun hasValidCoverage(warrantyInfoCoverage: WarrantyInfo?): Boolean {
        warrantyInfoCoverage?.coverages?.coverages?.forEach {
            if (isCoverageValid(it)) {
                return true
            }
        }
        return false
    }

    fun setBluetoothSystem(system: BPSystem?) = mutableBluetoothSystem.setIfChanged(system)

    fun setRseSystemId(id: Int?) = mutableRseSystemId.setIfChanged(id)

    fun setBluetoothPhone(phone: BPPhone?) = mutableBluetoothPhone.setIfChanged(phone)

    fun setFeaturesResponse(response: BPGetFeaturesResponse?) = mutableFeaturesResponse.setIfChanged(response)

    /**
     * Copies the saved pairing for the current VIN into state and fires a videoMenu event of true.
     * With no saved data it fires false and leaves state unchanged. Assigning value directly works
     * because viewModelScope runs on the main thread.
     */
    fun loadBluetoothPairing() {
        viewModelScope.launch {
            val vin = session.currentVehicle().vin
            val savedData = repository.getBluetoothPairing(vin)
            val data = savedData?.data
            if(data != null){
                mutableBluetoothSystem.setIfChanged(data.system)
                mutableBluetoothPhone.setIfChanged(data.phone)
                mutableRseSystemId.setIfChanged(data.rseSystemId)
                mutableVideoMenu.value = Event(true)
            }else
                mutableVideoMenu.value = Event(false)
        }

    }


    /**
     * Saves only when both system and phone are set; a null RSE id is passed through unchanged.
     */
    fun savePairingFromState() {
        val system = bluetoothSystem.value
        val phone = bluetoothPhone.value
        val rseSystemId = rseSystemId.value

        // Check if we have valid data to save
        if (system != null && phone != null) {
            // Save the data using the savePairingData method
            savePairingData(system, phone, rseSystemId)
        }
    }

    /**
     * The save runs in viewModelScope and its outcome is not reported back.
     */
    fun savePairingData(system: BPSystem,phone: BPPhone,rseSystemId : Int? = null){
        viewModelScope.launch {
            val vin = session.currentVehicle().vin
            val bpSavedData = BPSavedData(system, phone, rseSystemId)
            repository.saveBpData(vin, bpSavedData)
        }
    }

    /**
     * Builds a new LiveData on each call. When the market matches and the remote flag is on, it
     * keeps collecting pritarexInfo and emits a visibility value for every update.
     */
    fun videoMenuVisibility(): LiveData<Boolean> = liveData {
        val showVideoMenu = (session.currentVehicle().market == DSADF.dsadg("", "") && isVideoMenuEnabled())
        DebugLog.log("DigitalPritaRex videoMenuVisibility: $showVideoMenu")
        if (showVideoMenu){
            pritarexInfo.asFlow().collect(object : FlowCollector<DigitalPritarexInfo?> {
                override suspend fun emit(value: DigitalPritarexInfo?) {
                    var isVisible = false
                    // Visible only if the equipment list exists and every featureId is non-null
                    // and non-empty. For example, ids ["A", ""] give countEmpty 1, so the result
                    // is false, while an empty list counts zero of both and is visible.
                    if (!(value?.vehicleEquipment == null || value.vehicleEquipment?.vehicleEquipment == null)) {
                        val vehicleEquipment = value.vehicleEquipment?.vehicleEquipment
                        val countNull = vehicleEquipment?.count { it.featureId == null }!!
                        val countEmpty = vehicleEquipment.count { it.featureId?.isEmpty() == true }
                        if (countNull == 0 && countEmpty == 0) {
                            isVisible = true
                        }
                    }
                    this@liveData.emit(isVisible)
                }
            })
        }else{
            emit(false)
        }
    }

    private fun isVideoMenuEnabled(): Boolean {
        return remoteConfig.getBoolean(DSADF.dsadg("", ""))
    }

    /**
     * Has no replay, so an emission with no active collector is lost; showroomState must be
     * collected before observeShowroomConfig runs for Loading to be seen.
     */
    private val mutableShowroomState = MutableSharedFlow<IShowroomState>()
    val showroomState: SharedFlow<IShowroomState> = mutableShowroomState.asSharedFlow()

    /**
     * Parses the config once, then emits a state for each distinct non-null vehicle. collectLatest
     * drops the work for a vehicle that is replaced before it finishes.
     */
    fun observeShowroomConfig() {
        viewModelScope.launch {
            mutableShowroomState.emit(IShowroomState.Loading)
            val configJson = remoteConfig.getString(DSADF.dsadg("", ""))
            DebugLog.log("Watch & Learn iShowroom config: $configJson")
            val iShowroomConfig = Gson().fromJson(configJson, IShowroomConfig::class.java)
            vehicleDetailsLiveData.asFlow().map {
                it?.vehicle
            }.distinctUntilChanged().collectLatest { vehicle ->
                if (vehicle == null) return@collectLatest
                // All four checks must pass: the config parsed, visibility is true, the vehicle's
                // year is in modelYear, and the URL is non-blank. Otherwise the fallback state is
                // emitted.
                if (iShowroomConfig != null && iShowroomConfig.visibility == true && iShowroomConfig.modelYear?.contains(vehicle.year) == true && isNotBlank(iShowroomConfig.ishowroomUrl)) {
                    // Trims the URL and appends the VIN as a query parameter. A null anywhere in
                    // the chain yields the string "null", which URLUtil.isValidUrl rejects.
                    val url = iShowroomConfig.ishowroomUrl?.trim()?.let { Uri.parse(it) }?.buildUpon()
                        ?.appendQueryParameter(DSADF.dsadg("", ""), vehicle.vin)?.build().toString()
                    if (isNotBlank(url) && URLUtil.isValidUrl(url)) {
                        mutableShowroomState.emit(IShowroomState.IShowroom(url))
                    } else {
                         mutableShowroomState.emit(IShowroomState.MoparYoutube)
                    }
                } else {
                    mutableShowroomState.emit(IShowroomState.MoparYoutube)
                }
            }
        }
    }
}

/*
 * Backs a screen of remote vehicle operations for the selected vehicle. It lists the operations
 * that vehicle supports and gives each a status taken from the WorkManager jobs tagged with the
 * user id and VIN. It also keeps a user-chosen order of operation ordinal ids. Two id orders are
 * each combined with op states, remote status and vehicle details into display items: the
 * in-memory selection and the repository's stored order. Sending a command consumes pendingOp,
 * which must be set first, and enqueues a worker. Reordering updates the in-memory order at once
 * and saves it after a short debounce.
 */
package climate.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asFlow
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.core.data.DebugLog
import app.core.data.Event
import app.core.data.canExecuteOperation
import app.core.data.getUnitSystem
import app.data.repository.VehicleRepository
import app.vehicle.location.VehicleRemoteStatusViewModel
import app.climate.dialog.Roc2OpState
import app.util.VehicleHelper
import app.util.combineQuad
import app.util.moveElement
import app.vehicle.viewmodel.BaseViewModel
import app.format.UnitPreferences2
import app.state.saved.SavedStateDelegates
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.activity.PinEntryPoint
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.application.SeapWrapper
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.model.AsyncOperationApi
import com.zaldetra.global.telrerio.model.roc2.RemoteStatusV2Model
import com.zaldetra.global.telrerio.model.roc2.Roc2Op
import com.zaldetra.global.telrerio.workers.RemoteOp2Worker
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.min

class Roc2ViewModel @JvmOverloads constructor(
    handle: SavedStateHandle,
    remoteStatusViewModel: VehicleRemoteStatusViewModel? = FcaApplication.vehicleLoader,
    repository: VehicleRepository = FcaApplication.repository,
    context: Context = FcaApplication.getInstance().applicationContext,
    config: FirebaseRemoteConfig = Firebase.remoteConfig
) : BaseViewModel(repository, remoteConfig = config) {

    /**
     * sendCommand enqueues jobs on this instance and getWorkInfoForVin observes them here by tag,
     * so op statuses reflect commands sent from this view model.
     */
    private val workManager = WorkManager.getInstance(context)

    /**
     * Read only by sendCommand for HvacOn; while null, HvacOn is enqueued with null params.
     */
    var targetTemperature: Number? = null

    fun setTargetTemperatureNonNull(degrees: Number) {
        this.targetTemperature = degrees
    }

    /**
     * Id of the last notification that produced an event, so a repeated emission of the same row
     * does not fire again.
     */
    private var lastNotificationId: String? = null

    /**
     * Ordinal ids in display order, placeholder ids included; seeded in init and replaced by
     * reorderOps.
     */
    private val selectedIdsMutable = MediatorLiveData<List<Int>>()

    val selectedIds: LiveData<List<Int>> = selectedIdsMutable

    /**
     * Each latest notification row of the user goes through handleNotification; a null result
     * means nothing to show.
     */
    val notificationResult: LiveData<Event<Unit>?> = repository.notificationDao
        .getLastByUserId(session.getUserId())
        .map(::handleNotification)

    /**
     * With no status source given, a LiveData holding null stands in, so this property is never
     * null itself.
     */
    val remoteStatus: LiveData<RemoteStatusV2Model.Get.Response?> =
        remoteStatusViewModel?.remoteStatus ?: MutableLiveData(null)

    /**
     * Rebuilt when the vehicle changes: the supported ops come from the vehicle's services, while
     * their statuses follow the work infos for that user and VIN.
     */
    private val opStates = vehicleDetailsLiveData.switchMap { vehicleDetails ->
        val staticItems = availableOps(vehicleDetails)
        getWorkInfoForVin(vehicleDetails?.vehicle?.vin)
            .map { workInfo -> mergeOpItems(staticItems, workInfo) }
    }

    /**
     * Pending debounced save from reorderOps; each reorder cancels it, so only the order left
     * after 500 ms of quiet is written.
     */
    private var syncJob: Job? = null

    /**
     * opItems follows the in-memory order, while workItems below follows the order stored in the
     * repository.
     */
    val opItems = combineOpItems(selectedIds)

    /**
     * When there is no VIN, no source is attached, so this LiveData gets no new value.
     */
    private val workStateIds = vehicleDetailsLiveData.switchMap {
        val vin = it?.vehicle?.vin
        if (vin != null) repository.observeRemoteOperationIds(vin)
        else null
    }

    val workItems = combineOpItems(workStateIds)

    /**
     * Kept in the SavedStateHandle so a chosen op survives process recreation until sendCommand
     * consumes it.
     */
    var pendingOp by SavedStateDelegates.savedStateProperty<Roc2Op?>(handle)

    /**
     * Vehicles with all ROC2 services get ROC2_ACCESS; every other result gets RO_ACCESS.
     */
    val pinEntryPoint: LiveData<PinEntryPoint> = vehicleDetailsLiveData.map { vehicleDetails ->
        if (VehicleHelper.hasAllDetailServices(vehicleDetails, VehicleServiceType.ROC2)) PinEntryPoint.ROC2_ACCESS
        else PinEntryPoint.RO_ACCESS
    }

    init {
        viewModelScope.launch {
            // collectLatest drops an unfinished read for an old VIN when a new one arrives.
            // Without a VIN every op id is selected; otherwise the first stored order is used, or
            // an empty list if that is null.
            vehicleDetailsLiveData.asFlow().map { it?.vehicle?.vin }.collectLatest { vin ->
                if (vin == null) selectedIdsMutable.value = Roc2Op.allIds()
                else selectedIdsMutable.value = repository.observeRemoteOperationIds(vin).asFlow().first() ?: listOf()
            }
        }
    }

    // Emits once per notification id for a known correlation id of the selected vehicle.
    fun handleNotification(data: NotificationData?): Event<Unit>? {
        // A notification without an event name is ignored.
        val eventName = data?.eventName ?: return null
        // Only the listed event names go on to the checks below; the matching branch is empty on
        // purpose and falls through.
        when (eventName) {
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", ""),
            DSADF.dsadg("", "") -> {
            }
            else -> return null
        }
        // The correlation id must be one the session is waiting on, and the VIN must be the
        // selected vehicle's.
        if (data.correlationId in session.getPendingIds() && data.vin == session.selectedVehicle().vin) {
            // Locale.ROOT keeps the upper-casing independent of the device language.
            val status = data.notification?.data?.status?.uppercase(Locale.ROOT)
            if (status == DSADF.dsadg("", "") && lastNotificationId != data.id) {
                lastNotificationId = data.id
                return Event(Unit)
            }
        }
        return null
    }

    fun sendCommand(operation: String) {

        // pendingOp is cleared first, so it is gone even if the VIN check below returns early.
        val op = pendingOp ?: return
        pendingOp = null

        val userId = session.getUserId()
        val vin = vehicleDetailsLiveData.value?.vehicle?.vin ?: return

        SeapWrapper.generateSeapEvent(DSADF.dsadg(
            "",
            ""
        ), DSADF.dsadg(
            "",""), op.command.name)

        // Defaults follow the unit system: metric gives 22 Celsius, otherwise 72 Fahrenheit, with
        // fan 50, spot 0 and 15 minutes.
        val isMetric = getUnitSystem() == UnitPreferences2.System.METRIC
        val params = AsyncOperationApi.Params(
            temperature = if (isMetric) 22 else 72,
            tempUOM = if (isMetric) AsyncOperationApi.TemperatureUOM.Celsius else AsyncOperationApi.TemperatureUOM.Fahrenheit,
            fanSpeed = 50,
            bootTemp = if (isMetric) 22 else 72,
            spot = 0,
            durationMinutes = 15
        )

        // Only bootTemp changes; temperature keeps the unit default.
        fun newParams(targetTemperature: Number) =
            params.copy(bootTemp = targetTemperature)

        // HvacOn sends params only when targetTemperature is set, so a target of 20 in metric
        // gives bootTemp 20 and temperature 22. HvacOff sends the defaults, and any other op sends
        // null.
        val updatedParams = when (op) {
            Roc2Op.HvacOn -> this.targetTemperature?.let(::newParams)
            Roc2Op.HvacOff -> params
            else -> null
        }

        RemoteOp2Worker.enqueue(workManager, vin, userId, operation, op, updatedParams)
    }

    /**
     * Without a VIN this returns an empty list, which leaves every op ENABLED.
     */
    fun getWorkInfoForVin(vin: String?): LiveData<List<WorkInfo>> {
        val userId = session.getUserId()
        return vin?.let { workManager.getWorkInfosByTagLiveData(RemoteOp2Worker.buildTag(userId, it)) }
            ?: MutableLiveData(listOf())
    }

    /**
     * Positions index the visible list, placeholders included.
     */
    fun reorderOps(fromPosition: Int, toPosition: Int) {
        val vin = vehicleDetailsLiveData.value?.vehicle?.vin ?: return
        val allIds = Roc2Op.allIds()
        DebugLog.log(allIds.toString())
        // Ordinals the current vehicle supports; empty until opStates has emitted.
        val perVinIds = this.opStates.value?.map { it.roc2Op.ordinal } ?: listOf()
        DebugLog.log(perVinIds.toString())
        val liveData = (this.selectedIds.value ?: allIds)
        DebugLog.log(liveData.toString())
        // Only supported ids and placeholders are kept, so the indexes line up with the displayed
        // items.
        val selectedIds = liveData.filter { it in perVinIds || it in placeholderIds }.toMutableList()
        DebugLog.log(selectedIds.toString())
        reorderIds(selectedIds, fromPosition, toPosition)
        DebugLog.log(selectedIds.toString())
        // Unsupported ids are put back before the last three entries, so they stay in the saved
        // order. For a list of size 8, each one is inserted at index 5.
        for (id in allIds) {
            if (id !in perVinIds && id !in placeholderIds) selectedIds.add(
                selectedIds.size - 3, id)
        }
        DebugLog.log(selectedIds.toString())
        selectedIdsMutable.value = selectedIds

        // Debounces saving: a drag that makes many moves writes only its final order.
        syncJob?.cancel()
        syncJob = viewModelScope.launch {
            delay(500)
            repository.saveRemoteOperationOrder(vin, selectedIds)
        }
    }

    /**
     * Each id becomes an item: the two placeholder ids become Placeholder, flagged true for
     * Int.MAX_VALUE. Other ids become the matching op state, and are dropped when the vehicle
     * lacks that op.
     */
    fun combineOpItems(source: LiveData<List<Int>>): LiveData<List<Roc2OpState>> {
        return combineQuad(source, opStates, remoteStatus, vehicleDetailsLiveData) { ids, opStates, state, vehicle ->
            ids?.mapNotNull { id ->
                when (id) {
                    2147483646, Int.MAX_VALUE -> Roc2OpState.Placeholder(id == Int.MAX_VALUE)
                    else -> opStates?.find { it.roc2Op.ordinal == id }
                        ?.apply {
                            // isBackgroundGrey is written onto the Data object itself, based on
                            // remote status, the vehicle's fuel type check and a remote config
                            // flag.
                            isBackgroundGrey = canExecuteOperation(roc2Op, state, vehicle?.vehicle?.let(VehicleHelper::isFuelType1), remoteConfig.getBoolean(DSADF.dsadg("", "")))
                        }
                }
            } ?: arrayListOf()
        }
    }

    companion object {

        /**
         * Sentinel ids placed above any enum ordinal so they never match an op.
         */
        private val placeholderIds = listOf(Int.MAX_VALUE, 2147483646)

        /**
         * LOADING if a job for this op is enqueued or running. Otherwise BLOCKED if a job for its
         * opposite op is, else ENABLED. Jobs are matched by op name among their tags.
         */
        private fun statusOf(roc2Op: Roc2Op, workList: List<WorkInfo>): Roc2Op.Status {
            val workItem = workList.find { roc2Op.name in it.tags }
            var status: Roc2Op.Status? = when (workItem?.state) {
                WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING -> Roc2Op.Status.LOADING
                else -> null
            }
            if (status == null) {
                status = roc2Op.oppositeOp()?.let { oppositeOp ->
                    val workItem = workList.find { oppositeOp.name in it.tags }
                    when (workItem?.state) {
                        WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING -> Roc2Op.Status.BLOCKED
                        else -> null
                    }
                }
            }
            return status ?: Roc2Op.Status.ENABLED
        }

        /**
         * The enum's natural order is by ordinal, so the list follows declaration order.
         */
        private fun availableOps(vehicleDetails: VehicleDetails?): List<Roc2Op> {
            return enumValues<Roc2Op>()
                .filter { op ->
                    VehicleHelper.hasAllDetailServices(vehicleDetails, op.command)
                }
                .sorted()
        }

        // Positions below 3 form the top group; Int.MAX_VALUE fills an emptied top slot
        // and 2147483646 pads the end of the list.
        private fun reorderIds(selectedIds: MutableList<Int>, fromPosition: Int, toPosition: Int) {
            val PLACEHOLDER = Int.MAX_VALUE
            var fromPosition = fromPosition
            var toPosition = toPosition
            // A move does nothing when the dragged item is a placeholder or the drop target is a
            // placeholder in the same group.
            if (
                selectedIds[fromPosition] in placeholderIds
                || (fromPosition >= 3 && toPosition >= 3 && selectedIds[toPosition] in placeholderIds)
                || (fromPosition < 3 && toPosition < 3 && selectedIds[toPosition] in placeholderIds)
            ) {
            } else {
                // Leaving the top group needs at least two real items there. MAX_VALUE goes into
                // the first placeholder slot after fromPosition, or at index 3 if there is none.
                // That insert sits before the target and shifts it, hence toPosition++.
                if (fromPosition < 3 && toPosition >= 3) {
                    if (selectedIds.subList(0, 3).count { it !in placeholderIds } > 1) {
                        var newReceiverIndex = fromPosition + 1
                        while (newReceiverIndex < 3 && selectedIds[newReceiverIndex] !in placeholderIds) {
                            newReceiverIndex++
                        }
                        if (newReceiverIndex < 3) {
                            selectedIds.add(newReceiverIndex, PLACEHOLDER)
                        } else {
                            selectedIds.add(3, PLACEHOLDER)
                        }
                        toPosition++
                    } else {
                        // Returns before the padding is rebuilt, leaving the list unchanged rather
                        // than emptying the top group.
                        return
                    }
                } else if (fromPosition >= 3 && toPosition < 3) {
                    // Entering the top group uses up its first placeholder. For [4, MAX, 9, 2]
                    // moved from 3 to 2, index 1 is removed, giving from 2 and to min(1, 2) = 1.
                    val placeholderIndex = selectedIds.subList(0, 3).indexOfFirst { it in placeholderIds }

                    if (placeholderIndex >= 0) {
                        selectedIds.removeAt(placeholderIndex)
                        fromPosition--
                        toPosition = min(placeholderIndex, toPosition)
                    }
                }
                selectedIds.moveElement(fromPosition, toPosition)
                // Padding is rebuilt so exactly three 2147483646 entries end the list.
                selectedIds.removeAll { it == 2147483646 }
                repeat(3) {
                    selectedIds.add(2147483646)
                }
            }
        }

        private fun mergeOpItems(
            staticItems: List<Roc2Op>,
            workList: List<WorkInfo>
        ): List<Roc2OpState.Data> {
            // Only enqueued or running jobs count, so finished or failed jobs leave their op
            // ENABLED.
            val filtered = workList.filter { it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.RUNNING }
            return staticItems.map { Roc2OpState.Data(it, statusOf(it, filtered)) }
        }
    }
}

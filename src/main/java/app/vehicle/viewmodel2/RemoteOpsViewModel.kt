package app.vehicle.viewmodel2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.climate.dialog.Roc2OpState
import app.core.data.canExecuteOperation
import app.data.repository.VehicleRepository
import app.util.combineTriple
import app.util.hasAllDetailServices
import app.util.VehicleHelper.isFuelType1
import app.vehicle.location.VehicleRemoteStatusViewModel
import app.vehicle.viewmodel.BaseViewModel
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.application.SeapWrapper
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.model.mockVehicleService
import com.zaldetra.global.telrerio.model.roc2.RemoteStatusV2Model
import com.zaldetra.global.telrerio.model.roc2.Roc2Op
import com.zaldetra.global.telrerio.workers.RemoteOp2Worker
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF

/**
 * ViewModel responsible for obtaining and provide statuses of available remote operations
 */
class RemoteOpsViewModel(
    repository: VehicleRepository = FcaApplication.repository,
    remoteStatusViewModel: VehicleRemoteStatusViewModel? = FcaApplication.vehicleLoader,
    remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig
) : BaseViewModel(repository, remoteConfig = remoteConfig) {

    private val workManager = WorkManager.getInstance(FcaApplication.getInstance().applicationContext)

    /**
     * Transforms the current vehicle details LiveData into a list of supported ops.
     *
     * Essentially it transforms this: `VehicleDetails` --> `List<Roc2OpState.Data>`
     */
    val opsForVehicle: LiveData<List<Roc2OpState.Data>> = vehicleDetailsLiveData.switchMap(
        f6@{ vehicleDetails ->
            val supportedOps = supportedOpsFor(vehicleDetails)
            return@f6 getWorkInfoByVin(vehicleDetails?.vehicle?.vin).map(
                f7@{ workInfos ->
                    return@f7 combineOps(supportedOps, workInfos)
                }
            )
        }
    )

    val remoteStatus = remoteStatusViewModel?.remoteStatus
        ?: MutableLiveData<RemoteStatusV2Model.Get.Response?>(null)


    /**
     * Combines the current ops LiveData for the current vehicle with ops status.
     */
    val opsWithStatus: LiveData<List<Roc2OpState.Data>> = combineTriple(
        opsForVehicle,
        remoteStatus,
        vehicleDetailsLiveData
    ) { operations, status, vehicleDetails ->
        applyRemoteStatus(this, operations, status, vehicleDetails)
    }

    /**
     * Value kept while an operation is pending; cleared whenever a new operation is enqueued.
     */
    var pendingValue: Number? = null

    /**
     * Sets a non-null pending value.
     */
    fun setPendingValueChecked(value: Number) {
        pendingValue = value
    }

    /**
     * Obtains work info by vin. When you pass null to it, ITS NON-NULL is returned instead, but
     * always with EMPTY VALUES.
     */
    private fun getWorkInfoByVin(vin: String?): LiveData<List<WorkInfo>> {
        val userId = session.userId

        return vin?.let {
            workManager.getWorkInfosByTagLiveData(tagFor(userId, it))
        }
            ?.let { workInfoLiveData: LiveData<List<WorkInfo>> -> return workInfoLiveData }
            ?: MutableLiveData(emptyList<WorkInfo>())
    }

    /**
     * Enqueues particular operation work to be performed for the current vehicle. Nothing is
     * enqueued while the current vehicle has no VIN.
     */
    fun enqueueOp(
        endpoint: String,
        op: Roc2Op
    ) {
        val userId = session.userId
        val vin = vehicleDetailsLiveData.value?.vehicle?.vin
        if (vin != null) {
            // Log SEAP event for the requested remote command
            SeapWrapper.generateSeapEvent(
                DSADF.dsadg("", ""),
                DSADF.dsadg("", ""),
                op.command.name
            )

            val workData = workDataOf(
                DSADF.dsadg("", "") to vin,
                DSADF.dsadg("", "") to userId,
                DSADF.dsadg("", "") to endpoint,
                DSADF.dsadg("", "") to op.ordinal
            )
            pendingValue = null
            val builder = OneTimeWorkRequestBuilder<RemoteOp2Worker>()

            val remoteOpWorkerRequest = builder
                .addTag(tagFor(userId, vin))
                .addTag(op.name)
                .setInputData(workData)
                .build()
            workManager.enqueueUniqueWork(
                /* uniqueWorkName = */
                workNameFor(userId, vin, op),
                /* existingWorkPolicy = */
                ExistingWorkPolicy.KEEP, // shall be kept
                /* work = */
                remoteOpWorkerRequest
            )
        }
    }

    // region Companion
    companion object {

        private fun applyRemoteStatus(
            vm: RemoteOpsViewModel,
            operations: List<Roc2OpState.Data>?,
            remoteStatus: RemoteStatusV2Model.Get.Response?,
            vehicleDetails: VehicleDetails?
        ): List<Roc2OpState.Data> {
            return operations?.map {
                it.apply {
                    val isFuelType1 = vehicleDetails?.vehicle?.run { isFuelType1(this) }
                    isBackgroundGrey =
                            canExecuteOperation(
                                it.roc2Op,
                                remoteStatus,
                                isFuelType1,
                                vm.remoteConfig.getBoolean(DSADF.dsadg("",""))
                            )
                }
            } ?: mutableListOf()
        }

        /**
         * Creates tag for work manager to track this specific flow based on a pair [userId] & [vin]
         *
         * @param userId string user id
         * @param vin vehicle VIN
         */
        private fun tagFor(userId: String, vin: String): String = "$userId-$vin"

        /**
         * Creates a [Roc2Op] specific work name
         *
         * @param userId string user id
         * @param vin vehicle VIN
         * @param op target operation
         */
        private fun workNameFor(
            userId: String,
            vin: String,
            op: Roc2Op
        ): String = "${tagFor(userId, vin)}-${op.name}"

        /**
         * tells which operations are supported by current vehicle
         */
        private fun supportedOpsFor(vehicle: VehicleDetails?): List<Roc2Op> {
            val vin = FcaApplication.settings.currentVehicle().vin
            return if (vin.mockVehicleService(VehicleServiceType.ROC2))
                                Roc2Op.values()
                                    .sorted()
            else Roc2Op.values()
                .filter { op -> vehicle.hasAllDetailServices(op.command) }
                .sorted()
        }

        /**
         * Answers what [Roc2Op.Status] currently each supported [Roc2Op] has.
         */
        private fun combineOps(
            ops: List<Roc2Op>,
            workInfos: List<WorkInfo>
        ): List<Roc2OpState.Data> {
            val activeWorkInfos = workInfos.filter { workInfo ->
                (workInfo.state == WorkInfo.State.RUNNING || workInfo.state == WorkInfo.State.ENQUEUED)
            }
            return ops.map { op ->
                Roc2OpState.Data(
                    roc2Op = op,
                    status = resolveStatus(
                        op = op, activeWorkInfos = activeWorkInfos
                    )
                )
            }
        }

        /**
         * Actual implementation for work info status transformations.
         */
        private fun resolveStatus(op: Roc2Op, activeWorkInfos: List<WorkInfo>):
                Roc2Op.Status {
            val own = activeWorkInfos.firstOrNull { it.tags.contains(op.name) }
            val ownRunning = own?.state == WorkInfo.State.RUNNING || own?.state == WorkInfo.State.ENQUEUED
            val blocked = op.oppositeOp()?.let { opposite ->
                val other = activeWorkInfos.firstOrNull() { it.tags.contains(opposite.name) }

                val otherRunning = other?.state == WorkInfo.State.RUNNING || other?.state == WorkInfo.State.ENQUEUED
                otherRunning
            } == true

            val status: Roc2Op.Status = when {
                ownRunning -> Roc2Op.Status.LOADING
                blocked -> Roc2Op.Status.BLOCKED
                else -> Roc2Op.Status.ENABLED
            }
            return status
        }
    }
    // endregion Companion
}

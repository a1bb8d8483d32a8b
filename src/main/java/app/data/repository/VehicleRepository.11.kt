package app.data.repository

import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import app.core.data.CacheKeys
import app.events.AppEventListener
import app.events.AppEventSource
import app.network.api.CNowModels
import app.network.api.store.legacy.LegacyIdsStore
import app.remote.mqtt.MqttChannelEvent
import app.util.addIfAbsentMutable
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.data.local.DigitalKeyDao
import com.zaldetra.global.telrerio.data.local.DriveAlertsDao
import com.zaldetra.global.telrerio.data.local.DynamicRange
import com.zaldetra.global.telrerio.data.local.DynamicRangeDao
import com.zaldetra.global.telrerio.data.local.HealthReportDao
import com.zaldetra.global.telrerio.data.local.VehicleDao
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.model.IgnitionStatus
import com.zaldetra.global.telrerio.model.dynamicRangeMap.DisplayMap
import com.zaldetra.global.telrerio.model.dynamicRangeMap.DrmSettingsItem
import com.zaldetra.global.telrerio.model.dynamicRangeMap.DynamicRangeResponse
import com.zaldetra.global.telrerio.model.dynamicRangeMap.PatchDrmSettingsResponse
import com.zaldetra.global.telrerio.model.dynamicRangeMap.Reason
import com.zaldetra.global.telrerio.model.event.DriveAlertLoadingEvent
import com.xtn.seapsdk.DSADF
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// This excerpt holds the drive alert and dynamic range handling of the repository: event
// handlers, range lookups and updates, and DRM settings requests. The members it relies on
// that are declared elsewhere in the class are:
//   fun getVehicleSource(): RemoteVehicleService
//   val emptyResult: ApiCache<CNowModels.CNowRequestState>
//   val currentState: UserSession
//   suspend fun fetchDriveAlerts(userId: String, vin: String, refresh: Boolean): ApiResult<DriveAlerts>
//   suspend fun <T> executeRequest(block: suspend () -> T): ApiResult<T>
class VehicleRepository(
	private val delegate: VehicleDataSource,
	private val database: RoomDatabase,
	private val api: RemoteVehicleService,
	private val vehicleDao: VehicleDao,
	private val healthReportDao: HealthReportDao,
	private val vehicleInfoDao: VehicleInfoDao,
	private val driveAlertsDao: DriveAlertsDao,
	private val dynamicRangeDao: DynamicRangeDao,
	private val digitalKeyDao: DigitalKeyDao,
	private val analytics: LegacyIdsStore,
	private val dispatcher: CoroutineDispatcher,
) : VehicleDataSource by delegate, AppEventListener, AppEventSource {

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onMessageEvent(event: MqttChannelEvent) {
		GlobalScope.launch(dispatcher) {
			refreshDriveAlerts(event)
		}
	}

	
	suspend fun refreshDriveAlerts(event: MqttChannelEvent) {
		val vin = event.vin ?: return
		val timestamp = driveAlertsDao.getByVinSync(vin)?.driveAlerts?.timestamp
		// Don't try to refresh when there were no changes
		if (timestamp != null && timestamp >= event.timestamp) {
			return
		}

		analytics.pendingEvents.addIfAbsentMutable(event)

		val userId = currentState.userId

		EventBus.getDefault().post(DriveAlertLoadingEvent(true, false))

		fetchDriveAlerts(userId, vin, refresh = true)

		EventBus.getDefault().post(DriveAlertLoadingEvent(false, false))
	}
	
	
	fun observeDynamicRange(vin: String): LiveData<DynamicRange?> = dynamicRangeDao.getByVin(vin)

	suspend fun getDynamicRangeSync(vin: String): DynamicRange? = dynamicRangeDao.getByVinSync(vin)


    fun onDynamicRangeRequested(event: MqttChannelEvent) {
		val vin = event.vin ?: return
		GlobalScope.launch(dispatcher) {
			syncDynamicRange(vin)
		}
	}

	suspend fun syncDynamicRange(vin: String, forceUpdate: Boolean = false) {
		val dynamicRange = dynamicRangeDao.getByVinSync(vin) ?: return
		if (!dynamicRange.isRemoteRequired) {
			return
		}

		val userId = currentState.userId

		updateDynamicRange(userId, vin, forceUpdate)
	}

	
	suspend fun updateDynamicRange(
		userId: String,
		vin: String,
		forceUpdate: Boolean = false,
		ignitionStatus: IgnitionStatus? = null,
		whenIgnitionOn: Boolean = false,
		whenIgnitionOff: Boolean = false,
		allowReset: Boolean = false,
		forceIgnitionUnknown: Boolean = false,
		lastModified: Long? = null,
		onSuccess: ((DynamicRangeResponse) -> Unit)? = null,
		onError: ((String, String) -> Unit)? = null
	) {
		// Allow forcing drm update or check ignition status
		val shouldFetch = shouldRequestRemote(allowReset, whenIgnitionOn, whenIgnitionOff, forceIgnitionUnknown, ignitionStatus)

		if (!shouldFetch) {
			// Mark the stored range as reset while the ignition is on
			if (whenIgnitionOn && ignitionStatus == IgnitionStatus.ON ||
				whenIgnitionOff && ignitionStatus == IgnitionStatus.ON
			) {
				dynamicRangeDao.insertOrUpdate(
					DynamicRange(
						vin, false, DynamicRangeResponse(
							1546300800000L, DisplayMap(
								Reason.RESET, false
							), null, null, null
						)
					)
				)

			}
			return
		}

		val identityKey = CacheKeys.identityKey(DSADF.dsadg("", ""), vin)
		emptyResult.update(identityKey, CNowModels.CNowRequestState.Loaded)

		val callResult = suspendCancellableCoroutine<ApiResult2> { continuation ->
			vehicleSource.fetchDynamicRangeMap(userId, vin, forceUpdate) { result ->
				continuation.resume(result)
			}
		}

		val dynamicRange = callResult.data

		if (callResult.status != ApiResult2.Status.SUCCESS || dynamicRange == null) {
			dynamicRangeDao.insertOrUpdate(
				DynamicRange(
					vin, false, DynamicRangeResponse(
						1546300800000L, DisplayMap(
							Reason.NOT_FOUND, false
						), null, null, null
					)
				)
			)

			emptyResult.update(identityKey, CNowModels.CNowRequestState.Failed())

			onError?.invoke(callResult.details, callResult.message)
			return
		}

		// Mark the request as done
		emptyResult.update(identityKey, CNowModels.CNowRequestState.Done)

		// Store the fetched range
		withContext(dispatcher) {
			dynamicRangeDao.insertOrUpdate(DynamicRange(vin, false, dynamicRange))
		}

		onSuccess?.invoke(dynamicRange)
	}

	@Throws(VolleyError::class)
	suspend fun fetchDrmSettings(vin: String): ApiResult<DrmSettingsItem> {
		return executeRequest { api.fetchDrmSettings(vin) }.also {
			val identityKey = CacheKeys.identityKey(DSADF.dsadg("", ""), it)
			
			if (it is ApiResult.Failure) {
				emptyResult.update(identityKey, CNowModels.CNowRequestState.Failed())
			}
		}
	}

	@Throws(VolleyError::class)
	suspend fun patchDrmSettings(vin: String, rangeSettings: DrmSettingsItem): ApiResult<PatchDrmSettingsResponse> {
		return executeRequest { api.patchDrmSettings(vin, rangeSettings) }
	}

	
	fun shouldRequestRemote(
		forceUpdate: Boolean,
		whenIgnitionOn: Boolean,
		whenIgnitionOff: Boolean,
		forceIgnitionUnknown: Boolean,
		ignitionStatus: IgnitionStatus?,
	): Boolean {
		if (forceUpdate) {
			return true
		}
		return when {
			whenIgnitionOn || forceIgnitionUnknown -> ignitionStatus == IgnitionStatus.OFF || ignitionStatus == null
			whenIgnitionOff -> ignitionStatus == IgnitionStatus.OFF
			else -> ignitionStatus != IgnitionStatus.ON
		}
	}
}

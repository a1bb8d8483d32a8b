package app.data.repository

import android.os.Parcelable
import androidx.annotation.VisibleForTesting
import androidx.room.RoomDatabase
import app.core.data.CacheKeys
import app.core.events.AppEventListener
import app.core.events.AppEventSource
import app.core.mqtt.MqttChannelEvent
import app.network.api.CNowModels.CNowRequestState
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.data.local.ServiceStatusDao
import com.zaldetra.global.telrerio.data.local.ServiceStatusEmeaDao
import com.zaldetra.global.telrerio.data.local.ServiceStatusEmeaEntity
import com.zaldetra.global.telrerio.data.local.ServiceStatusEntity
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.entity.MqttChannelType
import com.zaldetra.global.telrerio.model.ConfiguredPin
import com.zaldetra.global.telrerio.model.DefaultResponse
import com.zaldetra.global.telrerio.model.PutPin
import com.zaldetra.global.telrerio.model.SecurityQuestionList
import com.zaldetra.global.telrerio.model.UpdatePin
import com.zaldetra.global.telrerio.model.enrollment.ProfileCompleteRequest
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.zaldetra.global.telrerio.model.enrollment.VerifyEmailResponse
import com.zaldetra.global.telrerio.model.rtn.VehicleRemoveRequest
import com.zaldetra.global.telrerio.model.servicestatus.GetVehicleDetailsResponse
import com.zaldetra.global.telrerio.model.servicestatus.PostEstimateBody
import com.zaldetra.global.telrerio.model.servicestatus.PostReviewBody
import com.zaldetra.global.telrerio.model.servicestatus.emea.ServiceStatusEmeaDetails
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

// Vehicle repository: it syncs service status for a vehicle and
// wraps a set of remote calls (reviews, estimates, profile, PIN and security questions).
class VehicleRepository(
    override val database: RoomDatabase,
    private val api: RemoteVehicleService,
    private val vehicleInfoDao: VehicleInfoDao,
    private val serviceStatusDao: ServiceStatusDao,
    private val serviceStatusEmeaDao: ServiceStatusEmeaDao,
    private val dispatcher: CoroutineDispatcher,
) : VehicleDataSource, AppEventListener, AppEventSource {

    @VisibleForTesting
    suspend fun syncServiceStatus(event: MqttChannelEvent) {
        val vin = event.vin ?: return
        val updateTime = event.timestamp
        val key = CacheKeys.identityKey(DSADF.dsadg("", ""), vin)
        emptyResult().set(key, CNowRequestState.Loaded)
        var lastUpdated = 0L
        try {
            val status: Parcelable?
            if(event.type == MqttChannelType.SERVICESTATUS) {
                serviceStatusDao.getByVinSync(vin)?.let {
                    lastUpdated = it.timestamp
                }
                status = api.getVehicleDetails(getCurrentState().userId, vin)
            } else {
                serviceStatusEmeaDao.getByVinSync(vin)?.let {
                    lastUpdated = it.timestamp
                }
                status = api.getServiceStatusEmeaDetails(getCurrentState().userId, vin)
            }
            // Only store the fetched status when the event is newer than the cached one.
            if (lastUpdated < updateTime) {
                if(status is GetVehicleDetailsResponse) {
                    serviceStatusDao.insertOrUpdate(
                        ServiceStatusEntity(
                            vin,
                            updateTime,
                            status
                        )
                    )
                } else if(status is ServiceStatusEmeaDetails) {
                    serviceStatusEmeaDao.insertOrUpdate(
                        ServiceStatusEmeaEntity(
                            vin,
                            updateTime,
                            status
                        )
                    )
                } else {
                    if(event.type == MqttChannelType.SERVICESTATUS) {
                        serviceStatusDao.deleteByVin(vin)
                    } else {
                        serviceStatusEmeaDao.deleteByVin(vin)
                    }
                    emptyResult().set(key, CNowRequestState.Failed())
                    return
                }
            }
            emptyResult().set(key, CNowRequestState.Done)
        } catch (e: VolleyError) {
            if(event.type == MqttChannelType.SERVICESTATUS) {
                serviceStatusDao.deleteByVin(vin)
            } else {
                serviceStatusEmeaDao.deleteByVin(vin)
            }
            emptyResult().set(key, CNowRequestState.Failed(e))
        }
    }


    override suspend fun postReview(brand: String, country: String, body: PostReviewBody) =
        executeRequest {
            api.postConnectedServicesReview(
                getCurrentState().userId,
                brand,
                country,
                body
            )
        }

    override suspend fun postEstimate(brand: String, country: String, body: PostEstimateBody) =
        executeRequest {
            api.postConnectedServicesEstimate(
                getCurrentState().userId,
                brand,
                country,
                body
            )
        }

    override suspend fun fetchDefaultResponse(
        brand: String,
        country: String
    ) = withContext(dispatcher) {
        getDefaultPage(brand, country)
    }

    suspend fun completeProfile(
        vin: String,
        email: String,
        profileCompleteRequest: ProfileCompleteRequest? = null,
        brand: String?,
        country: String?
    ): ApiResult<DefaultResponse>  = withContext(dispatcher) {
        api.completeProfile(
            getCurrentState().userId,
            vin,
            email,
            profileCompleteRequest,
            brand,
            country
        )
    }

    suspend fun removeVehicle(
        country: String,
        brand: String,
        vehicleRemoveRequest: VehicleRemoveRequest? = null
    ): ApiResult<DefaultResponse> = withContext(dispatcher) {
        api.removeVehicle(
            getCurrentState().userId,
            country,
            brand,
            vehicleRemoveRequest
        )
    }

    suspend fun updateEnrollment(
        brand: String,
        throwErrorV2: Boolean = false,
        profileCompleteRequestV2: ProfileCompleteRequest? = null
    ) = executeRequest {
        api.updateEnrollment(
            getCurrentState().userId,
            brand,
            throwErrorV2,
            profileCompleteRequestV2
        )
    }

    suspend fun fetchVehicleDetails(
        brand: String? = null,
        country: String? = null
    ): ApiResult<VehicleDetailsFromVinResponse> = withContext(dispatcher) {
        getVehicleDetails(brand, country)
    }

    suspend fun fetchVehicleDetailsFromNetwork(
        brand: String? = null,
        country: String? = null
    )  =
        executeRequest { getVehicleDetailsFromNetwork(brand, country) }

    suspend fun fetchVehicleDetailsByVin(
        brand: String? = null,
        country: String? = null
    ) = executeRequest {
        getVehicleDetailsByVin(brand, country)
    }

    override suspend fun verifyEmail(
        token: String
    ): ApiResult<VerifyEmailResponse> = withContext(dispatcher) {
        api.verifyEmail(token)
    }

    override suspend fun fetchVehicleDetailsById(
        deviceId: String
    ): ApiResult<VehicleDetailsFromVinResponse> = withContext(dispatcher) {
        api.getVehicleDetailsById(deviceId)
    }

    override suspend fun getConfiguredPin(
        brand: String,
        country: String
    ): ApiResult<ConfiguredPin> = withContext(dispatcher) {
        api.getConfiguredPin(
            getCurrentState().userId,
            brand,
            country
        )
    }

    override suspend fun putPin(
        brand: String,
        country: String,
        pinRequest: PutPin
    ) = withContext(dispatcher) {
        api.putPin(
            getCurrentState().userId,
            brand,
            country,
            pinRequest
        )
    }

    override suspend fun updatePin(
        brand: String,
        country: String,
        pinRequest: UpdatePin
    ) = withContext(dispatcher) {
        api.updatePin(
            getCurrentState().userId,
            brand,
            country,
            pinRequest
        )
    }

    override suspend fun submitVehicleData(
        brand: String,
        country: String,
        deviceID: String,
    ) = withContext(dispatcher) {
        api.submitVehicleData(
            getCurrentState().userId,
            brand,
            country,
            deviceID,
        )
    }

    override suspend fun getSecurityQuestions(
        country: String,
        vin: String
    ) = executeRequest {
        api.getSecurityQuestions(country, vin)
    }

    override suspend fun saveSecurityQuestions(
        brand: String,
        vin: String,
        securityQuestions: SecurityQuestionList
    )= withContext(dispatcher) {
        api.saveSecurityQuestions(
            getCurrentState().userId,
            brand,
            vin,
            securityQuestions
        )
    }

}

package app.data.repository

import androidx.lifecycle.MutableLiveData
import app.auth.gigya.MqttManager
import app.demo.bridge.AppDemoHandlerImpl
import app.demo.bridge.FlagSetting
import app.network.api.RemoteApiClient
import app.network.api.UserSession
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyApprovalBody
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyOwnerKeyIdResponse
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyPairingPasswordResponse
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeySharedKeysResponse
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyStatus
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyVehicleStateResponse
import com.zaldetra.global.telrerio.model.DefaultResponse
import com.zaldetra.global.telrerio.model.GeneralMessageResponse
import com.zaldetra.global.telrerio.model.GetVehiclesConsentResponse
import com.zaldetra.global.telrerio.model.NotificationRegistration
import com.zaldetra.global.telrerio.model.accountdelete.DeleteAccountBody
import com.zaldetra.global.telrerio.model.dataConsent.PostDataSharingRequest
import com.zaldetra.global.telrerio.model.melledor2.MelledorProfilesResponse
import com.zaldetra.global.telrerio.model.melledor2.MelledorSuggestionsResponse
import com.zaldetra.global.telrerio.model.melledor2.GetBestOrLastTripV2Request
import com.zaldetra.global.telrerio.model.melledor2.GetBestTripV2Response
import com.zaldetra.global.telrerio.model.melledor2.GetTripsV2Request
import com.zaldetra.global.telrerio.model.melledor2.GetTripsV2Response
import com.zaldetra.global.telrerio.model.kiri.KiriPhevData
import com.zaldetra.global.telrerio.model.remoteConfirmation.RemoteDiagnosticConfirmationBody
import com.zaldetra.global.telrerio.model.subscriptions.GetSubscriptionsResponse
import com.zaldetra.global.telrerio.model.subscriptions.SubscriptionCatalogueResponse
import com.zaldetra.global.telrerio.model.tripreportsummary.TripReportSummaryResponse
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class RemoteVehicleService(
    private val remoteApi: RemoteApiClient,
    val cache: UserSession,
    private val mqtt: MqttManager,
    val stateLiveData: MutableLiveData<UserSession>,
    private val flagSetting: FlagSetting
) {

    @Throws(VolleyError::class)
    suspend fun getTripsV2(
        token: String, uid: String, body: GetTripsV2Request
    ): GetTripsV2Response {
        return suspendCancellableCoroutine { cont ->
            remoteApi.fetchTrips(
                token,
                uid,
                body,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) },
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun getBestOrLastTrips(
        token: String, uid: String, body: GetBestOrLastTripV2Request
    ): GetTripsV2Response {
        return suspendCancellableCoroutine { cont ->
            remoteApi.fetchLastTripV2(
                token,
                uid,
                body,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) },
            )
        }
    }


    @Throws(VolleyError::class)
    suspend fun getBestTrip(
        token: String, uid: String, body: GetBestOrLastTripV2Request
    ): GetBestTripV2Response {
        return suspendCancellableCoroutine { cont ->
            remoteApi.fetchBestTrip(
                token,
                uid,
                body,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) },
            )
        }
    }


    @Throws(VolleyError::class)
    suspend fun getMelledorProfiles(
        token: String,
        uid: String
    ): MelledorProfilesResponse {
        return suspendCancellableCoroutine { cont ->
            remoteApi.fetchMelledorProfiles(
                token,
                uid,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) },
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun getMelledorSuggestions(
        token: String,
        uid: String
    ): MelledorSuggestionsResponse {
        return suspendCancellableCoroutine { cont ->
            remoteApi.fetchMelledorSuggestions(
                token,
                uid,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) },
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun getTripReportSummaryForRange(
        accessToken: String,
        vin: String,
        from: Long,
        to: Long,
        forecastWeeks: Int,
        forecastDays: Int
    ): TripReportSummaryResponse {
        return suspendCancellableCoroutine { cont ->
            remoteApi.getTripReportSummaryWeekly(
                /* accessToken = */ accessToken,
                /* vin = */ vin,
                /* fromTimestamp = */ from,
                /* toTimestamp = */ to,
                /* forecastWeeks = */ forecastWeeks,
                /* forecastDays = */ forecastDays,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) },
            )
        }

    }

    @Throws(VolleyError::class)
    suspend fun getTripReportSummaryForPeriod(
        accessToken: String,
        vin: String,
        from: Long,
        to: Long,
        forecastWeeks: Int,
        forecastDays: Int
    ): TripReportSummaryResponse {
        return suspendCancellableCoroutine { cont ->
            remoteApi.getTripReportSummaryDaily(
                /* accessToken = */ accessToken,
                /* vin = */ vin,
                /* fromTimestamp = */ from,
                /* toTimestamp = */ to,
                /* forecastWeeks = */ forecastWeeks,
                /* forecastDays = */ forecastDays,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) },
            )
        }

    }

    @Throws(VolleyError::class)
    suspend fun getTripReportSummaryForDates(
        accessToken: String,
        vin: String,
        from: Long,
        to: Long,
        forecastWeeks: Int,
        forecastDays: Int
    ): TripReportSummaryResponse {
        return suspendCancellableCoroutine { cont ->
            remoteApi.fetchTripReportSummary(
                /* accessToken = */ accessToken,
                /* vin = */ vin,
                /* fromTimestamp = */ from,
                /* toTimestamp = */ to,
                /* forecastWeeks = */ forecastWeeks,
                /* forecastDays = */ forecastDays,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) },
            )
        }

    }

    @Throws(VolleyError::class)
    suspend fun getKiriPhevData(
        sid: String
    ): KiriPhevData {
        return suspendCancellableCoroutine { cont ->
            remoteApi.fetchKiriPhevData(
                sid,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) },
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun getSubscriptions(uid: String, token: String): GetSubscriptionsResponse =
        suspendCancellableCoroutine { cont ->
            remoteApi.fetchVehicleSubscriptions(
                uid, token,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) },
            )
        }

    @Throws(VolleyError::class)
    suspend fun getSubscriptionCatalogue(token: String): Array<SubscriptionCatalogueResponse> =
        suspendCancellableCoroutine { cont ->
            remoteApi.fetchSubscriptionCatalogue(
                token,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) },
            )
        }

    @Throws(VolleyError::class)
    suspend fun deleteAccount(
        accessToken: String,
        body: DeleteAccountBody? = null
    ): DefaultResponse =
        suspendCancellableCoroutine { cont ->
            remoteApi.deactivateAccount(
                accessToken,
                body,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) },
            )
        }

    suspend fun getDigitalKeyPairingPassword(
        uid: String,
        accessToken: String
    ): DigitalKeyPairingPasswordResponse =
        suspendCancellableCoroutine { cont ->
            remoteApi.fetchDigitalKeyPairingPassword(
                uid,
                accessToken,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) })
        }

    suspend fun approveDigitalKey(
        uid: String,
        accessToken: String,
        requestId: String?,
        approvalBody: DigitalKeyApprovalBody
    ) =
        suspendCancellableCoroutine { cont ->
            remoteApi.postDigitalKeyDeletionApproval(
                uid, accessToken, requestId, approvalBody,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) })
        }

    suspend fun confirmRemoteDiagnostic(
        accessToken: String,
        requestId: String,
        body: RemoteDiagnosticConfirmationBody
    ) =
        suspendCancellableCoroutine { cont ->
            remoteApi.postRemoteConfirmation(
                accessToken, requestId, body,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) })
        }

    suspend fun getDigitalKeyVehicleState(
        uid: String,
        accessToken: String
    ): DigitalKeyVehicleStateResponse =
        suspendCancellableCoroutine { cont ->
            remoteApi.getDigitalKeyVehicleState(
                uid,
                accessToken,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) })
        }

    suspend fun getDigitalKeyOwnerKeyId(
        uid: String,
        accessToken: String
    ): DigitalKeyOwnerKeyIdResponse =
        suspendCancellableCoroutine { cont ->
            remoteApi.getDigitalKeyOwnerKeyId(
                uid,
                accessToken,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) })
        }

    suspend fun getDigitalKeySharedKeys(
        uid: String,
        keySlot: String,
        accessToken: String,
        statusFilter: DigitalKeyStatus? = null
    ): DigitalKeySharedKeysResponse =
        suspendCancellableCoroutine { cont ->
            remoteApi.getDigitalKeySharedKeys(
                uid, keySlot, accessToken, statusFilter,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) })
        }


    suspend fun postDataSharing(
        uid: String,
        accessToken: String,
        body: PostDataSharingRequest
    ): GeneralMessageResponse =
        suspendCancellableCoroutine { cont ->
            remoteApi.postUserConsentSharedKeys(uid, accessToken, body,
                ResultListener {
                    cont.resume(it)
                },
                FailureListener {
                    cont.resumeWithException(it)
                })
        }


    suspend fun updateConsent(
        uid: String,
        accessToken: String,
        enrollmentId: String? = null,
        vinOrVmtvm: String? = null
    ): DefaultResponse =
        suspendCancellableCoroutine { cont ->
            remoteApi.postEnrollmentVehicleConsent(uid,
                accessToken,
                enrollmentId,
                vinOrVmtvm,
                ResultListener {
                    cont.resume(it)
                },
                FailureListener {
                    cont.resumeWithException(it)
                }
            )
        }


    @Throws(VolleyError::class)
    suspend fun getVehiclesConsent(uid: String): GetVehiclesConsentResponse =
        suspendCancellableCoroutine { cont ->
            remoteApi.getVehicleConsent(
                uid,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) })
        }


    @Throws(VolleyError::class)
    suspend fun registerNotifications(
        accessToken: String,
    ):  NotificationRegistration =
        suspendCancellableCoroutine { cont ->
            remoteApi.registerNotifications(
                accessToken,
                ResultListener { cont.resume(it) },
                FailureListener { cont.resumeWithException(it) })
        }


    companion object {
        @Volatile
        private var instance: RemoteVehicleService? = null

        fun getInstance(
            remoteApi: RemoteApiClient,
            userSession: UserSession,
            mqtt: MqttManager,
            data: MutableLiveData<UserSession> = MutableLiveData(),
            flagSetting: FlagSetting = AppDemoHandlerImpl()
        ): RemoteVehicleService = instance ?: synchronized(this) {
            instance ?: RemoteVehicleService(
                remoteApi,
                userSession,
                mqtt,
                data,
                flagSetting
            ).also { instance = it }
        }
    }


}

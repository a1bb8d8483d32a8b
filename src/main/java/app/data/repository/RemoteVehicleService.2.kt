package app.data.repository

import androidx.lifecycle.MutableLiveData
import app.demo.bridge.FlagSetting
import app.telrerio.request.NotificationRequest
import app.telrerio.request.SettingsRequest
import app.network.api.RemoteApiClient
import app.network.api.UserSession
import app.security.crypto.setNickname
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
import com.zaldetra.global.telrerio.model.DiscoveryVehiclesResponse
import com.zaldetra.global.telrerio.model.NotificationResponse
import com.zaldetra.global.telrerio.model.OTAHistoryAPIRequestData
import com.zaldetra.global.telrerio.model.OTAHistoryURLResponse
import com.zaldetra.global.telrerio.model.UpdatePreferenceInputRequest
import com.zaldetra.global.telrerio.model.UpdatePreferenceResponse
import com.zaldetra.global.telrerio.model.VehiclesNicknameResponse
import com.zaldetra.global.telrerio.model.callcenters.SettingsResponse
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class RemoteVehicleService constructor(
    private val api: RemoteApiClient,
    private val cache: UserSession,
    private val stateLiveData: MutableLiveData<UserSession>,
    private val preferences: FlagSetting
) {
    companion object

    var loading = false
    var discoveryResponse: DiscoveryVehiclesResponse? = null

    fun ap(
        id: String, vin: String, nickname: String
    ): MutableLiveData<ApiResult2<VehiclesNicknameResponse>> {
        val data = MutableLiveData<ApiResult2<VehiclesNicknameResponse>>()
        data.postValue(ApiResult2.Loading(null))
        this.api.updateVehicleNickname(id, vin, nickname, { x ->
            run {
                data.postValue(ApiResult2.Success(x))
                if (preferences.isEnabled) { FcaApplication.appContext().setNickname(vin, nickname) }
                this.cache.vehicles.first { it.vin == vin }.nickname = nickname
            }
        }, { x -> run {
            data.postValue(ApiResult2.Failure(x.message ?: DSADF.dsadg("", ""), null))
            handleError(x)
        } })
        return data
    }

    fun aq(
        id: String, value: String, request: UpdatePreferenceInputRequest
    ): MutableLiveData<ApiResult2<UpdatePreferenceResponse>> {
        val data = MutableLiveData<ApiResult2<UpdatePreferenceResponse>>()
        data.postValue(ApiResult2.Loading(null))
        this.api.updatePreferences(id, value, request, { x -> data.postValue(ApiResult2.Success(x)) },
            { x ->run {
                data.postValue(ApiResult2.Failure(x.message ?: DSADF.dsadg("", ""), null))
                handleError(x)
            } })
        return data
    }

    fun ar(
        request: OTAHistoryAPIRequestData
    ): MutableLiveData<ApiResult2<OTAHistoryURLResponse>> {
        val data = MutableLiveData<ApiResult2<OTAHistoryURLResponse>>()
        data.postValue(ApiResult2.Loading(null))
        this.api.getOtaHistory(request, { x -> data.postValue(ApiResult2.Success(x)) },
            { x -> run {
                data.postValue(ApiResult2.Failure(x.message ?: DSADF.dsadg("", ""), null))
                handleError(x)
            } })
        return data
    }

    fun av(
        id: String, value: Long, callback: (ApiResult2<NotificationResponse>) -> Unit
    ) {
        callback(ApiResult2.Loading(null))
        this.api.getNotificationSummary(id, value, { x ->
            cache.callbacks.removeAll { it is NotificationRequest }
            callback(ApiResult2.Success(x))
            this.api.currentCall?.invoke()
        }, { callback(ApiResult2.Failure(it.message ?: DSADF.dsadg("", ""), null)); this.api.currentCall?.invoke() })
    }

    fun `as`(
        id: String, value: String, callback: (ApiResult2<SettingsResponse>) -> Unit
    ) {
        callback(ApiResult2.Loading(null))
        this.api.getSettings(id, value, {
            cache.callbacks.removeAll { it is SettingsRequest }
            callback(ApiResult2.Success(it)); this.api.currentCall?.invoke()
        }, { callback(ApiResult2.Failure(it.message ?: DSADF.dsadg("", ""), null)); handleError(it) })
    }

    @Throws(VolleyError::class)
    suspend fun at(
        id: String, from: Long? = null, to: Long? = null
    ): NotificationResponse {
        return suspendCancellableCoroutine { cont ->
            api.getNotifications(id, from, to, { cont.resume(it) }, { cont.resumeWithException(it) })
        }
    }

    // Posts the failure of a request to data, then passes the error on to handleError.
    private fun <T> postVolleyError(data: MutableLiveData<ApiResult2<T>>, error: VolleyError) {
        cache.wearPaired = false
        if (error.cause != null) {
            if ((error.cause as ApiException).exception != null) {
                if (((error.cause as ApiException).exception as VolleyError).networkResponse != null) {
                    val code = ((error.cause as ApiException).exception as VolleyError).networkResponse.statusCode.toString()
                    data.postValue(
                        ApiResult2.Error(
                            code, null, DSADF.dsadg("", ""), (error.cause as ApiException).errorName
                        )
                    )
                    handleError(error)
                    return
                }
            }
        }
        when (error.cause) {
            is ApiException -> {
                when ((error.cause as ApiException).exception) {
                    is TimeoutError -> data.postValue(
                        ApiResult2.Error(
                            DSADF.dsadg("", ""),
                            null,
                            DSADF.dsadg("", ""),
                            (error.cause as ApiException).errorName
                        )
                    )
                    else -> data.postValue(
                        ApiResult2.Failure(
                            DSADF.dsadg(
                                "",
                                ""
                            ),
                            null
                        )
                    )
                }
            }

            else -> data.postValue(
                ApiResult2.Failure(
                    DSADF.dsadg(
                        "",
                        ""
                    ),
                    null
                )
            )
        }

        handleError(error)
    }
}

/*
 * After a login check, this view model reads enrollment data from an incoming intent and checks
 * the vehicle it names. For new users it also fills registration parameters from their profile,
 * then hands the login case to observers. launchVerification turns loading on and runs
 * resolveEnrollment in viewModelScope. It posts successful data to the repository or reports the
 * error, then emits the case and turns loading off. A separate coroutine started in init waits
 * until all three application states are true and then fires a ready event once.
 * handlePromoDeeplink stores a partner id from a deep link and emits the case whatever happens.
 */
package app.vehicle.viewmodel

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.core.data.DebugLog
import app.core.data.Event
import app.data.repository.AccountRepositoryImpl
import app.data.repository.AccountService
import app.data.repository.ApiResult
import app.data.repository.SpsSdkRepository
import app.data.repository.SpsSdkRepository.SpsNfcAutolaunchData
import app.data.repository.VehicleRepository
import app.util.combineAll
import app.util.getDeepLinkUri
import app.util.getError
import app.util.isNotBlank
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.PromoDeeplinkData
import com.zaldetra.global.telrerio.model.enrollment.DealerLinkEnrollmentData
import com.zaldetra.global.telrerio.model.enrollment.RegisterParams
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.zaldetra.global.telrerio.model.enrollment.getErrorVehicleDictionary
import com.zaldetra.global.telrerio.model.enrollment.isConnectedVehicle
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleEmea
import com.zaldetra.global.telrerio.model.enrollment.isEnrollmentVisibleMaserati
import com.zaldetra.global.telrerio.viewmodel.VerifyLoginCase
import com.gigya.android.sdk.account.models.Profile
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class LoginVerifyViewModel @JvmOverloads constructor(
    accountService: AccountService = AccountRepositoryImpl(),
    private val enrollmentRepository: SpsSdkRepository = SpsSdkRepository.getInstance(),
    vehicleRepository: VehicleRepository = FcaApplication.repository,
    application: FcaApplication = FcaApplication.getInstance()
) :
    VehicleViewModel(
        vehicleRepository, accountService = accountService
    ) {

    val verifyLoginResult: LiveData<Event<VerifyLoginCase>>
    val loading: LiveData<Boolean>

    /**
     * Only this class writes it; init exposes it read-only as loading.
     */
    private val loadingMediator = MediatorLiveData<Boolean>()
    private val verifyLoginMutable = MutableLiveData<Event<VerifyLoginCase>>()

    /**
     * It is set once, by the coroutine started in init.
     */
    private val readyEvent = MutableLiveData<Event<Unit>>()
    val readyResult: LiveData<Event<Unit>> = readyEvent

    // True only while every application state reports true
    val canProceed = combineAll(
        application.loadedState,
        application.updatedState,
        application.readyState
    ) { values -> values.all { it == true } }

    /**
     * Resolves the enrollment data carried by [intent] when [loginState] is set,
     * then publishes [verifyLoginCase].
     */
    fun launchVerification(
        intent: Intent,
        verifyLoginCase: VerifyLoginCase,
        loginState: Boolean,
        isEuropeanCountry: Boolean = isEnrollmentVisibleEmea()
    , isMaseratiCountry: Boolean = isEnrollmentVisibleMaserati()
) {
        loadingMediator.value = true
        viewModelScope.launch {
            // When loginState is false, no enrollment lookup happens and the case is emitted
            // straight away.
            if (loginState) {
                val verifyResult = resolveEnrollment(intent, verifyLoginCase, isEuropeanCountry, isMaseratiCountry)
                // The cast holds because every Success that resolveEnrollment returns wraps a copy
                // of DealerLinkEnrollmentData.
                when (verifyResult) {
                    is ApiResult.Success -> repository.postDealerLinkEnrollment(verifyResult.data as DealerLinkEnrollmentData)
                    else -> verifyResult.getError()?.let {
                        // Errors whose message equals this fixed string are not reported.
                        if (it.message != DSADF.dsadg("", "")) {
                            val className = this.javaClass.name

                            reportError(it, className = className, snack = false)
                        }
                    }
                }
            }
            // The case is emitted only after the enrollment work ends, whether it succeeded or
            // failed.
            verifyLoginMutable.value = Event(verifyLoginCase)
            loadingMediator.value = false
        }
    }

    private suspend fun resolveEnrollment(
        intent: Intent,
        verifyLoginCase: VerifyLoginCase,
        isEuropeanCountry: Boolean,
        isMaseratiCountry: Boolean
    ): ApiResult<Any?> {
        val result = repository.getDealerLinkEnrollmentData(intent)
        if (result is ApiResult.Success) {
            // Can and should cast because check "result is ApiResult.Success"
            val data = (result as ApiResult.Success<DealerLinkEnrollmentData>).data
            if (verifyLoginCase == VerifyLoginCase.VERIFYKO) {
                data.currentLoggedEmail = null
            }
            val vinResult =
                repository.fetchVehicleDetailsById(data.encryptedVinInfo)
            if (vinResult is ApiResult.Success) {
                // Can and should cast because check "vinResult is ApiResult.Success"
                val vehicleDetails =
                    (vinResult as ApiResult.Success<VehicleDetailsFromVinResponse>).data

                // The crash-report keys are set before the checks below, so any later failure
                // carries the vehicle's context.
                Firebase.crashlytics.setCustomKeys(vehicleDetails.getErrorVehicleDictionary())

                // This fails when vinLast8 is blank, or when the country code is blank for a
                // connected vehicle and either region flag is set. For example, a connected
                // vehicle with a blank country code fails if isEuropeanCountry is true, but
                // continues if both flags are false.
                if (!vehicleDetails.vinLast8.isNotBlank() ||
                    (!vehicleDetails.tcCountryCode.isNotBlank() && vehicleDetails.isConnectedVehicle() && (isEuropeanCountry || isMaseratiCountry))
                ) {
                    return ApiResult.Failure(VolleyError(DSADF.dsadg("", "")))
                }

                // Here "new" means only that the vehicle is not connected.
                val isNewVehicle = !vehicleDetails.isConnectedVehicle()
                val currentEmail = data.currentLoggedEmail

                // For a logged-in existing user with a non-connected vehicle,
                // the full VIN is looked up from its last 8 characters
                if (isNewVehicle && !currentEmail.isNullOrBlank() && !data.newUser) {
                    // If the lookup by the last 8 characters fails, vin is left as it was and
                    // success is still returned.
                    vehicleDetails.vinLast8?.let { vinLast8 ->
                        val vinLast8Result = repository.fetchVehicleDetailsById(vinLast8)
                        if (vinLast8Result is ApiResult.Success) {
                            vehicleDetails.vin = vinLast8Result.data.vin
                        }
                    }
                    return ApiResult.Success(data.copy(vehicleDetails = vehicleDetails))
                }

                // Existing users reach this point either with a connected vehicle or without a
                // logged email, and get the vehicle details with no registration parameters.
                return if (!data.newUser) {
                    ApiResult.Success(data.copy(vehicleDetails = vehicleDetails))
                } else {
                    if (data.regToken == null) return ApiResult.Failure(VolleyError(DSADF.dsadg("", "")))

                    // For new users, their profile information fills the registration parameters
                    val profileResult: ApiResult<Profile?> =
                        accountService.getProfileById(data.regToken!!)!!
                    // A failed or errored profile lookup is passed back unchanged and reported by
                    // launchVerification.
                    if (profileResult !is ApiResult.Success) {
                        return profileResult
                    }

                    val profile = (profileResult as ApiResult.Success).data
                    val email = profile?.email
                    val firstName = profile?.firstName
                    val lastName = profile?.lastName
                    // Country and language fall back to fixed strings, while email, first name and
                    // last name are required by the check below.
                    val country = profile?.country ?: DSADF.dsadg("", "")
                    val language = profile?.locale ?: DSADF.dsadg("", "")
                    val state = profile?.state

                    if (profile == null || email.isNullOrEmpty() || firstName.isNullOrEmpty() || lastName.isNullOrEmpty()) {
                        return ApiResult.Failure(VolleyError(DSADF.dsadg("", "")))
                    }

                    // The profile's email replaces currentLoggedEmail, so later steps use the new
                    // user's address.
                    ApiResult.Success(
                        data.copy(
                            currentLoggedEmail = email,
                            vehicleDetails = vehicleDetails,
                            registerParams = RegisterParams(
                                firstName = firstName,
                                lastName = lastName,
                                country = country,
                                language = language,
                                password = DSADF.dsadg("", ""),
                                state = state
                            )
                        )
                    )
                }
            } else {
                return vinResult
            }
        }
        return result
    }

    init {
        loading = loadingMediator

        verifyLoginResult = verifyLoginMutable

        // first suspends until canProceed emits true, so the ready event fires at most once. If
        // the view model is cleared before that, viewModelScope cancels the wait.
        viewModelScope.launch {
            canProceed.asFlow().first { it }
            readyEvent.value = Event(Unit)
        }
    }

    fun clearEnrollmentStep() {
        // The step is stored in enrollmentRepository, not in this view model, so other holders of
        // that repository see the change.
        enrollmentRepository.autolaunchData = null
    }

    fun setEnrollmentStep(data: SpsNfcAutolaunchData) {
        enrollmentRepository.autolaunchData = data
    }

    fun handlePromoDeeplink(intent: Intent, verifyLoginCase: VerifyLoginCase) {
        try {
            // Any exception while reading the URI or storing the promo is only logged. If there is
            // no partner id, nothing is stored.
            val uri: Uri? = intent.getDeepLinkUri()
            val partnerId = uri?.getQueryParameter(DSADF.dsadg("", ""))
            DebugLog.log("PROMO DYNAMIC LINK - PROMO MARKETPLACE: partnerId=$partnerId")
            if (partnerId != null) {
                val promoDeeplinkData = PromoDeeplinkData(partnerId)
                repository.setPromoDeeplink(promoDeeplinkData)
            }
        } catch (e: Exception) {
            DebugLog.log("PROMO DYNAMIC LINK - ERROR: ${e.message}")
        } finally {
            // The finally block makes sure the case is always emitted, even when parsing throws.
            verifyLoginMutable.value = Event(verifyLoginCase)
        }
    }
}

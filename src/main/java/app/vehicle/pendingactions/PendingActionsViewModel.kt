/*
 * Keeps a live list of pending account and vehicle actions and derives from it whether the pending
 * banner shows. The account is fetched once in the background when the object is created.
 * runPendingFlow checks the email first, then the PIN and security questions. onVehicleUpdated
 * adds or drops a terms action keyed by VIN. Every change edits the shared list in place and then
 * posts the same list instance again, so observers are notified.
 */
package app.vehicle.pendingactions

import app.core.data.DebugLog
import app.core.data.fetchEmailSuspend
import app.banner.normalizeText
import app.data.repository.AccountRepositoryImpl
import app.data.repository.AccountService
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.util.VehicleHelper
import app.util.addIfAbsent
import app.util.combineAll
import app.util.isNotBlank
import app.util.setIfChanged

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.data.pendingactions.ConnectedTermsStatus
import com.zaldetra.global.telrerio.model.ConfiguredPin
import com.zaldetra.global.telrerio.model.PendingActionData
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.gigya.android.sdk.account.models.GigyaAccount
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.xtn.seapsdk.DSADF

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The dispatcher is used only by the background account fetch. The vehicle repository is passed to
 * the superclass and read back from it through vehicleRepository.
 */
class PendingActionsViewModel(
    private val accountService: AccountService = AccountRepositoryImpl(),
    vehicleRepository: VehicleRepository = FcaApplication.repository,
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) :
    ConnectedTermsManagerImpl(vehicleRepository) {
    /**
     * Written both by the background job and by checkEmailVerified. It stays null when the fetch
     * returns anything other than Success.
     */
    private var account: GigyaAccount? = null
    private val pendingActions = MutableLiveData<MutableList<PendingActionData>>()
    private val isAccountVerified = MutableLiveData<Boolean?>()

    // Banner is shown when there are pending actions and the account is known to be unverified
    private var showPendingBanner: LiveData<Boolean> = combineAll(pendingActions, isAccountVerified) {
        (it[0] as? MutableList<*>)?.isNotEmpty() == true && it[1] == false
    }

    init {
        // Starts as an empty list because every edit goes through value?.; on a null value, adds
        // would be silently skipped.
        pendingActions.value = mutableListOf()
    }

    override fun setAccountVerified(isAccountVerified: Boolean?) {
        // A null value means the status is unknown, and the banner stays hidden because it needs
        // an explicit false.
        this.isAccountVerified.setIfChanged(isAccountVerified)
    }

    /**
     * Any failed response is flattened to null, so later verification checks read as not verified.
     */
    private suspend fun fetchAccount(): GigyaAccount? {
        return when (val response = accountService.getAccount()) {
            is ApiResult.Success -> response.data
            else -> null
        }
    }

    /**
     * Every path returns the superclass result unchanged. The vehicle loop stops at the first
     * vehicle whose terms are accepted, because every branch inside it returns. For example, with
     * no configured PIN it adds the PIN action and returns; with a PIN but no Q&A it adds the Q&A
     * action instead.
     */
    override suspend fun checkPendingPin(): ApiResult<ConfiguredPin> {
        val pinResponse: ApiResult<ConfiguredPin> = super.checkPendingPin()
        if (pinResponse !is ApiResult.Success) {
            DebugLog.log(DSADF.dsadg("", ""))
            return pinResponse
        }

        // Check pending actions for each vehicle
        for (vehicleDetails in vehicleRepository.getAllVehicleDetails()) {
            // Only the first accepted vehicle decides the outcome; vehicles after it are never
            // examined.
            if (getTermsStatus(vehicleDetails.vehicle) == ConnectedTermsStatus.TC_ACCEPTED) {
                var configurePinResponse = configuredPin
                if (configurePinResponse == null || !configurePinResponse.pin) {
                    removePendingAction(DSADF.dsadg("", ""))
                    //create new pin pending action
                    DebugLog.log(DSADF.dsadg("", ""))
                    pendingActions.value?.addIfAbsent(
                        (PendingActionData(
                            DSADF.dsadg("", ""),
                            DSADF.dsadg("", ""),
                            DSADF.dsadg("", "")
                        ))
                    )
                    // postValue is used because this suspend call may run off the main thread; it
                    // re-posts the same edited list instance.
                    pendingActions.postValue(pendingActions.value)
                    return pinResponse
                } else {
                    removePendingAction(DSADF.dsadg("", ""))
                    configurePinResponse = configuredPin
                    // configuredPin is read again here; a null value also counts as Q&A not set.
                    if (configurePinResponse?.qna != true) {
                        //create new security q/a pending action
                        DebugLog.log(DSADF.dsadg("", ""))
                        pendingActions.value?.addIfAbsent(
                            (PendingActionData(
                                DSADF.dsadg("", ""),
                                DSADF.dsadg("", ""),
                                DSADF.dsadg("", "")
                            ))
                        )
                        pendingActions.postValue(pendingActions.value)
                        return pinResponse
                    } else {
                        removePendingAction(DSADF.dsadg("", ""))
                        return pinResponse
                    }
                }
            }
        }
        // Reached only when no vehicle has accepted terms, so both PIN-related actions are
        // cleared.
        removePendingAction(DSADF.dsadg("", ""))
        removePendingAction(DSADF.dsadg("", ""))
        return pinResponse
    }

    override fun getPendingActions(): MutableLiveData<MutableList<PendingActionData>> {
        return pendingActions
    }

    override fun getShowPendingBanner(): LiveData<Boolean> {
        return showPendingBanner
    }

    /**
     * A null vehicle is ignored. A vehicle with pending terms gets an action whose id is its VIN,
     * labelled with its nickname or else with its normalized sub-make plus its model description.
     */
    override fun onVehicleUpdated(vehicle: Vehicle?) {
        val termsStatus = getTermsStatus(vehicle)
        if (vehicle != null) {
            if (termsStatus == ConnectedTermsStatus.TC_PENDING) {
                DebugLog.log("PENDING_ACTIONS: vehicle (vin: ${vehicle.vin}) in pending status")

                val newPendingActionData = PendingActionData(
                    vehicle.vin,
                    DSADF.dsadg("", ""),
                    if (vehicle.nickname.isNotBlank()) vehicle.nickname!! else (vehicle.subMake?.let {
                        it.normalizeText()
                    }) + " " + vehicle.modelDescription,
                    VehicleDetailsFromVinResponse(
                        modelDescription = vehicle.modelDescription,
                        make = vehicle.make,
                        subMake = vehicle.subMake,
                        year = vehicle.year,
                        vin = vehicle.vin,
                        tcuType = vehicle.tcuType,
                        market = vehicle.market
                    )
                )

                //Check if new pending action is different than previous
                val prevPendingAction =
                    pendingActions.value?.firstOrNull { it.id == vehicle.vin }
                // An older entry with the same VIN that differs from the new one is removed so the
                // fresh data can take its place; an equal entry is simply kept.
                if (prevPendingAction != null && prevPendingAction != newPendingActionData) {
                    removePendingAction(prevPendingAction.id)
                }

                pendingActions.value?.addIfAbsent(newPendingActionData)
                pendingActions.postValue(pendingActions.value)
            } else {
                // Any status other than pending, including accepted or declined, clears this
                // vehicle's action.
                removePendingAction(vehicle.vin)
            }
        }
    }

    /**
     * The first matching branch wins. A vehicle without a connected TCU is NA whatever its
     * enrollment status, and the pending status is checked before declined and accepted.
     */
    override fun getTermsStatus(vehicle: Vehicle?): ConnectedTermsStatus {
        if (vehicle == null) {
            return ConnectedTermsStatus.NA
        }

        return when {
            //Check Vehicle TCU type
            !VehicleHelper.hasConnectedTcu(vehicle) -> ConnectedTermsStatus.NA

            //Check Vehicle is Pending status
            VehicleHelper.isEnrollmentStatus2(vehicle) -> ConnectedTermsStatus.TC_PENDING

            //Check Vehicle is Declined status
            VehicleHelper.isEnrollmentStatus4(vehicle) -> ConnectedTermsStatus.TC_DECLINED

            //Check  Vehicle is Accepted status
            VehicleHelper.isEnrollmentStatus1(vehicle) -> ConnectedTermsStatus.TC_ACCEPTED

            //Check  Vehicle is Accepted status
            VehicleHelper.isEnrollmentStatus3(vehicle) -> ConnectedTermsStatus.TC_ACCEPTED

            //Check Vehicle is Accepted status
            VehicleHelper.isEnrollmentStatusEither(vehicle) -> ConnectedTermsStatus.TC_ACCEPTED

            // Vehicle terms status not set
            else -> ConnectedTermsStatus.NA
        }
    }

    /**
     * Starts once, during construction, after the fields above are initialized. Its result is read
     * through isAccountVerified.
     */
    private val accountJob: Job = GlobalScope.launch(dispatcher) {
        account = fetchAccount()
    }

    /**
     * Waits for the initial fetch if it is still running. It returns false when the account is
     * null, either because the fetch failed or because it has not been set.
     */
    override suspend fun isAccountVerified(): Boolean {
        return if (accountJob.isCompleted) {
            account?.isVerified == true
        } else {
            accountJob.join()
            account?.isVerified == true
        }
    }

    override suspend fun checkEmailVerified() {
        // Fetches again only when the initial job is no longer active. While that job is running,
        // isAccountVerified joins it instead.
        if (!accountJob.isActive) {
            account = fetchAccount()
        }
        if (isAccountVerified()) {
            removePendingAction(DSADF.dsadg("", ""))
        } else {
            // Prefers the first unverified address on the account and falls back to
            // fetchEmailSuspend when there is none.
            val email = account?.emails?.unverified?.getOrNull(0) ?: fetchEmailSuspend(vehicleRepository)
            if (email.isNotBlank()) {
                DebugLog.log("PENDING_ACTIONS: email not verified = $email - UserID: ${vehicleRepository.currentVehicleState.value?.userId}")
                pendingActions.value?.addIfAbsent(
                    PendingActionData(
                        DSADF.dsadg("", ""),
                        DSADF.dsadg("", ""),
                        DSADF.dsadg("", ""),
                        null,
                        email
                    )
                )
                pendingActions.postValue(pendingActions.value)
            } else {
                DebugLog.log("PENDING_ACTIONS: unverified email is null or blank. UserID: ${vehicleRepository.currentVehicleState.value?.userId}")
                // With no usable email, no action is added; the case is only logged and reported
                // to Crashlytics.
                Firebase.crashlytics.recordException(
                    IndexOutOfBoundsException(
                        DSADF.dsadg("", "")
                    )
                )
            }
        }
    }

    override suspend fun runPendingFlow() {
        checkEmailVerified()
        val configuredPin = this.configuredPin
        // The PIN check runs when the PIN is missing or unset, or when Q&A is not true; otherwise
        // both are set and only the Q&A action needs removing.
        if (configuredPin == null || !configuredPin.pin || configuredPin?.qna != true) {
            checkPendingPin()
        } else {
            val pin = configuredPin
            if (pin?.qna == true) {
                removePendingAction(DSADF.dsadg("", ""))
            }
        }
    }


    /**
     * Removes every entry with this id and posts only when something was removed. For example,
     * removing a VIN that is not in the list changes nothing and triggers no observer update.
     */
    override fun removePendingAction(id: String) {
        val actions = pendingActions.value
        if (actions?.removeAll { it.id == id } == true) {
            pendingActions.postValue(actions ?: mutableListOf())
        }
    }

    companion object
}

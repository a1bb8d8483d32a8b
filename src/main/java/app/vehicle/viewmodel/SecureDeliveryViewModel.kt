/*
 * Loads a vehicle owner's authorized partners and the vehicle's consent entries, merges them into
 * one sorted checklist, and revokes the checked partners through two separate repository calls.
 * Every request runs in viewModelScope, and its result, error or progress is published through
 * LiveData that the screen observes. The two revoke results feed both the busy flag and a one-shot
 * outcome, so clearRevokeResults must run after an outcome is handled before the next revoke can
 * report. The checklist is one shared ArrayList that the revoke, toggle and selection methods
 * change in place and then set again, so every derived LiveData recomputes.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.core.data.Event
import app.core.data.toDisplayName
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.util.combineAll
import app.util.combinePair
import app.util.combineTriple
import app.util.getLocalizedString
import app.util.getPasswordPattern
import app.util.setIfChanged
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
import com.zaldetra.global.telrerio.data.local.Notification
import com.zaldetra.global.telrerio.model.GetVehiclesConsentItemResponse
import com.zaldetra.global.telrerio.model.GetVehiclesConsentResponse
import com.zaldetra.global.telrerio.model.securedeliveryservice.Authorization
import com.zaldetra.global.telrerio.model.securedeliveryservice.AuthorizedThirdPartiesResponse
import com.zaldetra.global.telrerio.model.securedeliveryservice.AuthorizedThirdPartiesResponseList
import com.zaldetra.global.telrerio.model.securedeliveryservice.ConfirmServiceSlotRequestDataClass
import com.zaldetra.global.telrerio.model.securedeliveryservice.RevokeAuthorizationProviders
import com.zaldetra.global.telrerio.model.securedeliveryservice.RevokeExVeThirdParty
import com.zaldetra.global.telrerio.model.securedeliveryservice.RevokeThirdPartyResponses
import com.zaldetra.global.telrerio.model.securedeliveryservice.SecureDeliveryListItem
import com.zaldetra.global.telrerio.model.securedeliveryservice.ThirdPartiesService
import com.zaldetra.global.telrerio.model.securedeliveryservice.ThirdPartyProvider
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.launch

/**
 * Uses the application-wide repository unless another one is passed in, which lets a different
 * repository be supplied when the view model is built.
 */
class SecureDeliveryViewModel(
    repository: VehicleRepository = FcaApplication.repository,
) : BaseViewModel(repository) {

    // Set when a revoke is dispatched; the outcome mediator emits nothing while it is false.
    private var revokeInProgress = false

    /**
     * Each error stream wraps its message in Event, so an observer can handle a given failure only
     * once.
     */
    private val confirmSlotErrorMutable = MutableLiveData<Event<String>>()
    val confirmSlotError: LiveData<Event<String>> = confirmSlotErrorMutable

    private val vehiclesErrorMutable = MutableLiveData<Event<String>>()
    val vehiclesErrorLive: LiveData<Event<String>> = vehiclesErrorMutable

    private val partnersErrorMutable = MutableLiveData<Event<String>>()
    val partnersErrorLive: LiveData<Event<String>> = partnersErrorMutable

    /**
     * Shared by loadPartners, loadVehicleConsents and confirmServiceSlot, and read by busy, so any
     * one of these requests keeps the screen busy.
     */
    private val loading = MutableLiveData<Boolean>()

    /**
     * Fired each time the merged checklist is rebuilt, whether or not its order changed.
     */
    private val sortedEvent: MutableLiveData<Event<Unit>> = MutableLiveData()
    val sortedEventLive: LiveData<Event<Unit>> = sortedEvent

    private val partnerList: MutableLiveData<List<SecureDeliveryListItem>> = MutableLiveData()
    val partnerListLive: LiveData<List<SecureDeliveryListItem>> = partnerList

    private val vehicleConsents = MutableLiveData<List<GetVehiclesConsentItemResponse>>()
    val vehicleConsentsLive: LiveData<List<GetVehiclesConsentItemResponse>> = vehicleConsents

    private val revokeSdsResultMutable = MutableLiveData<RevokeThirdPartyResponses?>()
    val revokeSdsResult: LiveData<RevokeThirdPartyResponses?> = revokeSdsResultMutable

    private val revokeExVeResultMutable = MutableLiveData<RevokeThirdPartyResponses?>()
    val revokeExVeResult: LiveData<RevokeThirdPartyResponses?> = revokeExVeResultMutable

    private val confirmSlotResultMutable = MutableLiveData<Event<Unit>>()
    val confirmSlotResult: LiveData<Event<Unit>> = confirmSlotResultMutable

    /**
     * Starts false, so canSubmit can be true before any checkbox mode is switched on.
     */
    private val checkboxesEnabledMutable = MutableLiveData(false)
    val checkboxesEnabled: LiveData<Boolean> = checkboxesEnabledMutable

    val subtitle: LiveData<String?> = vehicleImageUrlLiveData

    private val notificationMutable = MutableLiveData<Notification?>()
    val notification: LiveData<Notification?> = notificationMutable

    // Mutable live-data source of partnerItems
    private val partnerItemsMutable: MutableLiveData<ArrayList<SecureDeliveryListItem>> = createMergedPartnerItems()
    /**
     * Kotlin runs property initializers top to bottom, so partnerListLive and vehicleConsentsLive
     * must stay declared above the call that builds this merge, or they would still be null when
     * it reads them.
     */
    val partnerItems: LiveData<ArrayList<SecureDeliveryListItem>> = partnerItemsMutable

    // True while loading or while any revoke call is in flight.
    val busy: LiveData<Boolean> = combineTriple(
        loading,
        revokeSdsResult,
        revokeExVeResult,
    ) { localLoading, sds, exVe ->
        (localLoading ?: false) ||
                sds is RevokeThirdPartyResponses.RevokeSdsThirdPartyLoading ||
                exVe is RevokeThirdPartyResponses.RevokeExVeThirdPartyLoading
    }

    // One-shot outcome of the revoke calls.
    // Null  → no outcome ready yet.
    // false → at least one call failed.
    // true  → all started calls succeeded.
    val revokeOutcome: LiveData<Event<Boolean>?> = combinePair(
        revokeSdsResult,
        revokeExVeResult,
    ) { sds, exVe ->
        if (!revokeInProgress) return@combinePair null
        // Ignore loading events — only terminal outcomes count.
        if (sds is RevokeThirdPartyResponses.RevokeSdsThirdPartyLoading ||
            exVe is RevokeThirdPartyResponses.RevokeExVeThirdPartyLoading
        ) return@combinePair null
        // Both results are null before any revoke finishes and right after clearRevokeResults.
        if (sds == null && exVe == null) return@combinePair null
        // Any call in error → error outcome.
        if (sds is RevokeThirdPartyResponses.RevokeSdsThirdPartyError ||
            exVe is RevokeThirdPartyResponses.RevokeExVeThirdPartyError
        ) return@combinePair Event(false)
        // All active calls completed successfully.
        val sdsOk  = sds is RevokeThirdPartyResponses.RevokeSdsThirdPartySuccess
        // A call that was never started leaves its result null, so a single-call revoke still
        // succeeds. For example, an SDS success with a null ExVe result gives true, while an SDS
        // success with an ExVe error has already returned false above.
        val exVeOk = exVe is RevokeThirdPartyResponses.RevokeExVeThirdPartySuccess
        if (sdsOk && exVeOk) {
            // Producing a success outcome also flips the checkbox mode through toggleCheckboxes,
            // which turns the checkboxes off when they were on.
            toggleCheckboxes()
            return@combinePair Event(true)
        }
        if (sdsOk && exVe == null) {
            toggleCheckboxes()
            return@combinePair Event(true)
        }
        if (sds == null && exVeOk) {
            toggleCheckboxes()
            return@combinePair Event(true)
        }
        null
    }

    /**
     * setIfChanged is used so that setting an equal notification again does not re-notify
     * observers.
     */
    fun postNotification(value: Notification?) {
        notificationMutable.setIfChanged(value)
    }

    /**
     * False for an empty checklist, which in turn keeps canSubmit false.
     */
    val hasPartners: LiveData<Boolean> = partnerItems.map {
        !it.isNullOrEmpty()
    }

    // Formats the checked count and the total count.
    val selectionSummary: LiveData<String> = partnerItems.map { items ->
        val selected = items.filter { it.isCheckBoxChecked }
        // Passes the checked count, then the total. For example, 2 of 5 checked passes 2 and 5.
        getLocalizedString(
            DSADF.dsadg("", ""),
            selected.size,
            items.size,
            )
    }

    // True when no partner is left unchecked.
    val isNoneChecked: LiveData<Boolean> = partnerItems.map { items ->
        items.filterNot { it.isCheckBoxChecked }.isEmpty()
    }

    // Label text depending on whether every partner is checked.
    val noneCheckedLabel: LiveData<String> = isNoneChecked.map { none ->
        if (none) getLocalizedString(DSADF.dsadg("", ""))
        else getLocalizedString(DSADF.dsadg("", ""))
    }

    /**
     * Reads the same checked flags that isNoneChecked and selectionSummary use, so all three stay
     * in step with each partnerItems emission.
     */
    val isAnyChecked: LiveData<Boolean> = partnerItems.map { items ->
        items.filter { it.isCheckBoxChecked }.isNotEmpty()
    }

    /**
     * True only when partners exist and checkbox mode is off. A missing or non-Boolean value in
     * either slot counts as not matching.
     */
    val canSubmit: LiveData<Boolean> = combineAll(
        hasPartners,
        checkboxesEnabled,
    ) { array ->
        (array[0] as? Boolean) == true && (array[1] as? Boolean) == false
    }

    /**
     * Returns at once while loading is true, so a second tap cannot start a duplicate request.
     */
    fun loadPartners() {
        if (loading.value == true) return
        loading.value = true
        viewModelScope.launch {
            when (val result = repository.getAuthorizedThirdParties(session.accountId)) {
                is ApiResult.Success -> {
                    // For one particular account id, the server data is replaced by the locally
                    // built list from buildAuthorizedPartnersResponse.
                    val data = if (session.accountId == DSADF.dsadg("", ""))
                        buildAuthorizedPartnersResponse()
                    else
                        result.data
                    partnerList.value = data.extractPartnerListFromAPIResponse()
                }
                else -> partnersErrorMutable.value = Event(
                    (((result as? ApiResult.Failure)?.error as? VolleyError)?.cause as? ApiException)?.exception.toString(),
                )
            }
            // Runs after either branch, so the guard in loadPartners lets a new call through after
            // a failure too.
            loading.value = false
        }
    }

    /**
     * Has no loading guard. It sets loading itself, so a loadPartners or confirmServiceSlot call
     * made while this runs returns at once.
     */
    fun loadVehicleConsents() {
        loading.value = true
        viewModelScope.launch {
            try {
                // The cast on success throws ClassCastException if the data has another type, and
                // the catch below turns that into a vehiclesErrorLive event.
                when (val result = repository.getVehiclesConsent(session.vehicle.vin)) {
                    is ApiResult.Success -> vehicleConsents.value = result.data as GetVehiclesConsentResponse
                    else -> vehiclesErrorMutable.value = Event(
                        (((result as? ApiResult.Failure)?.error as? VolleyError)?.cause as? ApiException)
                            ?.exception.toString(),
                    )
                }
            } catch (exception: Exception) {
                // Posts the exception's cause, which is the text "null" when the exception has no
                // cause.
                vehiclesErrorMutable.value = Event(exception.cause.toString())
            }
            loading.value = false
        }
    }

    /**
     * Consent entries come first as items holding the application name and appId, then the partner
     * list is appended. The combined list is sorted, so the order of the two inputs does not
     * change the result.
     */
    private fun createMergedPartnerItems(): MutableLiveData<ArrayList<SecureDeliveryListItem>> =
        combinePair(
            partnerListLive,
            vehicleConsentsLive,
        ) { list, vehicleConsent ->
            val partnerItemList = arrayListOf<SecureDeliveryListItem>()
            vehicleConsent?.let {
                partnerItemList.addAll(
                    it.map { item ->
                        SecureDeliveryListItem(
                            item.applicationName,
                            null, false, false, true,
                            item.appId,
                        )
                    },
                )
            }
            list?.let { partnerItemList.addAll(it) }

            // Sorts case-insensitively by partnerName. For example, beta, Alpha and carl become
            // Alpha, beta, carl.
            partnerItemList.sortWith(
                compareBy<SecureDeliveryListItem, String>(String.CASE_INSENSITIVE_ORDER)
                { it.partnerName },
            )

            partnerItemList.also {
                sortedEvent.value = Event(Unit)
            }
        } as MutableLiveData<ArrayList<SecureDeliveryListItem>>

    /**
     * Marks a revoke as started before anything is posted, so the outcome mediator reacts to the
     * results of this call.
     */
    fun revokeSdsPartners(requestDataClass: RevokeAuthorizationProviders) {
        revokeInProgress = true
        // postValue hands the value to the main thread later. If a result is posted before that
        // happens, only the later value is delivered.
        revokeSdsResultMutable.postValue(RevokeThirdPartyResponses.RevokeSdsThirdPartyLoading)
        viewModelScope.launch {
            when (val result = repository.revokeAuthorization(session.accountId, requestDataClass)) {
                is ApiResult.Success -> {
                    val partnerIds = formatPartnerIds(requestDataClass.providers)
                    revokeSdsResultMutable.postValue(RevokeThirdPartyResponses.RevokeSdsThirdPartySuccess(partnerIds))
                    // Removes items whose partnerName appears in the request's providers. It
                    // changes the shared list in place, and the same list is then set again so
                    // observers recompute.
                    partnerItemsMutable.value?.removeAll {
                        requestDataClass.providers.contains(it.partnerName)
                    }
                    partnerItemsMutable.value?.let { partnerItemsMutable.value = it }
                }
                else -> revokeSdsResultMutable.postValue(
                    RevokeThirdPartyResponses.RevokeSdsThirdPartyError(
                        (((result as? ApiResult.Failure)?.error as? VolleyError)?.cause as? ApiException)?.exception.toString(),
                    ),
                )
            }
        }
    }

    /**
     * Same flow as revokeSdsPartners, but items are removed by partnerId against the request's
     * appId. The success text is built from allAppIds rather than from the request.
     */
    fun revokeExVePartners(requestDataClass: RevokeExVeThirdParty, allAppIds: List<String>) {
        revokeInProgress = true
        revokeExVeResultMutable.postValue(RevokeThirdPartyResponses.RevokeExVeThirdPartyLoading)
        viewModelScope.launch {
            when (val result = repository.revokeExVeThirdParty(session.accountId, requestDataClass)) {
                is ApiResult.Success -> {
                    val partnerIds = formatPartnerIds(allAppIds)
                    revokeExVeResultMutable.postValue(RevokeThirdPartyResponses.RevokeExVeThirdPartySuccess(partnerIds))
                    partnerItemsMutable.value?.removeAll {
                        // Only partners whose id is in the request's appId list are dropped. Other
                        // items stay, even if allAppIds names them.
                        requestDataClass.appId.contains(it.partnerId)
                    }
                    partnerItemsMutable.value?.let { partnerItemsMutable.value = it }
                }
                else -> revokeExVeResultMutable.postValue(
                    RevokeThirdPartyResponses.RevokeExVeThirdPartyError(
                        (((result as? ApiResult.Failure)?.error as? VolleyError)?.cause as? ApiException)?.exception.toString(),
                    ),
                )
            }
        }
    }

    /**
     * Flips checkbox mode. The items are changed in place and the same list is set again so the
     * derived LiveData recompute.
     */
    fun toggleCheckboxes() {
        // A null value counts as not false, so null and true both lead to false, and false leads
        // to true.
        val newState = checkboxesEnabledMutable.value == false
        checkboxesEnabledMutable.value = newState
        val items = partnerItemsMutable.value
        items?.forEach { partner ->
            partner.checkboxEnabled = newState
            // Switching the mode off also unchecks every partner, so no hidden selection remains
            // for the next time.
            if (!newState) {
                partner.isCheckBoxChecked = newState
            }
        }
        partnerItemsMutable.value = items
    }

    /**
     * Changes only the first item with a matching name. The non-null assertion throws if the
     * checklist has not been built yet.
     */
    fun setPartnerChecked(isChecked: Boolean, partnerName: String) {
        val items = partnerItems.value!!
        items.firstOrNull { it.partnerName == partnerName }?.isCheckBoxChecked = isChecked
        partnerItemsMutable.value = items
    }

    fun invertSelection() {
        // Unchecks every partner when all are checked, otherwise checks every partner.
        val items = partnerItemsMutable.value!!
        // isNoneChecked is recomputed only after partnerItemsMutable is set again below, so it
        // holds the same value for every item in this loop.
        items.forEach { partner ->
            partner.isCheckBoxChecked = !isNoneChecked.value!!
        }
        partnerItemsMutable.value = items
    }

    // Clears the revoke flag and both revoke results.
    fun clearRevokeResults() {
        // The flag is cleared before the results, so the outcome mediator returns null for these
        // clear-outs and does not emit an outcome.
        revokeInProgress = false
        revokeSdsResultMutable.value = null
        revokeExVeResultMutable.value = null
    }

    /**
     * Guarded by the shared loading flag in the same way as loadPartners. Success and failure each
     * post a one-shot Event.
     */
    fun confirmServiceSlot(requestDataClass: ConfirmServiceSlotRequestDataClass) {
        if (loading.value == true) return
        loading.value = true
        viewModelScope.launch {
            when (val result = repository.confirmServiceSlot(
                session.accountId,
                session.vehicle.vin,
                requestDataClass,
            )) {
                is ApiResult.Success -> confirmSlotResultMutable.value = Event(Unit)
                else -> confirmSlotErrorMutable.value = Event(
                    (((result as? ApiResult.Failure)?.error as? VolleyError)?.cause as? ApiException)?.exception.toString(),
                )
            }
            loading.value = false
        }
    }

    /**
     * Turns each id into its display name, and the list's toString gives the bracketed comma form,
     * for example "[A, B]". One literal substring is replaced, and then every match of the pattern
     * from getPasswordPattern is replaced.
     */
    fun formatPartnerIds(partnerIds: List<String>): String {
        val pattern = getPasswordPattern()
        return pattern.replace(
            partnerIds.map { toDisplayName(it) }.toString()
                .replace(DSADF.dsadg("", ""), DSADF.dsadg("", "")),
            DSADF.dsadg("", ""),
        )
    }

    /**
     * Builds a fixed response with one entry, one service and five providers. Each provider has
     * the same numeric value and a single Authorization whose flag is true.
     */
    private fun buildAuthorizedPartnersResponse(): AuthorizedThirdPartiesResponseList {
        val response = AuthorizedThirdPartiesResponseList()
        response.addAll(
            arrayListOf(
                AuthorizedThirdPartiesResponse(
                    DSADF.dsadg("", ""),
                    listOf(
                        ThirdPartiesService(
                            DSADF.dsadg("", ""),
                            listOf(
                                ThirdPartyProvider(
                                    DSADF.dsadg("", ""),
                                    1619623466673,
                                    listOf(Authorization(DSADF.dsadg("", ""), true)),
                                ),
                                ThirdPartyProvider(
                                    DSADF.dsadg("", ""),
                                    1619623466673,
                                    listOf(Authorization(DSADF.dsadg("", ""), true)),
                                ),
                                ThirdPartyProvider(
                                    DSADF.dsadg("", ""),
                                    1619623466673,
                                    listOf(Authorization(DSADF.dsadg("", ""), true)),
                                ),
                                ThirdPartyProvider(
                                    DSADF.dsadg("", ""),
                                    1619623466673,
                                    listOf(Authorization(DSADF.dsadg("", ""), true)),
                                ),
                                ThirdPartyProvider(
                                    DSADF.dsadg("", ""),
                                    1619623466673,
                                    listOf(Authorization(DSADF.dsadg("", ""), true)),
                                ),
                            ),
                        ),
                    ),
                ),
            ),
        )
        return response
    }
}

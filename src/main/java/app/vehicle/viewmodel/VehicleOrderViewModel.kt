/*
 * Backs a vehicle-order screen. It passes through repository LiveData for vehicles, preferences
 * and the selected vehicle, and turns remote config and notification contact limits into UI
 * decisions. On creation it reads the user's country and a remote-config JSON string on
 * ioDispatcher, then publishes a per-country boolean through the loading flow. resolveTermsUrl and
 * doChecks each launch a coroutine that looks up legal content for the session's vehicle and
 * locale, then post the result to url, legalTerms or goToNextView. doChecks uses
 * legalContentLoading to block overlapping loads, setting it true before the request and false
 * after.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.data.BooleanJsonParser
import app.core.data.CountryRegistry
import app.core.data.DebugLog
import app.core.data.Event
import app.core.data.LegalContentUtils
import app.core.data.TermsRepository
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.util.replaceLocaleVariables
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Preferences
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.model.NotificationContact
import com.zaldetra.global.telrerio.model.enrollment.LegalContentAndTerms
import com.zaldetra.global.telrerio.model.enrollment.LegalContentType
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Every dependency has a default, so the view model can be built with no arguments. label and hero
 * are read only to compute useLegacy.
 */
class VehicleOrderViewModel(
    dataModule: VehicleRepository = FcaApplication.repository,
    label: String = DSADF.dsadg(
        "",
        ""
    ),
    hero: String = DSADF.dsadg(
        "",
        ""
    ),
    remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig,
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel(dataModule, remoteConfig) {

    val vehicles: LiveData<List<VehicleDetails>> = dataModule.getVehicleDetailsLiveData()
    val preferencesLiveData: LiveData<Preferences?> = dataModule.getPreferencesLiveData()
    val selectedVehicleLiveData: LiveData<VehicleDetails> = dataModule.selectedVehicleLiveData
    var isLoading: Boolean = false
    val loading = MutableStateFlow(false)

    private val _url = MutableLiveData<String>()
    val url: LiveData<String> = _url
    val status: String = DSADF.dsadg("", "")
    val subtitle: String = DSADF.dsadg("", "")
    val heading: String = DSADF.dsadg("", "")
    val caption: String = DSADF.dsadg("", "")

    /**
     * Fixed at construction. When true, hasSmsQuota always returns false, so canSendNotification
     * then depends on the email quota alone.
     */
    val useLegacy: Boolean =
        (label == DSADF.dsadg("", "") &&
                hero != DSADF.dsadg("", "")) ||
                label == DSADF.dsadg("", "")

    init {
        viewModelScope.launch(ioDispatcher) {
            val userPrefs = dataModule.getPreferencesSync()
            // Locale.ROOT keeps the result independent of the device locale. The value is null
            // when there are no preferences or no country.
            val countryCode = userPrefs?.country?.uppercase(Locale.ROOT)

            val jsonPayload = remoteConfig.getString(DSADF.dsadg("", ""))

            DebugLog.log("[VehicleOrderTracking] country: $countryCode , configData: $jsonPayload")
            // readBoolean can return null, for example when the country has no entry, and that
            // case becomes false.
            loading.value = BooleanJsonParser.readBoolean(countryCode, jsonPayload) ?: false
        }
    }

    /**
     * Passes only if the operation is allowed, the total limit is strictly above the number of
     * contacts, and email or SMS still has room. With totalLimit 3, two contacts pass the total
     * check but three do not.
     */
    fun canSendNotification(
        config: NotificationContact.Get.ContactConfig?,
        contacts: List<NotificationContact.Get.Model>
    ): Boolean {
        if (config?.operationsAllowed?.contains(DSADF.dsadg("", "")) != true) {
            return false
        }
        if (config?.totalLimit?.toInt()?.let { it > contacts.size } != true) {
            return false
        }
        return hasEmailQuota(config, contacts) || hasSmsQuota(config, contacts)
    }

    fun hasSmsQuota(
        config: NotificationContact.Get.ContactConfig?,
        contacts: List<NotificationContact.Get.Model>
    ): Boolean {
        val smsContacts = contacts.filter { it.contactType == DSADF.dsadg("", "") }
        // A missing smsLimit falls back to totalLimit. With smsLimit null, totalLimit 4 and one
        // SMS contact, 4 > 1 gives true unless useLegacy is set.
        val smsMax = config?.smsLimit ?: config?.totalLimit
        return !useLegacy && (smsMax != null && smsMax > smsContacts.size)
    }

    fun hasEmailQuota(
        config: NotificationContact.Get.ContactConfig?,
        contacts: List<NotificationContact.Get.Model>
    ): Boolean {
        val emailContacts = contacts.filter { it.contactType == DSADF.dsadg("", "") }
        val emailMax = config?.emailLimit ?: config?.totalLimit
        // The comparison is strict, so an email count equal to the limit means no quota is left.
        return emailMax != null && emailMax > emailContacts.size
    }

    /**
     * Null or empty parts are replaced by fixed strings. When both parts end up matching the
     * checked values, a single fixed result is returned instead of the formatted pair.
     */
    fun formatPair(first: String?, second: String?): String {
        val left = if (first.isNullOrEmpty()) DSADF.dsadg(
            "",
            ""
        ) else first
        val right =
            if (second.isNullOrEmpty()) DSADF.dsadg("", "") else second
        return if (left == DSADF.dsadg("", "") && right == DSADF.dsadg(
                "",
                ""
            )
        ) {
            DSADF.dsadg("", "")
        } else {
            String.format(DSADF.dsadg("", ""), left, right)
        }
    }

    /**
     * A null count gives a fixed fallback rather than either form. 0 and negative counts get the
     * plural.
     */
    fun selectPlural(count: Int?, singular: String, plural: String): String {
        return when (count) {
            null -> DSADF.dsadg(
                "",
                ""
            )
            1 -> singular
            else -> plural
        }
    }

    fun isRemoteFlagEnabled(): Boolean {
        // The local settings switch takes precedence, so remote config is not read when it is set.
        if (FcaApplication.settings.isRemoteFlagDisabled()) {
            return false
        }
        return remoteConfig.getBoolean(DSADF.dsadg(
            "",
            ""
        ))
    }

    fun resolveTermsUrl() {
        viewModelScope.launch(Dispatchers.IO) {
            // Without preferences the coroutine ends without posting, and url keeps its previous
            // value.
            val prefs = repository.getPreferencesSync() ?: return@launch

            val countryCode = prefs.country.orEmpty().lowercase(Locale.ROOT)
            val languageCode = prefs.language.orEmpty().lowercase(Locale.ROOT)
            // Falls back to the raw language code when the registry has no match for this country
            // and language.
            val localeTag = CountryRegistry.Countries.findLanguage(countryCode, languageCode)
                ?: languageCode

            val brand = session.vehicle.subMakeOrMake.lowercase(Locale.ROOT)
            val legalDocs = TermsRepository.findLegalTermsOrDefault(DSADF.dsadg(
                "",
                ""
            ),
                session.vehicle.sdp,
                brand,
                countryCode,
                session = session
            )

            // A missing document or URL leaves resolved null, and null is still posted, so
            // observers of url must handle it.
            val resolved = legalDocs?.url?.let { relative ->
                relative.replaceLocaleVariables(
                    brand.lowercase(Locale.ROOT),
                    countryCode,
                    localeTag,
                    true
                )
            }

            _url.postValue(resolved)
        }
    }

    private val _legalContentLoading = MutableLiveData<Boolean>()
    val legalContentLoading: LiveData<Boolean> = _legalContentLoading

    /**
     * Read as defaults by doChecks. Default arguments are evaluated on each call, so later changes
     * to these vars affect later calls.
     */
    var lowerCaseCountry: String = DSADF.dsadg(
        "",
        ""
    ).lowercase()
    var lowerCaseLanguage: String = DSADF.dsadg(
        "",
        ""
    ).lowercase()
    private val _legalTerms = MutableLiveData<Event<LegalContentAndTerms>>()
    val legalTerms: LiveData<Event<LegalContentAndTerms>> = _legalTerms

    private val _goToNextView = MutableLiveData<Event<Unit>>()
    val goToNextView: LiveData<Event<Unit>> = _goToNextView

    fun doChecks(
        process: String = FcaApplication.settings.brand.lowercase(Locale.ROOT),
        docType: String? = null,
        endpointOverride: LegalContentType = LegalContentType.VOT,
        localeMac: String? = lowerCaseCountry,
        localeLang: String? = lowerCaseLanguage
    ) {
        // Skips the call while a previous load is still marked as running.
        if (_legalContentLoading.value == true) return

        _legalContentLoading.postValue(true)
        viewModelScope.launch {
            val result = LegalContentUtils.instance.loadLegalContent(
                process,
                docType,
                endpointOverride.endpoint,
                localeMac,
                localeLang,
                session,
                repository
            )

            when (result) {
                is ApiResult.Success -> {
                    val payload = result.data
                    // Only the VOT type publishes terms. Other successful types post nothing, but
                    // the loading flag is still cleared below.
                    when (endpointOverride) {
                        LegalContentType.VOT -> _legalTerms.postValue(Event(payload))
                        else -> Unit
                    }
                }

                else -> {
                    // Any result that is not a success moves the user on to the next view instead
                    // of showing terms.
                    _goToNextView.postValue(Event(Unit))
                }
            }

            // Runs after both branches, so the guard at the top is released whatever the result.
            _legalContentLoading.postValue(false)
        }
    }
}

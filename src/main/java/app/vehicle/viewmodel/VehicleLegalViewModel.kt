/*
 * Drives a screen where a vehicle's pending legal documents are listed, opened and accepted.
 * reviewState combines the repository's discovery and selected-vehicle streams, keeps only
 * documents for which resolveTerms finds matching terms, and stamps each with a localized title
 * and the VEHICLE level. The UI calls showTerms to publish one resolved document through
 * legalTerms, buildDocumentTitles to join document titles into one sentence, and submitProfile to
 * send accepted documents, with progress reported through loading and the outcome through banner.
 * resolveTerms reads the session's current vehicle, so every path that uses it expects a vehicle
 * to be selected.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.core.data.CountryRegistry
import app.core.data.DefaultDispatcherProvider
import app.core.data.DispatcherProvider
import app.core.data.Event
import app.core.data.LegalTermsStore
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.rating.DefaultTermsSource
import app.rating.TermsSource
import app.util.addIfAbsentMutable
import app.util.getLocalizedString
import com.fca.myconnect.utils.LegalDocStatus
import com.fca.myconnect.utils.LegalDocumentType
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.data.local.VehicleDiscovery
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.DiscoveryLegalDocument
import com.zaldetra.global.telrerio.model.enrollment.PrivacyPolicy
import com.zaldetra.global.telrerio.model.enrollment.ProfileCompleteRequest
import com.zaldetra.global.telrerio.model.enrollment.TcStatus
import com.zaldetra.global.telrerio.model.enrollment.TermsAndConditions
import com.zaldetra.global.telrerio.model.enrollment.UserRole
import com.zaldetra.global.telrerio.model.legal.LegalDocumentLevel
import com.zaldetra.global.telrerio.model.legal.LegalTerms
import com.zaldetra.global.telrerio.model.toLegalContent
import com.zaldetra.global.telrerio.model.toNewLegalDocument
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * market is computed once from the settings country when the view model is built, so a later
 * settings change does not reach it.
 */
class VehicleLegalViewModel @JvmOverloads constructor(
    repository: VehicleRepository = FcaApplication.repository,
    val brand: String = DSADF.dsadg("",""),
    val market: String = FcaApplication.settings.country.lowercase(),
    private val termsSource: TermsSource = DefaultTermsSource(),
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider()
) : BaseViewModel(repository) {

    /**
     * Mutable backing fields stay private and are exposed read-only below; banner and legal terms
     * are wrapped in Event, while loading holds a plain Boolean state.
     */
    private val bannerEvents = MutableLiveData<Event<BannerType>>()
    private val loadingEvents = MutableLiveData<Boolean>()
    var language: String = DSADF.dsadg("","").lowercase()
    /**
     * country is the last fallback for the filter country code in resolveTerms and is lowercased
     * again at each use there, so assigned values need not be lowercase.
     */
    var country: String = DSADF.dsadg("","").lowercase()
    private val legalTermsEvents = MutableLiveData<Event<LegalTerms>>()

    val banner: LiveData<Event<BannerType>> = bannerEvents
    val loading: LiveData<Boolean> = loadingEvents
    val legalTerms: LiveData<Event<LegalTerms>> = legalTermsEvents

    /**
     * State flow holding pending legal documents and the selected vehicle.
     *
     * The flow observes the vehicle repository for discovery data and the
     * currently selected vehicle. When both are available it emits a pair whose
     * first element is the list of documents awaiting review and the second is
     * the current vehicle.
     */
    val reviewState: StateFlow<Pair<List<DiscoveryLegalDocument>, Vehicle?>> =
        combineTransform(
            repository.getVehicleDiscovery().asFlow(),
            repository.selectedVehicleLiveData.asFlow()
        ) { _: VehicleDiscovery?, selected: VehicleDetails? ->
            val pending = selected?.vehicle?.let { vehicle ->
                buildList {
                    // A document whose terms cannot be resolved is dropped from the list without
                    // notice; the discovery value itself is ignored and only triggers a
                    // recomputation when it emits.
                    vehicle.vehicleLegalDocumentsToReview?.forEach { doc ->
                        resolveTerms(
                            LegalDocumentLevel.VEHICLE,
                            doc.documentType,
                            doc.countryCode
                        )?.let { terms ->
                            val title = terms.titleId?.let { getLocalizedString(it) }
                                ?: DSADF.dsadg("","")
                            // Setting level to VEHICLE here means later calls to
                            // buildDocumentTitles or showTerms resolve these documents against the
                            // vehicle's make rather than the user market.
                            add(
                                doc.copy(
                                    documentTitle = title,
                                    level = LegalDocumentLevel.VEHICLE
                                )
                            )
                        }
                    }
                }
            }.orEmpty()

            // With no selected vehicle this emits an empty list paired with null. stateIn keeps
            // the upstream alive for five seconds after the last collector leaves and starts from
            // an empty list and null.
            emit(pending to selected?.vehicle)
        }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5_000),
            emptyList<DiscoveryLegalDocument>() to null
        )

    /**
     * Submit the vehicle enrollment profile.
     */
    fun submitProfile(
        account: String? = null,
        userRole: String? = null,
        docs: List<DiscoveryLegalDocument>
    ) {
        // Set synchronously here because the caller is on the main thread; inside the coroutine
        // postValue is used instead.
        loadingEvents.value = true
        // The request is built before launching, so it reads the selected vehicle's documents on
        // the caller's thread at call time.
        val request = buildProfileRequest(docs)
        val countryCode = session.country
        // The VIN is captured up front so the same vehicle is removed on success even if the
        // selection changes meanwhile.
        val vin = session.currentVehicle().vin

        viewModelScope.launch(dispatchers.io()) {
            val result =
                repository.completeProfile(vin, account.orEmpty(), request, brand, countryCode)

            when (result) {
                is ApiResult.Success -> {
                    bannerEvents.postValue(Event(BannerType.SUCCESS))
                    // The vehicle is removed from the repository only after a successful
                    // submission.
                    repository.removeVehicle(vin)
                }

                is ApiResult.Failure -> {
                    val t = result.error
                    // A Volley timeout yields the ALERT banner; any other failure yields ERROR.
                    val type =
                        if (t is com.android.volley.TimeoutError)
                            BannerType.ALERT
                        else
                            BannerType.ERROR
                    bannerEvents.postValue(Event(type))
                }

                else -> Unit
            }

            // Runs after every result, including the branch that shows no banner, so the loading
            // indicator is always cleared.
            loadingEvents.postValue(false)
        }
    }

    /**
     * Builds the enrollment payload from the documents requiring acceptance,
     * along with the T&C and privacy policy of the selected vehicle.
     */
    private fun buildProfileRequest(
        docs: List<DiscoveryLegalDocument>
    ): ProfileCompleteRequest {

        // Only documents whose acceptanceRequired is exactly true are included; null counts as not
        // required. Each is converted with ACCEPTED status.
        val vehicleDocs = buildList {
            docs.filter { it.acceptanceRequired == true }
                .forEach { addIfAbsentMutable(it.toNewLegalDocument(LegalDocStatus.ACCEPTED)) }
        }
        // Both are lazy, so the vehicle's own legal documents are read only when the review list
        // lacks the requested document type.
        val userDocs by lazy { repository.selectedVehicleLiveData.value?.vehicle?.vehicleLegalDocuments }
        val review by lazy { repository.selectedVehicleLiveData.value?.vehicle?.vehicleLegalDocumentsToReview }
        // Documents to review take precedence over the vehicle's legal documents
        val mappedTerms =
            review?.firstOrNull { it.documentType == LegalDocumentType.TC_REGISTRATION.docType }
                ?.toLegalContent(TcStatus.AGREE)
                ?: userDocs?.firstOrNull { it.documentType == LegalDocumentType.TC_REGISTRATION.docType }
                    ?.toLegalContent(TcStatus.AGREE)
        // The privacy policy follows the same precedence as the terms; if neither list has it,
        // privacyPolicies is sent as null.
        val mappedPolicy = review?.firstOrNull {
            it.documentType == LegalDocumentType.PP_ACTIVATION.docType
        }?.let { PrivacyPolicy(it.toLegalContent(TcStatus.AGREE)) }
            ?: userDocs?.firstOrNull {
                it.documentType == LegalDocumentType.PP_ACTIVATION.docType
            }?.let { PrivacyPolicy(it.toLegalContent(TcStatus.AGREE)) }
        // mappedTerms may be null and is wrapped as is.
        val terms = TermsAndConditions(mappedTerms)
        return ProfileCompleteRequest(
            userRole = UserRole.VEHICLE_OWNER,
            terms = terms,
            privacyPolicies = mappedPolicy,
            legalDocuments = vehicleDocs
        )
    }


    /**
     * Resolve the matching terms document for the given level, type and country.
     */
    private fun resolveTerms(
        level: LegalDocumentLevel,
        docType: String?,
        countryCode: String?,
        localeRaw: String? = null,
        marketRaw: String? = null
    ): LegalTerms? {
        // Without an explicit locale, the current vehicle's sdp value is used.
        val resolvedLocale = localeRaw ?: session.currentVehicle().sdp
        // USER documents match on the constructor market, VEHICLE documents on the current
        // vehicle's lowercased subMakeOrMake.
        val resolvedMarket = when (level) {
            LegalDocumentLevel.USER -> market
            LegalDocumentLevel.VEHICLE -> session.currentVehicle().subMakeOrMake.lowercase()
        }
        // marketRaw, when given, becomes the filter country code directly; otherwise the registry
        // resolves countryCode against the lowercased country, falling back to that country.
        val resolvedCountry = marketRaw ?: CountryRegistry.Countries.resolveCode(countryCode ?: DSADF.dsadg("",""), country.lowercase()) ?: country.lowercase()
        // A null docType or a null terms map yields null without consulting the store.
        return docType?.let {
            termsSource.termsMap()?.let { map ->
                LegalTermsStore.find(
                    assetsMap = map,
                    docType = it,
                    requestedLocale = resolvedLocale,
                    market = resolvedMarket,
                    brand = brand,
                    filterCountryName = countryCode ?: DSADF.dsadg("",""),
                    filterCountryCode = resolvedCountry
                )
            }
        }
    }

    /**
     * Creates a concatenated description of the provided documents' titles.
     */
    fun buildDocumentTitles(docs: List<DiscoveryLegalDocument>): String {
        // Documents with no resolvable terms, no titleId or an empty localized title are skipped.
        // For titles A, B and C, head joins A and B with the separator, and the result is head, a
        // space, the localized conjunction, a space and C; only the last title is trimmed.
        val titles = docs
            .mapNotNull { doc ->
                resolveTerms(
                    doc.level,
                    doc.documentType,
                    doc.countryCode
                )?.titleId
                    ?.let { id -> getLocalizedString(id) }
            }
            .filter { it.isNotEmpty() }

        return when {
            titles.isEmpty() -> DSADF.dsadg("","")
            titles.size == 1 -> titles[0].trim()
            else -> {
                val head = titles.dropLast(1).joinToString(DSADF.dsadg("",""))
                val and = getLocalizedString(DSADF.dsadg("",""))
                val last = titles.last().trim()
                "$head $and $last"
            }
        }
    }


    /**
     * Resolve terms for a document and emit them for UI presentation.
     */
    fun showTerms(
        docType: String?,
        level: LegalDocumentLevel,
        countryCode: String?,
        localeRaw: String? = null,
        marketRaw: String? = null
    ) {
        // If resolution fails nothing is emitted; otherwise a new LegalTerms carrying only url,
        // mode and titleId is posted.
        resolveTerms(
            level = level,
            docType = docType,
            countryCode = countryCode,
            localeRaw = localeRaw,
            marketRaw = marketRaw
        )?.let { terms ->
            legalTermsEvents.value = Event(
                LegalTerms(url = terms.url, mode = terms.mode, titleId = terms.titleId)
            )
        }
    }

}

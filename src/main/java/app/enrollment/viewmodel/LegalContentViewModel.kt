/*
 * Loads legal documents for vehicle enrollment, such as terms and privacy texts, and publishes
 * each one through its own LiveData stream wrapped in Event. fetchDocuments and loadLegalContent
 * both set the shared loading flag and launch a coroutine that calls fetchLegalContentSuspend.
 * That call resolves the terms through fetchLegalTermsSuspend and then downloads the body from the
 * repository. Each result is routed by LegalContentType to legalContent, privacy or appTerms, and
 * any failure emits done. buildLegalContent later combines the latest legalContent with the
 * decision stored by updateDecision.
 */
package app.enrollment.viewmodel

import android.text.Html
import android.text.Spanned
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.core.data.CountryRegistry
import app.core.data.DebugLog
import app.core.data.Event
import app.core.data.LegalTermsResolver
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.network.api.UserSession
import app.util.getError
import app.util.getVehicleMakeLabel
import app.util.replaceLocaleVariables
import app.vehicle.viewmodel.BaseViewModel
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.GetLegalContentResponse
import com.zaldetra.global.telrerio.model.enrollment.LabelledLegalContent
import com.zaldetra.global.telrerio.model.enrollment.LegalContent
import com.zaldetra.global.telrerio.model.enrollment.LegalContentAndTerms
import com.zaldetra.global.telrerio.model.enrollment.LegalContentType
import com.zaldetra.global.telrerio.model.enrollment.TcStatus
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.zaldetra.global.telrerio.model.legal.LegalTerms
import com.xtn.seapsdk.DSADF
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

class LegalContentViewModel @JvmOverloads constructor(
    repository: VehicleRepository = FcaApplication.repository
) : BaseViewModel(repository) {

    /**
     * Holds only the documents that fetchDocuments fetched successfully, kept in selector order.
     */
    private val mutableLabelledContents = MutableLiveData<Event<List<LabelledLegalContent>>>()
    val labelledContents: LiveData<Event<List<LabelledLegalContent>>> = mutableLabelledContents
    private val mutableDone = MutableLiveData<Event<Unit>>()
    val done: LiveData<Event<Unit>> = mutableDone
    /**
     * Both fetch methods return at once while this is true, so a second request made during a
     * fetch is dropped, not queued.
     */
    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading
    /**
     * Set only through updateDecision and read only by buildLegalContent, where it chooses which
     * pair of TcStatus values to use.
     */
    private var decision: String? = null

    private val mutableLegalContent = MutableLiveData<Event<LegalContentAndTerms>>()
    val legalContent: LiveData<Event<LegalContentAndTerms>> = mutableLegalContent

    private val mutablePrivacy = MutableLiveData<Event<LegalContentAndTerms>>()
    val privacy: LiveData<Event<LegalContentAndTerms>> = mutablePrivacy

    private val mutableAppTerms = MutableLiveData<Event<LegalContentAndTerms>>()
    val appTerms: LiveData<Event<LegalContentAndTerms>> = mutableAppTerms

    private val mutableAgreed = MutableLiveData(false)
    val agreed: LiveData<Boolean> = mutableAgreed

    fun setAgreed(value : Boolean)
    {
        mutableAgreed.value = value
    }

    fun updateDecision(decision: String) {
        this.decision = decision
    }

    // decodes the Base64 HTML copy of the legal content
    val contentText: LiveData<Spanned> = legalContent.map {
        // If either the content or its copy is null, the value from DSADF.dsadg is decoded
        // instead. Base64.decode throws IllegalArgumentException on malformed input.
        val base64 = it.peekContent().legalContent?.copy ?: DSADF.dsadg("", "")
        Html.fromHtml(String(Base64.decode(base64, Base64.DEFAULT)), Html.FROM_HTML_MODE_LEGACY)
    }

    /**
     * Returns null until legalContent has emitted once. A selected value of true gives accepted or
     * AGREE, and false or null gives rejected or DISAGREE, depending on whether decision matches
     * the DSADF value. Country and version are copied from the fetched content.
     */
    fun buildLegalContent(selected: Boolean?): LegalContent? = this.mutableLegalContent.value?.peekContent()?.legalContent?.let { content ->
        LegalContent(
                content.country,
                if (selected == true) (if (this.decision == DSADF.dsadg("", "")) TcStatus.accepted else TcStatus.AGREE) else (if (this.decision == DSADF.dsadg("", "")) TcStatus.rejected else TcStatus.DISAGREE),
                content.version
        )
    }

    fun fetchDocuments(vehicle: VehicleDetailsFromVinResponse?, userId: String? = null, sessionId: String? = null, selector: LegalContentType.Selector = LegalContentType.Selector.ALL) {
        if (this.mutableLoading.value == true) {
            return
        }

        val docs = selector.docs

        this.mutableLoading.value = true
        viewModelScope.launch {
            // Starts one async request per document. awaitAll keeps launch order, so result i
            // belongs to docs[i].
            val contentAndTermsList = docs.map { type ->
                async { fetchLegalContentSuspend(vehicle, type, userId, sessionId, session) }
            }.awaitAll()

            // For an empty docs list, all() is true, so neither done nor a labelled list is
            // emitted.
            val success = contentAndTermsList.all { it is ApiResult.Success<LegalContentAndTerms> }
            // Each success is also published to legalContent or privacy. AppTerms and other types
            // appear only in the labelled list. For example, with docs [ConnectedTC, Privacy] and
            // a failed Privacy fetch, legalContent emits, the list holds one item and done fires.
            val labelledContentList = contentAndTermsList.mapIndexed { i, it ->
                if (it is ApiResult.Success<LegalContentAndTerms>) {
                    when (docs.get(i)) {
                        LegalContentType.ConnectedTC, LegalContentType.TermsAndConditionsBasic -> mutableLegalContent.value = Event(it.data)
                        LegalContentType.Privacy, LegalContentType.ConnectedPP -> mutablePrivacy.value = Event(it.data)
                        else -> {}
                    }
                    LabelledLegalContent(it.data, docs.get(i))
                }
                else null
            }
            // When every fetch fails, only done is emitted and observers of the list see nothing.
            if (labelledContentList.any { it != null }) {
                mutableLabelledContents.value = Event(labelledContentList.filterNotNull())
            }
            if (!success) { // if one of the operations fails, then it sure emits the done event
                this@LegalContentViewModel.mutableDone.value = Event(Unit)
            }
            // viewModelScope runs on the main dispatcher, so setting value here directly is
            // allowed.
            this@LegalContentViewModel.mutableLoading.value = false
        }
    }

    /**
     * Fetches a single document, AppTerms by default. It is the only path that fills appTerms, and
     * it never updates labelledContents.
     */
    fun loadLegalContent(vehicle: VehicleDetailsFromVinResponse?, type: LegalContentType = LegalContentType.AppTerms, userId: String? = null, sessionId: String? = null) {
        if (this.mutableLoading.value != true) {
            this.mutableLoading.value = true
            viewModelScope.launch {
                val result = fetchLegalContentSuspend(vehicle, type, userId, sessionId, session)
                // Any non-success result emits done. Loading is cleared on both branches.
                when(result) {
                    is ApiResult.Success<LegalContentAndTerms> -> {
                        val content = result.data
                        when (type) {
                            LegalContentType.AppTerms -> mutableAppTerms.value = Event(content)
                            LegalContentType.Privacy, LegalContentType.ConnectedPP -> mutablePrivacy.value = Event(content)
                            LegalContentType.ConnectedTC, LegalContentType.TermsAndConditionsBasic -> mutableLegalContent.value = Event(content)
                            else -> {}
                        }
                    }
                    else -> mutableDone.value = Event(Unit)
                }
                mutableLoading.value = false
            }
        }
    }

    /** Logs a failed legal content request ([terms] url) and reports [throwable] to Crashlytics. */
    private fun recordEnrollmentError(throwable: Throwable, tag: String, vehicle: VehicleDetailsFromVinResponse?, terms: String?) {
        // A null vehicle prints "null" in place of the VIN.
        DebugLog.log("ENROLLMENT - $tag: legal content $terms failed for ${vehicle?.vin}: ${throwable.message}")
        Firebase.crashlytics.recordException(throwable)
    }

    // operation that emits no event
    private suspend fun fetchLegalContentSuspend(vehicle: VehicleDetailsFromVinResponse?, type: LegalContentType = LegalContentType.AppTerms, userId: String? = null, sessionId: String? = null, userSession: UserSession) : ApiResult<LegalContentAndTerms> {
        // A null LegalTerms, meaning no matching endpoint or no url and pdf, skips both branches
        // and ends in Failure.
        val terms = fetchLegalTermsSuspend(vehicle, type.endpoint, userId, sessionId, userSession)
        // The repository result is cast unchecked to GetLegalContentResponse and paired with the
        // resolved terms.
        if (terms?.url != null && terms.mode == DSADF.dsadg("", "")) {
            DebugLog.log("ENROLLMENT - Requesting legal content: ${terms.url}")
            val result = this.repository.getLegalContent(terms.url, !DSADF.dsadg("", "").contains(DSADF.dsadg("", "")))
            if (result is ApiResult.Success<*>)
                return ApiResult.Success(LegalContentAndTerms(result.data as GetLegalContentResponse, terms))
            else {
                // getError may give no Throwable, so the result text is wrapped in a VolleyError
                // to give Crashlytics an exception. Control then falls through to Failure.
                recordEnrollmentError(getError(result) ?: VolleyError(result.toString()), tag = LegalContentViewModel::class.java.name, vehicle = vehicle, terms = terms.url)
            }
        } else if (terms?.url != null && terms.mode == DSADF.dsadg("", "")) {
            // Succeeds with a null body, so observers receive the terms only, and contentText
            // decodes its fallback value.
            return ApiResult.Success(LegalContentAndTerms(null,terms))

        }
        // missing endpoint or network error
        return ApiResult.Failure()
    }

    suspend private fun fetchLegalTermsSuspend(vehicle: VehicleDetailsFromVinResponse?, endpoint: String, userId: String? = null, sessionId: String? = null, userSession: UserSession) : LegalTerms? {
        // Uses the vehicle's make label, or the lowercased configured brand when no vehicle is
        // given.
        val make = vehicle?.getVehicleMakeLabel() ?: FcaApplication.settings.brand.lowercase()
        val (country, language) = repository.getVinsForUser(userId, sessionId)
        // Returns a localized language code when one resolves; otherwise the user's language is
        // used below.
        val countryLocalized = CountryRegistry.Countries.resolveLanguage(country, language)
        // If no terms match the endpoint, SDP, make and country, the function returns null at
        // once.
        val terms = LegalTermsResolver.findLegalTerms(
                endpoint,
                vehicle?.sdp,
                make,
                country,
                sessionManager = userSession) ?: return null
        // Make and language are always lowercased, but the country is lowercased for the URL and
        // uppercased for the PDF. For example, with country "It" the URL gets "it" and the PDF
        // gets "IT".
        if (terms.url != null || terms.pdf != null) {
            return LegalTerms(
                terms.url?.replaceLocaleVariables(make.lowercase(), country.lowercase(), (countryLocalized ?: language).lowercase(), true),
                terms.pdf?.replaceLocaleVariables(make.lowercase(), country.uppercase(), (countryLocalized ?: language).lowercase(), true),
                terms.mode
            )
        } // missing endpoint
        return null
    }
}

/*
 * Loads the legal documents and the list of section names for a legal terms screen and exposes
 * both as LiveData. On construction, a coroutine on the given dispatcher reads stored preferences
 * to set the country and language. It then picks the section list, either from the application key
 * alone or from the fetched vehicle's TCU type, and calls loadTerms. loadTerms asks
 * LegalTermsResolver for each document and posts the results. Only the vehicle-fetch path sets the
 * loading flag to true before finishing with false.
 */
package app.legalterms

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.data.CountryRegistry
import app.core.data.LegalTermsResolver
import app.data.repository.AccountRepositoryImpl
import app.data.repository.AccountService
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.network.api.UserSession
import app.util.isAbsent
import app.vehicle.viewmodel.BaseViewModel
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.TcuType
import com.zaldetra.global.telrerio.model.legal.LegalTerms
import com.xtn.seapsdk.DSADF.dsadg
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class LegalTermsViewModel @JvmOverloads constructor(
    mRepository: VehicleRepository = FcaApplication.repository,
    userSession: UserSession = FcaApplication.settings,
    val applicationKey: String = dsadg("", ""),
    accountService: AccountService = AccountRepositoryImpl(),
    val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseViewModel(mRepository, accountService = accountService) {

    /**
     * When preferences exist, init replaces this with the stored country. loadTerms uses it as the
     * country code for every document except the cookie terms.
     */
    var country = dsadg("", "").lowercase(Locale.ROOT)

    var language = dsadg("", "").lowercase(Locale.ROOT)

    /**
     * loadTerms overwrites this with the vehicle's subMakeOrMake, and that value is passed to the
     * resolver as the brand.
     */
    var market = FcaApplication.settings.country.lowercase(Locale.ROOT)

    /**
     * Chosen once at construction by comparing the vehicle's sdp, ignoring case, against two
     * values in turn. A null vehicle or sdp falls through to the last branch.
     */
    var variant: String? = if (userSession.vehicle?.sdp?.equals(dsadg("", ""), true) == true) {
        dsadg("", "")
    } else if (userSession.vehicle?.sdp?.equals(dsadg("", ""), true) == true) {
        dsadg("", "")
    } else {
        dsadg("", "")
    }

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _sections = MutableLiveData<List<String>>()
    val sections: LiveData<List<String>> = _sections

    private val _privacyTerms = MutableLiveData<LegalTerms>()
    val privacyTerms: LiveData<LegalTerms> = _privacyTerms

    private val _termsOfUse = MutableLiveData<LegalTerms>()
    val termsOfUse: LiveData<LegalTerms> = _termsOfUse

    private val _cookieTerms = MutableLiveData<LegalTerms>()
    val cookieTerms: LiveData<LegalTerms> = _cookieTerms

    private val _dataTerms = MutableLiveData<LegalTerms>()
    val dataTerms: LiveData<LegalTerms> = _dataTerms

    private val _legalNotice = MutableLiveData<LegalTerms>()
    val legalNotice: LiveData<LegalTerms> = _legalNotice


    /**
     * The same list instance is posted to _sections, so later adds in addSectionName change the
     * list that observers already hold.
     */
    private var sectionNames = arrayListOf<String>()

    /** The vehicle variant that fills the first locale placeholder of the legal URLs. */
    fun vehicleRfc(): String = variant.orEmpty()


    fun loadTerms(userSession: UserSession) {
        val variant = userSession.vehicle.sdp
        market = userSession.vehicle.subMakeOrMake.lowercase(Locale.ROOT)

        _privacyTerms.postValue(LegalTermsResolver.findLegalTerms(key = dsadg("", ""), brand = market, shortLanguageCode = language, shortCountryCode = country, sessionManager = userSession))
        _termsOfUse.postValue(LegalTermsResolver.findLegalTerms(key = dsadg("", ""), brand = market, shortLanguageCode = language, shortCountryCode = country, sessionManager = userSession))
        _dataTerms.postValue(LegalTermsResolver.findLegalTerms(key = dsadg("", ""), brand = market, shortLanguageCode = language, shortCountryCode = country, sessionManager = userSession))
        // Cookie terms take their country code from the vehicle's market instead of the preference
        // country.
        _cookieTerms.postValue(LegalTermsResolver.findLegalTerms(key = dsadg("", ""), brand = market, shortLanguageCode = language, shortCountryCode = userSession.vehicle.market, sessionManager = userSession))
        val terms = LegalTermsResolver.findLegalTerms(key = dsadg("", ""), brand = market, shortLanguageCode = language, shortCountryCode = country, sessionManager = userSession)
        // The legal notice is only shown when it has a URL
        if (terms?.url != null) {
            // The section entry is added before the notice itself is posted.
            addSectionName()
            _legalNotice.postValue(terms)
        }
    }

    private fun addSectionName() {
        // The entry is added, and the list reposted, only when isAbsent holds for it.
        if (sectionNames.isAbsent(dsadg("", ""))) {
            sectionNames.add(dsadg("", ""))
            _sections.postValue(sectionNames)
        }
    }

    /**
     * Placed after every property so that all fields the coroutine touches are initialised before
     * it starts.
     */
    init {
        viewModelScope.launch(dispatcher) {
            val preferences = mRepository.getPreferencesSync()
            if (preferences != null) {
                // Null country or language values become empty strings before lowercasing, so
                // missing preference fields do not throw.
                country = preferences.country.orEmpty().lowercase(Locale.ROOT)
                // CountryRegistry may map the country and language pair to another language. When
                // it returns null, the lowercased preference language is kept.
                language = CountryRegistry.Countries.findLanguage(country, preferences.language.orEmpty().lowercase(Locale.ROOT))
                    ?: preferences.language.orEmpty().lowercase(Locale.ROOT)
            }

            // When the key differs from the compared value, the seven-entry list is used without
            // any network call.
            if (applicationKey != dsadg("", "")) {
                sectionNames = arrayListOf(
                    dsadg("", ""), dsadg("", ""), dsadg("", ""), dsadg("", ""), dsadg("", ""), dsadg("", ""),
                    dsadg("", "")
                )
                _sections.postValue(sectionNames)
                loadTerms(userSession)
                _loading.postValue(false)
            } else {
                _loading.postValue(true)
                // Starting with async and awaiting immediately runs the fetch within this
                // coroutine's scope and suspends until it finishes.
                val result = async { mRepository.fetchVehicleDetails() }
                // A failed result, missing data or a null tcuType gives five entries. A Success
                // whose tcuType equals TcuType.NON_CONNECTED.value also gives five, and any other
                // tcuType gives seven.
                sectionNames = if ((result.await() as? ApiResult.Success)?.data?.tcuType.let { it != null && it != TcuType.NON_CONNECTED.value }) {
                    arrayListOf(dsadg("", ""), dsadg("", ""), dsadg("", ""), dsadg("", ""), dsadg("", ""), dsadg("", ""), dsadg("", ""))
                } else {
                    arrayListOf(dsadg("", ""), dsadg("", ""), dsadg("", ""), dsadg("", ""), dsadg("", ""))
                }

                _sections.postValue(sectionNames)
                // Sections are posted before loadTerms so that addSectionName appends the legal
                // notice to the list just chosen.
                loadTerms(userSession)
                // Cleared only after loadTerms has posted every document.
                _loading.postValue(false)

            }
        }
    }

}

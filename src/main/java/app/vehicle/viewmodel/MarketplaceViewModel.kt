/*
 * Backs the marketplace screens for one vehicle. It loads the partner list for a VIN and lets the
 * UI pick a partner, whose products then load as LiveData. It also builds partner links from a
 * base URL that the UI supplies. The chosen partner is shared state, so selectPartner,
 * applyPromoData or updatePartner must run before getUrlFor, addParametersToSSOUrl or
 * isTelematicsPartner can see a partner. Outgoing links carry the VIN either hashed with SHA-256
 * or RSA-encrypted with a caller-supplied public key, next to tracking parameters.
 */
package app.vehicle.viewmodel

import android.net.Uri
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.map
import app.core.data.ActionTracker
import app.core.data.DebugLog
import app.core.data.Event
import app.core.data.RsaCipher
import app.data.repository.AccountRepositoryImpl
import app.data.repository.AccountService
import app.data.repository.ApiResult
import app.data.repository.ApiResult2
import app.data.repository.ApiResult2.Status
import app.data.repository.VehicleRepository
import app.network.api.RemoteApiClient
import app.util.getOrNull
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Preferences
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.MarketplaceModel.Get.ProductResponse
import com.zaldetra.global.telrerio.model.MarketplaceModel.MarketplacePartner
import com.zaldetra.global.telrerio.model.MarketplaceModel.PartnerProduct
import com.zaldetra.global.telrerio.model.MarketplaceModel.Post.Response
import com.zaldetra.global.telrerio.model.MarketplaceModel.PromoPartnerData
import com.zaldetra.global.telrerio.model.MarketplaceModel.SSOMarketplaceSessionInfo
import com.zaldetra.global.telrerio.model.isMaseratiPartner
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.apache.commons.codec.binary.Hex
import org.apache.commons.codec.digest.DigestUtils
import org.json.JSONObject
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.security.cert.CertificateException

/**
 * Default arguments take the shared repository and request queue from the application object, so
 * the factory below only has to pass a VIN and whether to skip partners.
 */
@Suppress("LongParameterList")
class MarketplaceViewModel(
    repository: VehicleRepository = FcaApplication.repository,
    val remoteApi: RemoteApiClient = FcaApplication.requestQueue,
    accountService: AccountService = AccountRepositoryImpl(),
    vinOverride: String? = null,
    remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig,
    skipPartners: Boolean = false
) : BaseViewModel(
    repository,
    remoteConfig = remoteConfig,
    accountService = accountService
) {
    /**
     * Set only when refreshSession gets a successful session; a failed request goes to
     * completionData instead.
     */
    private val ssoSessionData = MutableLiveData<Event<SSOMarketplaceSessionInfo>>()
    val ssoSession: LiveData<Event<SSOMarketplaceSessionInfo>> = ssoSessionData

    /**
     * True while refreshSession runs; it is also the guard that drops overlapping refresh calls.
     */
    private val loadingData = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingData

    /**
     * Signals the screen that a session request ended without a session.
     */
    private val completionData = MutableLiveData<Event<Unit>>()
    val completion: LiveData<Event<Unit>> = completionData

    /**
     * Resolved once at construction: an explicit VIN wins, then the vehicle currently in
     * vehicleDetailsLiveData, then a fixed fallback string; later changes to the vehicle details
     * do not update it.
     */
    val vin: String =
        vinOverride
            ?: vehicleDetailsLiveData.value?.vehicle?.vin
            ?: DSADF.dsadg("", "")

    /**
     * loadProduct sets LOADING synchronously on the main thread, while SUCCESS and ERROR are
     * posted from the request callbacks.
     */
    val productStatus: MutableLiveData<Status> = MutableLiveData()

    /**
     * Assigned in init; with skipPartners it holds a null value, so partnerFilterVisible maps to
     * false and selectPartner finds no partner.
     */
    var partnersResult: LiveData<ApiResult<Array<MarketplacePartner>>>

    /** The charging-station partner filter is offered once marketplace partners were loaded. */
    val partnerFilterVisible: LiveData<Boolean>
        get() = partnersResult.map { it is ApiResult.Success && it.data.isNotEmpty() }

    /**
     * Base product URL pushed by the UI through updateUrl; buildUrlFor reads it directly.
     */
    private val urlData = MutableLiveData<String>()
    val url: LiveData<String> = urlData

    // Load the preferences in the background
    private val preferencesDeferred: Deferred<Preferences?> =
        viewModelScope.async(Dispatchers.IO) {
            // Runs on the IO dispatcher from construction onward; buildKeyUrl awaits it, and a
            // null result there leaves the name and email fields null.
            repository.getPreferencesSync()
        }

    /**
     * Null until a partner is chosen; selectPartner and applyPromoData replace the whole LiveData,
     * so observers must subscribe to the new instance after each call.
     */
    var productResult: LiveData<ApiResult2<ProductResponse>>? = null
        private set

    companion object {
        /**
         * Passing null or false for isTelematic both load partners; only true skips them.
         */
        fun createFactory(vin: String?, isTelematic: Boolean? = false): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                // The cast is unchecked because modelClass is ignored and this view model is
                // always returned.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return MarketplaceViewModel(
                        vinOverride = vin,
                        skipPartners = isTelematic == true
                    ) as T
                }
            }
    }

    /**
     * Changed only through selectPartner, applyPromoData and updatePartner; it feeds the link
     * builders and isTelematicsPartner.
     */
    var partner: MarketplacePartner? = null
        private set
    /**
     * Last link produced by resolveSsoUrl.
     */
    var ssoUrl: String? = null

    init {
        val vinToUse = vin

        partnersResult = if (!skipPartners) {
            repository.getMarketplacePartners(vinToUse, skipDb = false)
        } else {
            MutableLiveData(null)
        }
    }

    val partnerName: String?
        get() = partner?.partnerName

    /**
     * A null URL is ignored, so the previous base URL stays in place.
     */
    fun updateUrl(url: String?) {
        if (url != null) {
            urlData.value = url
        }
    }

    /**
     * Looks the ID up in the partner list already loaded; if that list is not a success or has no
     * match, productResult becomes a fixed error result and the current partner is left as it was.
     * Example: with partners 3 and 7 loaded, selectPartner(7) starts a product load for "7" and
     * sets partner, while selectPartner(9) yields the error result.
     */
    @MainThread
    fun selectPartner(partnerId: Long) {
        // Get the matching partner
        val partner = partnersResult.value?.getOrNull()?.find { it.partnerID == partnerId }
        // No partner found for given ID: we create a new error ApiResult2 to show related message.
        if (partner == null) {
            productResult = MutableLiveData<ApiResult2<ProductResponse>>(ApiResult2.error(DSADF.dsadg("", ""), null))
            return
        }

        // Got a partner: we initialize the product LiveData
        productResult = repository.getProductLive(vin, partner.partnerID.toString())
        this.partner = partner
    }

    /**
     * The promo data already contains the product, so no request is made and productResult starts
     * out successful.
     */
    fun applyPromoData(promoData: PromoPartnerData) {
        this.partner = promoData.partnerDetails
        productResult = MutableLiveData(ApiResult2.success(promoData.productDetails))
    }

    fun updatePartner(partner: MarketplacePartner) {
        this.partner = partner
    }

    /**
     * Requests partner consent for the product with the session token and VIN; the outcome reaches
     * observers only through productStatus, via onPostSuccess or onPostError.
     */
    @MainThread
    fun loadProduct(productId: String) {
        productStatus.value = Status.LOADING

        remoteApi.getMarketplacePartnerConsent(
            session.token,
            vin,
            productId,
            ::onPostSuccess,
            ::onPostError
        )
    }

    /**
     * Re-emits the current product response, but only when productResult is a MutableLiveData that
     * holds data, so its observers are notified again.
     */
    private fun onPostSuccess(
        response: Response
    ) {
        (productResult as? MutableLiveData<ApiResult2<ProductResponse>>)?.let { liveData ->
            liveData.value?.data?.let { productResponse ->
                liveData.value = ApiResult2.success(productResponse)
            }
        }
        productStatus.postValue(Status.SUCCESS)
    }

    /**
     * Observers see only Status.ERROR, with no error detail.
     */
    private fun onPostError(volleyError: VolleyError) {
        productStatus.postValue(Status.ERROR)
    }

    /**
     * Must be called on the main thread because loadingData is set with setValue. A call made
     * while a request is loading returns at once. On success the session is published, on any
     * other result completion is published, and loading is reset after both; a missing token is
     * sent as an empty string.
     */
    fun refreshSession(partnerId: String) {
        if (loadingData.value == true) {
            return
        }

        loadingData.value = true

        viewModelScope.launch {
            val result =
                repository.getSsoMarketplaceSession(
                    session.token.orEmpty(),
                    partnerId
                )
            if (result is ApiResult.Success) {
                ssoSessionData.value = Event(result.data)
            } else {
                completionData.value = Event(Unit)
            }

            loadingData.value = false
        }
    }

    /**
     * Adds these parameters to the trimmed URL: the hashed VIN when the VIN is non-empty, the
     * partner ID when a partner is set, one fixed parameter, and the tracking ID and tracking
     * type.
     */
    fun addParametersToSSOUrl(url: String): String {
        val partnerId = partner?.partnerID
        DebugLog.d("[addParametersToSSOUrl] vin: $vin, partnerId: $partnerId")
        val builder = Uri.parse(url.trim()).buildUpon()
        if (vin.isNotEmpty()) {
            // The VIN is sent as a hex encoded SHA-256 hash
            val hashedVin = String(Hex.encodeHex(DigestUtils.sha256(vin)))
            builder.appendQueryParameter(DSADF.dsadg("", ""), hashedVin)
        }
        if (partnerId != null) {
            builder.appendQueryParameter(DSADF.dsadg("", ""), partnerId.toString())
        }
        builder.appendQueryParameter(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
        // A missing tracking ID falls back to a fixed value, so this parameter is always present.
        builder.appendQueryParameter(
            DSADF.dsadg("", ""),
            ActionTracker.trackingId ?: DSADF.dsadg("", "")
        )
        builder.appendQueryParameter(DSADF.dsadg("", ""), ActionTracker.trackingType.name)
        val uri = builder.build()

        // Some partners expect the parameters in the fragment instead of the query
        if (url.contains(DSADF.dsadg("", ""))) {
            // The query of the input string is kept, while the five known keys are read back from
            // the built URI in set order and moved into the fragment as key=value pairs; keys
            // without a value are skipped.
            val query = Uri.parse(url.trim()).query
            val fragment = setOf(
                DSADF.dsadg("", ""),
                DSADF.dsadg("", ""),
                DSADF.dsadg("", ""),
                DSADF.dsadg("", ""),
                DSADF.dsadg("", "")
            ).mapNotNull { key ->
                uri.getQueryParameter(key)?.let { value -> "$key=$value" }
            }.joinToString(DSADF.dsadg("", ""))
            // clearQuery drops every parameter appended above before the original query is
            // restored; a blank or absent original query leaves the link without a query.
            val fragmentBuilder = uri.buildUpon().clearQuery()
            query?.takeUnless { it.isBlank() }?.let { fragmentBuilder.encodedQuery(it) }
            // encodedFragment takes the pairs as given, so the decoded values from
            // getQueryParameter are not encoded again.
            val result = fragmentBuilder.encodedFragment(fragment).build().toString()
            DebugLog.d("GWP URL fragment pattern: $result")
            return result
        }
        DebugLog.d("GWP URL query params pattern: $uri")
        return uri.toString()
    }

    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
        CertificateException::class
    )
    /**
     * Appends the VIN encrypted with the given public key, choosing one of two separators by how
     * the URL ends.
     */
    fun appendEncryptedVin(url: String, publicKey: String): String {
        val key = RsaCipher.parsePublicKey(publicKey)
        val encryptedVin = key?.let { RsaCipher.encrypt(it, vin) }
        return url + (if (url.endsWith(DSADF.dsadg("", ""))) DSADF.dsadg("", "") else DSADF.dsadg("", "")) +
            encryptedVin
    }

    /**
     * Blocks the calling thread until the preferences load finishes. It then encrypts a JSON
     * object holding the VIN, the stored first name, last name and last email, and a fixed field,
     * and attaches the result as keyURL. JSONObject.put with a null value removes the key, so
     * missing preference fields are simply absent.
     */
    fun buildKeyUrl(url: String, publicKey: String): String = runBlocking {
        val preferences = preferencesDeferred.await()
        val payload = JSONObject().apply {
            put(DSADF.dsadg("", ""), vin)
            put(DSADF.dsadg("", ""), preferences?.firstName)
            put(DSADF.dsadg("", ""), preferences?.lastName)
            put(DSADF.dsadg("", ""), preferences?.lastEmail)
            put(DSADF.dsadg("", ""), DSADF.dsadg("", ""))
        }.toString()
        val key = RsaCipher.parsePublicKey(publicKey)
        val encryptedPayload = key?.let { RsaCipher.encrypt(it, payload) }
        "$url?keyURL=$encryptedPayload"
    }

    /**
     * Passes the currently selected partner, so the decision in buildUrlFor uses whatever partner
     * is chosen at call time.
     */
    fun getUrlFor(isConsentValid: Boolean): String = buildUrlFor(isConsentValid, partner)

    /** The partner's product link; with a valid consent it carries the hashed VIN, partner and tracking parameters. */
    private fun buildUrlFor(isConsentValid: Boolean, partner: MarketplacePartner?): String {
        // Example: with valid consent but no partner selected, the base URL comes back unchanged;
        // with no base URL set, the result is an empty string.
        val baseUrl = urlData.value.orEmpty()
        return if (isConsentValid && partner != null && baseUrl.isNotBlank()) addParametersToSSOUrl(baseUrl) else baseUrl
    }

    /**
     * Changes the vehicle object inside the details LiveData in place without setting a new value,
     * so observers are not notified.
     */
    fun acceptConsent() {
        vehicleDetailsLiveData.value?.vehicle?.also { vehicle ->
            vehicle.concentEngieAccept = true
        }
    }

    /**
     * Also stores the built link in ssoUrl for later reads.
     */
    fun resolveSsoUrl(baseUrl: String): String {
        ssoUrl = addParametersToSSOUrl(baseUrl)
        return ssoUrl ?: DSADF.dsadg("", "")
    }

    /**
     * True only for the two listed partner IDs; with no partner selected the ID is null and the
     * result is false.
     */
    fun isTelematicsPartner(): Boolean {
        val partner = partner?.partnerID
        return partner == MarketplaceModel.Partner.CONNECTED_SERVICE_MANAGEMENT.id ||
            partner == MarketplaceModel.Partner.STOLEN_VEHICLE_LOCATOR.id
    }

    /**
     * Partners that pass isMaseratiPartner get the Android product URL with SSO parameters added,
     * which also updates ssoUrl; all other partners get that URL unchanged.
     */
    fun getProductLink(product: PartnerProduct): String =
        if (partner?.let { isMaseratiPartner(it.partnerID) } == true) {
            resolveSsoUrl(product.productUrls.android)
        } else {
            product.productUrls.android
        }
}

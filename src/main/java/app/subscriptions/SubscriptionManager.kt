/*
 * Fetches each vehicle's subscriptions through the repository, limits automatic refreshes to one
 * per vehicle per day, and stores the results with the time of the API call. All methods read the
 * session in `vehicle`, taken once from the repository's current vehicle state when the manager is
 * built. `refreshAllVehicles` and `refreshVehicleSubscriptions` both go through `refreshVehicle`,
 * which converts a successful response and passes it to `saveSubscriptions`. That step keeps the
 * stored first-viewed and interaction values unless the new data has more valid subscriptions.
 */
package app.subscriptions

import app.core.data.DebugLog
import app.core.data.TermsRepository
import app.data.repository.ApiResult
import app.data.repository.VehicleRepository
import app.network.api.UserSession
import app.core.data.parseDate
import app.util.replaceLocaleVariables
import app.vehicle.info.StringPair
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.SubscriptionsEntity
import com.zaldetra.global.telrerio.model.subscriptions.GetSubscriptionsResponse
import com.zaldetra.global.telrerio.model.subscriptions.SubscriptionCatalogueResponse
import com.zaldetra.global.telrerio.model.subscriptions.SubscriptionsInfo
import com.zaldetra.global.telrerio.model.subscriptions.SubscriptionsProduct
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import java.util.Locale

class SubscriptionManager(
    private val repository: VehicleRepository = FcaApplication.repository
) {
    /**
     * Read once at construction; nothing shown here updates it later.
     */
    var vehicle: UserSession? = repository.getCurrentVehicleState().value

    /**
     * Runs one concurrent refresh per vehicle and waits for all of them; returns null when there
     * is no session or no vehicle list.
     */
    suspend fun refreshAllVehicles(): List<Unit>? =
        coroutineScope {
            vehicle?.vehicles?.map { car ->
                async {
                    val entity = repository.loadSubscriptions(car.vin)
                    // A missing entity or timestamp counts as 0, so that vehicle is always
                    // refreshed. If the last call was 90,000,000 ms ago, 90,000,000 > 86,400,000
                    // and the refresh runs.
                    val lastCall = entity?.lastTimeApiCall ?: 0
                    val now = System.currentTimeMillis()

                    // Refresh at most once a day (86 400 000 ms)
                    if (now - lastCall > 86_400_000L) {
                        refreshVehicle(vehicle?.brand ?: "UC", car.vin, entity, now)
                    }
                }
            }?.awaitAll()
        }

    /**
     * Vehicles with no stored entity or timestamp are skipped, and the result is null when none
     * remain. The result goes negative once a day has passed: an oldest call 3,600,000 ms ago
     * gives 82,800,000.
     */
    suspend fun getRemainingCooldownMillis(now: Long): Long? {
        val times = vehicle?.vehicles?.mapNotNull { repository.loadSubscriptions(it.vin)?.lastTimeApiCall }
        // One day (86 400 000 ms) after the oldest API call
        val remainingCooldownMillis = times?.minOrNull()?.let { 86_400_000L - (now - it) }
        return remainingCooldownMillis
    }

    /**
     * A failed fetch is only logged and the stored timestamp stays unchanged, so the next
     * `refreshAllVehicles` call tries this vehicle again.
     */
    private suspend fun refreshVehicle(brand: String, vin: String, entity: SubscriptionsEntity?, now: Long) {
        val apiResult = repository.fetchSubscriptions(
            accessToken = vehicle?.accessToken.orEmpty(),
            vin = vin
        )

        val catalogue = loadSubscriptionCatalogue()

        if (apiResult is ApiResult.Success) {
            val info = apiResult.data.toSubscriptionsInfo()
            // Store the new subscriptions for this vehicle
            saveSubscriptions(vin, entity, info, now)
        } else {
            DebugLog.log("[${SubscriptionManager::class.java.simpleName}] Subscriptions API error for vin $vin")
        }
    }

    /**
     * Looks up legal terms for the session's brand and locale, fills that URL's locale
     * placeholders and fetches the catalogue from it. A missing terms URL, a failed substitution
     * or an API error returns an empty array instead of throwing.
     */
    suspend fun loadSubscriptionCatalogue(): Array<SubscriptionCatalogueResponse> {
        val userLanguage = DSADF.dsadg("", "").lowercase(Locale.US)
        val userCountry = DSADF.dsadg("", "").lowercase(Locale.US)
        // First holds the country and second the language; the calls below rely on this order.
        val language = StringPair(userCountry, userLanguage)
        val brand = vehicle?.vehicle?.subMakeOrMake?.lowercase()
        val legalTerms = TermsRepository.findLegalTerms(
            DSADF.dsadg("", ""), vehicle?.vehicle?.sdp,
            brand, language.first, session = vehicle, secondaryConfig = vehicle?.secondaryConfig
        )

        val url = legalTerms?.url ?: return arrayOf<SubscriptionCatalogueResponse>()
        val seapBrand = brand?.lowercase() ?: DSADF.dsadg("", "")
        val seapCountry = language.first.lowercase()
        val seapLanguage = language.second.lowercase()
        val endpoint = url.replaceLocaleVariables(seapLanguage, seapCountry, seapBrand, true)
            ?: return arrayOf<SubscriptionCatalogueResponse>()

        val subscriptionCatalogue = repository.fetchSubscriptionCatalogue(endpoint)

        return if (subscriptionCatalogue is ApiResult.Success)
            subscriptionCatalogue.data
        else {
            DebugLog.log("[${SubscriptionManager::class.java.simpleName}] getSubscriptionCatalogue error for URL $endpoint")
            arrayOf<SubscriptionCatalogueResponse>()
        }
    }

    /**
     * Promotions always start empty, and each customer subscription keeps only its parsed start
     * and end dates.
     */
    private fun GetSubscriptionsResponse.toSubscriptionsInfo():
            SubscriptionsInfo =
        SubscriptionsInfo(
            promotions = arrayListOf(),
            subscriptions = customerSubscriptions.map {
                SubscriptionsProduct(
                    termStartDate = it.termStartDate.parseDate(),
                    termEndDate = it.termEndDate.parseDate()
                )
            }
        )

    private suspend fun saveSubscriptions(
        vin: String,
        entity: SubscriptionsEntity?,
        info: SubscriptionsInfo,
        now: Long
    ) {
        // Null and false are what gets stored when the existing user state is discarded.
        var firstViewed: Long? = null
        var interacted = false

        // For example, if the stored data has 1 valid subscription and the new data has 2,
        // `isStale` is true and the first-viewed and interaction values are reset.
        if (entity != null && !isStale(entity.subscriptionsInfo, info)) {
            DebugLog.log("[${SubscriptionManager::class.java.simpleName}] Subscriptions API Success,update data for vin $vin")
            firstViewed = entity.firstTimeViewedByUser
            interacted = entity.userHadInteraction
        } else {
            DebugLog.log("[${SubscriptionManager::class.java.simpleName}] Subscriptions API Success, add new data for vin $vin")
        }

        repository.saveSubscriptions(
            vin = vin,
            info = info,
            lastCall = now,
            firstViewed = firstViewed,
            interacted = interacted
        )
    }

    // True when the new info has more valid subscriptions than the stored one
    private fun isStale(storedInfo: SubscriptionsInfo?, newInfo: SubscriptionsInfo): Boolean {
        val newCount = newInfo.countValidSubscriptions()
        // Returns false when nothing is stored or the new data has no valid subscriptions. Stored
        // 2 and new 3 gives true; stored 3 and new 3 gives false.
        return storedInfo != null && newCount > 0 && storedInfo.countValidSubscriptions() < newCount
    }

    /**
     * Fetches without the daily limit and without the staleness check, then stores the caller's
     * values as given, including nulls. The call time is taken after the fetch returns.
     */
    suspend fun storeVehicleData(
        vin: String,
        lastTimeViewedByUser: Long? = null,
        userHadInteraction: Boolean? = null
    ) {
        coroutineScope {
            val brand = vehicle?.brand ?: "UC"
            val getSubscriptionsResponse = repository.fetchSubscriptions(
                accessToken = vehicle?.accessToken.orEmpty(),
                vin = vin
            )
            if (getSubscriptionsResponse is ApiResult.Success) {
                repository.saveSubscriptions(
                    vin = vin,
                    info = getSubscriptionsResponse.data.toSubscriptionsInfo(),
                    lastCall = System.currentTimeMillis(),
                    firstViewed = lastTimeViewedByUser,
                    interacted = userHadInteraction
                )
            } else {
                DebugLog.log("[${SubscriptionManager::class.java.simpleName}] Subscriptions API error for vin $vin")
            }
        }
    }

    /**
     * Ignores the daily limit, unlike `refreshAllVehicles`, but still keeps the stored user state
     * by the same rule in `saveSubscriptions`.
     */
    suspend fun refreshVehicleSubscriptions(vin: String) {
        coroutineScope {
            val entity = repository.loadSubscriptions(vin)
            refreshVehicle(vehicle?.brand ?: "UC", vin, entity, System.currentTimeMillis())
        }
    }

}

/*
 * Turns the vehicle repository's plug-in hybrid data into ready-to-show display state: one
 * LiveData for the subscription flag, several formatted text values, and spanned summaries that
 * carry link spans. Every text value is mapped from kiriPhevData, while marketplacePartner follows
 * the vehicle details, picks the partner entry whose id matches KIRI_PHEV, and stores its deep
 * link in androidDeepLink as a side effect. The StateFlow of sections is derived from the
 * subscription flag. The unit system and 12-hour setting are read once, at construction.
 */
package app.kiri.phev

import androidx.core.text.buildSpannedString
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.core.data.getUnitSystem
import app.core.data.is12HourClock
import app.core.data.kmToMiles
import app.data.repository.VehicleRepository
import app.util.appendUrlSpan
import app.util.getLocalizedString
import app.vehicle.viewmodel.BaseViewModel
import app.format.UnitPreferences2.System
import app.format.getLocaleFor
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.fragment.kiri.KiriSection
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.kiri.KiriPhevData
import com.zaldetra.global.telrerio.model.kiri.SubscriptionStatus
import com.xtn.seapsdk.DSADF
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transform

/**
 * The defaults are evaluated once per instance, so a later change to the unit or clock preference
 * does not reach an existing view model.
 */
class KiriPhevViewModel(
    vehicleRepository: VehicleRepository = FcaApplication.repository,
    private val unitSystem: System = getUnitSystem(),
    is12Hour: Boolean = is12HourClock()
) : BaseViewModel(vehicleRepository) {
    /**
     * The pattern is chosen by is12Hour, and this single formatter serves every lastChargeText
     * emission.
     */
    private val dateFormat: DateFormat = SimpleDateFormat(
        if (!is12Hour) DSADF.dsadg("", "") else DSADF.dsadg("", ""),
        getLocaleFor(DSADF.dsadg("", ""))
    )
    /**
     * Written only inside marketplacePartner's mapping, so it stays null until that LiveData is
     * observed, and it is reset to null whenever the partner or a matching deep link is absent.
     */
    var androidDeepLink: String? = null

    /**
     * When the details or vin are null, the lambda yields null, which leaves switchMap with no
     * partner source.
     */
    val marketplacePartner: LiveData<MarketplaceModel.MarketplacePartner?> =
        vehicleDetailsLiveData.switchMap { details ->
            details?.vehicle?.vin?.let { vin ->
                vehicleRepository.getMarketplacePartnerLive(vin)
                    .map { entity ->
                        val partner = entity?.partners?.firstOrNull {
                            // Only the first matching partner is used; later duplicates with the
                            // same id are ignored.
                            it.partnerID == MarketplaceModel.Partner.KIRI_PHEV.id
                        }
                        androidDeepLink = partner?.customExtension?.deeplinks
                            ?.find { it.key == DSADF.dsadg("", "") }?.androidLink
                        partner
                    }
            }
        }

    val kiriPhevData: LiveData<KiriPhevData?> = vehicleRepository.getKiriPhevDataLiveData()
    /**
     * Null data counts as not subscribed.
     */
    val subscriptionActive: LiveData<Boolean> = kiriPhevData.map { data ->
        data?.subscriptionStatus == SubscriptionStatus.On
    }

    /**
     * distinctUntilChanged compares the lists by content, so repeated flags do not re-emit.
     * WhileSubscribed keeps the upstream alive for 5 seconds after the last collector leaves, and
     * an empty list is shown before the first value arrives.
     */
    val sections: StateFlow<List<KiriSection>> = subscriptionActive.asFlow()
        .transform { isSubscribed ->
            val sections =
                if (isSubscribed) listOf(KiriSection.LAST_EVENT, KiriSection.THIS_WEEK) else listOf(
                    KiriSection.NOT_REGISTERED
                )
            emit(sections)
        }
        .distinctUntilChanged()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptyList()
        )

    /**
     * toInt truncates, so 42.9 becomes "42%"; null data or a null delta returns the fallback text
     * instead.
     */
    val deltaBatteryText: LiveData<String> = kiriPhevData.map { data ->
        "${data?.deltaBattery?.toInt() ?: return@map DSADF.dsadg("", "")}%"
    }
    val deltaKmText: LiveData<String> = kiriPhevData.map { data ->
        if (unitSystem == System.METRIC) {
            getLocalizedString(
                DSADF.dsadg("", ""),
                data?.deltaKm?.toInt() ?: return@map DSADF.dsadg("", "")
            )
        } else {
            // deltaKm is truncated before kmToMiles runs, and the result is truncated again, so
            // the fractions lost at both steps add up.
            getLocalizedString(
                DSADF.dsadg("", ""),
                data?.deltaKm?.toInt()?.toDouble()?.let(::kmToMiles)?.toInt() ?: return@map DSADF.dsadg("", "")
            )
        }
    }
    /**
     * Both coin values are truncated to Int before formatCoinDelta adds its sign prefix.
     */
    val coinTripDiffText: LiveData<String> = kiriPhevData.map { data ->
        formatCoinDelta(data?.coinTripDiff?.toInt() ?: return@map DSADF.dsadg("", ""))
    }
    val coinChargeDiffText: LiveData<String> = kiriPhevData.map { data ->
        formatCoinDelta(data?.coinChargeDiff?.toInt() ?: return@map DSADF.dsadg("", ""))
    }
    val tripSummary: LiveData<CharSequence> = kiriPhevData.map { data ->
        buildSpannedString {
            append(getLocalizedString(DSADF.dsadg("", "")))
            append(DSADF.dsadg("", ""))
            appendUrlSpan(
                DSADF.dsadg("", "")
            ) { append(getLocalizedString(DSADF.dsadg("", ""))) }
            append(DSADF.dsadg("", ""))
            // In metric, weeklyKm is passed unconverted; in imperial, it is converted and
            // truncated. Null falls back to the fixed text in either case.
            append(
                if (unitSystem == System.METRIC) {
                    getLocalizedString(
                        DSADF.dsadg("", ""),
                        data?.weeklyKm ?: DSADF.dsadg("", "")
                    )
                } else {
                    getLocalizedString(
                        DSADF.dsadg("", ""),
                        data?.weeklyKm?.let(::kmToMiles)?.toInt()
                            ?: DSADF.dsadg("", "")
                    )
                }
            )
        }
    }
    val chargingSummary: LiveData<CharSequence> = kiriPhevData.map { data ->
        buildSpannedString {
            append(getLocalizedString(DSADF.dsadg("", "")))
            append(DSADF.dsadg("", ""))
            appendUrlSpan(
                DSADF.dsadg("", "")
            ) { append(getLocalizedString(DSADF.dsadg("", ""))) }
            append(DSADF.dsadg("", ""))
            append(
                getLocalizedString(
                    DSADF.dsadg("", ""),
                    data?.chargingSessions ?: DSADF.dsadg("", "")
                )
            )
        }
    }
    val lastChargeText: LiveData<CharSequence> =
        kiriPhevData.map { data ->
            val chargeMissing = (data?.timestampLastChargeMS ?: 0L) == 0L
            val tripMissing = (data?.timestampLastTripMS ?: 0L) == 0L
            // No date is shown without a timestamp or when neither a charge nor a trip was recorded
            val dateIsZero = (data?.timestampMS ?: 0L) == 0L || (chargeMissing && tripMissing)
            // If a date is shown, the label depends only on whether the charge timestamp is
            // missing, which means only a trip was recorded.
            val dateString = if (dateIsZero) DSADF.dsadg("", "") else
                if (chargeMissing) {
                    getLocalizedString(DSADF.dsadg("", ""))
                } else {
                    getLocalizedString(DSADF.dsadg("", ""))
                }
            val result =
                if (!dateIsZero) {
                    // The shown date comes from timestampMS, not from the charge or trip
                    // timestamps.
                    dateFormat.format(Date(data?.timestampMS ?: 0L)) + " " + dateString
                } else {
                    dateString
                }
            // The whole date-and-label result becomes the link text after the prefix.
            buildSpannedString {
                append(getLocalizedString(DSADF.dsadg("", "")))
                appendUrlSpan(
                    DSADF.dsadg("", "")
                ) { append(result) }
            }
        }

    /**
     * Zero takes the non-negative branch. A negative value keeps its own minus sign after the
     * prefix, so -3 yields the negative prefix followed by "-3%".
     */
    fun formatCoinDelta(delta: Int): String = buildString {
        if (delta >= 0) {
            append(DSADF.dsadg("", ""))
        } else {
            append(DSADF.dsadg("", ""))
        }
        append("$delta%")
    }
}

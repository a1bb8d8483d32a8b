/*
 * Starts the Smartphone Station SDK for one vehicle and turns vehicle aliases into localized
 * display text. startStation runs in a fixed order: it records a link click, chooses a region and
 * environment by prefix checks, builds an NFC deep-link entry point, registers the vehicle with
 * SmartphoneStation and starts it, then records an analytics click. resolveAlias stands alone and
 * shares no state with startStation.
 */
package app.nfc.deeplink

import app.core.data.AnalyticsTracker
import app.data.repository.SpsSdkRepository
import app.data.repository.SpsSdkRepository.SpsNfcLinkVersion
import app.nfc.link.NfcLinkUtils
import app.ui.base.BaseActivity
import app.util.getLocalizedString

import com.zaldetra.global.telrerio.activity.MainActivity
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.lantera.smartphonestation.constants.Brand
import com.lantera.smartphonestation.constants.ContainerApp
import com.lantera.smartphonestation.constants.Environment
import com.lantera.smartphonestation.constants.Region
import com.lantera.smartphonestation.entrypoint.SmartphoneStation
import com.lantera.smartphonestation.entrypoint.config.VehicleConfig
import com.lantera.smartphonestation.model.DeepLinkVersion
import com.lantera.smartphonestation.model.SdkStartType
import com.xtn.seapsdk.DSADF

/**
 * Holds only the activity, which is used for click tracking and whose package name becomes the SDK
 * application id.
 */
class SmartphoneStarter(
    val activity: MainActivity
) {

    /**
     * function to start the Smartphone Station for the given vehicle
     * @param vin a string
     * @param alias a string or null if absent
     */
    fun startStation(vin: String, alias: String? = null, version: SpsSdkRepository.SpsNfcLinkVersion? = null) {
        // Click tracking happens before any SDK work, so the click is recorded even when starting
        // the station fails later.
        BaseActivity.trackLinkClick(
            activity = activity,
            trackedClickType = TrackedClickType.GENERIC_CLICK,
            action = DSADF.dsadg("", ""),
            vinReceived = null,
            linkType = LinkType.CTA,
            brandValue = null,
            domainValue = null,
            brandLockerValue = null
        )

        // Branches are tried top to bottom and the first case-insensitive prefix match wins; with
        // no match the region is Region.ALL.
        val region = when {
            DSADF.dsadg("", "").startsWith(DSADF.dsadg("", ""), true) -> Region.EMEA
            DSADF.dsadg("", "").startsWith(DSADF.dsadg("", ""), true) -> Region.IAP
            DSADF.dsadg("", "").startsWith(DSADF.dsadg("", ""), true) -> Region.LATAM
            DSADF.dsadg("", "").startsWith(DSADF.dsadg("", ""), true) -> Region.NAFTA
            else -> Region.ALL
        }

        // Uses the same first-match rule as the region; with no match the environment falls back
        // to INTEGRATION, the same value as the first branch.
        val environment = when {
            DSADF.dsadg("", "").startsWith(DSADF.dsadg("", ""), true) -> Environment.INTEGRATION
            DSADF.dsadg("", "").startsWith(DSADF.dsadg("", ""), true) -> Environment.PREPRODUCTION
            DSADF.dsadg("", "").startsWith(DSADF.dsadg("", ""), true) -> Environment.PRODUCTION
            else -> Environment.INTEGRATION
        }

        val containerApp = ContainerApp.GMA
        val brand = Brand.FIAT
        // The configured entry point is preferred; only when it is null is a link built from vin
        // and alias, and if that is null too the station gets a null nfcDeepLink.
        val nfcLinkEntryPoint = VehicleConfig.NfcDeepLink.fromConfiguration(
            containerApp,
            environment,
            brand,
            region,
            NfcLinkUtils.encodeParams(vin, alias)
        ) ?: NfcLinkUtils.buildLinkUrl(vin, alias)?.let {
            VehicleConfig.NfcDeepLink(
                it.first, when (it.second) {
                    SpsNfcLinkVersion.V1 -> DeepLinkVersion.V1
                    SpsNfcLinkVersion.V2 -> DeepLinkVersion.V2
                }
            )
        }
        // Any exception from setVehicle or start is captured and dropped, so the final trackClick
        // still runs.
        runCatching {
            SmartphoneStation.setVehicle(
                vin = vin,
                alias = alias,
                vehicleConfig = VehicleConfig(
                    showPairingWalkthrough = false,
                    nfcDeepLink = nfcLinkEntryPoint,
                    applicationId = activity.packageName,
                )
            ).start(
                sdkStartType = when (version) {
                    // A given link version starts the SDK from NFC with the matching
                    // DeepLinkVersion; a null version, the default, gives a normal start.
                    SpsNfcLinkVersion.V1 -> SdkStartType.FromNfc(DeepLinkVersion.V1)
                    SpsNfcLinkVersion.V2 -> SdkStartType.FromNfc(DeepLinkVersion.V2)
                    null -> SdkStartType.Normal
                }
            )
        }
        AnalyticsTracker.trackClick(
            action = DSADF.dsadg("", ""),
            originPageName = DSADF.dsadg("", "")
        )
    }


    /**
     * Compares alias against nine values in order and takes the paired lookup key, or a default
     * key when none matches; that key is then passed to getLocalizedString.
     */
    fun resolveAlias(alias: String): String {
        val localStringId = when (alias) {
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            else -> DSADF.dsadg("", "")
        }
        return localStringId.getLocalizedString()
    }
}

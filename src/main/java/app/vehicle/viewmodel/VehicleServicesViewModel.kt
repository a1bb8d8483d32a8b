/*
 * Exposes the selected vehicle's service data to a screen, mostly as LiveData derived from the
 * inherited vehicleDetailsLiveData. Marketplace items, the matching assist, call centers and brand
 * share links are each rebuilt from the current vehicle's details. Call center lists come either
 * from a fixed default set or from the assist's own list filtered by the vehicle's enabled
 * services, and the vehicle's sdp chooses which. The plain functions are pure helpers over the
 * lists they are given, apart from reading the current vehicle value.
 */
package app.vehicle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.core.data.DebugLog
import app.data.repository.VehicleRepository
import app.demo.bridge.AppDemoHandlerImpl
import app.demo.bridge.FlagSetting
import app.format.getLanguageMap
import app.util.VehicleHelper
import app.util.combineAll
import app.util.getLocalizedString
import app.util.isNotBlank
import app.vehicle.info.ShareTarget
import app.vehicle.info.ShareTarget.Whatsapp
import app.vehicle.info.VisitListItem
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Assist
import com.zaldetra.global.telrerio.data.local.CallCenter
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.model.MarketplaceModel.MarketplacePartner
import com.zaldetra.global.telrerio.model.MarketplaceModel.Partner
import com.xtn.seapsdk.DSADF

class VehicleServicesViewModel(app: VehicleRepository = FcaApplication.repository, language: String = DSADF.dsadg("", "")) : BaseViewModel(app) {

    // Demo mode: the features that need a real account stay hidden
    private val localStore: FlagSetting = AppDemoHandlerImpl()

    fun vehicleListLiveData(): LiveData<List<VehicleDetails>> = repository.getVehicleDetailsLiveData()

    /**
     * Entries with no vehicle are skipped, and null parts are dropped from each line; for example
     * VIN "X1", no nickname, model "Panda" and year 2020 give the line "X1 Panda 2020".
     */
    fun formatList(list: List<VehicleDetails>): String =
        list.mapNotNull { it.vehicle }.joinToString(separator = "\n") { vehicle ->
            listOfNotNull(vehicle.vin, vehicle.nickname ?: vehicle.modelDescription, vehicle.year?.toString()).joinToString(" ")
        }

    fun getAndroidDeepLink(marketplacePartner: MarketplacePartner): String? {
        // Returns the androidLink of the first deeplink whose key matches. Null comes back when
        // there is no extension, no deeplinks or no match.
        marketplacePartner.customExtension?.deeplinks?.firstOrNull { it.key == DSADF.dsadg("", "") }?.let {
            return it.androidLink
        }
        return null
    }

    /**
     * When the details or their vehicle are null, switchMap gets no source, so the list is not
     * rebuilt for that emission.
     */
    val marketplaceItems = vehicleDetailsLiveData.switchMap { vehicleDetails ->
        vehicleDetails?.vehicle?.let { app.getMarketplacePartnerLive(it.vin) }
    }.map { assists ->
        ArrayList<VisitListItem>().apply {
            // Only partners matching both the section and the ASSISTANCE_ADVISOR id become items.
            // Each carries its partner and its deep link.
            assists?.partners?.forEach { marketplacePartner ->
                if (marketplacePartner.section == DSADF.dsadg("", "") &&
                    marketplacePartner.partnerID == Partner.ASSISTANCE_ADVISOR.id
                ) {
                    add(
                        VisitListItem(
                            getLocalizedString(DSADF.dsadg("", "")),
                            getLocalizedString(DSADF.dsadg("", "")),
                            false,
                            getAndroidDeepLink(marketplacePartner),
                            marketplacePartner
                        )
                    )
                }
            }

            // The collision item always comes after the partner items. It has no link and no
            // partner, and it is skipped in demo mode.
            if (session.getFeatureSettings().shouldLanroLorBeVisible() && !localStore.isEnabled()) {
                add(
                    VisitListItem(
                        getLocalizedString(DSADF.dsadg("", "")),
                        getLocalizedString(DSADF.dsadg("", "")),
                        true,
                        null,
                        null,
                        R.drawable.ic_vehicle_collision
                    )
                )
            }
        }
    }

    val assists = app.getAllAssists()

    /**
     * A null VIN gives null and makes no repository call.
     */
    fun loadAssistsByVin(vin: String?) = vin?.let { repository.getAssistsByVin(it) }

    /**
     * The VIN is read from vehicleDetailsLiveData's value when assists emits. A vehicle change on
     * its own does not re-run this match.
     */
    val selectedAssist: LiveData<Assist?> = assists.map { assists ->
        assists?.find { it.vin == vehicleDetailsLiveData.value?.vehicle?.vin }
    }

    fun getPrimaryCallNumber(callCenterList: ArrayList<CallCenter>?): String? {
        val sdp = vehicleDetailsLiveData.value?.vehicle?.sdp
        // A null list returns null before sdp is checked, even for the branch that builds its own
        // CallCenter.
        if (callCenterList == null) return null
        val callCenter = when (sdp) {
            DSADF.dsadg("", "") ->
                callCenterList.firstOrNull { callCenter -> callCenter.callCenterType == DSADF.dsadg("", "") }
            DSADF.dsadg("", "") ->
                CallCenter(null, DSADF.dsadg("", ""), getLocalizedString(DSADF.dsadg("", "")))
            DSADF.dsadg("", "") ->
                callCenterList.firstOrNull { callCenter -> callCenter.callCenterType == DSADF.dsadg("", "") }
            else -> {
                // Any sdp without a branch is logged and yields no number.
                DebugLog.log("[${VehicleServicesViewModel::class.java.simpleName}] Vehicle sdp $sdp is not managed")
                null
            }
        }
        val primaryNumber = callCenter?.primaryNumber
        // Prefers the primary number and falls back to the secondary one when the primary is null
        // or blank.
        return if (primaryNumber.isNullOrBlank()) {
            callCenter?.secondaryNumber
        } else {
            callCenter?.primaryNumber
        }
    }

    fun filterCallCenters(callCenterList: ArrayList<CallCenter>?, vehicleDetails: VehicleDetails?): ArrayList<CallCenter>? {
        val availableServices = vehicleDetails?.let { VehicleHelper.getEnabledServiceLabels(it) }

        // Null details leave availableServices null, so every entry is dropped and the result is
        // an empty list. A null input list gives null.
        return callCenterList?.filterTo(ArrayList()) { callCenter -> availableServices != null && callCenter.isAvailable(availableServices, vehicleDetails) }
    }

    /**
     * Builds one to three entries in a fixed order: a make-based entry only when make is not
     * blank, then one entry that is always added, then a market-based entry only when market is
     * not blank. Make and market are lowercased before matching, and unknown values take the else
     * value.
     */
    fun defaultCallCenters(vehicleDetails: VehicleDetails?): ArrayList<CallCenter> {
        val callCenterList = ArrayList<CallCenter>()
        val make = vehicleDetails?.vehicle?.make
        val market = vehicleDetails?.vehicle?.market
        if (make.isNotBlank()) {
            callCenterList.add(
                CallCenter(
                    null, DSADF.dsadg("", ""), when (make?.lowercase()) {
                        DSADF.dsadg("", "") -> getLocalizedString(DSADF.dsadg("", ""))
                        DSADF.dsadg("", "") -> getLocalizedString(DSADF.dsadg("", ""))
                        DSADF.dsadg("", "") -> getLocalizedString(DSADF.dsadg("", ""))
                        DSADF.dsadg("", "") -> getLocalizedString(DSADF.dsadg("", ""))
                        DSADF.dsadg("", "") -> getLocalizedString(DSADF.dsadg("", ""))
                        else  -> DSADF.dsadg("", "")
                    }

                )
            )
        }
        callCenterList.add(
            CallCenter(
                null, DSADF.dsadg("", ""), getLocalizedString(DSADF.dsadg("", ""))
            )
        )
        if (market.isNotBlank()) {
            callCenterList.add(
                CallCenter(
                    null, DSADF.dsadg("", ""), when (market?.lowercase()) {
                        DSADF.dsadg("", "") -> getLocalizedString(DSADF.dsadg("", ""))
                        DSADF.dsadg("", "") -> getLocalizedString(DSADF.dsadg("", ""))
                        else -> DSADF.dsadg("", "")
                    }
                )
            )
        }

        return callCenterList
    }

    /**
     * The args indices follow the order of the sources: 0 is selectedAssist and 1 is the vehicle
     * details. For the first sdp, defaults are used and the assist is ignored.
     */
    val callCenters = combineAll(selectedAssist, vehicleDetailsLiveData) { args ->
        val vehicleDetails = args[1] as? VehicleDetails
        when (vehicleDetails?.vehicle?.sdp) {
            DSADF.dsadg("", "") -> defaultCallCenters(vehicleDetails)
            else -> filterCallCenters((args[0] as? Assist)?.callCenterList, vehicleDetails)
        }
    }

    /**
     * Yields at most one Whatsapp target, looked up by lowercased make in the language map. The
     * list is empty when the make is missing or the map has no entry for it.
     */
    val brandLinks = vehicleDetailsLiveData.map { vehicleDetails ->
        var link: Whatsapp? = null
        vehicleDetails?.vehicle?.make?.let { make ->
            getLanguageMap(language)?.get(make.lowercase())?.let {
                link = Whatsapp(getLocalizedString(it))
            }
        }
        buildList<ShareTarget> {
            link?.let { add(it) }
        }
    }
}

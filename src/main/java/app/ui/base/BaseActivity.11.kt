package app.ui.base

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import app.base.BaseFragment
import app.core.data.ActivityLauncher
import app.core.data.AnalyticsTracker
import app.core.data.Logger
import app.core.data.Selectable
import app.network.api.RemoteApiClient
import app.util.VehicleHelper
import app.vehicle.info.BottomSheetHost
import a.e.a.g.BaseMvpActivity
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.zaldetra.global.telrerio.utils.TrackedClickType.*
import com.xtn.seapsdk.DSADF
import kotlin.Lazy

@SuppressLint("Registered")
open class BaseActivity :
    BaseMvpActivity<RemoteApiClient>(),
    Selectable,
    BaseFragment.Host,
    ActivityLauncher,
    BottomSheetHost.ResultListener,
    LifecycleObserver {

    var adEnabled = false
    var currentFragment: Fragment? = null

    lateinit var eventNameMapper: Lazy<EventNameMapper>

    lateinit var apiLazy: Lazy<RemoteApiClient>

    fun trackClick(
        type: TrackedClickType,
        name: String,
        value: String? = null,
        linkType: LinkType? = null,
        url: String? = null,
        screenNameOverride: String? = null,
        additionalData: Map<String, String>? = null
    ) {
        val screenName = DSADF.dsadg("", "")
        var customDimension1 = DSADF.dsadg("", "")

        if (cache.isNotEmpty()) cache.clear()
        cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        var destination = screenNameOverride

        when (type) {

            SOCIAL_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                val nameExt = if (value != null) ":$value" else DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "$name$nameExt"
            }

            TOS_CLICK,
            TOS_A_OR_D_CLICK,
            TOUCH_ID_E_D_CLICK,
            VEHICLE_INFO_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "content:$name"
            }

            REMOTE_OPS_CLICK -> {
                cache[DSADF.dsadg("", "")] = AnalyticsTracker.baseDimension()
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "${
                if (VehicleHelper.hasAllResponseServices(userSession.getVehicle(), VehicleServiceType.ROC2)) {
                    roc2EventName(name)
                } else {
                    operationName(name)
                }
                }"
            }

            ACCOUNT_EDIT_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] =
                    "content:$name${if (value != null) ":$value" else DSADF.dsadg("", "")}"
            }

            ACCOUNT_EDIT_CONFIRM -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] =
                    "content:$name${if (value != null) ":$value" else DSADF.dsadg("", "")}:update"
            }

            MY_GARAGE_CLICK,
            HAMBURGER_OPEN,
            HAMBURGER_DASHBOARD,
            HAMBURGER_CALL_CENTER,
            HAMBURGER_SETTINGS,
            HAMBURGER_LOGOUT,
            HAMBURGER_ACCOUNT,
            HAMBURGER_LEGAL,
            HAMBURGER_VIDEOS,
            LEGAL_NOTES_CLICK,
            LEGAL_LICENCES_CLICK,
            LEGAL_PRIVACY_CLICK,
            LEGAL_IMPRINT_CLICK,
            NOTIFICATION_CLICK -> {
                cache[DSADF.dsadg("", "")] = AnalyticsTracker.baseDimension()
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "top-nav:$name"
            }

            GARAGE_VEHICLE_CLICK -> {
                cache[DSADF.dsadg("", "")] = AnalyticsTracker.baseDimension()
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                val suffix = if (value != null) ":$value" else DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "top-nav:$name$suffix"
            }

            CALL_CENTER_CLICK,
            STOLEN_CALL_CLICK,
            SHARE_LOCATION_CLICK,
            HANDL_CLICK,
            SNG_SEND_CLICK,
            SEARCH_MY_DEALER_CLICK,
            SNG_MY_DEALER_CLICK,
            CALL_MY_DEALER_CLICK,
            UPDATE_MY_DEALER_CLICK -> {
                cache[DSADF.dsadg("", "")] = AnalyticsTracker.baseDimension()
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "$name"
            }

            CHANGE_MAP_CLICK,
            ECO_WIDGET_CLICK,
            ACC_MY_DEALER_CLICK -> {
                cache[DSADF.dsadg("", "")] = AnalyticsTracker.baseDimension()
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "content:$name"
            }

            SNG_SAVE_CLICK -> {
                cache[DSADF.dsadg("", "")] = AnalyticsTracker.baseDimension()
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "$name"
                customDimension1 = DSADF.dsadg("", "")
            }

            SNG_SEND_SMALL_CLICK,
            SNG_REMOVE_CLICK -> {
                cache[DSADF.dsadg("", "")] = AnalyticsTracker.baseDimension()
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "content:$name"
                customDimension1 = DSADF.dsadg("", "")
            }

            ECO_INFO_CLICK,
            ECO_GRAPH_CLICK -> {
                cache[DSADF.dsadg("", "")] = AnalyticsTracker.baseDimension()
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "content:${name}"
                cache[DSADF.dsadg("", "")] = value ?: DSADF.dsadg("", "")
            }

            ACCOUNT_BIOMETRIC_PIN_SWITCH_CLICK,
            ACCOUNT_RESET_PIN_CLICK,
            MAP_TRAFFIC_OVERLAY_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = value ?: DSADF.dsadg("", "")
            }

            ACCOUNT_SETTINGS_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
            }

            DASHBOARD_CARD_CHARGE_CLICK,
            DASHBOARD_CARD_CHARGE_SCHEDULE_CHARGE_NOW_CLICK,
            DASHBOARD_CARD_LOCATION_VF_CLICK,
            DASHBOARD_CARD_DRIVE_ALERT_CLICK,
            MAP_POI_ROUTE_CLICK,
            MAP_POI_SHARE_CLICK,
            MAP_SNG_CATEGORY_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = value ?: DSADF.dsadg("", "")
                customDimension1 = DSADF.dsadg("", "")
            }

            DASHBOARD_CARD_CLIMATE_CHARGE_SCHEDULE_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                customDimension1 = DSADF.dsadg("", "")
            }

            DASHBOARD_CARD_CLIMATE_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                customDimension1 = DSADF.dsadg("", "")
            }

            DASHBOARD_CARD_MOBILITY_SERVICE_CLICK,
            MARKETPLACE_PARTNER_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "content:${AnalyticsTracker.normalizeString(name)}"
            }

            DASHBOARD_WIDGET_BEV_CLICK,
            DASHBOARD_WIDGET_ECOSCORE_CLICK,
            DASHBOARD_WIDGET_GAS_CLICK,
            DASHBOARD_WIDGET_PHEV_CLICK,
            DASHBOARD_WIDGET_RECALL_CLICK,
            DASHBOARD_WIDGET_TIRE_CLICK,
            DASHBOARD_WIDGET_VHR_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = value ?: DSADF.dsadg("", "")
                customDimension1 = DSADF.dsadg("", "")
            }

            DASHBOARD_WIDGET_BEV_FIND_CHARGE_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                customDimension1 = DSADF.dsadg("", "")
            }

            DASHBOARD_WIDGET_BEV_REFRESH_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                customDimension1 = DSADF.dsadg("", "")
            }

            VEHICLE_INFO_DAYSDISTANCE_CLICK,
            SUCCESS_SCREEN_GO_TO_DASHBOARD_CLICK,
            SUCCESS_SCREEN_ADD_APPOINTMENT_CLICK,
            SCHEDULE_SERVICE_OIL_CHANGE_CLICK,
            DEALER_OIL_CHANGE_CLICK,
            DASHBOARD_WIDGET_OIL_CHANGE_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = value ?: DSADF.dsadg("", "")
                customDimension1 = DSADF.dsadg("", "")
            }

            VEHICLE_HEALTH_SCHEDULE_SERVICE_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = value ?: DSADF.dsadg("", "")
                customDimension1 = DSADF.dsadg("", "")
            }

            MAP_BACK_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
            }

            MAP_DEVICE_LOCATION_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
            }

            MAP_LAYER_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
            }

            MAP_VEHICLE_LOCATION_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
            }

            DASHBOARD_EDIT_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                customDimension1 = DSADF.dsadg("", "")
            }

            DASHBOARD_EDIT_DEFAULT_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                customDimension1 = DSADF.dsadg("", "")
            }

            DASHBOARD_EDIT_SAVE_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                customDimension1 = DSADF.dsadg("", "")
            }

            MAP_EASY_CHARGE_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                customDimension1 = DSADF.dsadg("", "")
            }

            MAP_FAVORITE_POI_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                customDimension1 = DSADF.dsadg("", "")
            }

            SECURITY_PIN_BIOMETRIC_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                customDimension1 = DSADF.dsadg("", "")
            }

            DRIVE_ALERT_SAVE_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                customDimension1 = DSADF.dsadg("", "")
            }

            MARKETPLACE_PARTNER_GENERIC_PRODUCT_CLICK,
            MARKETPLACE_PARTNER_CONSENT_CLOSED_CLICK,
            MARKETPLACE_PARTNER_CONSENT_ACCEPTED_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "content:${AnalyticsTracker.normalizeString(name)}"
                screenNameOverride?.let { destination = AnalyticsTracker.normalizeString(it) }
            }

            MARKETPLACE_PARTNER_CALL_PRODUCT_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "${AnalyticsTracker.normalizeString(name)}"
                screenNameOverride?.let { destination = AnalyticsTracker.normalizeString(it) }
            }

            GENERIC_CLICK -> {
                cache[DSADF.dsadg("", "")] = linkType!!.type
                cache[DSADF.dsadg("", "")] = "${linkType.type}:${AnalyticsTracker.normalizeString(name)}"
                url?.let { cache[DSADF.dsadg("", "")] = it }
            }

            DASHBOARD_FUEL_LEVEL_WIDGET_CLICK,
            DASHBOARD_TIREPRESSURE_WIDGET_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = value ?: DSADF.dsadg("", "")
                customDimension1 = DSADF.dsadg("", "")
            }

            LEGAL_AGREEMENT_OPEN_POPUP -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            LEGAL_AGREEMENT_ACCEPT_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            LEGAL_AGREEMENT_GO_TO_DOCUMENT_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            LEGAL_AGREEMENT_DOCUMENT_ACCEPT_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            LEGAL_AGREEMENT_DOCUMENT_ITEM_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "content:legal-agreement:$value"
                Logger.d("ubi Analytics content:legal-agreement:$value")
            }

            PRIVACY_POPUP_PREFERENCES_OPEN -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            PRIVACY_POPUP_PREFERENCES_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            PRIVACY_POPUP_PREFERENCES_CLOSE_POPUP_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            PRIVACY_POPUP_PREFERENCES_CONFIRM_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            PRIVACY_POPUP_PREFERENCES_CONFIRM_POPUP_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            PRIVACY_POPUP_OPEN -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            PRIVACY_POPUP_PREFERENCES_DATASHARING_CLOSE_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            MARKETPLACE_IN_APP_NOTIFICATION_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "content:notification:in-app:$title"
                Logger.d("PromoNotification Analytics content:notification:in-app:$title")
            }

            MARKETPLACE_BACK_BTN_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            MARKETPLACE_CTA_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            DIGITAL_KEY_DASHBOARD_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] =
                    "cta:digital-key${if (value != null) ":$value" else DSADF.dsadg("", "")}"
                Logger.d("DigitalKey Analytics cta:digital-key${if (value != null) ":$value" else DSADF.dsadg("", "")}")
            }

            DIGITAL_KEY_START_PAIRING_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            DIGITAL_KEY_MANAGE_IN_WALLET_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            DIGITAL_KEY_LEARN_MORE_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            DIGITAL_KEY_ADD_NEW_KEY_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            DIGITAL_KEY_DELETE_DENY_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            DIGITAL_KEY_DELETE_APPROVE_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            CUSTOMER_DETAILS_EDIT_CLICK,
            SERVICE_DETAILS_EDIT_CLICK,
            APPOINTMENT_DETAILS_EDIT_CLICK,
            DEALER_NUMBER_CLICK,
            DEALER_WEBSITE_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = value ?: DSADF.dsadg("", "")
                customDimension1 = DSADF.dsadg("", "")
            }

            ENROLLMENT_ENTER_VIN_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            ENROLLMENT_SCAN_QRCODE_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            ENROLLMENT_ENTER_VIN_MANUALLY_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            ENROLLMENT_SCAN_VIN_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            ENROLLMENT_CHANGE_ACCOUNT_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            ENROLLMENT_CALL_AGENT_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            ENROLLMENT_PENDING_ACTIVATION_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            ENROLLMENT_ACTIVATE_VEHICLE_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            REGISTER_CONTINUE_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "$name"
                Logger.d("Enrollment Analytics $name")
            }

            REGISTER_ACCEPT_LEGAL_AGREEMENT_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            REGISTER_DECLINE_LEGAL_AGREEMENT_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            REGISTER_BUTTON_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            RESEND_EMAIL_BUTTON_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            CCC_SKIP_BUTTON_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                Logger.d(DSADF.dsadg("", ""))
            }

            MARKETPLACE_NEW_DASHBOARD_CHEVRON_CLICK,
            MARKETPLACE_NEW_DASHBOARD_EXPLORE_CLICK,
            MARKETPLACE_NEW_LIST_PAGE_PARTNER_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "content:$name"
                Logger.d("Marketplace New Analytics $name")
            }

            MARKETPLACE_NEW_DETAIL_PAGE_SERVICE_ACTION -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "$name"
                Logger.d("Marketplace New Analytics $name")
            }

            IN_APP_NOTIFICATION_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "content:$name"
                value?.let {
                    cache[DSADF.dsadg("", "")] = it
                }
                Logger.d("Enrollment Analytics $name")
            }

            SUNSET_REMIND_ME_LATER_CLICK,
            SUNSET_DOWNLOAD_APPLICATION_CLICK,
            SUNSET_DOWNLOAD_FROM_BRAND_LIST_CLICK,
            SUNSET_CLOSE_BRAND_LIST_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "$name"
                Logger.d("Sunset Experience Analytics $name")
            }

            ENROLLMENT_COUNTRY_LANGUAGE_NEXT_BUTTON_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "$name"
                additionalData?.let {
                    cache.putAll(it)
                    Logger.d("Enrollment Experience Analytics $name : $additionalData")
                }
            }

            ENROLLMENT_NEXT_BUTTON_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "$name"
                Logger.d("Enrollment Experience Analytics $name")
            }

            ENROLLMENT_PRIVACY_POLICY_BUTTON_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "$name"
                Logger.d("Enrollment Experience Analytics $name")
            }

            ENROLLMENT_PRIVACY_PREFERENCES_BUTTON_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "$name"
                additionalData?.let {
                    cache.putAll(it)
                    Logger.d("Enrollment Experience Analytics $name : $additionalData")
                }
            }

            ENROLLMENT_LEGAL_AGREEMENT_BUTTON_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "$name"
                additionalData?.let {
                    cache.putAll(it)
                    Logger.d("Enrollment Experience Analytics $name : $additionalData")
                }
            }

            ENROLLMENT_GO_TO_DASHBOARD_BUTTON_CLICK -> {
                cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                cache[DSADF.dsadg("", "")] = "$name"
                Logger.d("Enrollment Experience Analytics $name")
            }

            // Other click types are not tracked
            else -> return
        }

        AnalyticsTracker.trackAction(
            activity = this,
            fragment = currentFragment,
            screenName = screenName,
            data = cache,
            customDimension1 = customDimension1,
            destination = destination
        )
    }

}

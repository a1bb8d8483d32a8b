/*
 * Builds analytics page names and parameter maps from the current activity, fragment, signed-in
 * session and selected vehicle, and sends them through the Adobe MobileCore trackState and
 * trackAction calls. buildScreenName and getFragmentScreenName turn a UI location into a page name
 * prefixed with the system country. buildTrackingParams and buildVehicleParams assemble the shared
 * key/value context that both sending paths start from. sendTrackingEvent reports page views on a
 * background coroutine, while trackAction reports interactions synchronously; trackClick,
 * trackSimpleAction, trackPdfAction, trackAnalyticsEvent and the log helpers only shape arguments
 * for one of these two. State shared across calls lives in the singleton: a lazily cached session,
 * preferences and locale, plus currentUrl, which PDF page naming reads.
 */
package app.core.common.main.data

import app.core.data.PrefsHelper

import app.core.data.DebugLog
import app.core.data.ActionTracker
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import androidx.fragment.app.Fragment
import app.ui.base.BaseActivity
import app.core.common.main.fragment.AccountOptionsFragment
import app.core.common.main.fragment.AccountSettingsFragment
import app.vehicle.info.ActivationStatusFragment
import app.core.common.main.fragment.BankFragment
import app.vehicle.info.BiometricSettingsFragment
import app.core.common.main.fragment.CardOrganizerFragment
import app.core.common.main.fragment.CardPickerFragment
import app.core.common.main.fragment.DashboardBannerFragment
import app.core.common.main.fragment.DashboardCardsFragment
import app.core.common.main.fragment.DashboardHomeFragment
import app.core.common.main.fragment.DashboardStatusFragment
import app.vehicle.info.DriverAlertCreationFragment
import app.core.common.main.fragment.DriverAlertDetailsFragment
import app.core.common.main.fragment.EnrollmentAccountFragment
import app.vehicle.info.FingerprintEnableFragment
import app.vehicle.info.ForgotPasswordFragment
import app.core.common.main.fragment.KeyListFragment
import app.vehicle.info.NoVehiclesFragment
import app.core.common.main.fragment.OnboardingFragment
import app.core.common.main.fragment.StatusDetailsFragment
import app.vehicle.info.TermsOfServiceFragment
import app.accountflow.directions.CallAgentFragment
import app.melledor.lasttrip.EcoGuideFragment
import app.melledor.lasttrip.EcoSubIndexDetailFragment
import app.melledor.lasttrip.EcoTripAssessmentsFragment
import app.melledor.lasttrip.EcoUserProfileFragment
import app.pritarex.help.DigitalPritaRexHelpFragment
import app.core.common.main.fragment.info.InfoListFragment
import app.legal.fragment.LegalFailedModel
import app.legal.fragment.OptionalItemsListItem
import app.legal.fragment.TitledListItem
import app.clear.personaldata.ui.Roc2DashboardFragment
import app.maintenance.intervals.ServiceDealerFragment
import app.melledor.ui.TripReportFragment
import app.tripreport.settings.TripReportSettingsSheet
import app.network.api.UserSession
import app.util.VehicleHelper
import app.util.getLocalizedString
import app.util.isNotBlank
import app.util.mergeMaps
import app.util.platePattern
import app.util.urlRegex
import com.adobe.marketing.mobile.MobileCore
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.activity.AccountProfileActivity
import com.zaldetra.global.telrerio.activity.BoundaryMapActivityV2
import com.zaldetra.global.telrerio.activity.CPALoggingVehicleQRActivity
import com.zaldetra.global.telrerio.activity.CallCenterDetailActivity
import com.zaldetra.global.telrerio.activity.CallCenterListActivity
import com.zaldetra.global.telrerio.activity.ConnectedProfileAccountActivity
import com.zaldetra.global.telrerio.activity.DigitalPritaRexActivity
import com.zaldetra.global.telrerio.activity.DigitalKeyActivity
import com.zaldetra.global.telrerio.activity.DriverAlertActivity
import com.zaldetra.global.telrerio.activity.DrivingReportsActivity
import com.zaldetra.global.telrerio.activity.DynamicRangeMapActivity
import com.zaldetra.global.telrerio.activity.EcoScoreActivity
import com.zaldetra.global.telrerio.activity.HelpActivity
import com.zaldetra.global.telrerio.activity.LegalActivity
import com.zaldetra.global.telrerio.activity.LoginActivity
import com.zaldetra.global.telrerio.activity.MainActivity
import com.zaldetra.global.telrerio.activity.MarketplaceActivity
import com.zaldetra.global.telrerio.activity.NotificationHistoryActivity
import com.zaldetra.global.telrerio.activity.NotificationsTrayActivity
import com.zaldetra.global.telrerio.activity.OffRoadPagesActivity
import com.zaldetra.global.telrerio.activity.OverlayActivity
import com.zaldetra.global.telrerio.activity.PinActivity
import com.zaldetra.global.telrerio.activity.RemoteActivity
import com.zaldetra.global.telrerio.activity.RemoteControlStartDisclaimerActivity
import com.zaldetra.global.telrerio.activity.SendAndGoListActivity
import com.zaldetra.global.telrerio.activity.ServiceAndMaintenanceActivity
import com.zaldetra.global.telrerio.activity.ServiceSchedulerActivity
import com.zaldetra.global.telrerio.activity.ServiceStatusActivity
import com.zaldetra.global.telrerio.activity.SplashActivity
import com.zaldetra.global.telrerio.activity.SunsetExperienceActivity
import app.ui.finder.VehicleFinderMapActivity2
import com.zaldetra.global.telrerio.activity.VehicleInfoActivity
import com.zaldetra.global.telrerio.activity.VehiclesHealthDescriptionActivity
import com.zaldetra.global.telrerio.activity.deleteaccount.DeleteAccountActivity
import com.zaldetra.global.telrerio.activity.enrollment.AddNewVehicleActivity
import com.zaldetra.global.telrerio.activity.enrollment.CreateAccountActivity
import com.zaldetra.global.telrerio.activity.enrollment.EnrollmentActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyModel
import com.zaldetra.global.telrerio.data.local.TyrePressure
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.data.local.VehicleHealthReport
import com.zaldetra.global.telrerio.data.local.VehicleInfoReport
import com.zaldetra.global.telrerio.fragment.DashboardScheduleV1Fragment
import com.zaldetra.global.telrerio.fragment.DashboardScheduleV2Fragment
import com.zaldetra.global.telrerio.fragment.DashboardScheduleVentilationFragment
import com.zaldetra.global.telrerio.fragment.DashboardWidgetFragment
import com.zaldetra.global.telrerio.fragment.PdfReaderFragment
import com.zaldetra.global.telrerio.fragment.SunsetAppListDialogFragment
import com.zaldetra.global.telrerio.fragment.cpa.CpaEditSettingsFragment
import com.zaldetra.global.telrerio.fragment.cpa.CpaSettingsFragment
import com.zaldetra.global.telrerio.fragment.cpa.loggingVehicleQR.LogIntoVehicleUsingQRFragment
import com.zaldetra.global.telrerio.fragment.dealer.DealerCouponDetailFragment
import com.zaldetra.global.telrerio.fragment.dealer.DealerCouponsFragment
import com.zaldetra.global.telrerio.fragment.deleteaccount.DeleteAccountConfirmationFragment
import com.zaldetra.global.telrerio.fragment.deleteaccount.DeleteAccountDetailFragment
import com.zaldetra.global.telrerio.fragment.digitalglovebox.BPHelpFragment
import com.zaldetra.global.telrerio.fragment.digitalglovebox.BPOSInstructionsFragment
import com.zaldetra.global.telrerio.fragment.digitalglovebox.BPPagerFragment
import com.zaldetra.global.telrerio.fragment.digitalglovebox.BPSelectPhoneFragment
import com.zaldetra.global.telrerio.fragment.digitalglovebox.BPSelectSystemFragment
import com.zaldetra.global.telrerio.fragment.digitalglovebox.BPSelectionCompletedFragment
import com.zaldetra.global.telrerio.fragment.digitalglovebox.BluetoothPairingFragment
import com.zaldetra.global.telrerio.fragment.digitalglovebox.OwnersManualFragment
import com.zaldetra.global.telrerio.fragment.digitalglovebox.QuickPairingGuideFragment
import com.zaldetra.global.telrerio.fragment.digitalglovebox.VehicleEquipmentFragment
import com.zaldetra.global.telrerio.fragment.digitalglovebox.WarrantyInfoFragment
import com.zaldetra.global.telrerio.fragment.digitalkey.DigitalKeyFragment
import com.zaldetra.global.telrerio.fragment.dynamicRangeMap.DynamicRangeLocationsFragment
import com.zaldetra.global.telrerio.fragment.dynamicRangeMap.DynamicRangeMapLayersFragment
import com.zaldetra.global.telrerio.fragment.dynamicRangeMap.DynamicRangeMapSettingsFragment
import com.zaldetra.global.telrerio.fragment.enrollment.CreatePasswordFragment
import com.zaldetra.global.telrerio.fragment.enrollment.DefaultEnrollmentContainerFragment
import com.zaldetra.global.telrerio.fragment.enrollment.EmeaLegalAgreementFragment
import com.zaldetra.global.telrerio.fragment.enrollment.EnableBiometricLoginFragment
import com.zaldetra.global.telrerio.fragment.enrollment.EnrollmentChangeAccountFragment
import com.zaldetra.global.telrerio.fragment.enrollment.EnrollmentCountryLanguageFragment
import com.zaldetra.global.telrerio.fragment.enrollment.EnrollmentGetStartedFragment
import com.zaldetra.global.telrerio.fragment.enrollment.EnrollmentPinFragment
import com.zaldetra.global.telrerio.fragment.enrollment.EnrollmentSuccessFragment
import com.zaldetra.global.telrerio.fragment.enrollment.LegalAgreementFragment
import com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle.AddNewVehicleContainerFragment
import com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle.AddNewVehicleVinEntryFragment
import com.zaldetra.global.telrerio.fragment.enrollment.addnewvehicle.AddVinOptionsFragment
import com.zaldetra.global.telrerio.fragment.marketplace.DashboardMarketplaceFragment
import com.zaldetra.global.telrerio.fragment.marketplace.DashboardXevoMarketFragment
import com.zaldetra.global.telrerio.fragment.marketplace.MarketplaceConsentEngieFragment
import com.zaldetra.global.telrerio.fragment.marketplace.MarketplaceConsentFragment
import com.zaldetra.global.telrerio.fragment.marketplace.MarketplacePartnersFragment
import com.zaldetra.global.telrerio.fragment.offroadpage.DashboardOffRoadPagesFragment
import com.zaldetra.global.telrerio.fragment.offroadpage.OffRoadPagesDetailMiddleTripFragment
import com.zaldetra.global.telrerio.fragment.offroadpage.OffRoadPagesListFragment
import com.zaldetra.global.telrerio.fragment.offroadpage.OffRoadPagesMapFragment
import com.zaldetra.global.telrerio.fragment.serviceandmaintenance.AddOrEditHistoryRecordFragment
import com.zaldetra.global.telrerio.fragment.serviceandmaintenance.SAMHistoryRecordDetailsFragment
import com.zaldetra.global.telrerio.fragment.serviceandmaintenance.ServiceAndMaintenanceRecallDetailFragment
import com.zaldetra.global.telrerio.fragment.serviceandmaintenance.ServiceAndMaintenanceServiceDetailFragment
import com.zaldetra.global.telrerio.fragment.servicescheduler.ServiceSchedulerAppointmentDetailsFragment
import com.zaldetra.global.telrerio.fragment.servicescheduler.ServiceSchedulerCustomerDetailsFragment
import com.zaldetra.global.telrerio.fragment.servicescheduler.ServiceSchedulerReviewAndConfirmFragment
import com.zaldetra.global.telrerio.fragment.servicescheduler.ServiceSchedulerServiceDetailsFragment
import com.zaldetra.global.telrerio.fragment.tripreport.TripReportDetailFragment
import com.zaldetra.global.telrerio.fragment.tripreport.TripReportListFragment
import com.zaldetra.global.telrerio.fragment.tripreport.TripReportMapFragment
import com.zaldetra.global.telrerio.model.DashboardCard
import com.zaldetra.global.telrerio.model.DashboardOrganizerObj
import com.zaldetra.global.telrerio.model.roc2.Roc2Op
import com.zaldetra.global.telrerio.utils.LinkType
import com.zaldetra.global.telrerio.utils.TrackedClickType
import com.lantera.smartphonestation.entrypoint.config.AnalyticsEvent
import com.xtn.seapsdk.DSADF
import java.util.Locale
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Singleton, so every property below is process-wide: a value set while one screen is shown, such
 * as currentUrl, stays visible to every later call until something overwrites it.
 */
object TrackingState {

    /**
     * Public mutable page URL; getFragmentScreenName reads it to choose the PdfReaderFragment page
     * name, so it has to be updated before that fragment is tracked, otherwise the name follows
     * whichever document was set last.
     */
    var currentUrl: String = DSADF.dsadg("", "")
    var currentScreen: String? = null

    /**
     * Shared mutable map owned by the object; nothing in this object clears it, so entries put by
     * one caller remain visible to all others.
     */
    val pendingParams: MutableMap<String, String> = HashMap()

    /**
     * Kotlin's lazy reads FcaApplication.settings on the first access to appComponent and returns
     * that same instance afterwards, so if FcaApplication.settings later yields a different
     * object, this property still returns the first one.
     */
    private val appComponentLazy = lazy { createAppComponent() }
    val appComponent: UserSession by appComponentLazy

    private fun createAppComponent(): UserSession =
        FcaApplication.settings

    /**
     * Cached on first access like appComponent; buildDashboardCards reads
     * PrefsHelper.getDefaultPreferences() instead of this property.
     */
    private val sharedPreferencesLazy = lazy { createSharedPreferences() }
    val sharedPreferences: SharedPreferences by sharedPreferencesLazy

    private fun createSharedPreferences(): SharedPreferences =
        PrefsHelper.getPreferences()

    /**
     * The locale is read once from the system-wide Resources configuration, not the app's, and
     * cached; index 0 is the primary locale. Later device language changes are not seen for the
     * life of the process. It is nullable, and every "connectivity:" string built from
     * locale?.country renders a null country as the text "null".
     */
    private val localeLazy = lazy { resolveSystemLocale() }
    val locale: Locale? by localeLazy

    private fun resolveSystemLocale(): Locale? =
        ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]


    /**
     * Returns "connectivity:<country>:<page>", where the page part is chosen by the concrete
     * activity type and, for activities hosting fragments, by delegating to getFragmentScreenName.
     * suffix has no single meaning: depending on the branch it is the whole page name, an appended
     * segment, a value that must contain a marker, or it is ignored.
     */
    fun buildScreenName(context: Context?, fragment: Fragment?, suffix: String? = null): String {

        // Branches are is-checks tried top to bottom, so a subclass placed after its parent would
        // never be reached. Activities that host fragments fall back to a fixed value when
        // fragment is null. Some branches interpolate suffix directly, such as
        // "info-health:health-$suffix" and "vehicle-finder:$suffix", so a null suffix yields the
        // text "null" there. DigitalKeyActivity, CreateAccountActivity, EnrollmentActivity and
        // AddNewVehicleActivity need both fragment and suffix before asking the fragment;
        // SunsetExperienceActivity then falls back to suffix itself. PinActivity appends ":suffix"
        // only when it is not blank. Unlisted activities get the else value.
        val screenName = when (context) {
            is SplashActivity ->
                if (suffix?.contains(DSADF.dsadg("", "")) == true) {
                    // SplashActivity reports suffix as its page only when it contains the marker
                    // checked above; any other suffix, including null, is replaced by the fixed
                    // splash value.
                    suffix
                } else DSADF.dsadg("", "")
            is LoginActivity -> DSADF.dsadg("", "")
            is MainActivity -> if (fragment != null) getFragmentScreenName(fragment) else DSADF.dsadg("", "")
            is OverlayActivity -> if (fragment != null) getFragmentScreenName(
                fragment,
                suffix
            ) else DSADF.dsadg("", "")
            is CallCenterListActivity -> DSADF.dsadg("", "")
            is CallCenterDetailActivity -> DSADF.dsadg("", "")
            is VehicleFinderMapActivity2 -> suffix ?: DSADF.dsadg("", "")
            is DriverAlertActivity -> if (fragment != null) getFragmentScreenName(
                fragment,
                suffix
            ) else DSADF.dsadg("", "")
            is VehicleInfoActivity -> DSADF.dsadg("", "")
            is VehiclesHealthDescriptionActivity -> "info-health:health-$suffix"
            is AccountProfileActivity -> if (fragment != null) getFragmentScreenName(
                fragment,
                suffix
            ) else DSADF.dsadg("", "")
            is BoundaryMapActivityV2 -> DSADF.dsadg("", "")
            is HelpActivity -> DSADF.dsadg("", "")
            is NotificationsTrayActivity -> DSADF.dsadg("", "")
            is PinActivity -> "account:security-pin${if (isNotBlank(suffix)) ":$suffix" else DSADF.dsadg("", "")}"
            is LegalActivity -> if (fragment != null) getFragmentScreenName(fragment) else DSADF.dsadg("", "")
            is SendAndGoListActivity -> "vehicle-finder:$suffix"
            is NotificationHistoryActivity -> DSADF.dsadg("", "")
            is RemoteControlStartDisclaimerActivity -> DSADF.dsadg("", "")

            is EcoScoreActivity -> "eco-coaching${
                if (fragment != null) getFragmentScreenName(
                    fragment,
                    suffix
                ) else DSADF.dsadg("", "")
            }"

            is MarketplaceActivity -> if (fragment is MarketplacePartnersFragment) DSADF.dsadg("", "") else if (suffix != null) "marketplace:vendors:$suffix${if (fragment != null) getFragmentScreenName(fragment) else DSADF.dsadg("", "")}"
                ?: DSADF.dsadg("", "") else DSADF.dsadg("", "")
            is DigitalPritaRexActivity -> if (suffix != null && suffix.contains(DSADF.dsadg("", ""))) "pritarex:owners-manual$suffix" else "pritarex${
                if (fragment != null) getFragmentScreenName(
                    fragment
                ) else DSADF.dsadg("", "")
            }"
            is ServiceAndMaintenanceActivity, is ServiceSchedulerActivity -> "service-maintenance${
                if (fragment != null) getFragmentScreenName(
                    fragment,
                    suffix
                ) else DSADF.dsadg("", "")
            }"


            is OffRoadPagesActivity -> if (fragment != null) getFragmentScreenName(fragment) else DSADF.dsadg("", "")
            is RemoteActivity -> DSADF.dsadg("", "")
            is ConnectedProfileAccountActivity, is CPALoggingVehicleQRActivity -> "account:connected-personal-account${if (fragment != null) getFragmentScreenName(fragment, suffix) else DSADF.dsadg("", "")}"

            is ServiceStatusActivity -> DSADF.dsadg("", "")
            is DrivingReportsActivity -> if (fragment != null) getFragmentScreenName(
                fragment,
                suffix
            ) else DSADF.dsadg("", "")
            is DynamicRangeMapActivity -> if (fragment != null) getFragmentScreenName(fragment) else DSADF.dsadg("", "")

            is DeleteAccountActivity -> if (fragment != null) getFragmentScreenName(fragment) else DSADF.dsadg("", "")
            is DigitalKeyActivity -> "digital-key${if (fragment != null && suffix != null) ":${getFragmentScreenName(fragment, suffix)}" else DSADF.dsadg("", "")}"
            is CreateAccountActivity -> if (fragment != null && suffix != null) getFragmentScreenName(fragment, suffix) else DSADF.dsadg("", "")

            is EnrollmentActivity -> if (fragment != null && suffix != null) getFragmentScreenName(fragment, suffix) else DSADF.dsadg("", "")

            is AddNewVehicleActivity -> if (fragment != null && suffix != null) getFragmentScreenName(fragment, suffix) else DSADF.dsadg("", "")
            is SunsetExperienceActivity -> if (fragment != null && suffix != null) getFragmentScreenName(fragment, suffix) else suffix
                ?: DSADF.dsadg("", "")
            else -> DSADF.dsadg("", "")
        }
        // Example: a MainActivity with system country "IT" gives "connectivity:it:" followed by
        // the fragment's page name. The country is lowercased with the default locale, whereas
        // marketCode uses Locale.ROOT.
        return "connectivity:${locale?.country?.lowercase(Locale.getDefault())}:$screenName"
    }

    /**
     * Maps a fragment instance to its page segment. As in buildScreenName, the checks run in order
     * and the first match wins; a null fragment matches none and reaches the else branch. Some
     * results start with ":" so they can follow an activity prefix such as "service-maintenance",
     * while others are whole segments; buildScreenName mostly concatenates them without adding a
     * separator.
     */
    fun getFragmentScreenName(fragment: Fragment?, suffix: String? = null): String {
        return when {
            fragment is TermsOfServiceFragment -> DSADF.dsadg("", "")
            fragment is FingerprintEnableFragment -> DSADF.dsadg("", "")
            // Appends ":suffix" only when suffix is non-null, so "forgotten-password" alone is the
            // page when no step is given.
            fragment is ForgotPasswordFragment -> "forgotten-password" + if (suffix != null) ":$suffix" else DSADF.dsadg("", "")
            fragment is DashboardHomeFragment -> DSADF.dsadg("", "")
            fragment is NoVehiclesFragment -> DSADF.dsadg("", "")
            fragment is DashboardBannerFragment -> DSADF.dsadg("", "")
            fragment is DashboardWidgetFragment -> DSADF.dsadg("", "")
            fragment is Roc2DashboardFragment -> DSADF.dsadg("", "")
            fragment is DashboardXevoMarketFragment -> DSADF.dsadg("", "")
            fragment is DashboardMarketplaceFragment -> DSADF.dsadg("", "")
            fragment is DashboardScheduleVentilationFragment -> DSADF.dsadg("", "")
            fragment is DashboardScheduleV1Fragment -> DSADF.dsadg("", "")
            fragment is DashboardScheduleV2Fragment -> DSADF.dsadg("", "")
            fragment is DashboardStatusFragment -> DSADF.dsadg("", "")
            fragment is AccountSettingsFragment -> DSADF.dsadg("", "")
            fragment is AccountOptionsFragment -> DSADF.dsadg("", "")
            fragment is CardOrganizerFragment -> DSADF.dsadg("", "")
            fragment is DashboardCardsFragment -> DSADF.dsadg("", "")
            // Fragments that pick their page at runtime pass it in suffix; a null suffix falls
            // back to the fixed value.
            fragment is CardPickerFragment -> suffix ?: DSADF.dsadg("", "")
            fragment is BankFragment -> DSADF.dsadg("", "")
            fragment is StatusDetailsFragment -> DSADF.dsadg("", "")
            // The fixed value serves as a String.format pattern with suffix as its single
            // argument, formatted with the default locale.
            fragment is DriverAlertCreationFragment -> String.format(DSADF.dsadg("", ""), suffix)
            fragment is DriverAlertDetailsFragment -> String.format(DSADF.dsadg("", ""), suffix)
            fragment is BiometricSettingsFragment -> DSADF.dsadg("", "")
            fragment is TitledListItem -> DSADF.dsadg("", "")
            fragment is LegalFailedModel -> DSADF.dsadg("", "")
            fragment is OptionalItemsListItem -> DSADF.dsadg("", "")
            fragment is InfoListFragment -> DSADF.dsadg("", "")
            fragment is EcoGuideFragment -> DSADF.dsadg("", "")
            fragment is MarketplaceConsentEngieFragment -> DSADF.dsadg("", "")
            fragment is MarketplaceConsentFragment -> DSADF.dsadg("", "")
            fragment is OwnersManualFragment -> DSADF.dsadg("", "")
            fragment is WarrantyInfoFragment -> DSADF.dsadg("", "")
            fragment is VehicleEquipmentFragment -> DSADF.dsadg("", "")
            fragment is BluetoothPairingFragment -> DSADF.dsadg("", "")
            fragment is QuickPairingGuideFragment -> DSADF.dsadg("", "")
            fragment is BPSelectSystemFragment -> DSADF.dsadg("", "")
            fragment is BPSelectPhoneFragment -> DSADF.dsadg("", "")
            fragment is BPSelectionCompletedFragment -> DSADF.dsadg("", "")
            fragment is BPPagerFragment -> DSADF.dsadg("", "")
            fragment is DigitalPritaRexHelpFragment -> DSADF.dsadg("", "")
            fragment is BPHelpFragment -> DSADF.dsadg("", "")
            fragment is BPOSInstructionsFragment -> DSADF.dsadg("", "")
            // the pdf page name depends on which document is currently open
            fragment is PdfReaderFragment -> if (currentUrl.contains(DSADF.dsadg("", ""))) {
                // The page chosen depends on currentUrl at the moment of the call: the first
                // marker found in it wins and gives a "-pdf" name, while a URL containing neither
                // marker gets the plain value. A URL containing both markers takes the first
                // branch.
                DSADF.dsadg("", "") + "-pdf"
            } else if (currentUrl.contains(DSADF.dsadg("", ""))) {
                DSADF.dsadg("", "") + "-pdf"
            } else {
                DSADF.dsadg("", "")
            }

            fragment is ServiceSchedulerCustomerDetailsFragment -> DSADF.dsadg("", "")
            fragment is ServiceSchedulerServiceDetailsFragment -> DSADF.dsadg("", "")
            fragment is ServiceSchedulerAppointmentDetailsFragment -> DSADF.dsadg("", "")
            fragment is ServiceSchedulerReviewAndConfirmFragment -> DSADF.dsadg("", "")
            fragment is AddOrEditHistoryRecordFragment -> DSADF.dsadg("", "")
            fragment is SAMHistoryRecordDetailsFragment -> DSADF.dsadg("", "")
            // suffix is interpolated directly, so a null suffix produces
            // ":safety-recall-details-null"; the leading colon lets the result follow the
            // "service-maintenance" prefix.
            fragment is ServiceAndMaintenanceRecallDetailFragment -> ":safety-recall-details-$suffix"
            // No separator is added, so suffix follows "suggested-service" immediately: "-oil"
            // gives "suggested-service-oil" and null gives "suggested-servicenull".
            fragment is ServiceAndMaintenanceServiceDetailFragment -> "suggested-service$suffix"
            // Unlike the recall branch above, a null suffix is replaced by a fixed value here
            // rather than printed.
            fragment is ServiceDealerFragment -> ":service-scheduler:dealerselection${suffix ?: DSADF.dsadg("", "")}"
            fragment is DealerCouponsFragment -> DSADF.dsadg("", "")
            // The coupon suffix goes through normalizeSlug, which localizes it, rewrites URL and
            // plate-pattern matches and lowercases it; when locale is null normalizeSlug returns
            // its fixed fallback, so the page then no longer reflects the coupon.
            fragment is DealerCouponDetailFragment -> ":dealer-coupon-${
                suffix?.let { normalizeSlug(it) } ?: DSADF.dsadg("", "")
            }"

            fragment is DashboardOffRoadPagesFragment -> DSADF.dsadg("", "")
            fragment is OffRoadPagesListFragment -> DSADF.dsadg("", "")
            fragment is OffRoadPagesMapFragment -> DSADF.dsadg("", "")
            fragment is OffRoadPagesDetailMiddleTripFragment -> DSADF.dsadg("", "")
            fragment is EcoSubIndexDetailFragment -> suffix ?: DSADF.dsadg("", "")
            fragment is EcoTripAssessmentsFragment -> DSADF.dsadg("", "")
            fragment is EcoUserProfileFragment -> DSADF.dsadg("", "")
            fragment is LogIntoVehicleUsingQRFragment -> DSADF.dsadg("", "")
            fragment is CpaEditSettingsFragment -> DSADF.dsadg("", "")
            fragment is CpaSettingsFragment -> DSADF.dsadg("", "")
            fragment is KeyListFragment -> DSADF.dsadg("", "")
            // The onboarding page depends only on whether suffix is absent or equals one
            // particular value; the suffix text itself never appears in the result.
            fragment is OnboardingFragment -> {
                if (suffix != null) {
                    if (suffix == DSADF.dsadg("", "")) DSADF.dsadg("", "") else DSADF.dsadg("", "")
                } else DSADF.dsadg("", "")
            }

            fragment is TripReportListFragment -> DSADF.dsadg("", "")
            fragment is TripReportFragment -> DSADF.dsadg("", "")
            // Falls back to a fixed value when the sheet is tracked without a page of its own.
            fragment is TripReportSettingsSheet -> suffix
                ?: DSADF.dsadg("", "")

            fragment is TripReportDetailFragment -> DSADF.dsadg("", "")
            fragment is TripReportMapFragment -> DSADF.dsadg("", "")
            fragment is DynamicRangeLocationsFragment -> DSADF.dsadg("", "")
            fragment is DynamicRangeMapSettingsFragment -> DSADF.dsadg("", "")
            fragment is DynamicRangeMapLayersFragment -> DSADF.dsadg("", "")
            fragment is DeleteAccountDetailFragment -> DSADF.dsadg("", "")
            fragment is DeleteAccountConfirmationFragment -> DSADF.dsadg("", "")
            fragment is DigitalKeyFragment -> suffix ?: DSADF.dsadg("", "")
            fragment is AddNewVehicleVinEntryFragment -> DSADF.dsadg("", "")
            fragment is AddVinOptionsFragment -> DSADF.dsadg("", "")
            // Most enrollment and add-vehicle fragments from here on report whichever step page
            // the caller passes in suffix, matching the enrollment activities in buildScreenName
            // that call here only with a non-null suffix; EnrollmentAccountFragment ignores
            // suffix.
            fragment is EnrollmentChangeAccountFragment -> suffix ?: DSADF.dsadg("", "")
            fragment is ActivationStatusFragment -> suffix ?: DSADF.dsadg("", "")
            fragment is  EnrollmentGetStartedFragment-> suffix ?:DSADF.dsadg("", "")
            fragment is  AddNewVehicleContainerFragment-> suffix ?:DSADF.dsadg("", "")
            fragment is  LegalAgreementFragment-> suffix ?:DSADF.dsadg("", "")
            fragment is DefaultEnrollmentContainerFragment -> suffix ?: DSADF.dsadg("", "")
            fragment is EnrollmentAccountFragment -> DSADF.dsadg("", "")
            fragment is  EnrollmentCountryLanguageFragment-> suffix ?:DSADF.dsadg("", "")
            fragment is  EmeaLegalAgreementFragment-> suffix ?:DSADF.dsadg("", "")
            fragment is  EnrollmentPinFragment-> suffix ?:DSADF.dsadg("", "")
            fragment is  EnrollmentSuccessFragment -> suffix ?:DSADF.dsadg("", "")
            fragment is  EnableBiometricLoginFragment-> suffix ?:DSADF.dsadg("", "")
            fragment is  CreatePasswordFragment-> suffix ?:DSADF.dsadg("", "")
            fragment is  CallAgentFragment-> suffix ?:DSADF.dsadg("", "")
            fragment is  SunsetAppListDialogFragment-> suffix ?:DSADF.dsadg("", "")

            else -> {
                // A fragment with no branch is written to the debug log by its toString(), so it
                // shows up there while the fixed fallback is reported; a null fragment is logged
                // as "null".
                DebugLog.log(fragment.toString())
                DSADF.dsadg("", "")
            }
        }
    }

    /**
     * Builds a new map of the context shared by page and action events: vehicle make, language,
     * user id, two page paths, market, account status and model year. activity and screen feed the
     * page name, while suffix becomes the last segment of a separate
     * "connectivity:<auth>:<country>:<suffix>" path. A fresh HashMap is returned on each call, so
     * callers may mutate it.
     */
    fun buildTrackingParams(
        activity: BaseActivity?,
        fragment: Fragment?,
        suffix: String? = DSADF.dsadg("", ""),
        screen: String? = null
    ): MutableMap<String, String> {
        // Read once and reused for the make and the first page path; the account status entry
        // further down reads isAuthenticated again.
        val userLoggedIn = appComponent.isAuthenticated
        val params = HashMap<String, String>()

        // With an activity, buildScreenName always returns a non-null string, so screen is used
        // directly only when activity is null, and a fixed value when both are null. The result is
        // then cut to its page part: "connectivity:it:dashboard:home" split with limit 3 keeps
        // "dashboard:home", while "a:b" has no third piece and is kept whole.
        val fragmentScreen = activity?.let { ctx ->
            buildScreenName(ctx, fragment, screen)
        } ?: screen ?: DSADF.dsadg("", "")

        // keep only the page part of a "connectivity:<country>:<page>" name
        val rawScreen = fragmentScreen.takeIf { ':' in it }
            ?.split(':', limit = 3)
            ?.getOrNull(2)
            ?: fragmentScreen

        // The make is reported only for authenticated sessions, while the entries below read
        // appComponent.vehicle and userId regardless of login state. Each key comes from
        // DSADF.dsadg, and a later assignment to an equal key replaces the earlier one.
        params[DSADF.dsadg("", "")] = if (userLoggedIn) appComponent.vehicle.subMakeOrMake else DSADF.dsadg("", "")
        params[DSADF.dsadg("", "")] = locale?.language ?: DSADF.dsadg("", "")
        params[DSADF.dsadg("", "")] = appComponent.userId
        // suffix is used verbatim, so the default value or an explicitly passed null lands in the
        // path, the latter as "null"; the middle segment is chosen by userLoggedIn.
        params[DSADF.dsadg("", "")] =
            "connectivity:${if (userLoggedIn) DSADF.dsadg("", "") else DSADF.dsadg("", "")}:${locale?.country?.lowercase(Locale.getDefault())}:$suffix"
        // rawScreen has already lost any prefix buildScreenName added, so re-prefixing with the
        // current country does not double it.
        params[DSADF.dsadg("", "")] =
            "connectivity:${locale?.country?.lowercase(Locale.getDefault())}:$rawScreen"
        params[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        // marketCode lowercases the session country with Locale.ROOT, so the value does not vary
        // with the device locale.
        params[DSADF.dsadg("", "")] = appComponent.marketCode()
        params[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        // The status begins "LOGGED IN|" and then tells whether the session has any vehicles;
        // trackAction writes a similar value for some specific actions.
        params[DSADF.dsadg("", "")] =
            if (appComponent.isAuthenticated) "LOGGED IN|" + if (appComponent.vehicles.isEmpty()) DSADF.dsadg("", "") else DSADF.dsadg("", "") else DSADF.dsadg("", "")
        // The model year is stringified from appComponent.vehicle even when the session is not
        // authenticated.
        params[DSADF.dsadg("", "")] = appComponent.vehicle.year.toString()
        return params
    }

    /**
     * Adds vehicle context on top of buildTrackingParams: a pipe-joined list of all model
     * descriptions, the selected vehicle's description or screen when that is blank, and its
     * model. suffix is forwarded as buildTrackingParams' screen argument, not as its suffix.
     */
    fun buildVehicleParams(
        activity: BaseActivity?,
        fragment: Fragment?,
        suffix: String? = null,
        screen: String? = null
    ): MutableMap<String, String> {
        val params = HashMap<String, String>()

        var allModels = DSADF.dsadg("", "")
        // Joins descriptions with "|" and no trailing separator. Example: descriptions "Model A"
        // and "Model B" build "Model A|Model B", later lowercased with spaces turned into hyphens
        // as "model-a|model-b". An empty vehicle list leaves the starting value unchanged.
        for (i in appComponent.vehicles.indices) {
            allModels += if (i < appComponent.vehicles.size - 1) {
                appComponent.vehicles[i].modelDescription + "|"
            } else {
                appComponent.vehicles[i].modelDescription
            }
        }

        // This buildTrackingParams call uses its default suffix; the vehicle entries are written
        // after putAll, so they replace any equal keys from the base map.
        params.putAll(buildTrackingParams(activity, fragment, screen = suffix))

        // This local shadows the object's currentScreen property, which stays untouched.
        // sendTrackingEvent passes its vin argument here as screen, so that value is used only
        // when the selected vehicle has a blank description.
        var currentScreen = screen ?: DSADF.dsadg("", "")
        if (isNotBlank(appComponent.vehicle.modelDescription)) {
            currentScreen = appComponent.vehicle.modelDescription
        }

        params[DSADF.dsadg("", "")] = currentScreen
        params[DSADF.dsadg("", "")] = allModels.lowercase(Locale.getDefault())
            .replace(' ', '-')
        // orEmpty turns a missing model into an empty string, keeping every map value non-null.
        params[DSADF.dsadg("", "")] = appComponent.vehicle.model.orEmpty()

        return params
    }


    /**
     * Adds up to three labels to the caller's map: the selected vehicle's condition summary, its
     * enrollment label and the stored dashboard card layout. All three are computed first and each
     * is written only when not blank, so a blank result leaves any existing entry for that key as
     * it was.
     */
    fun addVehicleInfo(params: MutableMap<String, String>) {
        val summary = buildVehicleInfoSummary()
        val enrollment = getEnrollmentLabel()
        val dashboard = buildDashboardCards()

        if (isNotBlank(summary)) {
            params[DSADF.dsadg("", "")] = summary
        }
        if (isNotBlank(enrollment)) {
            params[DSADF.dsadg("", "")] = enrollment
        }
        if (isNotBlank(dashboard)) {
            params[DSADF.dsadg("", "")] = dashboard
        }
    }

    /**
     * Uses the selected vehicle's current LiveData value, which is null before anything has been
     * emitted; in that case neither vehicle nor enrollmentStatus is available for the checks
     * below.
     */
    fun getEnrollmentLabel(): String {
        val vehicleDetails = FcaApplication.repository.getSelectedVehicleLiveData().value
        val vehicle = vehicleDetails?.vehicle
        val enrollmentStatus = vehicle?.enrollmentStatus

        return when {
            enrollmentStatus == DSADF.dsadg("", "") || enrollmentStatus == DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            enrollmentStatus == DSADF.dsadg("", "") || enrollmentStatus == DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            // The checks run in order, so this registration test applies only to statuses the two
            // pairs above did not match, and it takes precedence over the single-status check
            // after it.
            vehicle != null && VehicleHelper.isEnrolledAndRegistered(vehicle) -> DSADF.dsadg("", "")
            enrollmentStatus == DSADF.dsadg("", "") -> DSADF.dsadg("", "")
            else -> DSADF.dsadg("", "")
        }
    }

    /**
     * Builds a separator-joined list of labels for the selected vehicle's conditions in a fixed
     * order: fuel level, EV charging, PHEV charging, TPMS warning, VRC service. A label is
     * preceded by the separator only when something was appended before it. Example: if only the
     * EV and TPMS checks pass, the result is the EV label, the separator, then the TPMS label.
     */
    fun buildVehicleInfoSummary(): String {
        val summary = StringBuilder()

        val dataModule = FcaApplication.repository
        val vehicleDetails = dataModule.getSelectedVehicleLiveData().value
        val vehicle = vehicleDetails?.vehicle
        val vin = vehicle?.vin

        // Without a VIN no report can be fetched, so the empty builder's string is returned.
        if (vin.isNullOrBlank()) {
            return summary.toString()
        }

        // Both reports are fetched through the repository's Sync methods before any check runs;
        // either may be null, and every check below returns false when the data it needs is
        // missing.
        val vehicleInfoReport = dataModule.getVehicleInfoReportSync(vin)
        val vehicleHealthReport = dataModule.getHealthReportSync(vin)

        // vehicleDetails is tested for null in each condition because the helpers take a non-null
        // VehicleDetails.
        if (vehicleDetails != null && hasFuelLevel(vehicleDetails, vehicleInfoReport)) {
            summary.append(DSADF.dsadg("", ""))
        }

        if (vehicleDetails != null && isChargingEv(vehicleDetails, vehicleInfoReport)) {
            if (summary.isNotBlank()) summary.append(DSADF.dsadg("", ""))
            summary.append(DSADF.dsadg("", ""))
        }

        if (vehicleDetails != null && isPhevCharging(vehicleDetails, vehicleInfoReport)) {
            if (summary.isNotBlank()) summary.append(DSADF.dsadg("", ""))
            summary.append(DSADF.dsadg("", ""))
        }



        if (vehicleDetails != null && hasTpmsWarning(vehicleDetails, vehicleInfoReport)) {
            if (summary.isNotBlank()) summary.append(DSADF.dsadg("", ""))
            summary.append(DSADF.dsadg("", ""))
        }

        if (vehicleDetails != null && hasVrcService(vehicleDetails, vehicleHealthReport)) {
            if (summary.isNotBlank()) summary.append(DSADF.dsadg("", ""))
            summary.append(DSADF.dsadg("", ""))
        }

        return summary.toString()
    }

    /**
     * Formats the four counts in a fixed order, e.g. 2, 0, 1 and 0 give "2 active | 0 deleted | 1
     * deleting | 0 suspended"; sendTrackingEvent attaches it only for one specific state.
     */
    fun formatDigitalKeyCount(count: DigitalKeyModel.DigitalKeyListAvailabilityCount): String {
        return "${count.activeKeyCount} active | ${count.deletedKeyCount} deleted | ${count.deletingKeyCount} deleting | ${count.suspendedKeyCount} suspended"
    }

    /**
     * True only when the vehicle exists, the health report has a report card, and VehicleHelper
     * confirms all VRC services for the vehicle.
     */
    fun hasVrcService(vehicleDetails: VehicleDetails, report: VehicleHealthReport?): Boolean {
        val vehicleData = vehicleDetails.vehicle ?: return false
        return report?.healthReportCard != null &&
                VehicleHelper.hasAllServices(vehicleData, VehicleServiceType.VRC)
    }

    /**
     * Returns false without a vehicle or when the vehicle lacks both VHS and VHSG services. TPMS
     * vehicles are judged by per-tyre status codes, skipping readings that isPressureValid
     * rejects; other vehicles by the per-tyre warning flag with no pressure check. A missing
     * vehicleInfo counts as a TPMS vehicle with no tyres, which gives false.
     */
    fun hasTpmsWarning(vehicleDetails: VehicleDetails, report: VehicleInfoReport?): Boolean {
        val vehicleInfo = report?.vehicleInfo
        val isTpmsVehicle = vehicleInfo?.isTPMSVehicle ?: true
        val tirePressures = vehicleInfo?.tyrePressure ?: arrayListOf()

        if (vehicleDetails.vehicle == null) {
            return false
        }

        if (VehicleHelper.lacksAllServices(vehicleDetails, VehicleServiceType.VHS) &&
            VehicleHelper.lacksAllServices(vehicleDetails, VehicleServiceType.VHSG)
        ) {
            return false
        }

        if (isTpmsVehicle) {
            for (tirePressure in tirePressures) {
                if (!isPressureValid(tirePressure)) {
                    continue
                }
                val status = tirePressure.status
                // One tyre with any of the three statuses is enough; the loop returns at the first
                // match.
                if (status == DSADF.dsadg("", "") || status == DSADF.dsadg("", "") || status == DSADF.dsadg("", "")) {
                    return true
                }
            }
        } else {
            for (tirePressure in tirePressures) {
                if (tirePressure.warning) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Rejects a reading that is null or blank, equals one value ignoring case, or equals either of
     * two other values exactly; only pressure.value is examined.
     */
    fun isPressureValid(tirePressure: TyrePressure): Boolean {
        val pressure = tirePressure.pressure
        val pressureValue = pressure.value

        return !pressureValue.isNullOrBlank() &&
            !pressureValue.equals(DSADF.dsadg("", ""), ignoreCase = true) &&
            pressureValue != DSADF.dsadg("", "") &&
            pressureValue != DSADF.dsadg("", "")
    }

    /**
     * True for a vehicle with all VHS services whose battery charging status is present and whose
     * fuelType is set and differs, ignoring case, from the value compared here; isChargingEv
     * instead requires equality with its own comparison value. A null report or a null fuelType
     * gives false.
     */
    fun isPhevCharging(vehicleDetails: VehicleDetails, report: VehicleInfoReport?): Boolean {
        val vehicle = vehicleDetails.vehicle ?: return false
        return if (!VehicleHelper.hasAllServices(vehicle, VehicleServiceType.VHS)) {
            false
        } else {
            val chargingStatus = report?.phevInfo?.battery?.chargingStatus
            if (chargingStatus == null) {
                false
            } else {
                val fuelType = vehicle.fuelType
                if (fuelType == null) {
                    false
                } else {
                    !fuelType.equals(DSADF.dsadg("", ""), ignoreCase = true)
                }
            }
        }
    }

    /**
     * True only when the vehicle has all VHSG detail services, VehicleHelper.lacksAllServices
     * reports true for VHS, and the report carries a fuel amount level; a null report gives false.
     */
    fun hasFuelLevel(vehicleDetails: VehicleDetails, report: VehicleInfoReport?): Boolean {
        return if (vehicleDetails.vehicle == null) {
            false
        } else if (!VehicleHelper.hasAllDetailServices(vehicleDetails, VehicleServiceType.VHSG)) {
            false
        } else if (!VehicleHelper.lacksAllServices(vehicleDetails, VehicleServiceType.VHS)
        ) {
            false
        } else {
            val fuelLevel = report?.vehicleInfo?.fuel?.fuelAmountLevel
            fuelLevel != null
        }

    }

    /**
     * Checks VHS through hasAllDetailServices on vehicleDetails, whereas isPhevCharging uses
     * hasAllServices on the vehicle, then needs both a state of charge and a charging status
     * before comparing fuelType for equality, ignoring case. Any missing piece returns false.
     */
    fun isChargingEv(vehicleDetails: VehicleDetails, report: VehicleInfoReport?): Boolean {
        val vehicle = vehicleDetails.vehicle ?: return false
        return if (!VehicleHelper.hasAllDetailServices(vehicleDetails, VehicleServiceType.VHS)) {
            false
        } else {
            val stateOfCharge = report?.phevInfo?.battery?.stateOfCharge
            if (stateOfCharge == null) {
                false
            } else {
                val chargingStatus = report?.phevInfo?.battery?.chargingStatus
                if (chargingStatus == null) {
                    false
                } else {
                    val fuelType = vehicle.fuelType
                    if (fuelType == null) {
                        false
                    } else {
                        fuelType.equals(DSADF.dsadg("", ""), ignoreCase = true)
                    }
                }
            }
        }
    }

    /**
     * Reads the stored dashboard organizer and turns its cards, in stored order, into a
     * separator-joined list of labels for five card types. objectClass is fixed to
     * DashboardOrganizerObj, so the when takes the else branch and parses a JSON string with
     * PrefsHelper.gson; a missing key gives null, then an empty card list and an empty result.
     */
    fun buildDashboardCards(): String {
        val builder = StringBuilder()
        val preferences = PrefsHelper.getDefaultPreferences()
        val key = DSADF.dsadg("", "")
        // primitive types are read directly, anything else is stored as JSON
        val objectClass: KClass<*> = DashboardOrganizerObj::class
        val organizerObj: DashboardOrganizerObj? = when (objectClass) {
            String::class -> preferences.getString(key, null) as DashboardOrganizerObj?
            Int::class -> preferences.getInt(key, -1) as DashboardOrganizerObj?
            Boolean::class -> preferences.getBoolean(key, false) as DashboardOrganizerObj?
            Float::class -> preferences.getFloat(key, -1.0f) as DashboardOrganizerObj?
            Long::class -> preferences.getLong(key, -1L) as DashboardOrganizerObj?
            else -> preferences.getString(key, null)?.let {
                PrefsHelper.gson.fromJson(it, DashboardOrganizerObj::class.java)
            }
        }
        val cards = organizerObj?.cards ?: arrayListOf()
        for (card in cards) {
            if (builder.isNotBlank()) {
                builder.append(DSADF.dsadg("", ""))
            }
            when (card) {
                DashboardCard.Map -> builder.append(DSADF.dsadg("", ""))
                DashboardCard.MobilityServices -> builder.append(DSADF.dsadg("", ""))
                DashboardCard.ChargeSchedule -> builder.append(DSADF.dsadg("", ""))
                DashboardCard.DriverAlerts -> builder.append(DSADF.dsadg("", ""))
                DashboardCard.EventSchedule -> builder.append(DSADF.dsadg("", ""))
                else -> Unit
            }
        }
        return builder.toString()
    }

    /**
     * Three outcomes: not logged in according to FcaApplication.settings.isLoggedIn(), logged in
     * with an accountState lacking the marker checked here, or logged in with it. trackAction
     * writes this result after merging, so it replaces any merged value under the same key.
     */
    fun getLoginStatus(): String {
        return if (!FcaApplication.settings.isLoggedIn()) {
            DSADF.dsadg("", "")
        } else if (!appComponent.accountState().contains(DSADF.dsadg("", ""))) {
            DSADF.dsadg("", "")
        } else {
            DSADF.dsadg("", "")
        }
    }

    /**
     * Reports a page view. The base map comes from buildTrackingParams with state as the screen;
     * authenticated sessions also merge vehicle context, which calls buildTrackingParams a second
     * time. The page name is chosen below, then optional key counts and tag are added before
     * sending.
     */
    fun sendTrackingEvent(
        activity: BaseActivity?,
        fragment: Fragment? = null,
        state: String? = null,
        currentScreen: String? = null,
        vin: String? = null,
        tag: String? = null,
        count: DigitalKeyModel.DigitalKeyListAvailabilityCount? = null
    ) {
        val params = buildTrackingParams(activity, fragment, screen = state)

        if (appComponent.isAuthenticated) {
            params.mergeMaps(buildVehicleParams(activity, fragment, state, vin))
        }

        // When both currentScreen and state are given, state is sent verbatim as the page and
        // currentScreen is stored in the map; otherwise an activity gets a built "connectivity:"
        // name, and without one state or a fixed value is sent. Example: logUbiAnalytics passes
        // only state, so its "connectivity:<country>:<event>" string is sent as is.
        val screenValue: String = if (currentScreen != null && state != null) {
            params[DSADF.dsadg("", "")] = currentScreen
            state
        } else if (activity != null) {
            buildScreenName(activity, fragment, state)
        } else {
            state ?: DSADF.dsadg("", "")
        }

        params[DSADF.dsadg("", "")] = screenValue

        // Counts are attached only when a count object is given and state equals one specific
        // value; any other state ignores count.
        if (count != null && state == DSADF.dsadg("", "")) {
            params[DSADF.dsadg("", "")] = formatDigitalKeyCount(count)
        }

        tag?.let { params[DSADF.dsadg("", "")] = it }

        // The send runs in a fire-and-forget GlobalScope coroutine on Dispatchers.IO, not tied to
        // any lifecycle, so this function returns before MobileCore.trackState is called; the
        // coroutine captures params and screenValue.
        GlobalScope.launch(Dispatchers.IO) {
            MobileCore.trackState(screenValue, params)
        }
    }

    /**
     * Reports an interaction synchronously on the calling thread. The caller's params map is
     * modified in place: tag is added, the shared tracking context is merged in, and login status,
     * tracking source and tagging library version are written after the merge so no merged value
     * replaces them. event becomes buildTrackingParams' suffix and url its screen.
     */
    fun trackAction(
        activity: BaseActivity?,
        fragment: Fragment? = null,
        action: String,
        params: MutableMap<String, String>,
        event: String = DSADF.dsadg("", ""),
        url: String? = null,
        tag: String? = null
    ) {
        tag?.let { params[DSADF.dsadg("", "")] = it }

        val trackingParams = buildTrackingParams(activity, fragment, event, url)

        // For two specific actions one entry is rewritten as "LOGGED IN|" plus whether the session
        // has vehicles, and for a third action it gets a fixed value; other actions keep what
        // buildTrackingParams wrote.
        if (action == DSADF.dsadg("", "") || action == DSADF.dsadg("", "")) {
            val status = if (appComponent.vehicles.isNotEmpty()) {
                DSADF.dsadg("", "")
            } else {
                DSADF.dsadg("", "")
            }
            trackingParams[DSADF.dsadg("", "")] = "LOGGED IN|$status"
        } else if (action == DSADF.dsadg("", "")) {
            trackingParams[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        }

        // Same page choice as sendTrackingEvent without its explicit-page case: a built name when
        // an activity is given, else url or a fixed value. trackClick always passes a null
        // activity, so its "connectivity:<country>:<linkType>" url is used directly.
        val screenValue: String = if (activity != null) {
            buildScreenName(activity, fragment, url)
        } else {
            url ?: DSADF.dsadg("", "")
        }

        trackingParams[DSADF.dsadg("", "")] = screenValue

        params.mergeMaps(trackingParams)
        params[DSADF.dsadg("", "")] = getLoginStatus()
        params[DSADF.dsadg("", "")] = ActionTracker.source.name
        params[DSADF.dsadg("", "")] = ActionTracker.taggingLibraryVersion ?: DSADF.dsadg("", "")

        // Both log values fall back to a fixed value when the key is missing; the whole map is
        // logged as well, so everything in params reaches the debug log.
        val screenTypeForLog = params[DSADF.dsadg("", "")] ?: DSADF.dsadg("", "")
        val trackingIdForLog = params[DSADF.dsadg("", "")] ?: DSADF.dsadg("", "")
        DebugLog.log("TRACKING_ACTION: $action $screenTypeForLog $trackingIdForLog")
        DebugLog.log("TRACKING_ACTION: dictionary $params")

        MobileCore.trackAction(action, params)
    }

    /**
     * Builds click parameters from the click type and action, then hands them to trackAction with
     * no activity or fragment. The page url is "connectivity:<country>:<linkType>", e.g. country
     * "DE" and linkType "home" give "connectivity:de:home", and packageName travels as
     * trackAction's tag.
     */
    fun trackClick(
        type: TrackedClickType? = null,
        contentName: String = DSADF.dsadg("", ""),
        linkType: String,
        packageName: String? = null,
        action: String = DSADF.dsadg("", ""),
        event: String = DSADF.dsadg("", ""),
        tag: String? = null
    ) {
        val params = HashMap<String, String>()
        if (type != null) {
            // Only two click types add entries here; any other type, as well as a null type,
            // contributes only the action entries below. For the radio click the tag argument is
            // written in this map, while packageName is what trackAction receives as its tag.
            when (type) {
                TrackedClickType.SMARTPHONE_STATION_STOP_RADIO_CLICK -> {
                    params[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
                    params[DSADF.dsadg("", "")] = "content:$contentName"
                    tag?.let { params[DSADF.dsadg("", "")] = it }
                }

                TrackedClickType.GENERIC_CLICK -> {
                    // linkType doubles as a selector: one value makes the click a CTA, anything
                    // else CONTENT. Example: CONTENT with contentName "faq" writes the content
                    // type and "<type>:faq".
                    val linkTypeEnum = if (linkType == DSADF.dsadg("", "")) LinkType.CTA else LinkType.CONTENT
                    params[DSADF.dsadg("", "")] = linkTypeEnum.type
                    params[DSADF.dsadg("", "")] = "${linkTypeEnum.type}:$contentName"
                }

                else -> Unit
            }
        }

        // Action-specific extras; an action matching neither value adds nothing here.
        if (action == DSADF.dsadg("", "")) {
            params[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        } else if (action == DSADF.dsadg("", "")) {
            params[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
        }

        trackAction(
            null, null,
            action, params, event, "connectivity:${locale?.country?.lowercase(Locale.getDefault())}:$linkType", packageName
        )
    }

    /**
     * eventsuffix is appended right after the country with no separator, so it has to bring its
     * own leading colon: ":garage" with country "it" gives "connectivity:it:garage".
     */
    fun trackConnectivityEvent(eventsuffix: String, digitalKeyCount: String? = null) {
        val country = locale?.country?.lowercase(Locale.getDefault())
        sendTrackingEvent(
            null,
            null,
            "connectivity:$country$eventsuffix",
            null,
            digitalKeyCount,
            null,
            null
        )
    }

    /**
     * Sends "connectivity:<country>:<event>" through sendTrackingEvent with no activity, so that
     * state is the page name sent, then writes the same string to the debug log. The promo and
     * digital key helpers below follow this pattern with ":notification:" and ":digital-key:"
     * inserted.
     */
    fun logUbiAnalytics(event: String) {
        sendTrackingEvent(
            null,
            null,
            "connectivity:${locale?.country?.lowercase(Locale.getDefault())}:$event",
            null,
            null,
            null,
            null
        )
        DebugLog.log("ubi Analytics connectivity:${locale?.country?.lowercase(Locale.getDefault())}:$event")
    }

    fun logPromoNotification(event: String) {
        sendTrackingEvent(
            null,
            null,
            "connectivity:${locale?.country?.lowercase(Locale.getDefault())}:notification:$event",
            null,
            null,
            null,
            null
        )
        DebugLog.log("PromoNotification Analytics connectivity:${locale?.country?.lowercase(Locale.getDefault())}:notification:$event")
    }

    fun logDigitalKeyNotification(event: String) {
        sendTrackingEvent(
            null,
            null,
            "connectivity:${locale?.country?.lowercase(Locale.getDefault())}:digital-key:$event",
            null,
            null,
            null,
            null
        )
        DebugLog.log("DigitalKey Notification Analytics connectivity:${locale?.country?.lowercase(Locale.getDefault())}:digital-key:$event")
    }

    /**
     * Routes an event by its action: one action becomes a page view through
     * trackConnectivityEvent, one a radio stop click, one a generic click, and any other action is
     * dropped. target is pageName with every occurrence of one value replaced by another.
     */
    fun trackAnalyticsEvent(event: AnalyticsEvent) {
        val target = event.pageName.replace(DSADF.dsadg("", ""), DSADF.dsadg("", ""))

        when (event.action) {
            DSADF.dsadg("", "") -> trackConnectivityEvent(target, event.vehicleType)
            DSADF.dsadg("", "") -> {
                // The label must contain the separator: otherwise split gives one element and
                // parts[1] throws IndexOutOfBoundsException, while a null label sends nothing. A
                // label "<a><sep><b>" sends contentName "sps:radio:stop:<a>" with tag "<b>";
                // pieces after the second are ignored.
                val parts = event.label?.split(DSADF.dsadg("", ""))
                if (parts != null) {
                    val label = parts[0]
                    val name = parts[1]
                    // event.vehicleType fills the packageName position, so it ends up as
                    // trackAction's tag.
                    trackClick(
                        TrackedClickType.SMARTPHONE_STATION_STOP_RADIO_CLICK,
                        "sps:radio:stop:$label",
                        target, event.vehicleType, tag = name
                    )
                }
            }

            // contentName is target and label joined by a colon; a null label is rendered as
            // "null".
            DSADF.dsadg("", "") -> trackClick(
                TrackedClickType.GENERIC_CLICK,
                "$target:${event.label}",
                target, event.vehicleType
            )
        }
    }

    /**
     * Sends an action whose params map uses url as its key, paired with a fixed value; tag is
     * passed as trackAction's url, so it supplies the page name whenever activity is null.
     */
    fun trackSimpleAction(
        activity: BaseActivity?,
        fragment: Fragment? = null,
        url: String,
        event: String,
        tag: String? = null
    ) {
        val params = HashMap<String, String>()
        params[url] = DSADF.dsadg("", "")
        trackAction(activity, fragment, event, params, url = tag)
    }

    // normalize slug
    fun normalizeSlug(text: String): String {
        // Returns a fixed fallback when locale is null. Otherwise the text is localized through
        // getLocalizedString, matches of urlRegex and then platePattern are replaced, and the
        // result is lowercased with the cached locale.
        val currentLocale = locale ?: return DSADF.dsadg("", "")
        val scrubbed = getLocalizedString(text)
        return urlRegex.replace(scrubbed, DSADF.dsadg("", ""))
            .replace(platePattern, DSADF.dsadg("", ""))
            .lowercase(currentLocale)
    }

    /**
     * Only two kinds of action are tracked: the first localized label maps to "<url>:view-pdf",
     * two others to "<url>:download-pdf", and anything else returns without sending. Example: url
     * "manual" with the view label gives "manual:view-pdf", which normalizeSlug turns into the
     * "content:" value; the activity's current fragment feeds the page name.
     */
    fun trackPdfAction(activity: BaseActivity, action: String, url: String) {
        val fullPath = when (action) {
            getLocalizedString(DSADF.dsadg("", "")) -> "$url:view-pdf"
            getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", "")) -> "$url:download-pdf"
            else -> return
        }

        trackAction(
            activity = activity,
            fragment = activity.getCurrentFragment(),
            action = DSADF.dsadg("", ""),
            params = mutableMapOf(
                DSADF.dsadg("", "") to DSADF.dsadg("", ""),
                DSADF.dsadg("", "") to DSADF.dsadg("", ""),
                DSADF.dsadg("", "") to "content:${normalizeSlug(fullPath)}"
            ),
            tag = null
        )
    }

    /**
     * The first marker found wins; full only changes what follows "owners" in the second case, and
     * a URL with neither marker gives null.
     */
    fun getOwnersManualSection(url: String, full: Boolean = false): String? =
        when {
            url.contains(DSADF.dsadg("", "")) -> DSADF.dsadg("", "")
            url.contains(DSADF.dsadg("", "")) -> "owners" + if (full) DSADF.dsadg("", "") else DSADF.dsadg("", "")
            else -> null
        }

    /**
     * The when has no else and is used as a value, so it must cover every Roc2Op; a new operation
     * will not compile until it gets a branch here. HvacOn and PreCondOn share one action, as do
     * HvacOff and PreCondOff. The result goes to the activity's own trackClick, which takes a
     * LinkType, not to this object's trackClick with its String linkType.
     */
    fun trackRocOperation(activity: BaseActivity, op: Roc2Op) {
        val action = when (op) {
            Roc2Op.Lock -> DSADF.dsadg("", "")
            Roc2Op.Unlock -> DSADF.dsadg("", "")
            Roc2Op.LiftgateLock -> DSADF.dsadg("", "")
            Roc2Op.LiftgateUnlock -> DSADF.dsadg("", "")
            Roc2Op.TrunkLock -> DSADF.dsadg("", "")
            Roc2Op.TrunkUnlock -> DSADF.dsadg("", "")
            Roc2Op.Start -> DSADF.dsadg("", "")
            Roc2Op.Cancel -> DSADF.dsadg("", "")
            Roc2Op.LocateHornLights -> DSADF.dsadg("", "")
            Roc2Op.HvacOn, Roc2Op.PreCondOn -> DSADF.dsadg("", "")
            Roc2Op.HvacOff, Roc2Op.PreCondOff -> DSADF.dsadg("", "")
            Roc2Op.Lights -> DSADF.dsadg("", "")
            Roc2Op.Acv -> DSADF.dsadg("", "")
        }
        activity.trackClick(TrackedClickType.GENERIC_CLICK, action, linkType = LinkType.CTA)
    }

}

/**
 * Lowercases with Locale.ROOT so the code is the same whatever the device language; being private
 * and top-level, it is visible only in this file.
 */
private fun UserSession.marketCode(): String = country.lowercase(Locale.ROOT)

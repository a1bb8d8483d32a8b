/*
 * Turns a layout resource id and an inflated root view into the matching ViewDataBinding object,
 * and answers two reverse lookups: from a tag string to a layout resource id, and from a
 * binding-variable id to its name. getDataBinder translates the resource id through
 * INTERNAL_LAYOUT_ID_LOOKUP and refuses a root view that has no tag. It then passes the internal
 * id to one of six block methods, picked by (id - 1) / 50, and the chosen method compares the tag
 * with the one string its case accepts. The static tables are shared, mutable and unsynchronized,
 * and they are filled during class initialization: the outer table when this class loads, and the
 * nested tables (InnerLayoutIdLookup, LayoutIdMap, InnerBrLookup, BindingIdNames) on the first
 * getLayoutId or convertBrIdToString call that touches them. collectDependencies adds one more
 * mapper, from the androidx data-binding base-adapters library.
 */
package com.zaldetra.global.telrerio;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.fca.myconnect.fiat.R;
import com.xtn.seapsdk.DSADF;
import com.zaldetra.global.telrerio.databinding.ActivityAbstractStandardBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityAccountProfileBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityBoundaryMapV2BindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityCalendarSyncBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityCallCenterDetailBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityCallNowAssistanceBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityConnectedProfileAccountBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityCreditCardCaptureBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityCslFilterBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityDebugMenuBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityDigitalKeyBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityDkDeleteKeyAuthorizationBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityEnrollmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityLegalBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityMapBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityMaterialBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityNotificationWebviewBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityPinBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityPinConfirmationBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityRecallBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityRemoteBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityRemoteDiagnosticRequestConfirmationBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityRemoteStatusV2BindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityScheduleVentilationBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivitySearchHistoryBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivitySecureDeliveryServiceBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivitySendAndGoContactsListBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivitySunSetExperienceBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityTheftAlarmNotificationBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityVehicleFinderMapBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityVehicleInfoBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityVehicleInfoDescriptionBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityVideosBindingImpl;
import com.zaldetra.global.telrerio.databinding.ActivityWebViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.AlvoToItemViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.BottomSheetBaseBindingImpl;
import com.zaldetra.global.telrerio.databinding.BottomSheetDialogSpsVehicleSelectorBindingImpl;
import com.zaldetra.global.telrerio.databinding.ButtonGenericBindingImpl;
import com.zaldetra.global.telrerio.databinding.CalendarPrimaryVehicleFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardActivationStatusBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardBatteryStateChargeBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardBevInfoBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardDetailImageBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardDigitalKeyAccountBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardEmergencyContactBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardFuelLevelBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardHeadunitBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardLegalAgreementBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardNicknameBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardNotificationProfilesBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardPhevInfoBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardSubscriptionPaymentBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardTanSuppressorBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardTirePressureBindingImpl;
import com.zaldetra.global.telrerio.databinding.CardUnitBindingImpl;
import com.zaldetra.global.telrerio.databinding.CertifiedShopDetailFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.ClimateBottomSheetBindingImpl;
import com.zaldetra.global.telrerio.databinding.ClimateSliderBindingImpl;
import com.zaldetra.global.telrerio.databinding.CompPasswordCheckBindingImpl;
import com.zaldetra.global.telrerio.databinding.DaysSelectorLayoutBindingImpl;
import com.zaldetra.global.telrerio.databinding.DeleteAccountConfirmationFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.DeleteAccountDetailFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.DialogGenericPickerBindingImpl;
import com.zaldetra.global.telrerio.databinding.DialogSortDealerBindingImpl;
import com.zaldetra.global.telrerio.databinding.DigitalKeyListItemBindingImpl;
import com.zaldetra.global.telrerio.databinding.Eco2UserProfileFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.EcoScoreCardItemLayoutBindingImpl;
import com.zaldetra.global.telrerio.databinding.EcoSubIndexDetailFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.EcoTripAssessmentsFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.EcoV2DriveDataLayoutBindingImpl;
import com.zaldetra.global.telrerio.databinding.EcoV2ScoreItemLayoutBindingImpl;
import com.zaldetra.global.telrerio.databinding.EcoV2SubIndexDetailFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.ExpandableListHeaderBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentAccountProfileBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentAccountSecureDeliveryServiceAuthorizationBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentAccountSecureDeliveryServiceBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentActivationDeniedBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentAddNewVehicleVinEntryBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentAddTaxIdEntryPointBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentAddTaxIdInputBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentAddTopolinoVinManuallyBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentAddVinOptionsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentAlvoToOverviewBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentAuthorizeVinBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentBrimenoChargeOverviewBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentBrimenoClimateOverviewBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentBrimenoEvScheduleDetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentCalendarSyncBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentCallCenterBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentCallNowAssistanceBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentConnectedProfileAccountBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentCpaEditSettingsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentCpaSettingsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentCreatePasswordBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentCreateProfileBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDashboardLocationBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDashboardMapBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDashboardRoc2BindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDashboardScheduleV2BindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDashboardScheduleVentilationBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDashboardSpsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDashboardTripReportBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDashboardZaltavexBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDashboardZaltavexSpsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDataSharingHtmlBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDataSharingPreferencesBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDigitalKeyBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDkDeleteKeyAuthorizationBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDriverAlertsDetailBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDynamicRangeMapLayersBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDynamicRangeMapLayersOptionsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentDynamicRangeMapLocationsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentEditReviewsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentEmergencyContactUpdateBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentEnableFingerprintBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentEnrollTopolinoSucessBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentEnrollmentSmsHuCodeBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentEnrollmentSmsHuErrorBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentForgotPasswordBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentGarageV2BindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentGenericDialogBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentGreatNewsMessageSocialBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentKiriBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentKiriLastEventBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentKiriMainBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentKiriWeekBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentKnowAndGoBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentLastmileDetailBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentLcfsConsentBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentLegalHtmlContentBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentMapCarDetailBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentMapLayersBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentMapPrivacyAlertBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentMapUserDetailBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentMelleDor2BindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentMyDealerDetailBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentNftBrowserBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentNotificationInsightsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadAddWaypointBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadDeleteWaypointBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadIndividualTripDetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadManageWaypointBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesAddEditWaypointBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesDetailAlltimePerfBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesDetailMiddleTripBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesDetailTrailDataBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesDetailTrailPerfBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesEditTripDetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesIndividualTripDetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesListV2BindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesMapV2BindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesSmoothTrackBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesV2SmoothTrackBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentOffRoadPagesViewpointDetailBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentPdfReaderBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentPoiDetailBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentPoiSearchBaseBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentProfileIncompleteBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentQuestionsAndSecurityBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentRemoteClearPersonalDataBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentRemoteDiagnosticRequestConfirmationBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentRemoteOperationV2BindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentRemoteStartSettingsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentRemoteStatusBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentRemovePersonalInfoBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentRemoveVehicleBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentReviewEstimateBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentScheduleEv20ChooseTypeBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentScheduleV2DetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentScheduleV2OverviewBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentScheduleV3DetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentScheduleV3OverviewBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentScheduleVentilationDetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentScheduleVentilationOverviewBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentSearchAlvoToResultsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentSearchResultsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentSecurityQuestionsErrorBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentSendGoConatctMultipleAddressesBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentSendGoMainBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentServiceSchedulerEditMilleageBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentServiceSchedulerReceiveRemindersScreenBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentServiceSchedulerServiceDetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentServiceSchedulerSuccessScreenBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentSettingDetailBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentSocialLoginMessageBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentSocialLoginNoAccountBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentSpsRegisterVinManuallyBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentSpsVehicleSelectorBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentSpsVehicleSelectorContainerBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentSpsVinListBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTanSuppressBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTermsAndConditionsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTermsAndConditionsDocumentDetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTopolinoResultContainerBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTripReportDetailBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTripReportDetailDriveModeBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTripReportDetailEconomyBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTripReportDetailTripDataBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTripReportDetailTripTriggerEventsBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTripReportListBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTripReportMapBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTripReportMapLayersBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTripReportSubsetListBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTripTagListBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentTripThumbnailBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentUnitSettingBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentV2DashboardBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentV2DashboardNoVehiclesBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentV2DashboardStolenBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentV2DashboardVehicleheaderBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentVehicleInfoBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentVehicleRemoveReasonBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentVehicleRemovedSuccessfullyBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentVehiclesDetailBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentVoiceCodeForgotMenuBindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentVoiceCodeStatusV1BindingImpl;
import com.zaldetra.global.telrerio.databinding.FragmentWebviewBindingImpl;
import com.zaldetra.global.telrerio.databinding.InfoWindowTripReportBindingImpl;
import com.zaldetra.global.telrerio.databinding.ItemAlvoToAppsBindingImpl;
import com.zaldetra.global.telrerio.databinding.ItemDataSharingPreferencesBindingImpl;
import com.zaldetra.global.telrerio.databinding.ItemDynamicMapListBindingImpl;
import com.zaldetra.global.telrerio.databinding.ItemEco2CoachingItemBindingImpl;
import com.zaldetra.global.telrerio.databinding.ItemEcoTipsBindingImpl;
import com.zaldetra.global.telrerio.databinding.ItemEcoTripsAssessmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.ItemMelleDorItemBindingImpl;
import com.zaldetra.global.telrerio.databinding.ItemPlugTypeBindingImpl;
import com.zaldetra.global.telrerio.databinding.ItemShopServiceHoursBindingImpl;
import com.zaldetra.global.telrerio.databinding.ItemSunsetAppListBindingImpl;
import com.zaldetra.global.telrerio.databinding.ItemTermsAndConditionsListBindingImpl;
import com.zaldetra.global.telrerio.databinding.ItemTripReportEcoDataBindingImpl;
import com.zaldetra.global.telrerio.databinding.LayoutServiceStatusWorkOrderItemDetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.LocalizedNoteViewBoxBindingImpl;
import com.zaldetra.global.telrerio.databinding.ManageSubscriptionsFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.MarketplacePartnerInfoScreenBindingImpl;
import com.zaldetra.global.telrerio.databinding.MaterialSearchBindingImpl;
import com.zaldetra.global.telrerio.databinding.MaterialSpinnerBindingImpl;
import com.zaldetra.global.telrerio.databinding.MaterialTextinputBindingImpl;
import com.zaldetra.global.telrerio.databinding.NotificationProfilesCreateFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.NotificationProfilesFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.NotificationSettingsFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.OffRoadPagesDetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.OffRoadPagesSmoothTrackCardViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.OffRoadPagesTripItemViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.OffRoadPagesTripLastItemViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.PinActivityLoadingBindingImpl;
import com.zaldetra.global.telrerio.databinding.PreferredDealerInfoViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.RemoteOperationPlaceholderViewItemBindingImpl;
import com.zaldetra.global.telrerio.databinding.RemoteOperationV2ItemViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.RemoteStartSettingsItemViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.RemoteStatusChildViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.RemoteStatusGroupViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.ReviewEstimateCellViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.ReviewEstimateHeaderViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.ReviewEstimateNoServicesViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.RowGarageSettingItemBindingImpl;
import com.zaldetra.global.telrerio.databinding.RowInfoGenericBindingImpl;
import com.zaldetra.global.telrerio.databinding.ScreenLoaderMessageBindingImpl;
import com.zaldetra.global.telrerio.databinding.SecureDeliveryServiceItemBindingImpl;
import com.zaldetra.global.telrerio.databinding.ServiceSchedulerServiceItemViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.ServiceStatusAdditionalEstimateSuccessFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.ServiceStatusDealershipTermsAndConditionFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.ServiceStatusEstimateQuoteExpiredFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.ServiceStatusWorkOrderAdditionalDetailsFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.SmartphoneStationTutorialFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.SmartphoneStationTutorialPageFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.StyledCustomAlertDialogBindingImpl;
import com.zaldetra.global.telrerio.databinding.SubscriptionsCarouselItemViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.SubscriptionsListItemViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.SubscriptionsViewMoreItemBindingImpl;
import com.zaldetra.global.telrerio.databinding.SunSetAppListDialogFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.ToggleItemViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.ToolbarMainBindingImpl;
import com.zaldetra.global.telrerio.databinding.TripReport2FragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.TripReportContentDetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.TripReportGroupbyAllViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.TripReportHeaderDetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.TripReportItemViewDetailsBindingImpl;
import com.zaldetra.global.telrerio.databinding.TripReportLastItemViewBindingImpl;
import com.zaldetra.global.telrerio.databinding.TripReportSettingsBottomSheetBindingImpl;
import com.zaldetra.global.telrerio.databinding.VehicleHealthFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.ViewSpeedSelectorBindingImpl;
import com.zaldetra.global.telrerio.databinding.ViewSpsVinItemAddBindingImpl;
import com.zaldetra.global.telrerio.databinding.ViewSpsVinItemTitleBindingImpl;
import com.zaldetra.global.telrerio.databinding.ViewSpsVinItemVinBindingImpl;
import com.zaldetra.global.telrerio.databinding.ViewTripReportEventBindingImpl;
import com.zaldetra.global.telrerio.databinding.VoiceCodeForgotFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.VoiceCodeQnaFragmentBindingImpl;
import com.zaldetra.global.telrerio.databinding.WidgetDistanceToServiceBindingImpl;
import com.zaldetra.global.telrerio.databinding.WidgetFuelLevelContentBindingImpl;
import com.zaldetra.global.telrerio.databinding.WidgetFuelLevelHeaderBindingImpl;
import com.zaldetra.global.telrerio.databinding.WidgetOdometerBindingImpl;
import com.zaldetra.global.telrerio.databinding.WidgetOilLifeBindingImpl;
import com.zaldetra.global.telrerio.databinding.WidgetScheduleV2BindingImpl;
import com.zaldetra.global.telrerio.databinding.WidgetTirePressureContentBindingImpl;
import com.zaldetra.global.telrerio.databinding.WidgetTirePressureHeaderBindingImpl;
import com.zaldetra.global.telrerio.databinding.WidgetTripBindingImpl;
import com.zaldetra.global.telrerio.databinding.WidgetTripContentBindingImpl;
import com.zaldetra.global.telrerio.databinding.WidgetTripHeaderBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves a layout to its binding class in two steps: the layout resource id is first turned into
 * an internal id through INTERNAL_LAYOUT_ID_LOOKUP, then the internal id picks a case, and the
 * view's tag must name the same layout before a binding is built.
 *
 * Maps the app's data-binding layout resource ids to a compact internal numbering, 1 through 298.
 * Keys come from the fully qualified R class named on each entry, so a layout id taken from any
 * other R class does not match and is treated as absent.
 *
 * Each id has exactly one accepted tag and one binding class, and the three must be kept in step.
 * If they drift apart, valid views throw, or a binding is built over a view of another layout. For
 * each id there are three outcomes: a new binding when the tag matches, an exception when it does
 * not, or null when the id is outside the range of the block method asked.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Keys are layout resource ids and values are internal ids starting at 1. SparseIntArray.get
   * returns 0 for a missing key, so 0 can never be a real internal id; getDataBinder reads 0 as a
   * layout not handled by this mapper.
   *
   * The capacity of 298 equals the number of put calls below, so filling the table never has to
   * grow its backing arrays. It grows on its own if entries are added without raising this number.
   * The field is final, but the array's contents are not. SparseIntArray is not synchronized, so
   * any write after class initialization is not guarded against concurrent reads.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(298);

  static {
    // The first entry receives internal id 1, and each later put uses the next integer, so the
    // value recorded for a layout is its position in this block counted from 1. For this entry
    // getDataBinder computes (1 - 1) / 50 = 0 and calls internalGetViewDataBinding0, where case 1
    // accepts only the tag "layout/activity_abstract_standard_0". The numbers are literals, so
    // moving a put up or down does not renumber anything; only the value itself decides the block
    // and the case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_abstract_standard, 1);

    // activity_account_profile takes 2, and fragment_account_profile is a separate resource
    // entered later with 73. The two keys differ because they are distinct R.layout constants, and
    // each value leads to a case that tests only its own tag. A view inflated from one of these
    // layouts and passed with the other's resource id is therefore rejected with
    // IllegalArgumentException rather than bound.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_account_profile, 2);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_boundary_map_v2, 3);

    // activity_calendar_sync maps to 4 and lands in block 0, while fragment_calendar_sync maps to
    // 86 and lands in block 1, because (86 - 1) / 50 = 1. Similar names imply neither neighbouring
    // ids nor the same block method; only the stored number decides where a layout is handled.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_calendar_sync, 4);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_call_center_detail, 5);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_call_now_assistance, 6);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_connected_profile_account, 7);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_credit_card_capture, 8);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_csl_filter, 9);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_debug_menu, 10);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_digital_key, 11);

    // activity_dk_delete_key_authorization is 12, in block 0. fragment_dk_delete_key_authorization
    // is 106, in block 2, because (106 - 1) / 50 = 2. A shared suffix in the names gives no shared
    // handling: each has its own tag, its own case and its own binding class.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_dk_delete_key_authorization, 12);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_enrollment, 13);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_legal, 14);

    // Keys are compared as exact integers, so activity_map at 15 has no link to
    // activity_vehicle_finder_map at 30, fragment_dashboard_map at 95 or fragment_map_layers at
    // 132, even though all of their names contain map. A lookup never falls back to a similar
    // name.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_map, 15);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_material, 16);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_notification_webview, 17);

    // activity_pin is 18 and activity_pin_confirmation is 19. The block methods test tags with
    // equals on the whole string. The tag of 19 begins with the same text as the tag of 18, yet it
    // never satisfies case 18, so neither layout can be bound as the other.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_pin, 18);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_pin_confirmation, 19);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_recall, 20);

    // activity_remote takes 21, and activity_remote_diagnostic_request_confirmation and
    // activity_remote_status_v2 follow at 22 and 23. Both longer names start with the first one,
    // but each case checks its full tag, so a view of 22 or 23 sent with the id of 21 throws.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_remote, 21);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_remote_diagnostic_request_confirmation, 22);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_remote_status_v2, 23);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_schedule_ventilation, 24);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_search_history, 25);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_secure_delivery_service, 26);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_send_and_go_contacts_list, 27);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_sun_set_experience, 28);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_theft_alarm_notification, 29);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_vehicle_finder_map, 30);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_vehicle_info, 31);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_vehicle_info_description, 32);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_videos, 33);

    // activity_web_view at 34 and fragment_webview at 216 are spelled differently and hold
    // different ids. Their binding classes, ActivityWebViewBindingImpl and
    // FragmentWebviewBindingImpl, each keep their own spelling, and a tag must reproduce the
    // spelling of its own layout exactly to pass.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.activity_web_view, 34);

    // bottom_sheet_base is the first entry that is not an activity layout. The numbering does not
    // group layouts by kind; it simply continues from 34 to 35 in the same block, since (35 - 1) /
    // 50 = 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.bottom_sheet_base, 35);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.bottom_sheet_dialog_sps_vehicle_selector, 36);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.button_generic, 37);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.calendar_primary_vehicle_fragment, 38);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_activation_status, 39);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_battery_state_charge, 40);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_bev_info, 41);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_detail_image, 42);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_digital_key_account, 43);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_emergency_contact, 44);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_fuel_level, 45);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_headunit, 46);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_legal_agreement, 47);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_nickname, 48);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_notification_profiles, 49);

    // card_phev_info at 50 is the highest id of the first block. (50 - 1) / 50 = 49 / 50 = 0 under
    // integer division, so it still goes to internalGetViewDataBinding0, whose last case is 50.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_phev_info, 50);

    // (51 - 1) / 50 = 1, so card_subscription_payment opens the second block and is handled by
    // internalGetViewDataBinding1. If a value is changed so that it crosses a multiple of 50, for
    // example from 50 to 51, its case has to move into the neighbouring block method as well.
    // Otherwise getDataBinder calls a method with no matching case and returns null for a layout
    // that this table claims.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_subscription_payment, 51);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_tan_suppressor, 52);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_tire_pressure, 53);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.card_unit, 54);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.certified_shop_detail_fragment, 55);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.climate_bottom_sheet, 56);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.climate_slider, 57);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.comp_password_check, 58);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.days_selector_layout, 59);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.delete_account_confirmation_fragment, 60);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.delete_account_detail_fragment, 61);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.dialog_generic_picker, 62);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.dialog_sort_dealer, 63);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.digital_key_list_item, 64);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.eco2_user_profile_fragment, 65);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.eco_score_card_item_layout, 66);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.eco_sub_index_detail_fragment, 67);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.eco_trip_assessments_fragment, 68);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.eco_v2_drive_data_layout, 69);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.eco_v2_score_item_layout, 70);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.eco_v2_sub_index_detail_fragment, 71);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.expandable_list_header, 72);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_account_profile, 73);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_account_secure_delivery_service, 74);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_account_secure_delivery_service_authorization, 75);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_activation_denied, 76);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_add_new_vehicle_vin_entry, 77);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_add_tax_id_entry_point, 78);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_add_tax_id_input, 79);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_add_topolino_vin_manually, 80);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_add_vin_options, 81);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_authorize_vin, 82);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_brimeno_charge_overview, 83);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_brimeno_climate_overview, 84);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_brimeno_ev_schedule_details, 85);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_calendar_sync, 86);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_call_center, 87);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_call_now_assistance, 88);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_connected_profile_account, 89);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_cpa_edit_settings, 90);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_cpa_settings, 91);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_create_password, 92);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_create_profile, 93);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dashboard_location, 94);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dashboard_map, 95);

    // The plain zaltavex dashboard takes 96 and its _sps variant takes 97; both are in block 1,
    // since (96 - 1) / 50 = 1 and (97 - 1) / 50 = 1. If these two values were swapped without
    // swapping their case bodies, each layout would reach the case that tests the other layout's
    // tag, and valid views of both would throw.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dashboard_zaltavex, 96);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dashboard_zaltavex_sps, 97);

    // roc2 comes after the two zaltavex entries and receives 98. Ids follow the order of these put
    // calls, not alphabetical order, so a layout's id cannot be inferred from its name; it has to
    // be read here.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dashboard_roc2, 98);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dashboard_schedule_v2, 99);

    // 100 is the last id of block 1, since (100 - 1) / 50 = 1. The next entry, at 101, computes to
    // 2 and moves to the third block method.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dashboard_schedule_ventilation, 100);

    // fragment_dashboard_sps begins block 2 and is handled by internalGetViewDataBinding2. It is a
    // different resource from the _sps zaltavex variant at 97, so it has its own tag, its own case
    // and its own binding class.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dashboard_sps, 101);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dashboard_trip_report, 102);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_data_sharing_html, 103);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_data_sharing_preferences, 104);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_digital_key, 105);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dk_delete_key_authorization, 106);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_driver_alerts_detail, 107);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dynamic_range_map_layers, 108);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dynamic_range_map_layers_options, 109);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_dynamic_range_map_locations, 110);

    // fragment_eco_coaching_2 is stored with 111. Case 111 tests the tag built from this layout
    // name but constructs FragmentMelleDor2BindingImpl, so the class for this layout cannot be
    // found by turning the layout name into a class name. This entry, that case and the class name
    // must be changed together.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_eco_coaching_2, 111);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_edit_reviews, 112);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_emergency_contact_update, 113);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_enable_fingerprint, 114);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_enroll_topolino_sucess, 115);

    // The two enrollment SMS layouts take 116 and 117 and differ only in their last word. Both
    // resolve to block 2, since (116 - 1) / 50 = 2 and (117 - 1) / 50 = 2, and each case accepts
    // only its own full tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_enrollment_sms_hu_code, 116);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_enrollment_sms_hu_error, 117);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_forgot_password, 118);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_garage_v2, 119);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_generic_dialog, 120);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_great_news_message_social, 121);

    // The layout at 122 is paired in case 122 with FragmentAlvoToOverviewBindingImpl, a class
    // whose name does not follow the layout resource name. The tag test and the error message for
    // that case use the layout name, and (122 - 1) / 50 = 2 puts the case in
    // internalGetViewDataBinding2.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_jeep_trails_overview, 122);

    // fragment_kiri takes 123, and the three longer names that start with it take 124 to 126.
    // Every tag test compares the whole string, so a view tagged for fragment_kiri_main that
    // reaches case 123 throws instead of being bound as fragment_kiri.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_kiri, 123);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_kiri_last_event, 124);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_kiri_main, 125);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_kiri_week, 126);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_know_and_go, 127);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_lastmile_detail, 128);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_lcfs_consent, 129);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_legal_html_content, 130);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_map_car_detail, 131);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_map_layers, 132);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_map_privacy_alert, 133);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_map_user_detail, 134);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_my_dealer_detail, 135);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_nft_browser, 136);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_notification_insights, 137);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_add_waypoint, 138);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_delete_waypoint, 139);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_individual_trip_details, 140);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_manage_waypoint, 141);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_pages_add_edit_waypoint, 142);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_pages_detail_alltime_perf, 143);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_pages_detail_middle_trip, 144);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_pages_detail_trail_data, 145);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_pages_detail_trail_perf, 146);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_pages_edit_trip_details, 147);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_pages_individual_trip_details, 148);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_pages_list_v2, 149);

    // 150 closes block 2, since (150 - 1) / 50 = 2. The next put, at 151, starts block 3.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_pages_map_v2, 150);

    // (151 - 1) / 50 = 3, so this layout and its v2 variant at 152 are both handled in
    // internalGetViewDataBinding3, each by its own case and binding class.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_pages_smooth_track, 151);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_pages_v2_smooth_track, 152);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_off_road_pages_viewpoint_detail, 153);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_pdf_reader, 154);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_poi_detail, 155);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_poi_search_base, 156);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_profile_incomplete, 157);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_questions_and_security, 158);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_remote_clear_personal_data, 159);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_remote_diagnostic_request_confirmation, 160);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_remote_operation_v2, 161);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_remote_start_settings, 162);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_remote_status, 163);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_remove_personal_info, 164);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_remove_vehicle, 165);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_review_estimate, 166);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_schedule_ev20_choose_type, 167);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_schedule_v2_details, 168);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_schedule_v2_overview, 169);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_schedule_v3_details, 170);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_schedule_v3_overview, 171);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_schedule_ventilation_details, 172);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_schedule_ventilation_overview, 173);

    // 174 is handled in block 3, since (174 - 1) / 50 = 3. There, case 174 builds
    // FragmentSearchAlvoToResultsBindingImpl; as with 111 and 122, that class name is not formed
    // from this layout's name.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_search_jeep_trails_results, 174);

    // fragment_search_results at 175 is a different layout from the one at 174 and builds
    // FragmentSearchResultsBindingImpl. Both names start with fragment_search and end with
    // results, yet their tags differ as whole strings, so each case accepts only its own view.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_search_results, 175);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_security_questions_error, 176);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_send_go_conatct_multiple_addresses, 177);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_send_go_main, 178);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_service_scheduler_edit_milleage, 179);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_service_scheduler_receive_reminders_screen, 180);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_service_scheduler_service_details, 181);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_service_scheduler_success_screen, 182);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_setting_detail, 183);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_social_login_message, 184);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_social_login_no_account, 185);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_sps_register_vin_manually, 186);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_sps_vehicle_selector, 187);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_sps_vehicle_selector_container, 188);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_sps_vin_list, 189);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_tan_suppress, 190);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_terms_and_conditions, 191);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_terms_and_conditions_document_details, 192);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_topolino_result_container, 193);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_trip_report_detail, 194);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_trip_report_detail_drive_mode, 195);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_trip_report_detail_economy, 196);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_trip_report_detail_trip_data, 197);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_trip_report_detail_trip_trigger_events, 198);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_trip_report_list, 199);

    // 200 is the last id of block 3, since (200 - 1) / 50 = 3.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_trip_report_map, 200);

    // fragment_trip_report_map_layers at 201 starts block 4, while fragment_trip_report_map at 200
    // stays in block 3. Two layouts with adjacent ids and similar names can therefore be handled
    // by different methods.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_trip_report_map_layers, 201);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_trip_report_subset_list, 202);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_trip_tag_list, 203);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_trip_thumbnail, 204);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_unit_setting, 205);

    // fragment_v2_dashboard and its three variants take 206 to 209. All four are in block 4, and
    // each accepts only its own tag, so their shared prefix never lets one be bound as another.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_v2_dashboard, 206);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_v2_dashboard_no_vehicles, 207);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_v2_dashboard_stolen, 208);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_v2_dashboard_vehicleheader, 209);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_vehicle_info, 210);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_vehicle_remove_reason, 211);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_vehicle_removed_successfully, 212);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_vehicles_detail, 213);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_voice_code_forgot_menu, 214);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_voice_code_status_v1, 215);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.fragment_webview, 216);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.info_window_trip_report, 217);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.item_data_sharing_preferences, 218);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.item_dynamic_map_list, 219);

    // item_eco2_coaching_item takes 220 and builds ItemEco2CoachingItemBindingImpl. The next
    // entry, item_eco_coaching_item at 221, builds ItemMelleDorItemBindingImpl instead, so the
    // class names of these two neighbouring layouts follow no shared rule.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.item_eco2_coaching_item, 220);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.item_eco_coaching_item, 221);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.item_eco_tips, 222);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.item_eco_trips_assessment, 223);

    // The entry at 224 leads to case 224, which builds ItemAlvoToAppsBindingImpl for it. Only that
    // case records the pairing, and (224 - 1) / 50 = 4 places it in internalGetViewDataBinding4.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.item_jeep_trails_apps, 224);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.item_plug_type, 225);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.item_shop_service_hours, 226);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.item_sunset_app_list, 227);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.item_terms_and_conditions_list, 228);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.item_trip_report_eco_data, 229);

    // The entry at 230 leads to AlvoToItemViewBindingImpl in case 230 of
    // internalGetViewDataBinding4. The tag that case accepts is formed from this layout's resource
    // name, not from the class name.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.jeep_trails_item_view, 230);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.layout_service_status_work_order_item_details, 231);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.localized_note_view_box, 232);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.manage_subscriptions_fragment, 233);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.marketplace_partner_info_screen, 234);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.material_search, 235);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.material_spinner, 236);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.material_textinput, 237);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.notification_profiles_create_fragment, 238);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.notification_profiles_fragment, 239);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.notification_settings_fragment, 240);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.off_road_pages_details, 241);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.off_road_pages_smooth_track_card_view, 242);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.off_road_pages_trip_item_view, 243);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.off_road_pages_trip_last_item_view, 244);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.pin_activity_loading, 245);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.preferred_dealer_info_view, 246);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.remote_operation_placeholder_view_item, 247);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.remote_operation_v2_item_view, 248);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.remote_start_settings_item_view, 249);

    // 250 is the last id of block 4, since (250 - 1) / 50 = 4. Its neighbour
    // remote_status_group_view, at 251, goes to block 5.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.remote_status_child_view, 250);

    // (251 - 1) / 50 = 5. Block 5 is the last block and here runs from 251 to 298, which makes it
    // shorter than the others because the table stops at 298.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.remote_status_group_view, 251);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.review_estimate_cell_view, 252);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.review_estimate_header_view, 253);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.review_estimate_no_services_view, 254);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.row_garage_setting_item, 255);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.row_info_generic, 256);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.screen_loader_message, 257);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.secure_delivery_service_item, 258);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.service_scheduler_service_item_view, 259);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.service_status_additional_estimate_success_fragment, 260);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.service_status_dealership_terms_and_condition_fragment, 261);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.service_status_estimate_quote_expired_fragment, 262);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.service_status_work_order_additional_details_fragment, 263);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.smartphone_station_tutorial_fragment, 264);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.smartphone_station_tutorial_page_fragment, 265);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.styled_custom_alert_dialog, 266);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.subscriptions_carousel_item_view, 267);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.subscriptions_list_item_view, 268);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.subscriptions_view_more_item, 269);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.sun_set_app_list_dialog_fragment, 270);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.toggle_item_view, 271);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.toolbar_main, 272);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.trip_report2_fragment, 273);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.trip_report_content_details, 274);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.trip_report_groupby_all_view, 275);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.trip_report_header_details, 276);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.trip_report_item_view_details, 277);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.trip_report_last_item_view, 278);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.trip_report_settings_bottom_sheet, 279);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.vehicle_health_fragment, 280);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.view_speed_selector, 281);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.view_sps_vin_item_add, 282);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.view_sps_vin_item_title, 283);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.view_sps_vin_item_vin, 284);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.view_trip_report_event, 285);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.voice_code_forgot_fragment, 286);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.voice_code_qna_fragment, 287);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.widget_distance_to_service, 288);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.widget_fuel_level_content, 289);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.widget_fuel_level_header, 290);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.widget_odometer, 291);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.widget_oil_life, 292);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.widget_schedule_v2, 293);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.widget_tire_pressure_content, 294);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.widget_tire_pressure_header, 295);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.widget_trip, 296);

    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.widget_trip_content, 297);

    // This is the last entry and the highest id, and (298 - 1) / 50 = 5. A layout appended after
    // it would take 299, which is still block 5 by the arithmetic in getDataBinder. It would need
    // its own case in internalGetViewDataBinding5 with a matching tag, plus a put in LayoutIdMap
    // if getLayoutId is to find it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.fca.myconnect.fiat.R.layout.widget_trip_header, 298);
  }

  // Maps internal layout IDs 1 to 50 to their binding implementation after checking the view's layout tag.
  public final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // getDataBinder confines internalId to 1 to 50 before calling, but nothing here enforces that.
    // There is no default label, so any other value skips every case and reaches the return null
    // after the switch.
    switch(internalId) {
      // The label 1 must equal the value that INTERNAL_LAYOUT_ID_LOOKUP stores for
      // activity_abstract_standard. The label and the stored value are the only link between a
      // layout and this block. Java rejects duplicate case labels within one switch, but nothing
      // stops the same label from appearing in two of the six block methods.
      case 1: {
        // The literal is the receiver of equals, so a null tag yields false rather than a
        // NullPointerException. A tag that is not a String, or any String other than this exact
        // text, also yields false. Case and every character count, including the trailing _0,
        // which is the only suffix accepted for this layout.
        if ("layout/activity_abstract_standard_0".equals(tag)) {
          // component and view go straight into the binding's constructor. The mapper stores
          // nothing, so each call builds a separate binding, even when the same view is passed
          // twice.
          return new ActivityAbstractStandardBindingImpl(component, view);
        }
        // Once an id has chosen this case, a wrong tag ends in an exception, never in null and
        // never in another case, so the caller learns that this mapper knows the layout but the
        // view does not fit it. String concatenation prints a null tag as null and any other
        // object through its toString.
        throw new IllegalArgumentException("The tag for activity_abstract_standard is invalid. Received: " + tag);
      }
      case 2: {
        if ("layout/activity_account_profile_0".equals(tag)) {
          return new ActivityAccountProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_account_profile is invalid. Received: " + tag);
      }
      case 3: {
        if ("layout/activity_boundary_map_v2_0".equals(tag)) {
          return new ActivityBoundaryMapV2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_boundary_map_v2 is invalid. Received: " + tag);
      }
      case 4: {
        if ("layout/activity_calendar_sync_0".equals(tag)) {
          return new ActivityCalendarSyncBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_calendar_sync is invalid. Received: " + tag);
      }
      case 5: {
        if ("layout/activity_call_center_detail_0".equals(tag)) {
          return new ActivityCallCenterDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_call_center_detail is invalid. Received: " + tag);
      }
      case 6: {
        if ("layout/activity_call_now_assistance_0".equals(tag)) {
          return new ActivityCallNowAssistanceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_call_now_assistance is invalid. Received: " + tag);
      }
      case 7: {
        if ("layout/activity_connected_profile_account_0".equals(tag)) {
          return new ActivityConnectedProfileAccountBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_connected_profile_account is invalid. Received: " + tag);
      }
      case 8: {
        if ("layout/activity_credit_card_capture_0".equals(tag)) {
          return new ActivityCreditCardCaptureBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_credit_card_capture is invalid. Received: " + tag);
      }
      case 9: {
        if ("layout/activity_csl_filter_0".equals(tag)) {
          return new ActivityCslFilterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_csl_filter is invalid. Received: " + tag);
      }
      case 10: {
        if ("layout/activity_debug_menu_0".equals(tag)) {
          return new ActivityDebugMenuBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_debug_menu is invalid. Received: " + tag);
      }
      case 11: {
        if ("layout/activity_digital_key_0".equals(tag)) {
          return new ActivityDigitalKeyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_digital_key is invalid. Received: " + tag);
      }
      case 12: {
        if ("layout/activity_dk_delete_key_authorization_0".equals(tag)) {
          return new ActivityDkDeleteKeyAuthorizationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_dk_delete_key_authorization is invalid. Received: " + tag);
      }
      case 13: {
        if ("layout/activity_enrollment_0".equals(tag)) {
          return new ActivityEnrollmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_enrollment is invalid. Received: " + tag);
      }
      case 14: {
        if ("layout/activity_legal_0".equals(tag)) {
          return new ActivityLegalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_legal is invalid. Received: " + tag);
      }
      case 15: {
        if ("layout/activity_map_0".equals(tag)) {
          return new ActivityMapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_map is invalid. Received: " + tag);
      }
      case 16: {
        if ("layout/activity_material_0".equals(tag)) {
          return new ActivityMaterialBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_material is invalid. Received: " + tag);
      }
      case 17: {
        if ("layout/activity_notification_webview_0".equals(tag)) {
          return new ActivityNotificationWebviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_notification_webview is invalid. Received: " + tag);
      }
      // Example: a view tagged "layout/activity_pin_confirmation_0" and passed with the resource
      // id of activity_pin reaches this case through id 18 and throws. equals compares the whole
      // string, and the extra _confirmation text makes the two strings differ.
      case 18: {
        if ("layout/activity_pin_0".equals(tag)) {
          return new ActivityPinBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_pin is invalid. Received: " + tag);
      }
      case 19: {
        if ("layout/activity_pin_confirmation_0".equals(tag)) {
          return new ActivityPinConfirmationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_pin_confirmation is invalid. Received: " + tag);
      }
      case 20: {
        if ("layout/activity_recall_0".equals(tag)) {
          return new ActivityRecallBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_recall is invalid. Received: " + tag);
      }
      case 21: {
        if ("layout/activity_remote_0".equals(tag)) {
          return new ActivityRemoteBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_remote is invalid. Received: " + tag);
      }
      case 22: {
        if ("layout/activity_remote_diagnostic_request_confirmation_0".equals(tag)) {
          return new ActivityRemoteDiagnosticRequestConfirmationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_remote_diagnostic_request_confirmation is invalid. Received: " + tag);
      }
      case 23: {
        if ("layout/activity_remote_status_v2_0".equals(tag)) {
          return new ActivityRemoteStatusV2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_remote_status_v2 is invalid. Received: " + tag);
      }
      case 24: {
        if ("layout/activity_schedule_ventilation_0".equals(tag)) {
          return new ActivityScheduleVentilationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_schedule_ventilation is invalid. Received: " + tag);
      }
      case 25: {
        if ("layout/activity_search_history_0".equals(tag)) {
          return new ActivitySearchHistoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_search_history is invalid. Received: " + tag);
      }
      case 26: {
        if ("layout/activity_secure_delivery_service_0".equals(tag)) {
          return new ActivitySecureDeliveryServiceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_secure_delivery_service is invalid. Received: " + tag);
      }
      case 27: {
        if ("layout/activity_send_and_go_contacts_list_0".equals(tag)) {
          return new ActivitySendAndGoContactsListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_send_and_go_contacts_list is invalid. Received: " + tag);
      }
      case 28: {
        if ("layout/activity_sun_set_experience_0".equals(tag)) {
          return new ActivitySunSetExperienceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_sun_set_experience is invalid. Received: " + tag);
      }
      case 29: {
        if ("layout/activity_theft_alarm_notification_0".equals(tag)) {
          return new ActivityTheftAlarmNotificationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_theft_alarm_notification is invalid. Received: " + tag);
      }
      case 30: {
        if ("layout/activity_vehicle_finder_map_0".equals(tag)) {
          return new ActivityVehicleFinderMapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_vehicle_finder_map is invalid. Received: " + tag);
      }
      // Example trace: getDataBinder receives the resource id of activity_vehicle_info, reads 31
      // from the lookup, computes (31 - 1) / 50 = 0 and calls this method. With the tag
      // "layout/activity_vehicle_info_0" it returns an ActivityVehicleInfoBindingImpl. With the
      // tag of activity_vehicle_info_description it throws, because that tag is accepted only by
      // case 32.
      case 31: {
        if ("layout/activity_vehicle_info_0".equals(tag)) {
          return new ActivityVehicleInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_vehicle_info is invalid. Received: " + tag);
      }
      case 32: {
        if ("layout/activity_vehicle_info_description_0".equals(tag)) {
          return new ActivityVehicleInfoDescriptionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_vehicle_info_description is invalid. Received: " + tag);
      }
      case 33: {
        if ("layout/activity_videos_0".equals(tag)) {
          return new ActivityVideosBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_videos is invalid. Received: " + tag);
      }
      case 34: {
        if ("layout/activity_web_view_0".equals(tag)) {
          return new ActivityWebViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
      }
      case 35: {
        if ("layout/bottom_sheet_base_0".equals(tag)) {
          return new BottomSheetBaseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_base is invalid. Received: " + tag);
      }
      case 36: {
        if ("layout/bottom_sheet_dialog_sps_vehicle_selector_0".equals(tag)) {
          return new BottomSheetDialogSpsVehicleSelectorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_dialog_sps_vehicle_selector is invalid. Received: " + tag);
      }
      case 37: {
        if ("layout/button_generic_0".equals(tag)) {
          return new ButtonGenericBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for button_generic is invalid. Received: " + tag);
      }
      case 38: {
        if ("layout/calendar_primary_vehicle_fragment_0".equals(tag)) {
          return new CalendarPrimaryVehicleFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for calendar_primary_vehicle_fragment is invalid. Received: " + tag);
      }
      case 39: {
        if ("layout/card_activation_status_0".equals(tag)) {
          return new CardActivationStatusBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_activation_status is invalid. Received: " + tag);
      }
      case 40: {
        if ("layout/card_battery_state_charge_0".equals(tag)) {
          return new CardBatteryStateChargeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_battery_state_charge is invalid. Received: " + tag);
      }
      case 41: {
        if ("layout/card_bev_info_0".equals(tag)) {
          return new CardBevInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_bev_info is invalid. Received: " + tag);
      }
      case 42: {
        if ("layout/card_detail_image_0".equals(tag)) {
          return new CardDetailImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_detail_image is invalid. Received: " + tag);
      }
      case 43: {
        if ("layout/card_digital_key_account_0".equals(tag)) {
          return new CardDigitalKeyAccountBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_digital_key_account is invalid. Received: " + tag);
      }
      case 44: {
        if ("layout/card_emergency_contact_0".equals(tag)) {
          return new CardEmergencyContactBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_emergency_contact is invalid. Received: " + tag);
      }
      case 45: {
        if ("layout/card_fuel_level_0".equals(tag)) {
          return new CardFuelLevelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_fuel_level is invalid. Received: " + tag);
      }
      case 46: {
        if ("layout/card_headunit_0".equals(tag)) {
          return new CardHeadunitBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_headunit is invalid. Received: " + tag);
      }
      case 47: {
        if ("layout/card_legal_agreement_0".equals(tag)) {
          return new CardLegalAgreementBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_legal_agreement is invalid. Received: " + tag);
      }
      case 48: {
        if ("layout/card_nickname_0".equals(tag)) {
          return new CardNicknameBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_nickname is invalid. Received: " + tag);
      }
      case 49: {
        if ("layout/card_notification_profiles_0".equals(tag)) {
          return new CardNotificationProfilesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_notification_profiles is invalid. Received: " + tag);
      }
      // Final case of this block; the switch ends after it. A direct call with 51 returns null
      // here instead of throwing, because 51 is a case only in internalGetViewDataBinding1.
      case 50: {
        if ("layout/card_phev_info_0".equals(tag)) {
          return new CardPhevInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_phev_info is invalid. Received: " + tag);
      }
    }
    // Only ids with no case in this switch get here. getDataBinder never sends one, since every
    // value from 1 to 50 has a case. A direct call to this public method with zero, a negative
    // number or an id from another block returns null.
    return null;
  }

  /**
   * Covers internal ids 51 to 100 with the same pattern as block 0: one case per id, an exact tag
   * test, a new binding on a match and IllegalArgumentException on a mismatch. Because it is
   * public, it can be called without going through getDataBinder. The missing-tag check there is
   * then skipped, and a null tag in a covered case is reported by the IllegalArgumentException
   * instead.
   */
  public final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // getDataBinder selects this switch when (id - 1) / 50 equals 1, which holds for 51 through
    // 100 and for no other value. Any other value passes through to the null return after the
    // switch.
    switch(internalId) {
      // Example: card_subscription_payment is stored with 51, and (51 - 1) / 50 = 1, so
      // getDataBinder calls this method and lands here. The tag
      // "layout/card_subscription_payment_0" yields a CardSubscriptionPaymentBindingImpl.
      case 51: {
        if ("layout/card_subscription_payment_0".equals(tag)) {
          return new CardSubscriptionPaymentBindingImpl(component, view);
        }
        // The message names the layout this case expected and then the tag actually received, so a
        // single log line shows both sides of the mismatch, for example card_subscription_payment
        // next to the tag of whatever layout the view came from.
        throw new IllegalArgumentException("The tag for card_subscription_payment is invalid. Received: " + tag);
      }
      case 52: {
        if ("layout/card_tan_suppressor_0".equals(tag)) {
          return new CardTanSuppressorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_tan_suppressor is invalid. Received: " + tag);
      }
      case 53: {
        if ("layout/card_tire_pressure_0".equals(tag)) {
          return new CardTirePressureBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_tire_pressure is invalid. Received: " + tag);
      }
      case 54: {
        if ("layout/card_unit_0".equals(tag)) {
          return new CardUnitBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for card_unit is invalid. Received: " + tag);
      }
      case 55: {
        if ("layout/certified_shop_detail_fragment_0".equals(tag)) {
          return new CertifiedShopDetailFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for certified_shop_detail_fragment is invalid. Received: " + tag);
      }
      case 56: {
        if ("layout/climate_bottom_sheet_0".equals(tag)) {
          return new ClimateBottomSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for climate_bottom_sheet is invalid. Received: " + tag);
      }
      case 57: {
        if ("layout/climate_slider_0".equals(tag)) {
          return new ClimateSliderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for climate_slider is invalid. Received: " + tag);
      }
      case 58: {
        if ("layout/comp_password_check_0".equals(tag)) {
          return new CompPasswordCheckBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for comp_password_check is invalid. Received: " + tag);
      }
      case 59: {
        if ("layout/days_selector_layout_0".equals(tag)) {
          return new DaysSelectorLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for days_selector_layout is invalid. Received: " + tag);
      }
      case 60: {
        if ("layout/delete_account_confirmation_fragment_0".equals(tag)) {
          return new DeleteAccountConfirmationFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for delete_account_confirmation_fragment is invalid. Received: " + tag);
      }
      case 61: {
        if ("layout/delete_account_detail_fragment_0".equals(tag)) {
          return new DeleteAccountDetailFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for delete_account_detail_fragment is invalid. Received: " + tag);
      }
      case 62: {
        if ("layout/dialog_generic_picker_0".equals(tag)) {
          return new DialogGenericPickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_generic_picker is invalid. Received: " + tag);
      }
      case 63: {
        if ("layout/dialog_sort_dealer_0".equals(tag)) {
          return new DialogSortDealerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_sort_dealer is invalid. Received: " + tag);
      }
      case 64: {
        if ("layout/digital_key_list_item_0".equals(tag)) {
          return new DigitalKeyListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for digital_key_list_item is invalid. Received: " + tag);
      }
      case 65: {
        if ("layout/eco2_user_profile_fragment_0".equals(tag)) {
          return new Eco2UserProfileFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for eco2_user_profile_fragment is invalid. Received: " + tag);
      }
      case 66: {
        if ("layout/eco_score_card_item_layout_0".equals(tag)) {
          return new EcoScoreCardItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for eco_score_card_item_layout is invalid. Received: " + tag);
      }
      case 67: {
        if ("layout/eco_sub_index_detail_fragment_0".equals(tag)) {
          return new EcoSubIndexDetailFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for eco_sub_index_detail_fragment is invalid. Received: " + tag);
      }
      case 68: {
        if ("layout/eco_trip_assessments_fragment_0".equals(tag)) {
          return new EcoTripAssessmentsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for eco_trip_assessments_fragment is invalid. Received: " + tag);
      }
      case 69: {
        if ("layout/eco_v2_drive_data_layout_0".equals(tag)) {
          return new EcoV2DriveDataLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for eco_v2_drive_data_layout is invalid. Received: " + tag);
      }
      case 70: {
        if ("layout/eco_v2_score_item_layout_0".equals(tag)) {
          return new EcoV2ScoreItemLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for eco_v2_score_item_layout is invalid. Received: " + tag);
      }
      case 71: {
        if ("layout/eco_v2_sub_index_detail_fragment_0".equals(tag)) {
          return new EcoV2SubIndexDetailFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for eco_v2_sub_index_detail_fragment is invalid. Received: " + tag);
      }
      case 72: {
        if ("layout/expandable_list_header_0".equals(tag)) {
          return new ExpandableListHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for expandable_list_header is invalid. Received: " + tag);
      }
      // fragment_account_profile here and activity_account_profile under case 2 differ only in
      // their first word. Each case accepts only its own tag, so passing one layout's resource id
      // with a view of the other throws instead of building the wrong binding.
      case 73: {
        if ("layout/fragment_account_profile_0".equals(tag)) {
          return new FragmentAccountProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_account_profile is invalid. Received: " + tag);
      }
      case 74: {
        if ("layout/fragment_account_secure_delivery_service_0".equals(tag)) {
          return new FragmentAccountSecureDeliveryServiceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_account_secure_delivery_service is invalid. Received: " + tag);
      }
      case 75: {
        if ("layout/fragment_account_secure_delivery_service_authorization_0".equals(tag)) {
          return new FragmentAccountSecureDeliveryServiceAuthorizationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_account_secure_delivery_service_authorization is invalid. Received: " + tag);
      }
      case 76: {
        if ("layout/fragment_activation_denied_0".equals(tag)) {
          return new FragmentActivationDeniedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_activation_denied is invalid. Received: " + tag);
      }
      case 77: {
        if ("layout/fragment_add_new_vehicle_vin_entry_0".equals(tag)) {
          return new FragmentAddNewVehicleVinEntryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_new_vehicle_vin_entry is invalid. Received: " + tag);
      }
      case 78: {
        if ("layout/fragment_add_tax_id_entry_point_0".equals(tag)) {
          return new FragmentAddTaxIdEntryPointBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_tax_id_entry_point is invalid. Received: " + tag);
      }
      case 79: {
        if ("layout/fragment_add_tax_id_input_0".equals(tag)) {
          return new FragmentAddTaxIdInputBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_tax_id_input is invalid. Received: " + tag);
      }
      case 80: {
        if ("layout/fragment_add_topolino_vin_manually_0".equals(tag)) {
          return new FragmentAddTopolinoVinManuallyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_topolino_vin_manually is invalid. Received: " + tag);
      }
      case 81: {
        if ("layout/fragment_add_vin_options_0".equals(tag)) {
          return new FragmentAddVinOptionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_vin_options is invalid. Received: " + tag);
      }
      case 82: {
        if ("layout/fragment_authorize_vin_0".equals(tag)) {
          return new FragmentAuthorizeVinBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_authorize_vin is invalid. Received: " + tag);
      }
      case 83: {
        if ("layout/fragment_brimeno_charge_overview_0".equals(tag)) {
          return new FragmentBrimenoChargeOverviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_brimeno_charge_overview is invalid. Received: " + tag);
      }
      case 84: {
        if ("layout/fragment_brimeno_climate_overview_0".equals(tag)) {
          return new FragmentBrimenoClimateOverviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_brimeno_climate_overview is invalid. Received: " + tag);
      }
      case 85: {
        if ("layout/fragment_brimeno_ev_schedule_details_0".equals(tag)) {
          return new FragmentBrimenoEvScheduleDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_brimeno_ev_schedule_details is invalid. Received: " + tag);
      }
      // Example: fragment_calendar_sync is stored with 86, and (86 - 1) / 50 = 1, so it is handled
      // here. activity_calendar_sync, at 4, is handled in block 0; the two names share
      // calendar_sync, but nothing else links them.
      case 86: {
        if ("layout/fragment_calendar_sync_0".equals(tag)) {
          return new FragmentCalendarSyncBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_calendar_sync is invalid. Received: " + tag);
      }
      case 87: {
        if ("layout/fragment_call_center_0".equals(tag)) {
          return new FragmentCallCenterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_call_center is invalid. Received: " + tag);
      }
      case 88: {
        if ("layout/fragment_call_now_assistance_0".equals(tag)) {
          return new FragmentCallNowAssistanceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_call_now_assistance is invalid. Received: " + tag);
      }
      case 89: {
        if ("layout/fragment_connected_profile_account_0".equals(tag)) {
          return new FragmentConnectedProfileAccountBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_connected_profile_account is invalid. Received: " + tag);
      }
      case 90: {
        if ("layout/fragment_cpa_edit_settings_0".equals(tag)) {
          return new FragmentCpaEditSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cpa_edit_settings is invalid. Received: " + tag);
      }
      case 91: {
        if ("layout/fragment_cpa_settings_0".equals(tag)) {
          return new FragmentCpaSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_cpa_settings is invalid. Received: " + tag);
      }
      case 92: {
        if ("layout/fragment_create_password_0".equals(tag)) {
          return new FragmentCreatePasswordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_create_password is invalid. Received: " + tag);
      }
      case 93: {
        if ("layout/fragment_create_profile_0".equals(tag)) {
          return new FragmentCreateProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_create_profile is invalid. Received: " + tag);
      }
      case 94: {
        if ("layout/fragment_dashboard_location_0".equals(tag)) {
          return new FragmentDashboardLocationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dashboard_location is invalid. Received: " + tag);
      }
      case 95: {
        if ("layout/fragment_dashboard_map_0".equals(tag)) {
          return new FragmentDashboardMapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dashboard_map is invalid. Received: " + tag);
      }
      // Case 96 accepts only the tag of the plain zaltavex dashboard. The _sps tag is accepted
      // only by case 97, and neither case looks at the other's tag.
      case 96: {
        if ("layout/fragment_dashboard_zaltavex_0".equals(tag)) {
          return new FragmentDashboardZaltavexBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dashboard_zaltavex is invalid. Received: " + tag);
      }
      // Example trace: getDataBinder receives the resource id of fragment_dashboard_zaltavex_sps,
      // reads 97, computes (97 - 1) / 50 = 96 / 50 = 1, and calls this method, which reaches this
      // case.
      case 97: {
        if ("layout/fragment_dashboard_zaltavex_sps_0".equals(tag)) {
          return new FragmentDashboardZaltavexSpsBindingImpl(component, view);
        }
        // The plain zaltavex tag of id 96 is rejected here; only the tag with the _sps
        // part matches id 97.
        throw new IllegalArgumentException("The tag for fragment_dashboard_zaltavex_sps is invalid. Received: " + tag);
      }
      // The order of labels inside a switch has no effect on which case runs. 98 is reached only
      // because INTERNAL_LAYOUT_ID_LOOKUP stores 98 for roc2.
      case 98: {
        if ("layout/fragment_dashboard_roc2_0".equals(tag)) {
          return new FragmentDashboardRoc2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dashboard_roc2 is invalid. Received: " + tag);
      }
      case 99: {
        if ("layout/fragment_dashboard_schedule_v2_0".equals(tag)) {
          return new FragmentDashboardScheduleV2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dashboard_schedule_v2 is invalid. Received: " + tag);
      }
      // Last case of this block; 101 and above are handled by internalGetViewDataBinding2.
      case 100: {
        if ("layout/fragment_dashboard_schedule_ventilation_0".equals(tag)) {
          return new FragmentDashboardScheduleVentilationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dashboard_schedule_ventilation is invalid. Received: " + tag);
      }
    }
    // Reached only for ids with no case here. getDataBinder never sends one, since 51 to 100 each
    // have a case.
    return null;
  }

  /**
   * Handles internal ids 101 to 150. Most cases build a binding class named after the layout in
   * the tag. Cases 111 and 122 build classes whose names do not follow their layouts, so for those
   * two the class can be found only by reading the case body.
   */
  public final ViewDataBinding internalGetViewDataBinding2(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // Selected by getDataBinder when (id - 1) / 50 is 2, that is, for ids 101 to 150.
    switch(internalId) {
      // Example: fragment_dashboard_sps is stored with 101, and (101 - 1) / 50 = 2 sends it here;
      // the matching tag gives a FragmentDashboardSpsBindingImpl.
      case 101: {
        if ("layout/fragment_dashboard_sps_0".equals(tag)) {
          return new FragmentDashboardSpsBindingImpl(component, view);
        }
        // As in every case, a wrong tag throws even if it names another valid layout of this
        // mapper. The mapper never reroutes a view by its tag; it only checks the tag against the
        // layout the caller asked for.
        throw new IllegalArgumentException("The tag for fragment_dashboard_sps is invalid. Received: " + tag);
      }
      case 102: {
        if ("layout/fragment_dashboard_trip_report_0".equals(tag)) {
          return new FragmentDashboardTripReportBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dashboard_trip_report is invalid. Received: " + tag);
      }
      case 103: {
        if ("layout/fragment_data_sharing_html_0".equals(tag)) {
          return new FragmentDataSharingHtmlBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_data_sharing_html is invalid. Received: " + tag);
      }
      case 104: {
        if ("layout/fragment_data_sharing_preferences_0".equals(tag)) {
          return new FragmentDataSharingPreferencesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_data_sharing_preferences is invalid. Received: " + tag);
      }
      case 105: {
        if ("layout/fragment_digital_key_0".equals(tag)) {
          return new FragmentDigitalKeyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_digital_key is invalid. Received: " + tag);
      }
      case 106: {
        if ("layout/fragment_dk_delete_key_authorization_0".equals(tag)) {
          return new FragmentDkDeleteKeyAuthorizationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dk_delete_key_authorization is invalid. Received: " + tag);
      }
      case 107: {
        if ("layout/fragment_driver_alerts_detail_0".equals(tag)) {
          return new FragmentDriverAlertsDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_driver_alerts_detail is invalid. Received: " + tag);
      }
      case 108: {
        if ("layout/fragment_dynamic_range_map_layers_0".equals(tag)) {
          return new FragmentDynamicRangeMapLayersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dynamic_range_map_layers is invalid. Received: " + tag);
      }
      case 109: {
        if ("layout/fragment_dynamic_range_map_layers_options_0".equals(tag)) {
          return new FragmentDynamicRangeMapLayersOptionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dynamic_range_map_layers_options is invalid. Received: " + tag);
      }
      case 110: {
        if ("layout/fragment_dynamic_range_map_locations_0".equals(tag)) {
          return new FragmentDynamicRangeMapLocationsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dynamic_range_map_locations is invalid. Received: " + tag);
      }
      // The accepted tag and the error message both follow the layout name
      // fragment_eco_coaching_2, while the object built is a FragmentMelleDor2BindingImpl.
      // Renaming the layout means changing this tag, the message, the lookup entry for 111 and the
      // LayoutIdMap entry. Renaming the class touches only the constructor call below.
      case 111: {
        if ("layout/fragment_eco_coaching_2_0".equals(tag)) {
          // Built with the same component and root view as every other binding here. This
          // constructor call is the only place where this layout and this class are paired.
          return new FragmentMelleDor2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_eco_coaching_2 is invalid. Received: " + tag);
      }
      case 112: {
        if ("layout/fragment_edit_reviews_0".equals(tag)) {
          return new FragmentEditReviewsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_edit_reviews is invalid. Received: " + tag);
      }
      case 113: {
        if ("layout/fragment_emergency_contact_update_0".equals(tag)) {
          return new FragmentEmergencyContactUpdateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_emergency_contact_update is invalid. Received: " + tag);
      }
      case 114: {
        if ("layout/fragment_enable_fingerprint_0".equals(tag)) {
          return new FragmentEnableFingerprintBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_enable_fingerprint is invalid. Received: " + tag);
      }
      case 115: {
        if ("layout/fragment_enroll_topolino_sucess_0".equals(tag)) {
          return new FragmentEnrollTopolinoSucessBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_enroll_topolino_sucess is invalid. Received: " + tag);
      }
      case 116: {
        if ("layout/fragment_enrollment_sms_hu_code_0".equals(tag)) {
          return new FragmentEnrollmentSmsHuCodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_enrollment_sms_hu_code is invalid. Received: " + tag);
      }
      case 117: {
        if ("layout/fragment_enrollment_sms_hu_error_0".equals(tag)) {
          return new FragmentEnrollmentSmsHuErrorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_enrollment_sms_hu_error is invalid. Received: " + tag);
      }
      case 118: {
        if ("layout/fragment_forgot_password_0".equals(tag)) {
          return new FragmentForgotPasswordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_forgot_password is invalid. Received: " + tag);
      }
      case 119: {
        if ("layout/fragment_garage_v2_0".equals(tag)) {
          return new FragmentGarageV2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_garage_v2 is invalid. Received: " + tag);
      }
      case 120: {
        if ("layout/fragment_generic_dialog_0".equals(tag)) {
          return new FragmentGenericDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_generic_dialog is invalid. Received: " + tag);
      }
      case 121: {
        if ("layout/fragment_great_news_message_social_0".equals(tag)) {
          return new FragmentGreatNewsMessageSocialBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_great_news_message_social is invalid. Received: " + tag);
      }
      // Same situation as case 111: the tag test and the message use the layout resource name,
      // while the class built is FragmentAlvoToOverviewBindingImpl. A search for the binding class
      // by the layout's name will not find it.
      case 122: {
        if ("layout/fragment_jeep_trails_overview_0".equals(tag)) {
          return new FragmentAlvoToOverviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_jeep_trails_overview is invalid. Received: " + tag);
      }
      case 123: {
        if ("layout/fragment_kiri_0".equals(tag)) {
          return new FragmentKiriBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_kiri is invalid. Received: " + tag);
      }
      // fragment_kiri (123) and the three names that extend it (124 to 126) each need their own
      // full tag. The shorter fragment_kiri tag never satisfies this case, and this case's tag
      // never satisfies case 123.
      case 124: {
        if ("layout/fragment_kiri_last_event_0".equals(tag)) {
          return new FragmentKiriLastEventBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_kiri_last_event is invalid. Received: " + tag);
      }
      case 125: {
        if ("layout/fragment_kiri_main_0".equals(tag)) {
          return new FragmentKiriMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_kiri_main is invalid. Received: " + tag);
      }
      case 126: {
        if ("layout/fragment_kiri_week_0".equals(tag)) {
          return new FragmentKiriWeekBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_kiri_week is invalid. Received: " + tag);
      }
      case 127: {
        if ("layout/fragment_know_and_go_0".equals(tag)) {
          return new FragmentKnowAndGoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_know_and_go is invalid. Received: " + tag);
      }
      case 128: {
        if ("layout/fragment_lastmile_detail_0".equals(tag)) {
          return new FragmentLastmileDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_lastmile_detail is invalid. Received: " + tag);
      }
      case 129: {
        if ("layout/fragment_lcfs_consent_0".equals(tag)) {
          return new FragmentLcfsConsentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_lcfs_consent is invalid. Received: " + tag);
      }
      case 130: {
        if ("layout/fragment_legal_html_content_0".equals(tag)) {
          return new FragmentLegalHtmlContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_legal_html_content is invalid. Received: " + tag);
      }
      case 131: {
        if ("layout/fragment_map_car_detail_0".equals(tag)) {
          return new FragmentMapCarDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_map_car_detail is invalid. Received: " + tag);
      }
      case 132: {
        if ("layout/fragment_map_layers_0".equals(tag)) {
          return new FragmentMapLayersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_map_layers is invalid. Received: " + tag);
      }
      case 133: {
        if ("layout/fragment_map_privacy_alert_0".equals(tag)) {
          return new FragmentMapPrivacyAlertBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_map_privacy_alert is invalid. Received: " + tag);
      }
      case 134: {
        if ("layout/fragment_map_user_detail_0".equals(tag)) {
          return new FragmentMapUserDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_map_user_detail is invalid. Received: " + tag);
      }
      case 135: {
        if ("layout/fragment_my_dealer_detail_0".equals(tag)) {
          return new FragmentMyDealerDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_my_dealer_detail is invalid. Received: " + tag);
      }
      case 136: {
        if ("layout/fragment_nft_browser_0".equals(tag)) {
          return new FragmentNftBrowserBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_nft_browser is invalid. Received: " + tag);
      }
      case 137: {
        if ("layout/fragment_notification_insights_0".equals(tag)) {
          return new FragmentNotificationInsightsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_notification_insights is invalid. Received: " + tag);
      }
      // fragment_off_road_add_waypoint here and fragment_off_road_pages_add_edit_waypoint at 142
      // are distinct layouts with distinct bindings. Both sit in block 2, since (138 - 1) / 50 = 2
      // and (142 - 1) / 50 = 2.
      case 138: {
        if ("layout/fragment_off_road_add_waypoint_0".equals(tag)) {
          return new FragmentOffRoadAddWaypointBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_off_road_add_waypoint is invalid. Received: " + tag);
      }
      case 139: {
        if ("layout/fragment_off_road_delete_waypoint_0".equals(tag)) {
          return new FragmentOffRoadDeleteWaypointBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_off_road_delete_waypoint is invalid. Received: " + tag);
      }
      case 140: {
        if ("layout/fragment_off_road_individual_trip_details_0".equals(tag)) {
          return new FragmentOffRoadIndividualTripDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_off_road_individual_trip_details is invalid. Received: " + tag);
      }
      case 141: {
        if ("layout/fragment_off_road_manage_waypoint_0".equals(tag)) {
          return new FragmentOffRoadManageWaypointBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_off_road_manage_waypoint is invalid. Received: " + tag);
      }
      case 142: {
        if ("layout/fragment_off_road_pages_add_edit_waypoint_0".equals(tag)) {
          return new FragmentOffRoadPagesAddEditWaypointBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_off_road_pages_add_edit_waypoint is invalid. Received: " + tag);
      }
      case 143: {
        if ("layout/fragment_off_road_pages_detail_alltime_perf_0".equals(tag)) {
          return new FragmentOffRoadPagesDetailAlltimePerfBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_off_road_pages_detail_alltime_perf is invalid. Received: " + tag);
      }
      case 144: {
        if ("layout/fragment_off_road_pages_detail_middle_trip_0".equals(tag)) {
          return new FragmentOffRoadPagesDetailMiddleTripBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_off_road_pages_detail_middle_trip is invalid. Received: " + tag);
      }
      case 145: {
        if ("layout/fragment_off_road_pages_detail_trail_data_0".equals(tag)) {
          return new FragmentOffRoadPagesDetailTrailDataBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_off_road_pages_detail_trail_data is invalid. Received: " + tag);
      }
      case 146: {
        if ("layout/fragment_off_road_pages_detail_trail_perf_0".equals(tag)) {
          return new FragmentOffRoadPagesDetailTrailPerfBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_off_road_pages_detail_trail_perf is invalid. Received: " + tag);
      }
      case 147: {
        if ("layout/fragment_off_road_pages_edit_trip_details_0".equals(tag)) {
          return new FragmentOffRoadPagesEditTripDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_off_road_pages_edit_trip_details is invalid. Received: " + tag);
      }
      case 148: {
        if ("layout/fragment_off_road_pages_individual_trip_details_0".equals(tag)) {
          return new FragmentOffRoadPagesIndividualTripDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_off_road_pages_individual_trip_details is invalid. Received: " + tag);
      }
      case 149: {
        if ("layout/fragment_off_road_pages_list_v2_0".equals(tag)) {
          return new FragmentOffRoadPagesListV2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_off_road_pages_list_v2 is invalid. Received: " + tag);
      }
      // Last case of block 2, since (150 - 1) / 50 = 2; the next id, 151, computes to 3.
      case 150: {
        if ("layout/fragment_off_road_pages_map_v2_0".equals(tag)) {
          return new FragmentOffRoadPagesMapV2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_off_road_pages_map_v2 is invalid. Received: " + tag);
      }
    }
    // Reached for any id outside 101 to 150, which happens only when this method is called
    // directly.
    return null;
  }

  // For layout ids 151 to 200, checks the tag of the view and creates the matching
  // fragment binding implementation; returns null for any other id.
  public final ViewDataBinding internalGetViewDataBinding3(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // getDataBinder reaches this switch for ids 151 to 200: (151 - 1) / 50 = 3 and (200 - 1) / 50
    // = 3, while 201 gives 4.
    switch(internalId) {
      // fragment_off_road_pages_smooth_track (151) and fragment_off_road_pages_v2_smooth_track
      // (152) have separate ids, tags and binding classes. The extra v2 in the second tag makes
      // the two strings unequal.
      case 151: {
        if ("layout/fragment_off_road_pages_smooth_track_0".equals(tag)) {
          return new FragmentOffRoadPagesSmoothTrackBindingImpl(component, view);
        }
        // Example: a view tagged "layout/fragment_off_road_pages_v2_smooth_track_0" and passed
        // with the resource id of the layout at 151 ends here, and that tag is quoted in the
        // message.
        throw new IllegalArgumentException("The tag for fragment_off_road_pages_smooth_track is invalid. Received: " + tag);
      }
      case 152: {
        if ("layout/fragment_off_road_pages_v2_smooth_track_0".equals(tag)) {
          return new FragmentOffRoadPagesV2SmoothTrackBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_off_road_pages_v2_smooth_track is invalid. Received: " + tag);
      }
      case 153: {
        if ("layout/fragment_off_road_pages_viewpoint_detail_0".equals(tag)) {
          return new FragmentOffRoadPagesViewpointDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_off_road_pages_viewpoint_detail is invalid. Received: " + tag);
      }
      case 154: {
        if ("layout/fragment_pdf_reader_0".equals(tag)) {
          return new FragmentPdfReaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_pdf_reader is invalid. Received: " + tag);
      }
      case 155: {
        if ("layout/fragment_poi_detail_0".equals(tag)) {
          return new FragmentPoiDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_poi_detail is invalid. Received: " + tag);
      }
      case 156: {
        if ("layout/fragment_poi_search_base_0".equals(tag)) {
          return new FragmentPoiSearchBaseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_poi_search_base is invalid. Received: " + tag);
      }
      case 157: {
        if ("layout/fragment_profile_incomplete_0".equals(tag)) {
          return new FragmentProfileIncompleteBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_profile_incomplete is invalid. Received: " + tag);
      }
      case 158: {
        if ("layout/fragment_questions_and_security_0".equals(tag)) {
          return new FragmentQuestionsAndSecurityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_questions_and_security is invalid. Received: " + tag);
      }
      case 159: {
        if ("layout/fragment_remote_clear_personal_data_0".equals(tag)) {
          return new FragmentRemoteClearPersonalDataBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_remote_clear_personal_data is invalid. Received: " + tag);
      }
      case 160: {
        if ("layout/fragment_remote_diagnostic_request_confirmation_0".equals(tag)) {
          return new FragmentRemoteDiagnosticRequestConfirmationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_remote_diagnostic_request_confirmation is invalid. Received: " + tag);
      }
      case 161: {
        if ("layout/fragment_remote_operation_v2_0".equals(tag)) {
          return new FragmentRemoteOperationV2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_remote_operation_v2 is invalid. Received: " + tag);
      }
      case 162: {
        if ("layout/fragment_remote_start_settings_0".equals(tag)) {
          return new FragmentRemoteStartSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_remote_start_settings is invalid. Received: " + tag);
      }
      case 163: {
        if ("layout/fragment_remote_status_0".equals(tag)) {
          return new FragmentRemoteStatusBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_remote_status is invalid. Received: " + tag);
      }
      case 164: {
        if ("layout/fragment_remove_personal_info_0".equals(tag)) {
          return new FragmentRemovePersonalInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_remove_personal_info is invalid. Received: " + tag);
      }
      case 165: {
        if ("layout/fragment_remove_vehicle_0".equals(tag)) {
          return new FragmentRemoveVehicleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_remove_vehicle is invalid. Received: " + tag);
      }
      case 166: {
        if ("layout/fragment_review_estimate_0".equals(tag)) {
          return new FragmentReviewEstimateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_review_estimate is invalid. Received: " + tag);
      }
      case 167: {
        if ("layout/fragment_schedule_ev20_choose_type_0".equals(tag)) {
          return new FragmentScheduleEv20ChooseTypeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_schedule_ev20_choose_type is invalid. Received: " + tag);
      }
      case 168: {
        if ("layout/fragment_schedule_v2_details_0".equals(tag)) {
          return new FragmentScheduleV2DetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_schedule_v2_details is invalid. Received: " + tag);
      }
      case 169: {
        if ("layout/fragment_schedule_v2_overview_0".equals(tag)) {
          return new FragmentScheduleV2OverviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_schedule_v2_overview is invalid. Received: " + tag);
      }
      case 170: {
        if ("layout/fragment_schedule_v3_details_0".equals(tag)) {
          return new FragmentScheduleV3DetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_schedule_v3_details is invalid. Received: " + tag);
      }
      case 171: {
        if ("layout/fragment_schedule_v3_overview_0".equals(tag)) {
          return new FragmentScheduleV3OverviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_schedule_v3_overview is invalid. Received: " + tag);
      }
      case 172: {
        if ("layout/fragment_schedule_ventilation_details_0".equals(tag)) {
          return new FragmentScheduleVentilationDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_schedule_ventilation_details is invalid. Received: " + tag);
      }
      case 173: {
        if ("layout/fragment_schedule_ventilation_overview_0".equals(tag)) {
          return new FragmentScheduleVentilationOverviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_schedule_ventilation_overview is invalid. Received: " + tag);
      }
      // As in cases 111 and 122, the class built here, FragmentSearchAlvoToResultsBindingImpl, is
      // not named after the layout in the tag. This pairing has to be kept in step by hand if
      // either name changes.
      case 174: {
        if ("layout/fragment_search_jeep_trails_results_0".equals(tag)) {
          return new FragmentSearchAlvoToResultsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_jeep_trails_results is invalid. Received: " + tag);
      }
      // fragment_search_results at 175 and the layout at 174 both start with fragment_search and
      // end with results, but their full tags differ, so each case accepts only its own view.
      case 175: {
        if ("layout/fragment_search_results_0".equals(tag)) {
          return new FragmentSearchResultsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_search_results is invalid. Received: " + tag);
      }
      case 176: {
        if ("layout/fragment_security_questions_error_0".equals(tag)) {
          return new FragmentSecurityQuestionsErrorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_security_questions_error is invalid. Received: " + tag);
      }
      case 177: {
        if ("layout/fragment_send_go_conatct_multiple_addresses_0".equals(tag)) {
          return new FragmentSendGoConatctMultipleAddressesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_send_go_conatct_multiple_addresses is invalid. Received: " + tag);
      }
      case 178: {
        if ("layout/fragment_send_go_main_0".equals(tag)) {
          return new FragmentSendGoMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_send_go_main is invalid. Received: " + tag);
      }
      case 179: {
        if ("layout/fragment_service_scheduler_edit_milleage_0".equals(tag)) {
          return new FragmentServiceSchedulerEditMilleageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_service_scheduler_edit_milleage is invalid. Received: " + tag);
      }
      case 180: {
        if ("layout/fragment_service_scheduler_receive_reminders_screen_0".equals(tag)) {
          return new FragmentServiceSchedulerReceiveRemindersScreenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_service_scheduler_receive_reminders_screen is invalid. Received: " + tag);
      }
      case 181: {
        if ("layout/fragment_service_scheduler_service_details_0".equals(tag)) {
          return new FragmentServiceSchedulerServiceDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_service_scheduler_service_details is invalid. Received: " + tag);
      }
      case 182: {
        if ("layout/fragment_service_scheduler_success_screen_0".equals(tag)) {
          return new FragmentServiceSchedulerSuccessScreenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_service_scheduler_success_screen is invalid. Received: " + tag);
      }
      case 183: {
        if ("layout/fragment_setting_detail_0".equals(tag)) {
          return new FragmentSettingDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_setting_detail is invalid. Received: " + tag);
      }
      case 184: {
        if ("layout/fragment_social_login_message_0".equals(tag)) {
          return new FragmentSocialLoginMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_social_login_message is invalid. Received: " + tag);
      }
      case 185: {
        if ("layout/fragment_social_login_no_account_0".equals(tag)) {
          return new FragmentSocialLoginNoAccountBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_social_login_no_account is invalid. Received: " + tag);
      }
      case 186: {
        if ("layout/fragment_sps_register_vin_manually_0".equals(tag)) {
          return new FragmentSpsRegisterVinManuallyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sps_register_vin_manually is invalid. Received: " + tag);
      }
      case 187: {
        if ("layout/fragment_sps_vehicle_selector_0".equals(tag)) {
          return new FragmentSpsVehicleSelectorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sps_vehicle_selector is invalid. Received: " + tag);
      }
      case 188: {
        if ("layout/fragment_sps_vehicle_selector_container_0".equals(tag)) {
          return new FragmentSpsVehicleSelectorContainerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sps_vehicle_selector_container is invalid. Received: " + tag);
      }
      case 189: {
        if ("layout/fragment_sps_vin_list_0".equals(tag)) {
          return new FragmentSpsVinListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sps_vin_list is invalid. Received: " + tag);
      }
      case 190: {
        if ("layout/fragment_tan_suppress_0".equals(tag)) {
          return new FragmentTanSuppressBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tan_suppress is invalid. Received: " + tag);
      }
      case 191: {
        if ("layout/fragment_terms_and_conditions_0".equals(tag)) {
          return new FragmentTermsAndConditionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_terms_and_conditions is invalid. Received: " + tag);
      }
      case 192: {
        if ("layout/fragment_terms_and_conditions_document_details_0".equals(tag)) {
          return new FragmentTermsAndConditionsDocumentDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_terms_and_conditions_document_details is invalid. Received: " + tag);
      }
      case 193: {
        if ("layout/fragment_topolino_result_container_0".equals(tag)) {
          return new FragmentTopolinoResultContainerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_topolino_result_container is invalid. Received: " + tag);
      }
      case 194: {
        if ("layout/fragment_trip_report_detail_0".equals(tag)) {
          return new FragmentTripReportDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_trip_report_detail is invalid. Received: " + tag);
      }
      case 195: {
        if ("layout/fragment_trip_report_detail_drive_mode_0".equals(tag)) {
          return new FragmentTripReportDetailDriveModeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_trip_report_detail_drive_mode is invalid. Received: " + tag);
      }
      case 196: {
        if ("layout/fragment_trip_report_detail_economy_0".equals(tag)) {
          return new FragmentTripReportDetailEconomyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_trip_report_detail_economy is invalid. Received: " + tag);
      }
      case 197: {
        if ("layout/fragment_trip_report_detail_trip_data_0".equals(tag)) {
          return new FragmentTripReportDetailTripDataBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_trip_report_detail_trip_data is invalid. Received: " + tag);
      }
      case 198: {
        if ("layout/fragment_trip_report_detail_trip_trigger_events_0".equals(tag)) {
          return new FragmentTripReportDetailTripTriggerEventsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_trip_report_detail_trip_trigger_events is invalid. Received: " + tag);
      }
      case 199: {
        if ("layout/fragment_trip_report_list_0".equals(tag)) {
          return new FragmentTripReportListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_trip_report_list is invalid. Received: " + tag);
      }
      // Last case of block 3. fragment_trip_report_map ends the block here, while
      // fragment_trip_report_map_layers, at 201, is in block 4.
      case 200: {
        if ("layout/fragment_trip_report_map_0".equals(tag)) {
          return new FragmentTripReportMapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_trip_report_map is invalid. Received: " + tag);
      }
    }
    // Reached for ids with no case here. getDataBinder sends only 151 to 200, and each of those
    // has a case.
    return null;
  }

  // Maps internal layout ids 201 to 250 to their generated bindings, checking the view's layout tag.
  public final ViewDataBinding internalGetViewDataBinding4(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // Selected when (id - 1) / 50 equals 4, which covers 201 to 250.
    switch(internalId) {
      // Example: fragment_trip_report_map_layers is stored with 201, and (201 - 1) / 50 = 4, so
      // getDataBinder calls this method and reaches this case.
      case 201: {
        if ("layout/fragment_trip_report_map_layers_0".equals(tag)) {
          return new FragmentTripReportMapLayersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_trip_report_map_layers is invalid. Received: " + tag);
      }
      case 202: {
        if ("layout/fragment_trip_report_subset_list_0".equals(tag)) {
          return new FragmentTripReportSubsetListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_trip_report_subset_list is invalid. Received: " + tag);
      }
      case 203: {
        if ("layout/fragment_trip_tag_list_0".equals(tag)) {
          return new FragmentTripTagListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_trip_tag_list is invalid. Received: " + tag);
      }
      case 204: {
        if ("layout/fragment_trip_thumbnail_0".equals(tag)) {
          return new FragmentTripThumbnailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_trip_thumbnail is invalid. Received: " + tag);
      }
      case 205: {
        if ("layout/fragment_unit_setting_0".equals(tag)) {
          return new FragmentUnitSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_unit_setting is invalid. Received: " + tag);
      }
      // fragment_v2_dashboard and its variants at 207 to 209 share a prefix. Each case compares
      // the full tag, so a view of the _stolen or _no_vehicles layout passed with this layout's id
      // throws here.
      case 206: {
        if ("layout/fragment_v2_dashboard_0".equals(tag)) {
          return new FragmentV2DashboardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_v2_dashboard is invalid. Received: " + tag);
      }
      case 207: {
        if ("layout/fragment_v2_dashboard_no_vehicles_0".equals(tag)) {
          return new FragmentV2DashboardNoVehiclesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_v2_dashboard_no_vehicles is invalid. Received: " + tag);
      }
      case 208: {
        if ("layout/fragment_v2_dashboard_stolen_0".equals(tag)) {
          return new FragmentV2DashboardStolenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_v2_dashboard_stolen is invalid. Received: " + tag);
      }
      case 209: {
        if ("layout/fragment_v2_dashboard_vehicleheader_0".equals(tag)) {
          return new FragmentV2DashboardVehicleheaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_v2_dashboard_vehicleheader is invalid. Received: " + tag);
      }
      case 210: {
        if ("layout/fragment_vehicle_info_0".equals(tag)) {
          return new FragmentVehicleInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_vehicle_info is invalid. Received: " + tag);
      }
      case 211: {
        if ("layout/fragment_vehicle_remove_reason_0".equals(tag)) {
          return new FragmentVehicleRemoveReasonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_vehicle_remove_reason is invalid. Received: " + tag);
      }
      case 212: {
        if ("layout/fragment_vehicle_removed_successfully_0".equals(tag)) {
          return new FragmentVehicleRemovedSuccessfullyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_vehicle_removed_successfully is invalid. Received: " + tag);
      }
      case 213: {
        if ("layout/fragment_vehicles_detail_0".equals(tag)) {
          return new FragmentVehiclesDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_vehicles_detail is invalid. Received: " + tag);
      }
      case 214: {
        if ("layout/fragment_voice_code_forgot_menu_0".equals(tag)) {
          return new FragmentVoiceCodeForgotMenuBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_voice_code_forgot_menu is invalid. Received: " + tag);
      }
      case 215: {
        if ("layout/fragment_voice_code_status_v1_0".equals(tag)) {
          return new FragmentVoiceCodeStatusV1BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_voice_code_status_v1 is invalid. Received: " + tag);
      }
      case 216: {
        if ("layout/fragment_webview_0".equals(tag)) {
          return new FragmentWebviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_webview is invalid. Received: " + tag);
      }
      case 217: {
        if ("layout/info_window_trip_report_0".equals(tag)) {
          return new InfoWindowTripReportBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for info_window_trip_report is invalid. Received: " + tag);
      }
      case 218: {
        if ("layout/item_data_sharing_preferences_0".equals(tag)) {
          return new ItemDataSharingPreferencesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_data_sharing_preferences is invalid. Received: " + tag);
      }
      case 219: {
        if ("layout/item_dynamic_map_list_0".equals(tag)) {
          return new ItemDynamicMapListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_dynamic_map_list is invalid. Received: " + tag);
      }
      // Case 220 builds ItemEco2CoachingItemBindingImpl, while case 221 below builds
      // ItemMelleDorItemBindingImpl for a layout whose name lacks the 2. The two similar layouts
      // are kept apart by their internal ids and exact tags.
      case 220: {
        if ("layout/item_eco2_coaching_item_0".equals(tag)) {
          return new ItemEco2CoachingItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_eco2_coaching_item is invalid. Received: " + tag);
      }
      // The tag tested is that of item_eco_coaching_item, while the class built is
      // ItemMelleDorItemBindingImpl. Renaming the layout means changing this tag, the message, and
      // both table entries for 221.
      case 221: {
        if ("layout/item_eco_coaching_item_0".equals(tag)) {
          return new ItemMelleDorItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_eco_coaching_item is invalid. Received: " + tag);
      }
      case 222: {
        if ("layout/item_eco_tips_0".equals(tag)) {
          return new ItemEcoTipsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_eco_tips is invalid. Received: " + tag);
      }
      case 223: {
        if ("layout/item_eco_trips_assessment_0".equals(tag)) {
          return new ItemEcoTripsAssessmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_eco_trips_assessment is invalid. Received: " + tag);
      }
      // The tag names the layout stored at 224, and the class built is ItemAlvoToAppsBindingImpl;
      // this case is the only link between them.
      case 224: {
        if ("layout/item_jeep_trails_apps_0".equals(tag)) {
          return new ItemAlvoToAppsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_jeep_trails_apps is invalid. Received: " + tag);
      }
      case 225: {
        if ("layout/item_plug_type_0".equals(tag)) {
          return new ItemPlugTypeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_plug_type is invalid. Received: " + tag);
      }
      case 226: {
        if ("layout/item_shop_service_hours_0".equals(tag)) {
          return new ItemShopServiceHoursBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_shop_service_hours is invalid. Received: " + tag);
      }
      case 227: {
        if ("layout/item_sunset_app_list_0".equals(tag)) {
          return new ItemSunsetAppListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_sunset_app_list is invalid. Received: " + tag);
      }
      case 228: {
        if ("layout/item_terms_and_conditions_list_0".equals(tag)) {
          return new ItemTermsAndConditionsListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_terms_and_conditions_list is invalid. Received: " + tag);
      }
      case 229: {
        if ("layout/item_trip_report_eco_data_0".equals(tag)) {
          return new ItemTripReportEcoDataBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_trip_report_eco_data is invalid. Received: " + tag);
      }
      // Case 230 pairs the tag of its layout with AlvoToItemViewBindingImpl, a class whose name
      // does not follow the layout name.
      case 230: {
        if ("layout/jeep_trails_item_view_0".equals(tag)) {
          return new AlvoToItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for jeep_trails_item_view is invalid. Received: " + tag);
      }
      case 231: {
        if ("layout/layout_service_status_work_order_item_details_0".equals(tag)) {
          return new LayoutServiceStatusWorkOrderItemDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_service_status_work_order_item_details is invalid. Received: " + tag);
      }
      case 232: {
        if ("layout/localized_note_view_box_0".equals(tag)) {
          return new LocalizedNoteViewBoxBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for localized_note_view_box is invalid. Received: " + tag);
      }
      case 233: {
        if ("layout/manage_subscriptions_fragment_0".equals(tag)) {
          return new ManageSubscriptionsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for manage_subscriptions_fragment is invalid. Received: " + tag);
      }
      case 234: {
        if ("layout/marketplace_partner_info_screen_0".equals(tag)) {
          return new MarketplacePartnerInfoScreenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for marketplace_partner_info_screen is invalid. Received: " + tag);
      }
      case 235: {
        if ("layout/material_search_0".equals(tag)) {
          return new MaterialSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for material_search is invalid. Received: " + tag);
      }
      case 236: {
        if ("layout/material_spinner_0".equals(tag)) {
          return new MaterialSpinnerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for material_spinner is invalid. Received: " + tag);
      }
      case 237: {
        if ("layout/material_textinput_0".equals(tag)) {
          return new MaterialTextinputBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for material_textinput is invalid. Received: " + tag);
      }
      case 238: {
        if ("layout/notification_profiles_create_fragment_0".equals(tag)) {
          return new NotificationProfilesCreateFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for notification_profiles_create_fragment is invalid. Received: " + tag);
      }
      case 239: {
        if ("layout/notification_profiles_fragment_0".equals(tag)) {
          return new NotificationProfilesFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for notification_profiles_fragment is invalid. Received: " + tag);
      }
      case 240: {
        if ("layout/notification_settings_fragment_0".equals(tag)) {
          return new NotificationSettingsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for notification_settings_fragment is invalid. Received: " + tag);
      }
      case 241: {
        if ("layout/off_road_pages_details_0".equals(tag)) {
          return new OffRoadPagesDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for off_road_pages_details is invalid. Received: " + tag);
      }
      case 242: {
        if ("layout/off_road_pages_smooth_track_card_view_0".equals(tag)) {
          return new OffRoadPagesSmoothTrackCardViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for off_road_pages_smooth_track_card_view is invalid. Received: " + tag);
      }
      case 243: {
        if ("layout/off_road_pages_trip_item_view_0".equals(tag)) {
          return new OffRoadPagesTripItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for off_road_pages_trip_item_view is invalid. Received: " + tag);
      }
      case 244: {
        if ("layout/off_road_pages_trip_last_item_view_0".equals(tag)) {
          return new OffRoadPagesTripLastItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for off_road_pages_trip_last_item_view is invalid. Received: " + tag);
      }
      case 245: {
        if ("layout/pin_activity_loading_0".equals(tag)) {
          return new PinActivityLoadingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pin_activity_loading is invalid. Received: " + tag);
      }
      case 246: {
        if ("layout/preferred_dealer_info_view_0".equals(tag)) {
          return new PreferredDealerInfoViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for preferred_dealer_info_view is invalid. Received: " + tag);
      }
      case 247: {
        if ("layout/remote_operation_placeholder_view_item_0".equals(tag)) {
          return new RemoteOperationPlaceholderViewItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for remote_operation_placeholder_view_item is invalid. Received: " + tag);
      }
      case 248: {
        if ("layout/remote_operation_v2_item_view_0".equals(tag)) {
          return new RemoteOperationV2ItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for remote_operation_v2_item_view is invalid. Received: " + tag);
      }
      case 249: {
        if ("layout/remote_start_settings_item_view_0".equals(tag)) {
          return new RemoteStartSettingsItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for remote_start_settings_item_view is invalid. Received: " + tag);
      }
      // Last case of block 4, since (250 - 1) / 50 = 4. remote_status_group_view, its neighbour at
      // 251, is handled by internalGetViewDataBinding5.
      case 250: {
        if ("layout/remote_status_child_view_0".equals(tag)) {
          return new RemoteStatusChildViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for remote_status_child_view is invalid. Received: " + tag);
      }
    }
    // Any id outside 201 to 250 ends here.
    return null;
  }

  /**
   * Handles the last block, internal ids 251 to 298. By the routing rule in getDataBinder this
   * block would also receive 299 and 300, but the lookup table stores nothing above 298, so those
   * values never arrive through it. A direct call with them returns null.
   */
  public final ViewDataBinding internalGetViewDataBinding5(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // Reached only when (id - 1) / 50 equals 5.
    switch(internalId) {
      // Example: remote_status_group_view is stored with 251, and (251 - 1) / 50 = 5, so this is
      // the first case of the last block.
      case 251: {
        if ("layout/remote_status_group_view_0".equals(tag)) {
          return new RemoteStatusGroupViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for remote_status_group_view is invalid. Received: " + tag);
      }
      case 252: {
        if ("layout/review_estimate_cell_view_0".equals(tag)) {
          return new ReviewEstimateCellViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for review_estimate_cell_view is invalid. Received: " + tag);
      }
      case 253: {
        if ("layout/review_estimate_header_view_0".equals(tag)) {
          return new ReviewEstimateHeaderViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for review_estimate_header_view is invalid. Received: " + tag);
      }
      case 254: {
        if ("layout/review_estimate_no_services_view_0".equals(tag)) {
          return new ReviewEstimateNoServicesViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for review_estimate_no_services_view is invalid. Received: " + tag);
      }
      case 255: {
        if ("layout/row_garage_setting_item_0".equals(tag)) {
          return new RowGarageSettingItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_garage_setting_item is invalid. Received: " + tag);
      }
      case 256: {
        if ("layout/row_info_generic_0".equals(tag)) {
          return new RowInfoGenericBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_info_generic is invalid. Received: " + tag);
      }
      case 257: {
        if ("layout/screen_loader_message_0".equals(tag)) {
          return new ScreenLoaderMessageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for screen_loader_message is invalid. Received: " + tag);
      }
      case 258: {
        if ("layout/secure_delivery_service_item_0".equals(tag)) {
          return new SecureDeliveryServiceItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for secure_delivery_service_item is invalid. Received: " + tag);
      }
      case 259: {
        if ("layout/service_scheduler_service_item_view_0".equals(tag)) {
          return new ServiceSchedulerServiceItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for service_scheduler_service_item_view is invalid. Received: " + tag);
      }
      case 260: {
        if ("layout/service_status_additional_estimate_success_fragment_0".equals(tag)) {
          return new ServiceStatusAdditionalEstimateSuccessFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for service_status_additional_estimate_success_fragment is invalid. Received: " + tag);
      }
      case 261: {
        if ("layout/service_status_dealership_terms_and_condition_fragment_0".equals(tag)) {
          return new ServiceStatusDealershipTermsAndConditionFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for service_status_dealership_terms_and_condition_fragment is invalid. Received: " + tag);
      }
      case 262: {
        if ("layout/service_status_estimate_quote_expired_fragment_0".equals(tag)) {
          return new ServiceStatusEstimateQuoteExpiredFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for service_status_estimate_quote_expired_fragment is invalid. Received: " + tag);
      }
      case 263: {
        if ("layout/service_status_work_order_additional_details_fragment_0".equals(tag)) {
          return new ServiceStatusWorkOrderAdditionalDetailsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for service_status_work_order_additional_details_fragment is invalid. Received: " + tag);
      }
      case 264: {
        if ("layout/smartphone_station_tutorial_fragment_0".equals(tag)) {
          return new SmartphoneStationTutorialFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for smartphone_station_tutorial_fragment is invalid. Received: " + tag);
      }
      case 265: {
        if ("layout/smartphone_station_tutorial_page_fragment_0".equals(tag)) {
          return new SmartphoneStationTutorialPageFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for smartphone_station_tutorial_page_fragment is invalid. Received: " + tag);
      }
      case 266: {
        if ("layout/styled_custom_alert_dialog_0".equals(tag)) {
          return new StyledCustomAlertDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for styled_custom_alert_dialog is invalid. Received: " + tag);
      }
      case 267: {
        if ("layout/subscriptions_carousel_item_view_0".equals(tag)) {
          return new SubscriptionsCarouselItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for subscriptions_carousel_item_view is invalid. Received: " + tag);
      }
      case 268: {
        if ("layout/subscriptions_list_item_view_0".equals(tag)) {
          return new SubscriptionsListItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for subscriptions_list_item_view is invalid. Received: " + tag);
      }
      case 269: {
        if ("layout/subscriptions_view_more_item_0".equals(tag)) {
          return new SubscriptionsViewMoreItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for subscriptions_view_more_item is invalid. Received: " + tag);
      }
      case 270: {
        if ("layout/sun_set_app_list_dialog_fragment_0".equals(tag)) {
          return new SunSetAppListDialogFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sun_set_app_list_dialog_fragment is invalid. Received: " + tag);
      }
      case 271: {
        if ("layout/toggle_item_view_0".equals(tag)) {
          return new ToggleItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for toggle_item_view is invalid. Received: " + tag);
      }
      case 272: {
        if ("layout/toolbar_main_0".equals(tag)) {
          return new ToolbarMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for toolbar_main is invalid. Received: " + tag);
      }
      case 273: {
        if ("layout/trip_report2_fragment_0".equals(tag)) {
          return new TripReport2FragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_report2_fragment is invalid. Received: " + tag);
      }
      case 274: {
        if ("layout/trip_report_content_details_0".equals(tag)) {
          return new TripReportContentDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_report_content_details is invalid. Received: " + tag);
      }
      case 275: {
        if ("layout/trip_report_groupby_all_view_0".equals(tag)) {
          return new TripReportGroupbyAllViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_report_groupby_all_view is invalid. Received: " + tag);
      }
      case 276: {
        if ("layout/trip_report_header_details_0".equals(tag)) {
          return new TripReportHeaderDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_report_header_details is invalid. Received: " + tag);
      }
      case 277: {
        if ("layout/trip_report_item_view_details_0".equals(tag)) {
          return new TripReportItemViewDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_report_item_view_details is invalid. Received: " + tag);
      }
      case 278: {
        if ("layout/trip_report_last_item_view_0".equals(tag)) {
          return new TripReportLastItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_report_last_item_view is invalid. Received: " + tag);
      }
      case 279: {
        if ("layout/trip_report_settings_bottom_sheet_0".equals(tag)) {
          return new TripReportSettingsBottomSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for trip_report_settings_bottom_sheet is invalid. Received: " + tag);
      }
      case 280: {
        if ("layout/vehicle_health_fragment_0".equals(tag)) {
          return new VehicleHealthFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for vehicle_health_fragment is invalid. Received: " + tag);
      }
      case 281: {
        if ("layout/view_speed_selector_0".equals(tag)) {
          return new ViewSpeedSelectorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_speed_selector is invalid. Received: " + tag);
      }
      case 282: {
        if ("layout/view_sps_vin_item_add_0".equals(tag)) {
          return new ViewSpsVinItemAddBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_sps_vin_item_add is invalid. Received: " + tag);
      }
      case 283: {
        if ("layout/view_sps_vin_item_title_0".equals(tag)) {
          return new ViewSpsVinItemTitleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_sps_vin_item_title is invalid. Received: " + tag);
      }
      case 284: {
        if ("layout/view_sps_vin_item_vin_0".equals(tag)) {
          return new ViewSpsVinItemVinBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_sps_vin_item_vin is invalid. Received: " + tag);
      }
      case 285: {
        if ("layout/view_trip_report_event_0".equals(tag)) {
          return new ViewTripReportEventBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_trip_report_event is invalid. Received: " + tag);
      }
      case 286: {
        if ("layout/voice_code_forgot_fragment_0".equals(tag)) {
          return new VoiceCodeForgotFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for voice_code_forgot_fragment is invalid. Received: " + tag);
      }
      case 287: {
        if ("layout/voice_code_qna_fragment_0".equals(tag)) {
          return new VoiceCodeQnaFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for voice_code_qna_fragment is invalid. Received: " + tag);
      }
      case 288: {
        if ("layout/widget_distance_to_service_0".equals(tag)) {
          return new WidgetDistanceToServiceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_distance_to_service is invalid. Received: " + tag);
      }
      case 289: {
        if ("layout/widget_fuel_level_content_0".equals(tag)) {
          return new WidgetFuelLevelContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_fuel_level_content is invalid. Received: " + tag);
      }
      case 290: {
        if ("layout/widget_fuel_level_header_0".equals(tag)) {
          return new WidgetFuelLevelHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_fuel_level_header is invalid. Received: " + tag);
      }
      case 291: {
        if ("layout/widget_odometer_0".equals(tag)) {
          return new WidgetOdometerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_odometer is invalid. Received: " + tag);
      }
      case 292: {
        if ("layout/widget_oil_life_0".equals(tag)) {
          return new WidgetOilLifeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_oil_life is invalid. Received: " + tag);
      }
      case 293: {
        if ("layout/widget_schedule_v2_0".equals(tag)) {
          return new WidgetScheduleV2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_schedule_v2 is invalid. Received: " + tag);
      }
      case 294: {
        if ("layout/widget_tire_pressure_content_0".equals(tag)) {
          return new WidgetTirePressureContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_tire_pressure_content is invalid. Received: " + tag);
      }
      case 295: {
        if ("layout/widget_tire_pressure_header_0".equals(tag)) {
          return new WidgetTirePressureHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_tire_pressure_header is invalid. Received: " + tag);
      }
      // widget_trip (296), widget_trip_content (297) and widget_trip_header (298) share a prefix.
      // A view tagged for either longer name fails this test, because equals compares the complete
      // string.
      case 296: {
        if ("layout/widget_trip_0".equals(tag)) {
          return new WidgetTripBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_trip is invalid. Received: " + tag);
      }
      case 297: {
        if ("layout/widget_trip_content_0".equals(tag)) {
          return new WidgetTripContentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_trip_content is invalid. Received: " + tag);
      }
      // 298 is the highest label in this mapper and matches the last put in
      // INTERNAL_LAYOUT_ID_LOOKUP. Example: widget_trip_header gives (298 - 1) / 50 = 5, arrives
      // here, and with the tag "layout/widget_trip_header_0" yields a WidgetTripHeaderBindingImpl;
      // with the tag of widget_trip it throws.
      case 298: {
        if ("layout/widget_trip_header_0".equals(tag)) {
          return new WidgetTripHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for widget_trip_header is invalid. Received: " + tag);
      }
    }
    // Ends any call whose id has no case among 251 to 298.
    return null;
  }

  /**
   * Entry point for a single root view. It translates the resource id, gives up with null if the
   * id is not in the table, insists on a tag, and then delegates to the block method for the
   * internal id. A null result tells the caller that this mapper has no binding for the layout. An
   * exception means the layout is known here but the view does not fit it.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get does a binary search over its sorted keys, so this costs O(log n) over
    // the 298 entries. Example: the resource id of widget_trip yields 296, while an id that is not
    // among these keys, such as one from another R class, yields 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only strictly positive values pass, and every stored value lies between 1 and 298, so this
    // is the membership test. For a layout outside the table the view is never touched and no tag
    // is required, so a view with no tag does not throw on that path.
    if(localizedLayoutId > 0) {
      // The root view's tag is read once and handed to the block method, which does the
      // layout-specific comparison. This method only rejects the case where there is no tag at
      // all.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag is reported with a plain RuntimeException, while a wrong tag is reported
        // with IllegalArgumentException from the block methods. A handler for
        // IllegalArgumentException therefore does not catch this one, but a handler for
        // RuntimeException catches both, since IllegalArgumentException extends it.
        throw new RuntimeException("view must have a tag");
      }
      // Each internalGetViewDataBinding method handles a block of 50 internal ids.
      int methodIndex = (localizedLayoutId - 1) / 50;
      // There is no default label. methodIndex is 0 to 5 for every stored id, since (298 - 1) / 50
      // = 5. A stored id of 301 or more would give 6 or more and fall to the return null below
      // instead of reaching a block method.
      switch(methodIndex) {
        // Index 0 covers internal ids 1 to 50; each following index covers the next 50.
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
        case 2: {
          return internalGetViewDataBinding2(component, view, localizedLayoutId, tag);
        }
        case 3: {
          return internalGetViewDataBinding3(component, view, localizedLayoutId, tag);
        }
        case 4: {
          return internalGetViewDataBinding4(component, view, localizedLayoutId, tag);
        }
        // Example: widget_trip_header has internal id 298, and (298 - 1) / 50 = 297 / 50 = 5 under
        // integer division, so it is built in internalGetViewDataBinding5.
        case 5: {
          return internalGetViewDataBinding5(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached when the resource id is not in the lookup table, or when methodIndex matches none of
    // the six cases.
    return null;
  }

  /**
   * Overload for a layout passed as several root views. Every path through it ends either in the
   * missing-tag exception or in null; no binding is built here for any layout in this table.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is read only when
    // the array has at least one element.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view overload; a result of 0 means the layout is not in this
    // table, and the array's contents are then never read.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; tags on views[1] and later are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // For a layout in the table whose first view has no tag, this throws. When a tag is
        // present, control leaves the if and the method still returns null.
        throw new RuntimeException("view must have a tag");
      }
    }
    // Common result of every path through this overload that does not throw.
    return null;
  }

  /**
   * Reverse lookup from a tag string to a layout resource id. The value returned is the R.layout
   * id stored in LayoutIdMap, not the internal id from 1 to 298, so it can be passed as the
   * layoutId of getDataBinder. Returns 0 when nothing matches.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      // The null check comes before the map access. A null tag returns 0 at once and does not
      // trigger initialization of InnerLayoutIdLookup.
      return 0;
    }
    // The first access to InnerLayoutIdLookup.sKeys initializes that class, which in turn
    // initializes LayoutIdMap and copies its entries; later calls only do the HashMap lookup. A
    // key matches only if String.equals holds, so case and every character count.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key gives a null Integer, which is turned into 0 here rather than unboxed, so an
    // unknown tag never causes a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a binding-variable id to its name through BindingIdNames. Returns null for any id that
   * was not put into that table, which covers everything outside 0 to 17.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a missing key rather than throwing, so negative ids and ids
    // of 18 and above come back as null. The first call initializes InnerBrLookup and, through its
    // field, BindingIdNames.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    // Returned unchanged; no fallback text is substituted when the lookup finds nothing.
    return tmpVal;
  }

  /**
   * Lists the other mappers that the data-binding runtime consults alongside this one. Here there
   * is exactly one: the base-adapters mapper from the androidx data-binding library.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A capacity of 1 matches the single element added. A fresh list is built on every call, so a
    // caller may change it without affecting later calls.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new mapper instance is created each time this method runs; nothing is cached on this
    // object.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the tag-to-resource-id map used by getLayoutId. As a nested static class it is
   * initialized on the first access to sKeys, not when DataBinderMapperImpl loads, so the first
   * getLayoutId call with a non-null tag pays the cost of building the map.
   */
  public static class InnerLayoutIdLookup {
    /**
     * An initial capacity of 298 rounds up to a table of 512 buckets. With the default load factor
     * of 0.75 the resize threshold is 384, so copying up to 298 entries never triggers a rehash.
     * The map is public, mutable and unsynchronized.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(298);

    static {
      // putAll copies the entries as they stand when this runs. Later changes to
      // LayoutIdMap.layoutIds are not reflected here, and changes made to sKeys do not reach
      // layoutIds. Reading LayoutIdMap.layoutIds here initializes that class first, so its static
      // block has finished before the copy.
      sKeys.putAll(LayoutIdMap.layoutIds);
    }
  }

  /**
   * Holds the BR-id-to-name table that convertBrIdToString reads.
   */
  public static class InnerBrLookup {
    /**
     * sKeys is the same SparseArray object as BindingIdNames.keys, not a copy, so a put through
     * either name is visible through the other. Reading it triggers initialization of
     * BindingIdNames if that has not happened yet.
     */
    public static final SparseArray<String> sKeys = BindingIdNames.keys;
  }

  /* Maps layout keys to layout resource ids, filled in a static initializer. */
  public static class LayoutIdMap {
    /**
     * Source table for InnerLayoutIdLookup. Keys are the strings returned by DSADF.dsadg, and
     * values are R.layout ids from the imported R class, the same class that
     * INTERNAL_LAYOUT_ID_LOOKUP names in full, so any value read here can be looked up there. The
     * capacity of 298 again avoids a resize while the map fills.
     */
    public final static HashMap<String, Integer> layoutIds = new HashMap<>(298);

    static {
      // These puts follow the same order in which INTERNAL_LAYOUT_ID_LOOKUP assigns internal ids,
      // but position carries no meaning here: a HashMap keeps no order, and getLayoutId returns
      // only the value. Each key is computed once, during class initialization, by one call to
      // DSADF.dsadg.
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_abstract_standard);
      // HashMap keeps one value per key. If two of these calls return equal keys, the later put
      // replaces the earlier value, and getLayoutId can then return only the later layout's id for
      // that key.
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_account_profile);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_boundary_map_v2);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_calendar_sync);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_call_center_detail);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_call_now_assistance);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_connected_profile_account);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_credit_card_capture);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_csl_filter);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_debug_menu);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_digital_key);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_dk_delete_key_authorization);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_enrollment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_legal);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_map);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_material);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_notification_webview);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_pin);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_pin_confirmation);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_recall);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_remote);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_remote_diagnostic_request_confirmation);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_remote_status_v2);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_schedule_ventilation);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_search_history);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_secure_delivery_service);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_send_and_go_contacts_list);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_sun_set_experience);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_theft_alarm_notification);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_vehicle_finder_map);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_vehicle_info);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_vehicle_info_description);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_videos);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.activity_web_view);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.bottom_sheet_base);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.bottom_sheet_dialog_sps_vehicle_selector);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.button_generic);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.calendar_primary_vehicle_fragment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.card_activation_status);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.card_battery_state_charge);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.card_bev_info);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.card_detail_image);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.card_digital_key_account);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.card_emergency_contact);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.card_fuel_level);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.card_headunit);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.card_legal_agreement);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.card_nickname);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.card_notification_profiles);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.card_phev_info);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.card_subscription_payment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.card_tan_suppressor);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.card_tire_pressure);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.card_unit);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.certified_shop_detail_fragment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.climate_bottom_sheet);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.climate_slider);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.comp_password_check);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.days_selector_layout);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.delete_account_confirmation_fragment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.delete_account_detail_fragment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.dialog_generic_picker);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.dialog_sort_dealer);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.digital_key_list_item);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.eco2_user_profile_fragment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.eco_score_card_item_layout);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.eco_sub_index_detail_fragment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.eco_trip_assessments_fragment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.eco_v2_drive_data_layout);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.eco_v2_score_item_layout);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.eco_v2_sub_index_detail_fragment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.expandable_list_header);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_account_profile);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_account_secure_delivery_service);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_account_secure_delivery_service_authorization);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_activation_denied);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_add_new_vehicle_vin_entry);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_add_tax_id_entry_point);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_add_tax_id_input);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_add_topolino_vin_manually);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_add_vin_options);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_authorize_vin);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_brimeno_charge_overview);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_brimeno_climate_overview);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_brimeno_ev_schedule_details);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_calendar_sync);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_call_center);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_call_now_assistance);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_connected_profile_account);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_cpa_edit_settings);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_cpa_settings);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_create_password);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_create_profile);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_dashboard_location);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_dashboard_map);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_dashboard_zaltavex);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_dashboard_zaltavex_sps);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_dashboard_roc2);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_dashboard_schedule_v2);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_dashboard_schedule_ventilation);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_dashboard_sps);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_dashboard_trip_report);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_data_sharing_html);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_data_sharing_preferences);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_digital_key);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_dk_delete_key_authorization);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_driver_alerts_detail);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_dynamic_range_map_layers);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_dynamic_range_map_layers_options);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_dynamic_range_map_locations);
      // The value stored is the resource id of fragment_eco_coaching_2. If getLayoutId returns it
      // and the caller passes it to getDataBinder, the lookup gives 111 and case 111 builds a
      // FragmentMelleDor2BindingImpl.
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_eco_coaching_2);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_edit_reviews);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_emergency_contact_update);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_enable_fingerprint);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_enroll_topolino_sucess);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_enrollment_sms_hu_code);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_enrollment_sms_hu_error);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_forgot_password);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_garage_v2);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_generic_dialog);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_great_news_message_social);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_jeep_trails_overview);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_kiri);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_kiri_last_event);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_kiri_main);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_kiri_week);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_know_and_go);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_lastmile_detail);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_lcfs_consent);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_legal_html_content);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_map_car_detail);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_map_layers);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_map_privacy_alert);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_map_user_detail);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_my_dealer_detail);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_nft_browser);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_notification_insights);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_off_road_add_waypoint);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_off_road_delete_waypoint);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_off_road_individual_trip_details);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_off_road_manage_waypoint);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_off_road_pages_add_edit_waypoint);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_off_road_pages_detail_alltime_perf);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_off_road_pages_detail_middle_trip);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_off_road_pages_detail_trail_data);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_off_road_pages_detail_trail_perf);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_off_road_pages_edit_trip_details);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_off_road_pages_individual_trip_details);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_off_road_pages_list_v2);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_off_road_pages_map_v2);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_off_road_pages_smooth_track);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_off_road_pages_v2_smooth_track);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_off_road_pages_viewpoint_detail);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_pdf_reader);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_poi_detail);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_poi_search_base);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_profile_incomplete);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_questions_and_security);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_remote_clear_personal_data);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_remote_diagnostic_request_confirmation);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_remote_operation_v2);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_remote_start_settings);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_remote_status);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_remove_personal_info);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_remove_vehicle);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_review_estimate);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_schedule_ev20_choose_type);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_schedule_v2_details);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_schedule_v2_overview);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_schedule_v3_details);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_schedule_v3_overview);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_schedule_ventilation_details);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_schedule_ventilation_overview);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_search_jeep_trails_results);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_search_results);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_security_questions_error);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_send_go_conatct_multiple_addresses);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_send_go_main);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_service_scheduler_edit_milleage);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_service_scheduler_receive_reminders_screen);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_service_scheduler_service_details);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_service_scheduler_success_screen);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_setting_detail);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_social_login_message);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_social_login_no_account);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_sps_register_vin_manually);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_sps_vehicle_selector);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_sps_vehicle_selector_container);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_sps_vin_list);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_tan_suppress);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_terms_and_conditions);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_terms_and_conditions_document_details);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_topolino_result_container);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_trip_report_detail);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_trip_report_detail_drive_mode);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_trip_report_detail_economy);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_trip_report_detail_trip_data);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_trip_report_detail_trip_trigger_events);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_trip_report_list);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_trip_report_map);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_trip_report_map_layers);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_trip_report_subset_list);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_trip_tag_list);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_trip_thumbnail);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_unit_setting);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_v2_dashboard);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_v2_dashboard_no_vehicles);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_v2_dashboard_stolen);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_v2_dashboard_vehicleheader);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_vehicle_info);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_vehicle_remove_reason);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_vehicle_removed_successfully);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_vehicles_detail);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_voice_code_forgot_menu);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_voice_code_status_v1);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.fragment_webview);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.info_window_trip_report);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.item_data_sharing_preferences);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.item_dynamic_map_list);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.item_eco2_coaching_item);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.item_eco_coaching_item);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.item_eco_tips);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.item_eco_trips_assessment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.item_jeep_trails_apps);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.item_plug_type);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.item_shop_service_hours);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.item_sunset_app_list);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.item_terms_and_conditions_list);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.item_trip_report_eco_data);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.jeep_trails_item_view);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.layout_service_status_work_order_item_details);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.localized_note_view_box);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.manage_subscriptions_fragment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.marketplace_partner_info_screen);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.material_search);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.material_spinner);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.material_textinput);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.notification_profiles_create_fragment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.notification_profiles_fragment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.notification_settings_fragment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.off_road_pages_details);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.off_road_pages_smooth_track_card_view);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.off_road_pages_trip_item_view);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.off_road_pages_trip_last_item_view);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.pin_activity_loading);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.preferred_dealer_info_view);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.remote_operation_placeholder_view_item);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.remote_operation_v2_item_view);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.remote_start_settings_item_view);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.remote_status_child_view);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.remote_status_group_view);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.review_estimate_cell_view);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.review_estimate_header_view);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.review_estimate_no_services_view);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.row_garage_setting_item);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.row_info_generic);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.screen_loader_message);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.secure_delivery_service_item);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.service_scheduler_service_item_view);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.service_status_additional_estimate_success_fragment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.service_status_dealership_terms_and_condition_fragment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.service_status_estimate_quote_expired_fragment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.service_status_work_order_additional_details_fragment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.smartphone_station_tutorial_fragment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.smartphone_station_tutorial_page_fragment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.styled_custom_alert_dialog);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.subscriptions_carousel_item_view);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.subscriptions_list_item_view);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.subscriptions_view_more_item);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.sun_set_app_list_dialog_fragment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.toggle_item_view);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.toolbar_main);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.trip_report2_fragment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.trip_report_content_details);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.trip_report_groupby_all_view);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.trip_report_header_details);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.trip_report_item_view_details);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.trip_report_last_item_view);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.trip_report_settings_bottom_sheet);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.vehicle_health_fragment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.view_speed_selector);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.view_sps_vin_item_add);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.view_sps_vin_item_title);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.view_sps_vin_item_vin);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.view_trip_report_event);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.voice_code_forgot_fragment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.voice_code_qna_fragment);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.widget_distance_to_service);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.widget_fuel_level_content);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.widget_fuel_level_header);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.widget_odometer);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.widget_oil_life);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.widget_schedule_v2);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.widget_tire_pressure_content);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.widget_tire_pressure_header);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.widget_trip);
      layoutIds.put(DSADF.dsadg("", ""), R.layout.widget_trip_content);
      // Last of the puts here. The value is the resource id that INTERNAL_LAYOUT_ID_LOOKUP maps to
      // 298, so a key that resolves to it leads, through getDataBinder, to
      // internalGetViewDataBinding5.
      layoutIds.put(DSADF.dsadg("", ""), R.layout.widget_trip_header);
    }
  }

  /**
   * Table of binding-variable names indexed by small integers, read through InnerBrLookup by
   * convertBrIdToString.
   */
  public static class BindingIdNames {
    /**
     * A capacity of 18 fits keys 0 through 17 without growth. SparseArray keeps its keys sorted
     * and uses binary search. The puts below arrive in ascending key order, so each new key lands
     * at the end.
     */
    public static final SparseArray<String> keys = new SparseArray<>(18);

    static {
      // Key 0 is a real entry here, unlike in INTERNAL_LAYOUT_ID_LOOKUP, where 0 is what a missing
      // key returns. convertBrIdToString(0) returns whatever this call produced.
      keys.put(0, DSADF.dsadg("", ""));
      keys.put(1, DSADF.dsadg("", ""));
      keys.put(2, DSADF.dsadg("", ""));
      keys.put(3, DSADF.dsadg("", ""));
      keys.put(4, DSADF.dsadg("", ""));
      keys.put(5, DSADF.dsadg("", ""));
      keys.put(6, DSADF.dsadg("", ""));
      keys.put(7, DSADF.dsadg("", ""));
      keys.put(8, DSADF.dsadg("", ""));
      keys.put(9, DSADF.dsadg("", ""));
      keys.put(10, DSADF.dsadg("", ""));
      keys.put(11, DSADF.dsadg("", ""));
      keys.put(12, DSADF.dsadg("", ""));
      keys.put(13, DSADF.dsadg("", ""));
      keys.put(14, DSADF.dsadg("", ""));
      keys.put(15, DSADF.dsadg("", ""));
      keys.put(16, DSADF.dsadg("", ""));
      // Highest key in the table; convertBrIdToString returns null for 18 and above because no put
      // exists for them.
      keys.put(17, DSADF.dsadg("", ""));
    }
  }
}

/*
 * Gathers the app's vehicle data behind one object: each method reads a Room DAO, calls the remote
 * service api (often through executeRequest, which turns network errors into ApiResult), or calls
 * it and then stores what the server returned. Several methods driven by an MqttChannelEvent
 * compare the event timestamp with the stored row, fetch only for newer events, and report back to
 * the MQTT manager through pendingEvents and postChannelEvent. Remote commands and schedules post
 * a request, note the returned correlation id in the session, then poll the notification table
 * under a timeout. They publish Loaded, Done or Failed through emptyResult. The selected vehicle
 * lives in vehicleDetails. The session lives in api.stateLiveData, which must hold a value before
 * currentState is read.
 */
package app.data.repository

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.room.RoomDatabase
import app.auth.gigya.FcaMqttManager
import app.client.mobile.core.data.ApiService
import app.client.mobile.core.network.profile.store.UserProfileStore
import app.client.mobile.core.session.AppDependencies
import app.core.data.ApiCache
import app.core.data.Event
import app.demo.bridge.AppDemoHandlerImpl
import app.demo.bridge.FlagSetting
import app.network.api.CNowModels
import app.network.api.UserSession
import app.network.api.FeatureSettings
import app.vehicle.location.PlacesClient
import kotlinx.coroutines.delay
import com.zaldetra.global.telrerio.data.local.AccountInfoDao
import com.zaldetra.global.telrerio.data.local.AssistDao
import com.zaldetra.global.telrerio.data.local.BluetoothPairingDao
import com.zaldetra.global.telrerio.data.local.CalendarSyncDao
import com.zaldetra.global.telrerio.data.local.DigitalPritarexDao
import com.zaldetra.global.telrerio.data.local.DigitalKeyDao
import com.zaldetra.global.telrerio.data.local.DiscoveryVehiclesDao
import com.zaldetra.global.telrerio.data.local.DriveAlertsDao
import com.zaldetra.global.telrerio.data.local.DynamicRangeDao
import com.zaldetra.global.telrerio.data.local.MelleDorV2Dao
import com.zaldetra.global.telrerio.data.local.EvRoutingDao
import com.zaldetra.global.telrerio.data.local.HealthReportDao
import com.zaldetra.global.telrerio.data.local.LastKnownLocationDao
import com.zaldetra.global.telrerio.data.local.MarketplacePartnersDao
import com.zaldetra.global.telrerio.data.local.NotificationDao
import com.zaldetra.global.telrerio.data.local.OffRoadPagesDao
import com.zaldetra.global.telrerio.data.local.OffRoadPagesV2Dao
import com.zaldetra.global.telrerio.data.local.PreferencesDao
import com.zaldetra.global.telrerio.data.local.PreferredDealerDao
import com.zaldetra.global.telrerio.data.local.RecallDao
import com.zaldetra.global.telrerio.data.local.RemoteOperationOrderDao
import com.zaldetra.global.telrerio.data.local.RemoteStatusV2Dao
import com.zaldetra.global.telrerio.data.local.ServiceStatusDao
import com.zaldetra.global.telrerio.data.local.ServiceStatusEmeaDao
import com.zaldetra.global.telrerio.data.local.SessionTripDao
import com.zaldetra.global.telrerio.data.local.SubscriptionsDao
import com.zaldetra.global.telrerio.data.local.TripReportDao
import com.zaldetra.global.telrerio.data.local.UnitPreferencesDao
import com.zaldetra.global.telrerio.data.local.VehicleDao
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.data.local.VehicleImageDao
import com.zaldetra.global.telrerio.data.local.VehicleInfoDao
import com.zaldetra.global.telrerio.data.local.VehicleInfoReport.Companion.TYPE_LOCATION
import com.zaldetra.global.telrerio.data.local.ApiCacheDatabase
import com.zaldetra.global.telrerio.data.local.AppDatabase
import com.zaldetra.global.telrerio.model.PromoDeeplinkData
import com.zaldetra.global.telrerio.model.calendarsync.CalendarEventValueWithId
import com.zaldetra.global.telrerio.model.enrollment.DealerLinkEnrollmentData
import com.google.gson.Gson
import com.xtn.seapsdk.DSADF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.greenrobot.eventbus.EventBus
import androidx.lifecycle.map
import app.core.data.DebugLog
import app.mqtt.MqttChannelEvent
import app.ui.base.BaseActivity
import app.util.addIfAbsentMutable
import app.util.isNotBlank
import app.util.observe
import app.util.observeOnce
import app.util.reformatDate
import com.zaldetra.global.telrerio.data.local.DriveAlerts
import com.zaldetra.global.telrerio.data.local.LastKnownLocation
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.data.local.VehicleDriveAlerts
import com.zaldetra.global.telrerio.entity.MqttChannelType
import com.zaldetra.global.telrerio.model.StolenVehicleResponse
import com.zaldetra.global.telrerio.model.VehicleImageItem
import com.zaldetra.global.telrerio.model.VehiclesImageResponse
import java.text.SimpleDateFormat
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.data.CommandUtils
import app.util.VehicleHelper
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.data.local.Assist
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.fragment.DashboardWidgetFragment
import com.zaldetra.global.telrerio.fragment.dashboardmap.DashboardMapFragment
import com.zaldetra.global.telrerio.model.NotificationResponse
import com.zaldetra.global.telrerio.model.RemoteOperationStatusResponse
import com.zaldetra.global.telrerio.model.callcenters.SettingsResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import app.banner.RemoteButtonView
import app.format.NotificationIdStore
import app.util.formatMillisDate
import app.util.getLocalizedString
import app.util.getReminderLabel
import app.util.removeAndCheckEmpty
import app.util.showNotificationLines
import com.zaldetra.global.telrerio.application.FcaApplication
import app.rating.ReviewPrompter
import com.zaldetra.global.telrerio.data.local.SessionTrip
import com.zaldetra.global.telrerio.data.local.VehicleHealthReport
import com.zaldetra.global.telrerio.data.local.VehicleInfoReport
import com.zaldetra.global.telrerio.model.VehicleHealthReportResponse
import kotlinx.coroutines.DelicateCoroutinesApi
import androidx.room.withTransaction
import com.android.volley.VolleyError
import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel.MelleDorSuggestions
import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel.MelleDorV2
import com.zaldetra.global.telrerio.model.MelleDorV2Entity
import com.zaldetra.global.telrerio.model.LastTripEco2
import com.zaldetra.global.telrerio.model.VehicleInfoResponse
import com.zaldetra.global.telrerio.model.melledor.MelleDorProfiles
import com.zaldetra.global.telrerio.model.melledor2.mapper.toDomain
import app.core.data.CacheKeys
import app.network.request.StatusResponse
import com.zaldetra.global.telrerio.core_layer.data_layer.model.melledor.MelleDorModel
import com.zaldetra.global.telrerio.data.local.VehicleDiscovery
import com.zaldetra.global.telrerio.model.RecallList
import com.zaldetra.global.telrerio.model.melledor2.MelledorSuggestionsResponse
import kotlin.coroutines.resume
import app.util.differInElements
import app.util.isNotNullOrBlank
import com.fca.myconnect.utils.ConsentProfilingStatus
import com.zaldetra.global.telrerio.data.local.Preferences
import com.zaldetra.global.telrerio.data.local.UnitPreferences
import com.zaldetra.global.telrerio.model.DiscoveryVehiclesResponse
import com.zaldetra.global.telrerio.model.OTAHistoryAPIRequestData
import com.zaldetra.global.telrerio.model.UnitPreference
import com.zaldetra.global.telrerio.model.UpdatePreferenceInputRequest
import com.zaldetra.global.telrerio.model.VehicleResponse
import com.google.android.gms.wearable.DataItem
import com.google.android.gms.wearable.PutDataRequest
import com.google.android.gms.wearable.Wearable
import android.content.SharedPreferences
import app.core.data.Logger
import app.core.data.PimsVehicleRepository
import app.core.data.SecurePrefs
import com.zaldetra.global.telrerio.model.pims.TopolinoVehicleFieldsUpdated
import com.zaldetra.global.telrerio.model.pims.TopolinoVehicleFieldsUpdatedList
import androidx.lifecycle.liveData
import androidx.lifecycle.LiveDataScope
import app.core.data.PrefsHelper
import com.zaldetra.global.telrerio.data.local.CalendarEventEntity
import com.zaldetra.global.telrerio.data.local.MarketplacePartnersEntity
import com.zaldetra.global.telrerio.model.AsyncOperationApi
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.Pin
import com.zaldetra.global.telrerio.model.QRCodeAuthEvent
import com.zaldetra.global.telrerio.model.lanrolor.GetLanroLorResponse
import com.zaldetra.global.telrerio.model.cpa.CpaModel
import com.zaldetra.global.telrerio.model.cpa.CpaQrcodeAuthenticationResponse
import com.zaldetra.global.telrerio.model.enrollment.BitlyURLRequestData
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentQRCode2FACode
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentQRCodeValidateResponse
import com.zaldetra.global.telrerio.model.enrollment.EnrollmentSMSOTPCodeOperation
import com.zaldetra.global.telrerio.model.enrollment.ExpandBitlyURLResponse
import com.google.gson.reflect.TypeToken
import com.zaldetra.global.telrerio.data.local.DynamicRange
import com.zaldetra.global.telrerio.model.IgnitionStatus
import com.zaldetra.global.telrerio.model.dynamicRangeMap.DisplayMap
import com.zaldetra.global.telrerio.model.dynamicRangeMap.DrmSettingsItem
import com.zaldetra.global.telrerio.model.dynamicRangeMap.DynamicRangeResponse
import com.zaldetra.global.telrerio.model.dynamicRangeMap.PatchDrmSettingsResponse
import com.zaldetra.global.telrerio.model.dynamicRangeMap.Reason
import com.zaldetra.global.telrerio.model.event.DriveAlertLoadingEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.zaldetra.global.telrerio.model.EvScheduleModel
import com.zaldetra.global.telrerio.model.ScheduleV3Model
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import app.network.api.CNowModels.CNowRequestState
import com.zaldetra.global.telrerio.model.ChargePowerPreference
import com.zaldetra.global.telrerio.model.schedule.PHEVPutPreferenceModel
import kotlin.coroutines.resumeWithException
import com.zaldetra.global.telrerio.model.ScheduleV1Model
import com.zaldetra.global.telrerio.model.ScheduleV2Model
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.switchMap
import app.core.config.AppConfig
import app.core.data.Resource
import app.util.addSourceSafely
import com.zaldetra.global.telrerio.data.local.BatteryEntity
import com.zaldetra.global.telrerio.model.CNowRequest
import com.zaldetra.global.telrerio.viewmodel.CNowStatus
import com.google.android.gms.tasks.Task
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.CapabilityInfo
import kotlinx.coroutines.CancellableContinuation
import app.util.upsertByPriority
import com.zaldetra.global.telrerio.model.AlvoToLocatorModel
import com.zaldetra.global.telrerio.model.UserInfoModel
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel
import com.google.maps.errors.ApiException
import com.google.maps.model.DistanceMatrix
import com.google.maps.model.LatLng
import java.io.IOException
import com.zaldetra.global.telrerio.data.local.RemoteStatusV2Entity
import com.zaldetra.global.telrerio.model.PlaceResultDistance
import com.zaldetra.global.telrerio.model.roc2.RemoteStatusV2Model
import com.zaldetra.global.telrerio.model.routing.RoutingResponse
import com.google.maps.model.PlaceDetails
import com.google.maps.model.PlaceType
import com.google.maps.model.PlacesSearchResponse
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel
import com.zaldetra.global.telrerio.data.local.RemoteOperationOrder
import com.zaldetra.global.telrerio.model.roc2.RemoteCustomConfigurationsResponse
import com.zaldetra.global.telrerio.model.roc2.Roc2Op
import com.zaldetra.global.telrerio.model.tripreport.mapper.toDomain
import com.zaldetra.global.telrerio.data.local.PreferredDealerEntity
import com.zaldetra.global.telrerio.data.local.TripReportEntity
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingBean
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingRequest
import com.zaldetra.global.telrerio.model.evrouting.EvRoutingResponse
import com.zaldetra.global.telrerio.model.kiri.KiriBevData
import com.zaldetra.global.telrerio.model.kiri.KiriBevDataBean
import com.zaldetra.global.telrerio.data.local.DigitalPritarexEntity
import com.zaldetra.global.telrerio.data.local.OffRoadPagesEntity
import com.zaldetra.global.telrerio.data.local.OffRoadPagesV2Entity
import com.zaldetra.global.telrerio.model.GeneralMessageResponse
import com.zaldetra.global.telrerio.model.VehicleDestinationResponse
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerListResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.DigitalPritarexInfo
import com.zaldetra.global.telrerio.model.offroadpages.ORPAllTripsResponse
import com.zaldetra.global.telrerio.model.offroadpages.ORPDeleteRequest
import com.zaldetra.global.telrerio.model.offroadpages.ORPDeleteSegmentResponse
import com.zaldetra.global.telrerio.model.offroadpages.ORPTrip
import com.zaldetra.global.telrerio.model.offroadpages.ORPTripPreview
import com.zaldetra.global.telrerio.model.offroadpagesV2.ORPDailyTripResponse
import com.zaldetra.global.telrerio.model.offroadpagesV2.breadcrumbs.ORPV2AddBreadcrumbRequest
import com.zaldetra.global.telrerio.model.offroadpagesV2.breadcrumbs.ORPV2UpdateBreadcrumbRequest
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2TripDetails
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2DeleteTripsRequest
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2TripsResponse
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2UpdateTripRequest
import com.zaldetra.global.telrerio.model.sendandgo.PoiInfoProvider
import app.common.trips.mapTripDetails
import com.zaldetra.global.telrerio.data.local.BluetoothPairingEntity
import com.zaldetra.global.telrerio.model.MetadataResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPDevicesResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPGetFeaturesResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPGetQuickPairingGuideResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.BPSavedData
import com.zaldetra.global.telrerio.model.digitalglovebox.BPSoftwareDetails
import com.zaldetra.global.telrerio.model.digitalglovebox.BPSystemsResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.OMManualResponse
import com.zaldetra.global.telrerio.model.digitalglovebox.OMVideo
import com.zaldetra.global.telrerio.model.digitalglovebox.VehicleEquipment
import com.zaldetra.global.telrerio.model.digitalglovebox.WarrantyInfoCoverages
import com.zaldetra.global.telrerio.model.digitalglovebox.WarrantyInfoManualResponse
import com.zaldetra.global.telrerio.model.jeepwave.GetJeepWaveInfo
import com.zaldetra.global.telrerio.model.servicescheduler.AppointmentSummaryResponse
import com.zaldetra.global.telrerio.model.servicescheduler.BookOrUpdateAppointmentRequest
import com.zaldetra.global.telrerio.model.servicescheduler.BookOrUpdateAppointmentResponse
import com.zaldetra.global.telrerio.model.servicescheduler.DealerDepartmentResponse
import com.zaldetra.global.telrerio.model.servicescheduler.GetAdvisorsResponse
import com.zaldetra.global.telrerio.model.servicescheduler.GetAppointmentDetailsResponse
import com.zaldetra.global.telrerio.model.servicescheduler.GetServiceAppointmentResponse
import com.zaldetra.global.telrerio.model.servicescheduler.NaftaBookAppointmantParams
import com.zaldetra.global.telrerio.model.servicescheduler.Odometer
import com.zaldetra.global.telrerio.model.servicescheduler.OdometerRequest
import com.zaldetra.global.telrerio.model.servicescheduler.OdometerResponse
import com.zaldetra.global.telrerio.model.servicescheduler.OssVehicleResponse
import com.zaldetra.global.telrerio.model.servicescheduler.SearchVin
import com.zaldetra.global.telrerio.model.servicescheduler.Service
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceResponse
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceType
import com.zaldetra.global.telrerio.model.servicescheduler.TimeSegmentsResponse
import com.zaldetra.global.telrerio.model.servicescheduler.TokenResponse
import com.zaldetra.global.telrerio.model.servicescheduler.TransportationOptionResponse
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.BookOrUpdateAppointmentRequestEmeaMase
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.BookOrUpdateAppointmentResponseEmeaMase
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.DeleteAppointmentResponse
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.GetAgendaResponse
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.GetAppointmentDetailsEmeaMaseResponse
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.GetServiceAppointmentHistoryEmeaMaseResponse
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.ServiceList
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.TimeFence
import app.core.data.setEndOfDay
import app.core.data.setStartOfDay
import com.zaldetra.global.telrerio.data.local.ServiceStatusEmeaEntity
import com.zaldetra.global.telrerio.data.local.ServiceStatusEntity
import com.zaldetra.global.telrerio.model.Otp
import com.zaldetra.global.telrerio.model.OtpToken
import com.zaldetra.global.telrerio.model.OtpValidate
import com.zaldetra.global.telrerio.model.calendarsync.CalendarNotifyState
import com.zaldetra.global.telrerio.model.calendarsync.CiAssociateStatusResponseData
import com.zaldetra.global.telrerio.model.calendarsync.CiNotifyStatusResponse
import com.zaldetra.global.telrerio.model.calendarsync.EligibleVehicleList
import com.zaldetra.global.telrerio.model.dealer.Coupon
import com.zaldetra.global.telrerio.model.servicescheduler.DeleteNonFcaServiceHistoryRequest
import com.zaldetra.global.telrerio.model.servicescheduler.DeleteNonFcaServiceHistoryResponse
import com.zaldetra.global.telrerio.model.servicescheduler.GetServiceHistoryResponse
import com.zaldetra.global.telrerio.model.servicescheduler.MaintenanceRecommendedResponse
import com.zaldetra.global.telrerio.model.servicescheduler.PutNonFcaServiceHistoryRequest
import com.zaldetra.global.telrerio.model.servicescheduler.PutNonFcaServiceHistoryResponse
import com.zaldetra.global.telrerio.model.servicestatus.GetVehicleDetailsResponse
import com.zaldetra.global.telrerio.model.servicestatus.emea.ServiceStatusEmeaDetails
import com.zaldetra.global.telrerio.model.voicecode.CreateVoicePinRequest
import com.zaldetra.global.telrerio.model.voicecode.ResetVoiceAuthorization
import com.zaldetra.global.telrerio.model.voicecode.UpdateVoicePinRequest
import com.zaldetra.global.telrerio.model.voicecode.UpdateVoicePinResponse
import com.zaldetra.global.telrerio.model.voicecode.VoiceCodeStatusResponse
import java.util.Calendar
import android.os.Parcelable
import com.zaldetra.global.telrerio.model.ConfiguredPin
import com.zaldetra.global.telrerio.model.DefaultResponse
import com.zaldetra.global.telrerio.model.PutPin
import com.zaldetra.global.telrerio.model.SecurityQuestionList
import com.zaldetra.global.telrerio.model.UpdatePin
import com.zaldetra.global.telrerio.model.enrollment.ProfileCompleteRequest
import com.zaldetra.global.telrerio.model.enrollment.VehicleDetailsFromVinResponse
import com.zaldetra.global.telrerio.model.enrollment.VerifyEmailResponse
import com.zaldetra.global.telrerio.model.rtn.VehicleRemoveRequest
import com.zaldetra.global.telrerio.model.servicestatus.PostEstimateBody
import com.zaldetra.global.telrerio.model.servicestatus.PostReviewBody
import android.content.Intent
import com.zaldetra.global.telrerio.data.local.SubscriptionsEntity
import com.zaldetra.global.telrerio.model.GetLegalContentResponse
import com.zaldetra.global.telrerio.model.NotificationRegistration
import com.zaldetra.global.telrerio.model.accountdelete.DeleteAccountBody
import com.zaldetra.global.telrerio.model.kiri.KiriPhevData
import com.zaldetra.global.telrerio.model.kiri.KiriPhevDataBean
import com.zaldetra.global.telrerio.model.zaltavex.ZaltaVexResponse
import com.zaldetra.global.telrerio.model.securedeliveryservice.AuthorizedThirdPartiesResponseList
import com.zaldetra.global.telrerio.model.securedeliveryservice.ConfirmServiceSlotRequestDataClass
import com.zaldetra.global.telrerio.model.securedeliveryservice.ConfirmServiceSlotResponse
import com.zaldetra.global.telrerio.model.securedeliveryservice.RevokeAuthorizationProviders
import com.zaldetra.global.telrerio.model.securedeliveryservice.RevokeAuthorizationResponse
import com.zaldetra.global.telrerio.model.securedeliveryservice.RevokeExVeThirdParty
import com.zaldetra.global.telrerio.model.subscriptions.GetSubscriptionsResponse
import com.zaldetra.global.telrerio.model.subscriptions.SubscriptionCatalogueResponse
import com.zaldetra.global.telrerio.model.subscriptions.SubscriptionsInfo
import app.banner.showBanner
import app.core.data.buildNotificationDataDefault
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyApprovalBody
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyOwnerKeyIdResponse
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyPairingPasswordResponse
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeySharedKeysResponse
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyStatus
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyVehicleState
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyVehicleStateResponse
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel.TripReportSummary
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel.TripReportSummarySettings
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel.TripReportV2
import com.zaldetra.global.telrerio.core_layer.data_layer.model.tripreport.TripReportModel.TripReportV2Settings
import com.zaldetra.global.telrerio.data.local.LocalNotifications
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.GetVehiclesConsentResponse
import com.zaldetra.global.telrerio.model.dataConsent.PostDataSharingRequest
import com.zaldetra.global.telrerio.model.remoteConfirmation.RemoteDiagnosticConfirmationBody
import java.util.HashMap
import android.location.Location
import app.connected.mobile.core.config.DefaultRepositoryConfig
import app.connected.mobile.core.config.RepositoryConfig
import app.connected.mobile.core.session.remote.api.SessionService
import com.xtn.seapsdk.DSADF.dsadg
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Implements VehicleDataSource by delegation, so any interface member not declared here is
 * forwarded to delegate, which is a new DefaultVehicleDataSource unless another is injected. Every
 * DAO is a public val so that the companion helpers, which receive the repository as a parameter,
 * can reach them. dispatcher defaults to Dispatchers.IO, and withContext(dispatcher) and
 * GlobalScope.launch(dispatcher) below move database and network work onto it; a test can pass its
 * own. analytics is the MQTT manager that the sync methods report to, and settingsStore drives
 * isPinCheckSkipped.
 */
class VehicleRepository(
    val database: RoomDatabase,
    val api: RemoteVehicleService,
    val notificationDao: NotificationDao,
    val discoveryVehiclesDao: DiscoveryVehiclesDao,
    val vehicleDao: VehicleDao,
    val healthReportDao: HealthReportDao,
    val assistDao: AssistDao,
    val vehicleInfoDao: VehicleInfoDao,
    val lastKnownLocationDao: LastKnownLocationDao,
    val preferencesDao: PreferencesDao,
    val driveAlertsDao: DriveAlertsDao,
    val vehicleImageDao: VehicleImageDao,
    val sessionTripDao: SessionTripDao,
    val unitPreferencesDao: UnitPreferencesDao,
    val melleDorV2Dao: MelleDorV2Dao,
    val recallDao: RecallDao,
    val dynamicRangeDao: DynamicRangeDao,
    val marketplacePartnersDao: MarketplacePartnersDao,
    @get:JvmName("accountInfoDaoValue")
    val accountInfoDao: AccountInfoDao,
    val remoteStatusV2Dao: RemoteStatusV2Dao,
    val tripReportDao: TripReportDao,
    val evRoutingDao: EvRoutingDao,
    val offRoadPagesDao: OffRoadPagesDao,
    val offRoadPagesV2Dao: OffRoadPagesV2Dao,
    val bluetoothPairingDao: BluetoothPairingDao,
    val preferredDealerDao: PreferredDealerDao,
    val serviceStatusDao: ServiceStatusDao,
    val serviceStatusEmeaDao: ServiceStatusEmeaDao,
    val remoteOperationOrderDao: RemoteOperationOrderDao,
    val digitalPritarexDao: DigitalPritarexDao,
    val calendarSyncDao: CalendarSyncDao,
    val subscriptionsDao: SubscriptionsDao,
    val digitalKeyDao: DigitalKeyDao,
    val analytics: FcaMqttManager,
    val settingsStore: FlagSetting,
    val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    val delegate: VehicleDataSource = DefaultVehicleDataSource()
) : VehicleDataSource by delegate {

    // This getter returns the same api instance as vehicleSource, getVehicleSource, remoteService,
    // getRemoteService, apiClient and vehicleService, so a call through any of them reaches one
    // RemoteVehicleService.
    private val remoteVehicleService: RemoteVehicleService
        get() = api

    // The JVM name is changed because this property's default getter, getVehicleSource, would have
    // the same JVM signature as the getVehicleSource() function declared further down.
    @get:JvmName("vehicleSourceValue")
    val vehicleSource: RemoteVehicleService
        get() = api

    /** True in demo mode (settingsStore enabled): the PIN check is skipped. */
    val isPinCheckSkipped: Boolean
        get() = settingsStore.isEnabled

    // Holds the shared instance and helpers that take the repository as an argument; the instance
    // methods pass this@VehicleRepository when they call these helpers.
    companion object {
        @Volatile
        var instance: VehicleRepository? = null

        /**
         * Used as a method reference for the success listener of selectVehicle's wear data
         * request; it only logs the URI of the stored item.
         */
        private fun logWearDataItem(item: DataItem) {
            DebugLog.log("WEAR: ${item.uri}")
        }

        /**
         * Routes one discovery result. ERROR and LOADING go straight to callback on the thread
         * that delivered the result. SUCCESS starts processDiscoveredVehicles in GlobalScope on
         * the repository's dispatcher, which stores the data before the callback runs. A SUCCESS
         * whose data is null would reach no branch that calls callback, but toDiscoveryResource
         * always supplies data.
         */
        private fun handleDiscoveryResult(
            callback: (Resource<DiscoveryVehiclesResponse>) -> Unit,
            delegate: VehicleRepository,
            newDiscovery: MqttChannelEvent?,
            dispatcher: CoroutineDispatcher,
            userID: String,
            result: Resource<DiscoveryVehiclesResponse>
        ) {
            when (result.status) {
                Resource.Status.ERROR -> callback(result)
                Resource.Status.SUCCESS -> result.data?.let { response ->
                    GlobalScope.launch(delegate.dispatcher) {
                        // Two dispatchers meet here. The launch uses the repository's dispatcher,
                        // while the database writes inside processDiscoveredVehicles switch to the
                        // dispatcher argument, which fetchDiscoveryVehicles defaults to
                        // Dispatchers.IO.
                        VehicleRepository.processDiscoveredVehicles(
                            response,
                            newDiscovery,
                            delegate,
                            dispatcher,
                            callback,
                            result,
                            userID
                        )
                    }
                }
                Resource.Status.LOADING -> callback(result)
            }
        }

        /**
         * Sends [data] on the message path [path] to every node of [info].
         */
        fun sendToCapableNode(path: String, data: ByteArray, info: CapabilityInfo) = info.nodes.forEach { node ->
            Wearable.getMessageClient(FcaApplication.getInstance()).sendMessage(node.id, path, data)
        }

        /**
         * Logs a synced [DataItem] URI to the debug log under a `WEAR:` prefix.
         */
        fun logDataItemSent(item: DataItem) = DebugLog.log("WEAR: ${item.uri}")

        /**
         * Passes [value] on to [function].
         */
        fun forwardResult(function: (Any?) -> Any?, value: Any?) {
            function(value)
        }

        /**
         * Forwards every collaborator unchanged; only the configuration can differ from the
         * arguments. Example: mask1 = 5 (binary 101) has the value 4 set, so a fresh
         * DefaultRepositoryConfig replaces repositoryConfig. mask1 = 3 (binary 011) keeps the
         * configuration passed in.
         */
        fun createWithDefaults(
            factory: Factory,
            database: RoomDatabase,
            remoteDataSource: RemoteDataSource,
            notificationDao: NotificationDao,
            discoveryVehiclesDao: DiscoveryVehiclesDao,
            vehicleDao: VehicleDao,
            healthReportDao: HealthReportDao,
            assistDao: AssistDao,
            vehicleInfoDao: VehicleInfoDao,
            lastKnownLocationDao: LastKnownLocationDao,
            preferencesDao: PreferencesDao,
            driveAlertsDao: DriveAlertsDao,
            vehicleImageDao: VehicleImageDao,
            sessionTripDao: SessionTripDao,
            unitPreferencesDao: UnitPreferencesDao,
            melleDorV2Dao: MelleDorV2Dao,
            recallDao: RecallDao,
            dynamicRangeDao: DynamicRangeDao,
            marketplacePartnersDao: MarketplacePartnersDao,
            accountInfoDao: AccountInfoDao,
            remoteStatusV2Dao: RemoteStatusV2Dao,
            tripReportDao: TripReportDao,
            evRoutingDao: EvRoutingDao,
            offRoadPagesDao: OffRoadPagesDao,
            offRoadPagesV2Dao: OffRoadPagesV2Dao,
            bluetoothPairingDao: BluetoothPairingDao,
            preferredDealerDao: PreferredDealerDao,
            serviceStatusDao: ServiceStatusDao,
            serviceStatusEmeaDao: ServiceStatusEmeaDao,
            remoteOperationOrderDao: RemoteOperationOrderDao,
            digitalPritarexDao: DigitalPritarexDao,
            calendarSyncDao: CalendarSyncDao,
            subscriptionsDao: SubscriptionsDao,
            digitalKeyDao: DigitalKeyDao,
            sessionService: SessionService,
            repositoryConfig: RepositoryConfig,
            mask0: Int,
            mask1: Int,
            marker: Any?
        ): VehicleRepository {
            // Bit 2 of the second mask selects the default configuration
            return factory.create(
                database, remoteDataSource, notificationDao, discoveryVehiclesDao, vehicleDao,
                healthReportDao, assistDao, vehicleInfoDao, lastKnownLocationDao, preferencesDao,
                driveAlertsDao, vehicleImageDao, sessionTripDao, unitPreferencesDao, melleDorV2Dao,
                recallDao, dynamicRangeDao, marketplacePartnersDao, accountInfoDao, remoteStatusV2Dao,
                tripReportDao, evRoutingDao, offRoadPagesDao, offRoadPagesV2Dao, bluetoothPairingDao,
                preferredDealerDao, serviceStatusDao, serviceStatusEmeaDao, remoteOperationOrderDao,
                digitalPritarexDao, calendarSyncDao, subscriptionsDao, digitalKeyDao, sessionService,
                if ((mask1 and 4) != 0) DefaultRepositoryConfig() else repositoryConfig
            )
        }


        /**
         * Stores a successful discovery result (the discovery itself and its vehicles), drops the MQTT
         * event that triggered it from the pending events and hands the result on to [callback].
         */
        private suspend fun processDiscoveredVehicles(
            response: DiscoveryVehiclesResponse,
            newDiscovery: MqttChannelEvent?,
            delegate: VehicleRepository,
            dispatcher: CoroutineDispatcher,
            callback: (Resource<DiscoveryVehiclesResponse>) -> Unit,
            result: Resource<DiscoveryVehiclesResponse>,
            userID: String
        ) {
            // Both writes finish before the event is retired and before the callback runs, so a
            // callback that reads vehicleDao already sees the new vehicles. Every stored Vehicle
            // carries userID, which loadVinsForUser later filters on.
            withContext(dispatcher) {
                delegate.discoveryVehiclesDao.insert(VehicleDiscovery(discovery = response))
                delegate.vehicleDao.insertOrUpdate(response.vehicles.map { Vehicle(it, userID) })
            }
            // Only a fetch triggered by an MQTT event passes newDiscovery. A direct call leaves it
            // null and posts nothing to the MQTT manager.
            if (newDiscovery != null) {
                delegate.analytics.pendingEvents.remove(newDiscovery)
                delegate.analytics.postChannelEvent(MqttChannelType.API_SUCCESS)
            }
            // The callback is moved to the main thread, so it may call setValue on LiveData or
            // touch views.
            withContext(Dispatchers.Main) {
                callback(result)
            }
        }

        /** Maps a discovery call result onto the [Resource] the discovery callbacks expect. */
        private fun toDiscoveryResource(result: ApiResult2<DiscoveryVehiclesResponse?>): Resource<DiscoveryVehiclesResponse> {
            val status = when (result.status) {
                ApiResult2.Status.SUCCESS -> Resource.Status.SUCCESS
                ApiResult2.Status.ERROR -> Resource.Status.ERROR
                ApiResult2.Status.LOADING -> Resource.Status.LOADING
            }
            // A null payload becomes an empty DiscoveryVehiclesResponse, so every Resource built
            // here has data, including ERROR and LOADING ones. handleDiscoveryResult's SUCCESS
            // branch therefore always processes something, at worst an empty vehicle list.
            return Resource(result.data ?: DiscoveryVehiclesResponse(), status)
        }

        /**
         * Stores the new discovery and, when the vehicle list changed, tells the MQTT manager so the
         * vehicle topics are synced again; the handled event is dropped from the pending events.
         */
        private suspend fun notifyVehicleChange(
            vehiclesChanged: Boolean,
            repository: VehicleRepository,
            event: MqttChannelEvent,
            newDiscovery: Vehicle,
            response: DiscoveryVehiclesResponse
        ) {
            // The discovery row is saved and the event is dropped from pendingEvents whether or
            // not the list changed; only the channel event posted afterwards differs.
            repository.discoveryVehiclesDao.insert(VehicleDiscovery(discovery = response))
            repository.analytics.pendingEvents.remove(event)
            // vehiclesChanged comes from diffVehicles. ADD_REMOVE_VEHICLE is posted in place of
            // API_SUCCESS, not in addition to it.
            if (vehiclesChanged) {
                DebugLog.log("** vehicle list changed, discovered ${newDiscovery.vin}")
                repository.analytics.postChannelEvent(MqttChannelType.ADD_REMOVE_VEHICLE)
            } else {
                repository.analytics.postChannelEvent(MqttChannelType.API_SUCCESS)
            }
        }

        /** VINs of the stored vehicles of [userId] (all stored vehicles when no user is given), [excludedVin] left out. */
        private fun loadVinsForUser(userId: String?, excludedVin: String?, repository: VehicleRepository): List<String> =
            repository.vehicleDao.getAllVehiclesSync()
                .filter { userId == null || it.userId == null || it.userId == userId }
                .map { it.vin }
                .filter { it != excludedVin }

        /**
         * Synchronous DAO read. Room rejects main-thread queries by default, so callers go through
         * getAllVehicleDetails, which wraps this in withContext(dispatcher).
         */
        private fun loadAllVehicleDetails(repository: VehicleRepository): List<VehicleDetails> =
            repository.vehicleDao.getAllVehicleDetailsSync()

        /** Stored vehicle details with the selected vehicle first. */
        private fun queryVehicleDetails(repository: VehicleRepository): List<VehicleDetails> {
            // sortedByDescending on a Boolean puts true first and is stable, so only the selected
            // vehicle moves. Example: stored [A, B, C] with B selected gives [B, A, C]. With no
            // selection, selectedVin is null; any entry whose vehicle is null then also compares
            // equal to null and moves to the front.
            val selectedVin = repository.vehicleDetails.value?.vehicle?.vin
            return repository.vehicleDao.getAllVehicleDetailsSync()
                .sortedByDescending { it.vehicle?.vin == selectedVin }
        }

        /** Removes the vehicle [vin] and the data stored for it. */
        private fun deleteVehicle(repository: VehicleRepository, vin: String) {
            // Four tables are cleared for the VIN, in this order. Other per-VIN tables, such as
            // drive alerts, recalls or trip reports, keep their rows.
            repository.vehicleDao.deleteByVin(vin)
            repository.vehicleInfoDao.deleteByVin(vin)
            repository.lastKnownLocationDao.deleteByVin(vin)
            repository.healthReportDao.deleteByVin(vin)
            // The selection is cleared only when the removed vehicle was the selected one. When
            // vehicleDao's list next emits, the observer set up in init picks the first remaining
            // vehicle.
            if (repository.vehicleDetails.value?.vehicle?.vin == vin) {
                repository.vehicleDetails.postValue(null)
            }
        }

        /** Stores the profiling consent of the vehicle [vehicleId]; the previous value is only logged. */
        private fun applyConsentProfilingStatus(
            repository: VehicleRepository,
            vehicleId: String,
            consentGiven: ConsentProfilingStatus,
            consentPrevious: ConsentProfilingStatus?
        ) {
            // consentPrevious only appears in this log line; the stored value is always
            // consentGiven.
            DebugLog.log("Consent profiling for $vehicleId: $consentPrevious -> $consentGiven")
            // The enum name is stored in the key-value account info table under the prefix plus
            // the vehicle id. Example: vehicleId "V1" with a consent constant named X stores "X"
            // under "consent_profiling_V1".
            repository.accountInfoDao.setValue(CONSENT_PROFILING_KEY + vehicleId, consentGiven.name)
        }

        /**
         * Prefix of the per-vehicle consent keys written by applyConsentProfilingStatus.
         */
        private const val CONSENT_PROFILING_KEY = "consent_profiling_"

        /**
         * clearPimsPreferencesInternal matches this prefix case-insensitively anywhere in a key,
         * so keys "pims_list" and "LAST_PIMS" are both removed.
         */
        private const val PIMS_PREFIX = "PIMS"

        /**
         * Kept as a string because fetchNotification takes its page number as a String.
         */
        private const val FIRST_NOTIFICATION_PAGE = "1"

        /** Makes the stored vehicle [vin] the selected one, in the live data and in the user session. */
        private fun updateSelectedVehicleState(repository: VehicleRepository, vin: String?) {
            // Synchronous read, so it must run off the main thread; selectVehicle launches it on
            // dispatcher. A VIN that is not stored, or a null VIN, yields null details, which are
            // then posted to both LiveData fields.
            val details = repository.vehicleDao.getAllVehicleDetailsSync().firstOrNull { it.vehicle?.vin == vin }
            // postValue, not setValue, because this runs on a background thread. vehicleDetails
            // and selectedVehicleLiveData receive the same object.
            repository.vehicleDetails.postValue(details)
            repository.selectedVehicleLiveData.postValue(details)
            // The session's vehicle changes only if the session list holds the VIN. The session
            // object is changed in place and not posted again, so observers of currentVehicleState
            // are not notified by this step.
            repository.currentVehicleState.value?.let { session ->
                session.vehicles.firstOrNull { it.vin == vin }?.let { session.vehicle = it }
            }
        }

        /** Loads the unit preference of [vin] from the server, stores it for the user and reports the result. */
        private fun fetchUnitPreferencesFromApi(
            repository: VehicleRepository,
            vin: String,
            callback: ((Resource<UnitPreferences>) -> Unit)?
        ) {
            // The user id is read once, before the request, so the stored preference belongs to
            // the user who started the call even if the session changes meanwhile.
            val userId = repository.currentState.userId
            repository.api.fetchUnitPreference(vin) { result ->
                when (result.status) {
                    // On success the preference is stored first and the callback runs after the
                    // insert, on the dispatcher thread rather than the main thread. A success
                    // without data calls nothing.
                    ApiResult2.Status.SUCCESS -> result.data?.let { unit ->
                        GlobalScope.launch(repository.dispatcher) {
                            persistUnitPreference(repository, unit, userId)
                            callback?.invoke(Resource.success(UnitPreferences(userId, unit.key)))
                        }
                    }
                    // On error the stored preference is returned with ERROR status, or a fresh
                    // UnitPreferences(userId) when none is stored, so the callback always receives
                    // a usable object.
                    ApiResult2.Status.ERROR -> GlobalScope.launch(repository.dispatcher) {
                        val stored = repository.unitPreferencesDao.getByUserSync(userId) ?: UnitPreferences(userId)
                        callback?.invoke(Resource(stored, Resource.Status.ERROR))
                    }
                    ApiResult2.Status.LOADING -> {}
                }
            }
        }

        /** Stores the unit preference [unit] of the user [id]. */
        private fun persistUnitPreference(repository: VehicleRepository, unit: UnitPreference, id: String) {
            // Only unit.key is stored; the row is keyed by the user id, not by a VIN.
            repository.unitPreferencesDao.insert(UnitPreferences(id, unit.key))
        }

        /** Keeps the unit preference of the current user session in line with [unit]. */
        private fun syncUnitPreferenceRemote(repository: VehicleRepository, unit: UnitPreference) {
            // Only the in-memory session is changed; nothing is sent to the server. The same
            // session object is mutated and then posted again, so observers of currentVehicleState
            // run.
            val state = repository.currentVehicleState
            state.value?.let { session ->
                session.unitPreference = unit
                state.postValue(session)
            }
        }

        /** The PIMS (or non-PIMS) vehicle of the list that matches the selected vehicle, else the first fitting one. */
        private fun searchVehicleResponses(
            pimsVIN: Boolean,
            vehicleResponseList: List<VehicleResponse>,
            repository: VehicleRepository
        ): VehicleResponse {
            // A response whose VIN is not stored gives null for isPIMSVehicle(), and null never
            // equals pimsVIN, so that response is dropped. When no response matches, the whole
            // list is used instead. Example: pimsVIN = true, list [A, B], and only B stored as a
            // PIMS vehicle gives candidates [B].
            val candidates = vehicleResponseList.filter { response ->
                repository.vehicleDao.getVehicleByVinSync(response.vin)?.isPIMSVehicle() == pimsVIN
            }.ifEmpty { vehicleResponseList }
            val selectedVin = repository.vehicleDetails.value?.vehicle?.vin
            // The selected VIN wins if it is among the candidates, otherwise the first candidate
            // does. first() throws NoSuchElementException when the input list is empty.
            return candidates.firstOrNull { it.vin == selectedVin } ?: candidates.first()
        }

        @Volatile
        private var INSTANCE: VehicleRepository? = null

        /**
         * Builds one FcaMqttManager and one AppDemoHandlerImpl and hands the same objects both to
         * RemoteVehicleService.getInstance and to the repository, so the service and analytics
         * share one MQTT manager. Once INSTANCE exists, getInstance returns it, and the managers
         * built on this call do not become part of the returned repository.
         */
        fun create(
            database: RoomDatabase,
            apiService: ApiService,
            notificationDao: NotificationDao,
            discoveryVehiclesDao: DiscoveryVehiclesDao,
            vehicleDao: VehicleDao,
            healthReportDao: HealthReportDao,
            assistDao: AssistDao,
            vehicleInfoDao: VehicleInfoDao,
            lastKnownLocationDao: LastKnownLocationDao,
            preferencesDao: PreferencesDao,
            driveAlertsDao: DriveAlertsDao,
            vehicleImageDao: VehicleImageDao,
            sessionTripDao: SessionTripDao,
            unitPreferencesDao: UnitPreferencesDao,
            melleDorV2Dao: MelleDorV2Dao,
            recallDao: RecallDao,
            dynamicRangeDao: DynamicRangeDao,
            marketplacePartnersDao: MarketplacePartnersDao,
            accountInfoDao: AccountInfoDao,
            remoteStatusV2Dao: RemoteStatusV2Dao,
            tripReportDao: TripReportDao,
            evRoutingDao: EvRoutingDao,
            offRoadPagesDao: OffRoadPagesDao,
            offRoadPagesV2Dao: OffRoadPagesV2Dao,
            bluetoothPairingDao: BluetoothPairingDao,
            preferredDealerDao: PreferredDealerDao,
            serviceStatusDao: ServiceStatusDao,
            serviceStatusEmeaDao: ServiceStatusEmeaDao,
            remoteOperationOrderDao: RemoteOperationOrderDao,
            digitalPritarexDao: DigitalPritarexDao,
            calendarSyncDao: CalendarSyncDao,
            subscriptionsDao: SubscriptionsDao,
            digitalKeyDao: DigitalKeyDao,
            userProfile: UserProfileStore,
            dependencies: AppDependencies
        ): VehicleRepository {
            val mqttManager = FcaMqttManager()
            val flagSetting: FlagSetting = AppDemoHandlerImpl()
            return getInstance(
                database,
                RemoteVehicleService.getInstance(FcaApplication.requestQueue, FcaApplication.settings, mqttManager, flagSetting = flagSetting),
                notificationDao, discoveryVehiclesDao, vehicleDao, healthReportDao, assistDao, vehicleInfoDao,
                lastKnownLocationDao, preferencesDao, driveAlertsDao, vehicleImageDao, sessionTripDao,
                unitPreferencesDao, melleDorV2Dao, recallDao, dynamicRangeDao, marketplacePartnersDao,
                accountInfoDao, remoteStatusV2Dao, tripReportDao, evRoutingDao, offRoadPagesDao,
                offRoadPagesV2Dao, bluetoothPairingDao, preferredDealerDao, serviceStatusDao,
                serviceStatusEmeaDao, remoteOperationOrderDao, digitalPritarexDao, calendarSyncDao,
                subscriptionsDao, digitalKeyDao, mqttManager, flagSetting
            )
        }

        /** Returns the shared repository, creating it on first use (double-checked locking). */
        fun getInstance(
            database: RoomDatabase,
            remoteService: RemoteVehicleService,
            notificationDao: NotificationDao,
            discoveryVehiclesDao: DiscoveryVehiclesDao,
            vehicleDao: VehicleDao,
            healthReportDao: HealthReportDao,
            assistDao: AssistDao,
            vehicleInfoDao: VehicleInfoDao,
            lastKnownLocationDao: LastKnownLocationDao,
            preferencesDao: PreferencesDao,
            driveAlertsDao: DriveAlertsDao,
            vehicleImageDao: VehicleImageDao,
            sessionTripDao: SessionTripDao,
            unitPreferencesDao: UnitPreferencesDao,
            melleDorV2Dao: MelleDorV2Dao,
            recallDao: RecallDao,
            dynamicRangeDao: DynamicRangeDao,
            marketplacePartners : MarketplacePartnersDao,
            accountInfoDao: AccountInfoDao,
            remoteStatusV2Dao : RemoteStatusV2Dao,
            tripReportDao: TripReportDao,
            evRoutingDao: EvRoutingDao,
            offRoadPagesDao: OffRoadPagesDao,
            offRoadPagesV2Dao: OffRoadPagesV2Dao,
            bluetoothPairingDao: BluetoothPairingDao,
            preferredDealerDao: PreferredDealerDao,
            serviceStatusDao: ServiceStatusDao,
            serviceStatusEmeaDao: ServiceStatusEmeaDao,
            remoteOperationOrderDao: RemoteOperationOrderDao,
            digitalPritarexDao: DigitalPritarexDao,
            calendarSyncDao: CalendarSyncDao,
            subscriptionsDao: SubscriptionsDao,
            digitalKeyDao: DigitalKeyDao,
            mqttManager: FcaMqttManager,
            flagSetting: FlagSetting,
        ): VehicleRepository {
            // The first check runs without locking. The second runs inside synchronized(this),
            // which locks the companion object, so two threads racing on first use build only one
            // repository. On every later call all arguments are ignored and the existing instance
            // is returned.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: VehicleRepository(
                    database,
                    remoteService,
                    notificationDao,
                    discoveryVehiclesDao,
                    vehicleDao,
                    healthReportDao,
                    assistDao,
                    vehicleInfoDao,
                    lastKnownLocationDao,
                    preferencesDao,
                    driveAlertsDao,
                    vehicleImageDao,
                    sessionTripDao,
                    unitPreferencesDao,
                    melleDorV2Dao,
                    recallDao,
                    dynamicRangeDao,
                    marketplacePartners,
                    accountInfoDao,
                    remoteStatusV2Dao,
                    tripReportDao,
                    evRoutingDao,
                    offRoadPagesDao,
                    offRoadPagesV2Dao,
                    bluetoothPairingDao,
                    preferredDealerDao,
                    serviceStatusDao,
                    serviceStatusEmeaDao,
                    remoteOperationOrderDao,
                    digitalPritarexDao,
                    calendarSyncDao,
                    subscriptionsDao,
                    digitalKeyDao,
                    mqttManager,
                    flagSetting,
                ).also { INSTANCE = it }
            }
        }
    }

    // Request-state holder keyed by CacheKeys.identityKey(name, vin). The long-running calls below
    // set Loaded or Progress, then Done or Failed, and getCNowStatus reads one key for the
    // selected vehicle. Being a getter, it calls ApiCache.emptyResult on every access rather than
    // holding a reference.
    private val emptyResult get() = ApiCache.emptyResult<CNowModels.CNowRequestState>()

    // The !! throws NullPointerException when api.stateLiveData has no value yet, so every path
    // through currentState, userSession, session or getPrimaryConfig needs a signed-in session.
    fun getCurrentState() = api.stateLiveData.value!!

    /** The MQTT channel of the app (data sync requests go over it). */
    val mqttApi: FcaMqttManager get() = analytics

    internal val currentState: UserSession
        get() = getCurrentState()

    // The JVM name is changed so this property's getter does not clash with
    // getCurrentVehicleState(); both return the same api.stateLiveData.
    @get:JvmName("currentVehicleStateValue")
    val currentVehicleState: MutableLiveData<UserSession>
        get() = api.stateLiveData

    // Written only by updateSelectedVehicleState. getSelectedVehicleLiveData() returns
    // vehicleDetails, not this field; the JVM name only keeps this getter from clashing with that
    // function.
    @get:JvmName("selectedVehicleLiveDataValue")
    val selectedVehicleLiveData = MutableLiveData<VehicleDetails>()

    fun getVehicleSource(): RemoteVehicleService = api

    private fun remoteService(): RemoteVehicleService = api

    fun getRemoteService(): RemoteVehicleService = api

    // The selected vehicle, null when none is selected. Written by the init observer,
    // updateSelectedVehicleState, updateVin, deleteVehicle, clearSelectedVehicle and
    // clearCachedVehicles; many methods read its VIN as the current vehicle.
    var vehicleDetails = MutableLiveData<VehicleDetails?>()

    // Posted by postDealerLinkEnrollment and returned by getDealerLinkEnrollmentResult. It is a
    // separate stream from dealerLinkEnrollmentData, which handleIntent and
    // setDealerLinkEnrollment fill, so an observer must pick the matching getter.
    private var dealerLinkEnrollmentResult = MutableLiveData<Event<DealerLinkEnrollmentData>>()

    // Returned by getPromoDeeplinkResult; setPromoDeeplink posts to the separate promoDeepLinkData
    // field.
    private var promoDeeplink = MutableLiveData<Event<PromoDeeplinkData>>()

    fun getDealerLinkEnrollmentResult(): LiveData<Event<DealerLinkEnrollmentData>> {
        return dealerLinkEnrollmentResult
    }

    fun getPromoDeeplinkResult(): LiveData<Event<PromoDeeplinkData>> {
        return promoDeeplink
    }

    fun postDealerLinkEnrollment(data:DealerLinkEnrollmentData) {
        dealerLinkEnrollmentResult.postValue(Event(data))
    }

    private var dealerLinkEnrollment = MutableLiveData<Event<DealerLinkEnrollmentData>>()

    // Initialised during construction from vehicleDao, which is already set because constructor
    // properties are assigned first. The init block below observes this field, and Kotlin runs
    // property initialisers and init blocks in textual order, so the init block must stay after
    // this declaration.
    private val vehicles = getVehicleDetailsLiveData()

    // In-memory calendar events. saveAndSyncCalendarEventCall replaces the list,
    // mergeCalendarEvents appends to it, and findCalendarEventById reads it.
    var calendarEvents: MutableList<CalendarEventValueWithId> = arrayListOf()

    private var lookupKey = DSADF.dsadg("", "")

    // Posted true by processNotification for one event name and by postReady; read through
    // getReady.
    var isReady = MutableLiveData<Boolean>()

    // One Gson instance shared by the JSON conversions of account info values and reports; gson()
    // returns it.
    private val gson: Gson = Gson()

    // Runs once per repository. Registering with the default EventBus delivers every posted
    // MqttChannelEvent to onMessageEvent for the object's lifetime. observeForever has no
    // lifecycle owner, so the observer also stays for the repository's lifetime. LiveData requires
    // it to be added on the main thread, which means the repository must be constructed there.
    init{
        // start listening to the event bus
        EventBus.getDefault().register(this)

        // keep the selected vehicle in sync with the stored list, falling back to the first one
        vehicles.observeForever { res ->
            val newVehicleDetails = res?.find { it.vehicle?.vin == vehicleDetails.value?.vehicle?.vin } ?: res?.firstOrNull()
            // Comparing first avoids re-emitting an unchanged selection. Example: stored [A, B]
            // with B selected; B is deleted, find returns null, and firstOrNull picks A. setValue
            // works here because LiveData delivers this observer's callbacks on the main thread.
            if (newVehicleDetails != vehicleDetails.value) {
                vehicleDetails.value = newVehicleDetails
            }
        }
    }

    fun getReady(): LiveData<Boolean> =isReady

    // postValue lets callers on any thread set the flag, such as processNotification's background
    // coroutine.
    fun postReady(setting:Boolean){
        isReady.postValue(setting)
    }

    var promoDeepLinkData = MutableLiveData<Event<PromoDeeplinkData>>()

    var dealerLinkEnrollmentData = MutableLiveData<Event<DealerLinkEnrollmentData>>()

    fun setPromoDeeplink(promoDeeplinkData: PromoDeeplinkData){
        promoDeepLinkData.postValue(Event(promoDeeplinkData))
    }

    fun getDealerLinkEnrollment(): LiveData<Event<DealerLinkEnrollmentData>> {
        return dealerLinkEnrollmentData
    }

    /**
     * Handles a dealer-link broadcast (see DealerLinkReceiver): the dealer and the vehicle (VIN or SDP number)
     * it names, read from its extras or its link, start the dealer-link enrollment.
     */
    fun handleIntent(intent: android.content.Intent) {
        // A string extra wins over a query parameter of the intent's data URI. Example: extra
        // dealerId "D1" with link ?dealerId=D2 gives "D1"; with no extra it gives "D2".
        fun value(key: String): String? = intent.getStringExtra(key) ?: intent.data?.getQueryParameter(key)
        val dealerId = value("dealerId")
        val vehicle = value("vin")
        // Nothing is posted when dealer and vehicle are both missing or blank; either one alone is
        // enough to start enrollment.
        if (dealerId.isNullOrBlank() && vehicle.isNullOrBlank()) return
        // fromDeepLink is true whenever the intent carries a data URI, even if the values came
        // from extras.
        setDealerLinkEnrollment(
            DealerLinkEnrollmentData(
                dealerId = dealerId,
                sdpNumberOrVin = vehicle,
                fromDeepLink = intent.data != null,
                deepLinkToken = value("token")
            )
        )
    }

    // postValue, so any thread may call this; observers get the Event on the main thread.
    fun setDealerLinkEnrollment(data: DealerLinkEnrollmentData){
        dealerLinkEnrollmentData.postValue(Event(data))
    }

    // Delegates to apiBridge, which is built from api's queue, cache, MQTT manager, session
    // LiveData and preferences. The four DAOs are passed so the bridge can store discovery,
    // vehicles and preferences, and the returned LiveData reports the outcome.
    fun loadStatus(activity: BaseActivity?,forceRefresh: Boolean=false
    ): MutableLiveData<ApiResult2<Boolean>> {
        return apiBridge.fetchDiscovery(activity,discoveryVehiclesDao,vehicleDao,preferencesDao,unitPreferencesDao ,forceRefresh)
    }

    /** Reloads the account's vehicles, showing the [activity]'s loader when [withLoader]. */
    fun requestStatus(
        title: String,
        subtitle: String,
        activity: BaseActivity?,
        withLoader: Boolean,
        forceRefresh: Boolean
    ): MutableLiveData<ApiResult2<Boolean>> {
        DebugLog.log("requestStatus: $title / $subtitle")
        // Only the loader start happens here; the request itself is loadStatus, so title and
        // subtitle affect the log line and nothing else.
        if (withLoader) activity?.startPrimaryLoader()
        return loadStatus(activity, forceRefresh)
    }

    // Forwards to apiBridge.loadVehicles with the same four DAOs; shouldClear defaults to false.
    fun loadStatusForVin(
        userId:String,
        vin: String,
        activity: BaseActivity?,
        shouldShowLoading: Boolean,
        force: Boolean, shouldClear: Boolean = false
    ): MutableLiveData<ApiResult2<Boolean>> {
        return apiBridge.loadVehicles(userId,vin,activity, shouldShowLoading, force,
            discoveryVehiclesDao,vehicleDao,preferencesDao, unitPreferencesDao,shouldClear )
    }

    // loadRemoteStatus, loadLocalStatus and loadStatusByRequest differ only in the apiBridge
    // method they call (loadById, loadByKey, loadUnits) and in the key they pass.
    fun loadRemoteStatus(id:String, activity: BaseActivity?): MutableLiveData<ApiResult2<Boolean>> {
        return apiBridge.loadById(id,activity,discoveryVehiclesDao,vehicleDao,preferencesDao, unitPreferencesDao)
    }

    fun loadLocalStatus(key: String,activity: BaseActivity?): MutableLiveData<ApiResult2<Boolean>> {
        return apiBridge.loadByKey(key,activity,discoveryVehiclesDao,vehicleDao,preferencesDao, unitPreferencesDao )
    }

    fun loadStatusByRequest(activity: BaseActivity?): MutableLiveData<ApiResult2<Boolean>> {
        return apiBridge.loadUnits(activity,discoveryVehiclesDao,vehicleDao,preferencesDao, unitPreferencesDao)
    }

    // vin?.isBlank() != false is true for null (null != false) and for blank text, so both return
    // without calling callback. An ERROR result is passed on as success(false), the same as a
    // vehicle not flagged as stolen, and LOADING is not passed on. The !! on the session value
    // throws when no session is set.
    fun fetchStolenVehicleStatus(vin: String?, callback:((ApiResult2<Boolean>) -> Unit)?){
        if(vin?.isBlank() != false) return
        fetchStolenVehicle(this@VehicleRepository.currentVehicleState.value!!.userId,vin,null) { result ->
            when(result.status){
                ApiResult2.Status.SUCCESS ->{
                    callback?.invoke(ApiResult2.success(result.data?.svlaStatus == true))
                }
                ApiResult2.Status.ERROR ->{
                    callback?.invoke(ApiResult2.success(false))
                }
                else -> {}
            }
        }

    }

    // The event is marked pending before the request and is passed to fetchStolenVehicle, which
    // also removes it on success. On error the event stays pending and only API_FAIL is posted.
    private fun sendSvlaRequest(event: MqttChannelEvent) {
        val vin = event.vin
        if(vin == null) return
        analytics.pendingEvents.addIfAbsentMutable(event)
        fetchStolenVehicle(this@VehicleRepository.currentVehicleState.value!!.userId,vin,event) { result ->
            when(result.status){
                ApiResult2.Status.SUCCESS ->{
                    analytics.pendingEvents.remove(event)
                    analytics.postChannelEvent(MqttChannelType.SVLA)
                }
                ApiResult2.Status.ERROR ->{
                    analytics.postChannelEvent(MqttChannelType.API_FAIL)
                }
                else -> {}
            }
        }

    }

   // On success the event is retired and the status is written in a separately launched coroutine,
   // while callback runs at once. A callback that reads vehicleDao may therefore still see the
   // previous svlaStatus. ERROR and LOADING go straight to callback and store nothing.
   fun fetchStolenVehicle(userId:String, vin: String, event: MqttChannelEvent?, callback:(ApiResult2<StolenVehicleResponse?>) -> Unit){
            api.fetchStolenVehicle(userId,vin){ result ->
                when(result.status){
                    ApiResult2.Status.ERROR -> callback(result)
                    ApiResult2.Status.SUCCESS -> {
                        if(event!=null){
                            analytics.pendingEvents.remove(event)
                        }
                        result.data?.let { response ->
                            GlobalScope.launch(dispatcher) {
                                storeStolenVehicle( vin, response)
                            }
                        }
                        callback(result)
                    }
                    ApiResult2.Status.LOADING -> callback(result)
                }
            }

    }

    // Suspends on dispatcher until fetchStolenVehicle delivers a non-loading result; see
    // loadSyncStatus.
    suspend fun fetchSyncStatus(userId: String, vin: String) =
        withContext(dispatcher) {
            loadSyncStatus(userId,vin)
        }

    fun getDriveAlertsByVin(vin:String): LiveData<VehicleDriveAlerts> {
        // Without a stored row, a default VehicleDriveAlerts is emitted whose lastUpdated is the
        // time that null emission was mapped, so each null emission carries a new time.
        return driveAlertsDao.getByVin(vin).map{
            it ?: VehicleDriveAlerts(vin, DriveAlerts(
                lastUpdated = System.currentTimeMillis()
            ))
        }
    }

    fun getVehicle(vin: String): LiveData<Vehicle?> {
        return vehicleDao.getVehicleDetails(vin)
    }

    // Cached alerts are returned unless forceRemote is set or nothing is cached; see
    // fetchDriveAlertsData.
    suspend fun fetchDriveAlerts(userId: String, vin: String, forceRemote:Boolean): ApiResult<DriveAlerts?> = withContext(dispatcher){
            fetchDriveAlertsData( vin,forceRemote, userId)
    }

    // Rewrites the start and end times of every speed, curfew and geofence schedule in place,
    // through reformatDate with the alerts' timezone; with no timezone nothing changes.
    // fetchDriveAlertsData calls this before storing, so stored times are already converted. A new
    // SimpleDateFormat per call means concurrent calls never share one, which matters because that
    // class is not thread-safe.
    private fun convertDriveAlertTimes(driveAlerts: DriveAlerts){
        val sdf = SimpleDateFormat(DSADF.dsadg("", ""))
        driveAlerts.timezone?.let{ timezone ->
            driveAlerts.speed?.forEach { speed ->
                speed?.schedule?.forEach { schedule ->
                    schedule.timings.forEach { time ->
                        time.startTime = sdf.reformatDate(time.startTime, timezone)
                        time.endTime = sdf.reformatDate(time.endTime, timezone)
                    }
                }
            }
            // Same conversion as for speed; null entries in any of the three lists are skipped by
            // the safe calls.
            driveAlerts.curfew?.forEach { curfew ->
                curfew?.schedule?.forEach { schedule ->
                    schedule.timings.forEach { time ->
                        time.startTime = sdf.reformatDate(time.startTime, timezone)
                        time.endTime = sdf.reformatDate(time.endTime, timezone)
                    }
                }
            }
            driveAlerts.geofence?.forEach { geofence ->
                geofence?.schedule?.forEach { schedule ->
                    schedule.timings.forEach { time ->
                        time.startTime = sdf.reformatDate(time.startTime, timezone)
                        time.endTime = sdf.reformatDate(time.endTime, timezone)
                    }
                }
            }
        }
    }

    fun getLastKnownLocation(vin: String?): LiveData<LastKnownLocation?> = lastKnownLocationDao.getByVin(vin)

    // Does nothing for a null event or one without a VIN. Otherwise removeSvlaEntry, on
    // dispatcher, retires the event and clears the vehicle's stolen flag. The event is passed
    // twice because removeSvlaEntry takes the VIN source and the pending entry separately.
    private fun deleteSvlaRequest(event: MqttChannelEvent?) {
        if(event?.vin != null) {
            GlobalScope.launch(dispatcher) {
                removeSvlaEntry( event,event)
            }
        }
    }

    // Returns without calling function when userId is null or blank, using the same ?.isBlank() !=
    // false test as fetchStolenVehicleStatus. force skips the cache, and sync refreshes from the
    // server even after a cached value was served; see fetchLastKnownLocationJob.
    fun fetchLastKnownLocation(vin:String, userId:String?, force:Boolean, sync:Boolean = false, function: ((ApiResult2<LastKnownLocation?>) -> Unit)? = null){
        if(userId?.isBlank() != false) return
        GlobalScope.launch(dispatcher) {
            fetchLastKnownLocationJob(userId,force,sync,vin,function)
        }
    }

    // Default tolerance is two weeks in milliseconds
    fun fetchVehicleImage(vin: String?, force:Boolean, size:Int, tolerance:Long = 1209600000L, result: ((ApiResult2<VehiclesImageResponse?>) -> Unit)?){
        // A null or blank VIN returns without invoking result.
        if(vin?.isBlank() != false) return
        // observeOnce reads the cached row a single time, and the decision below uses that one
        // value.
        vehicleImageDao.getByVin(vin).observeOnce {
            // No cached row always needs a refresh. Example with the default tolerance: an image
            // stored 15 days ago is 1,296,000,000 ms old, above 1,209,600,000, so it is fetched
            // again; one stored 10 days ago is served from the cache.
            val needsRefresh = when(it){
                null -> true
                else -> (System.currentTimeMillis() - it.timestamp) > tolerance
            }

            if(force || needsRefresh){
                api.fetchVehicleImage(currentState.userId,vin,size){ response ->
                    val preciseImageURL = response.data?.items?.get(0)?.preciseImageURL
                    DebugLog.log("DataRepository - Vehicle Image: remote data null? " + (response.data == null) + " - Vehicle image: $preciseImageURL")
                    // The cache is written only for a success whose URL is not blank, or when
                    // nothing was cached, so a blank URL never replaces a stored image. result
                    // below receives the server response in every case, success or not.
                    if(response.status == ApiResult2.Status.SUCCESS && (preciseImageURL.isNotBlank() || it == null)) {
                        GlobalScope.launch(dispatcher) {
                            updateVehicleImageCache(vin, preciseImageURL)
                        }
                    }
                   result?.invoke(response.asNullable())
                }
            }else if(it != null){
                // A cached URL within the tolerance is served as a one-item VehiclesImageResponse
                // without contacting the server.
                result?.invoke( ApiResult2.success<VehiclesImageResponse?>(VehiclesImageResponse(arrayListOf(VehicleImageItem(DSADF.dsadg("", ""), it.preciseImageURL )))))
            }else{
                result?.invoke(ApiResult2.error(DSADF.dsadg("", ""), null, DSADF.dsadg("", "")))
            }
        }

    }

    // A null or blank vin or type returns without calling the service; save defaults to false and
    // is passed through unchanged.
    suspend fun updateVehicleSetting(vin: String?, type: String?, forceUpdate: Boolean, save: Boolean = false) {
        if (vin.isNullOrBlank() || type.isNullOrBlank()) return

        withContext(dispatcher) {
            api.updateVehicleSetting(vin, type, forceUpdate, save)
        }
    }

    fun fetchSettings(id: String?, token: String?, forceRefresh: Boolean = false, callback: ((ApiResult2<SettingsResponse?>) -> Unit)? = null) {
        // forceRefresh calls the suspend api.getSettings(token) on dispatcher and hands its result
        // straight to callback without storing anything; id is not sent on that path.
        if (forceRefresh) {
            GlobalScope.launch(dispatcher) {
                val result = api.getSettings(token)
                callback?.invoke(result)
            }
        } else {
            // The callback path stores only a success with at least one entry. The first entry's
            // preferredMessageTypes are joined with commas and handed to the session's
            // updatePreferredMessageTypes, then the session is inserted into userConfigDao.
            // callback runs at once, before that insert finishes.
            api.getSettings(id, token) { result ->
                if (result.status == ApiResult2.Status.SUCCESS && result.data?.isNotEmpty() == true) {
                    GlobalScope.launch(dispatcher) {
                        val session = getPrimaryConfig()
                        session?.updatePreferredMessageTypes(
                            formatSchedule(result.data?.get(0)?.preferredMessageTypes)
                        )
                        db().userConfigDao().insert(session)
                    }
                }
                callback?.invoke(result.asNullable())
            }
        }
    }

    /** Joins the preferred message types into the form kept in the user config. */
    private fun formatSchedule(types: List<String>?): String =
        types.orEmpty().joinToString(",")

    // Casts the injected RoomDatabase, throwing ClassCastException if it is not an AppDatabase;
    // only fetchSettings calls this.
    private fun db(): AppDatabase = database as AppDatabase

    // Adapts the service's non-null payload type to the nullable one the caller expects, through
    // asNullable.
    fun requestRemoteOperationStatus(vin: String, operationType: String, correlationId: String, callback: (ApiResult2<RemoteOperationStatusResponse?>) -> Unit) {
        api.fetchRemoteOperationStatus(vin, operationType, correlationId, object : (ApiResult2<RemoteOperationStatusResponse>) -> Unit {
            override fun invoke(result: ApiResult2<RemoteOperationStatusResponse>) {
                callback.invoke(result.asNullable())
            }
        })
    }

    fun handleNotification(data: NotificationData) {
        // GlobalScope.launch without a context runs on Dispatchers.Default; processNotification
        // moves to dispatcher only for the final insert.
        GlobalScope.launch {
            processNotification(data)
        }
    }

    fun getAllAssists(): LiveData<List<Assist>?> {
        return assistDao.getAll()
    }

    // Synchronous DAO read; call it off the main thread.
    fun getAssistsByVin(vin: String): List<Assist> {
        return assistDao.getByVinSync(vin)
    }

    // Order matters. The user id is stamped first, then remote buttons are re-enabled with the
    // event name as received. Next, the name and id may be rewritten for vehicles with the
    // preconditioning services and UI reload flags are cleared. Empty names and correlation ids
    // then get fixed fallbacks, and the row is stored last so it holds every change.
    suspend fun processNotification(data: NotificationData) {
        data.notification?.data?.userId = getPrimaryConfig().userId

        enableRemoteButtons(data)

        // getVehicleByVin is a synchronous DAO read, and this coroutine is on Dispatchers.Default
        // when handleNotification starts it. A notification without a VIN, or for a VIN that is
        // not stored, skips the rewrite.
        val vehicle = data.vin?.let { getVehicleByVin(it) }

        if (vehicle != null) {
            // For a vehicle with ROPRECOND, one event name is replaced by another and five known
            // notification ids are mapped one to one; any other id is kept. The ROPRECOND_OFF
            // branch below does the same for the other event name.
            if (data.eventName == DSADF.dsadg("", "") && VehicleHelper.hasService(vehicle, VehicleServiceType.ROPRECOND)) {
                DebugLog.log(DSADF.dsadg("", ""))
                data.eventName = DSADF.dsadg("", "")

                // Known notification ids are remapped, any other id is kept
                data.notification?.data?.let {
                    it.notificationId = when (data.notification?.data?.notificationId) {
                        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
                        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
                        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
                        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
                        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
                        else -> data.notification?.data?.notificationId
                    }
                }
            } else if (data.eventName == DSADF.dsadg("", "") && VehicleHelper.hasService(vehicle, VehicleServiceType.ROPRECOND_OFF)) {
                DebugLog.log(DSADF.dsadg("", ""))
                data.eventName = DSADF.dsadg("", "")

                data.notification?.data?.let {
                    it.notificationId = when (data.notification?.data?.notificationId) {
                        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
                        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
                        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
                        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
                        DSADF.dsadg("", "") -> DSADF.dsadg("", "")
                        else -> data.notification?.data?.notificationId
                    }
                }
            }
        }

        // Either of two event names clears the loaded flag of DashboardMapFragment, and names
        // matching CommandUtils.matchesEither clear DashboardWidgetFragment's, so those screens
        // load again.
        if (data.eventName == DSADF.dsadg("", "") || data.eventName == DSADF.dsadg("", "")) {
            DashboardMapFragment.setLoaded(false)
        }

        if (CommandUtils.matchesEither(data.eventName)) {
            DashboardWidgetFragment.setLoaded(false)
        }

        if (data.eventName == DSADF.dsadg("", "")) {
            postReady(true)
        }

        // Null or empty event names and correlation ids are replaced with fixed fallbacks before
        // the row is stored.
        if (data.eventName.isNullOrEmpty()) {
            DebugLog.log("Notification with eventName null: $data")
            data.eventName = DSADF.dsadg("", "")
        }

        if (data.correlationId.isNullOrEmpty()) {
            DebugLog.log("Notification with correlationId null: $data")
            data.correlationId = DSADF.dsadg("", "")
        }

        // The insert runs on dispatcher. awaitScheduleNotification polls this table by correlation
        // id and VIN, so storing the row is what lets a pending wait find its answer.
        withContext(dispatcher) {
            notificationDao.insertOrUpdate(data)
        }
    }

    // Unlike processNotification, this looks at the selected vehicle, not the notification's VIN,
    // and leaves the name unchanged when nothing is selected. A name is rewritten only when the
    // vehicle lacks the plain remote service (REON or REOFF) but has the matching preconditioning
    // service (ROPRECOND or ROPRECOND_OFF).
    fun resolveRoprecondEvent(eventName: String?): String? {
        val details = vehicleDetails.value ?: return eventName

        return when {
            eventName == DSADF.dsadg("", "") &&
                    !VehicleHelper.detailsHaveService(details, VehicleServiceType.REON) &&
                    VehicleHelper.detailsHaveService(details, VehicleServiceType.ROPRECOND) -> {
                DebugLog.log(DSADF.dsadg("", ""))
                DSADF.dsadg("", "")
            }
            eventName == DSADF.dsadg("", "") &&
                    !VehicleHelper.detailsHaveService(details, VehicleServiceType.REOFF) &&
                    VehicleHelper.detailsHaveService(details, VehicleServiceType.ROPRECOND_OFF) -> {
                DebugLog.log(DSADF.dsadg("", ""))
                DSADF.dsadg("", "")
            }
            else -> eventName
        }
    }

    // The arguments reach fetchVehicleImage by position: isRetry is its force flag, reason its
    // image size, and requestId its cache tolerance in milliseconds. Any non-success resumes with
    // null. A null or blank vin makes fetchVehicleImage return without invoking the callback, so
    // the call then stays suspended until its coroutine is cancelled.
    suspend fun requestVehiclesImage(vin: String?, isRetry: Boolean, reason: Int, requestId: Long): VehiclesImageResponse? {
        return suspendCancellableCoroutine { continuation ->
            fetchVehicleImage(
                vin,
                isRetry,
                reason,
                requestId,
                object : (ApiResult2<VehiclesImageResponse?>) -> Unit {
                    override fun invoke(result: ApiResult2<VehiclesImageResponse?>) {
                        if (result.status == ApiResult2.Status.SUCCESS) {
                            continuation.resume(result.data, null)
                        } else {
                            continuation.resume(null, null)
                        }
                    }
                }
            )
        }
    }

    suspend fun fetchNotification(pageNum: String): ApiResult<NotificationResponse?> {
        // executeRequest runs the call on dispatcher and turns a VolleyError into
        // ApiResult.Failure.
        return executeRequest {
            api.fetchNotifications(pageNum)
        }
    }

    // Only a VIN stored in vehicleDao is refreshed; an unknown VIN returns without a request.
    // refreshCars only logs the two extra values.
    suspend fun refreshVehicleData(vin: String, totalConnectedCars: Long? = null, previousHostId: Long? = null) {
        withContext(dispatcher) {
            getVehicleByVin(vin)?.let { vehicle ->
                refreshCars(vehicle, totalConnectedCars, previousHostId)
            }
        }
    }

    fun enableRemoteButtons(
        notificationData: NotificationData?
    ) {
        // All four conditions must hold: a VIN, a correlation id and an event name are present,
        // and the correlation id is among the session's pendingIds, which the command and schedule
        // methods fill. The id is not removed from pendingIds here.
        if (notificationData?.vin != null
            && notificationData.correlationId != null
            && notificationData.eventName != null
            && notificationData.correlationId in getCurrentState().pendingIds
        ) {
            // Only buttons of that VIN whose tag equals the event name are enabled; every other
            // button keeps its status.
            getCurrentState().remoteButtons[notificationData.vin]?.forEach { button ->
                if (button.tag == notificationData.eventName) {
                    button.status = RemoteButtonView.NewRemoteButtonStatus.ENABLED
                }
            }
        }
    }

    fun showNotificationBanner(
        notificationData: NotificationData
    ) {
        val repo = this

        // A notification whose id was already recorded in NotificationIdStore shows no banner; a
        // missing id is checked as a fixed fallback value.
        if (!NotificationIdStore.getNotificationIds().contains(notificationData.notification?.data?.notificationId ?: DSADF.dsadg("", ""))) {

            val notificationId = notificationData.notification?.data?.notificationId
            val vin = notificationData.vin

            val data = notificationId?.let { id ->
                // Exact match first, else the first banner whose key is a prefix of the id
                val advisoryMap = FcaApplication.getAppConfig().notificationBanner
                // Example: with keys "SVC" and "SVC_REM" and id "SVC_REM_7", there is no exact
                // match and both keys are prefixes of the id. firstOrNull keeps the one the map
                // yields first, so which banner shows depends on the map's iteration order.
                advisoryMap[id] ?: advisoryMap
                    .filter { id.startsWith(it.key) }
                    .map { it.value }
                    .firstOrNull()
            }
            // Banners show only for the selected vehicle or for notifications without a VIN.
            if (data != null && (vin == getCurrentState().vehicle.vin || vin == null))  {
                val reminderValue = getReminderLabel(notificationData)
                val strBody = data.body?.getLocalizedString()
                val strTitle = data.title?.getLocalizedString() ?: DSADF.dsadg("", "")
                // The raw localized title and body are handed to showNotificationLines before any
                // placeholder is replaced.
                notificationData.showNotificationLines(arrayOf(strTitle, strBody))

                var resolvedTitle = CommandUtils.replacePlaceholders(strTitle, notificationData.notification?.context)

                // The body goes through three maps in this order: customContext, context, then
                // featureVariables. Each pass works on the previous pass's output, and a null from
                // any pass leaves the body null.
                var resolvedBody = strBody?.let { body ->
                    CommandUtils.replacePlaceholders(body, notificationData.notification?.data?.customContext)
                        ?.let { CommandUtils.replacePlaceholders(it, notificationData.notification?.context) }
                        ?.let { CommandUtils.replacePlaceholders(it, notificationData.notification?.featureVariables) }
                }

                if (reminderValue != null) {
                    // A reminder label, when one exists, fills one more placeholder of the body
                    // after the three passes.
                    resolvedBody = resolvedBody?.let { body -> CommandUtils.replacePlaceholders(body, mapOf(DSADF.dsadg("", "") to reminderValue)) }
                }
                // The banner is shown from the main thread; showBannerAction then stores the
                // notification on dispatcher.
                @OptIn(DelicateCoroutinesApi::class)
                GlobalScope.launch(Dispatchers.Main) {
                    showBannerAction(data, repo, resolvedTitle, notificationData, resolvedBody)
                }
            }
        }
    }

    // Example: year 2021, make "M" and model description "D" give "2021 M D". A null or unknown
    // VIN gives a fixed fallback. The DAO read is synchronous.
    fun getVehicleDescription(vin: String?): String {
        return vin?.let { getVehicleByVin(it)?.let { v -> "${v.year} ${v.make} ${v.modelDescription}" } }
            ?: DSADF.dsadg("", "")
    }

    fun resolveCalendarTitle(
        templateTitle: String?,
        notificationData: NotificationData?
    ): String {
        val notificationId = notificationData?.notification?.data?.notificationId
        // Only for two notification ids is a placeholder in the title replaced with the
        // notification's calendarEventName. For other ids, or without an event name, the template
        // is returned as is, and a null template becomes a fixed fallback.
        return if (notificationId == DSADF.dsadg("", "") || notificationId == DSADF.dsadg("", "")) {
            val eventName = notificationData?.notification?.data?.calendarEventName
            if (eventName != null) {
                templateTitle?.let { CommandUtils.replacePlaceholders(it, mapOf(DSADF.dsadg("", "") to eventName)) }
            } else {
                templateTitle
            }
        } else {
            templateTitle
        } ?: DSADF.dsadg("", "")

    }

    fun applyTimingPlaceholders(body: String, notificationData: NotificationData?): String? {
        val notificationId = notificationData?.notification?.data?.notificationId
        return when (notificationId) {
            // For one id, the etd value is converted with toLong and formatted by
            // formatMillisDate; for another, delayTime is converted with toInt and inserted as
            // text. Without the value, or for any other id, body is returned unchanged.
            DSADF.dsadg("", "") -> {
                val etd = notificationData?.notification?.data?.etd
                if (etd != null) {
                    CommandUtils.replacePlaceholders(body, mapOf(DSADF.dsadg("", "") to formatMillisDate(etd.toLong())))
                } else {
                    body
                }
            }
            DSADF.dsadg("", "") -> {
                val delayTime = notificationData?.notification?.data?.delayTime
                if (delayTime != null) {
                    CommandUtils.replacePlaceholders(body, mapOf(DSADF.dsadg("", "") to delayTime.toInt().toString()))
                } else {
                    body
                }
            }
            else -> body
        }
    }

    fun refreshVehicleStatus(vin: String, timestamp: Long) {
        // The result goes to onRefreshComplete with this repository as repo.
        remoteVehicleService.fetchNotificationWithCallback(vin, timestamp) {
            onRefreshComplete(this, it)
        }

    }

    // Takes the repository as an argument although it is a member, and the background step uses
    // repo's dispatcher. Non-success results and results without data are dropped with no
    // callback.
    fun onRefreshComplete(
        repo: VehicleRepository, result: Resource<*>
    ) {
        // Only a successful result that carries data is processed further
        if (result.status == Resource.Status.SUCCESS && result.data != null) {
            @OptIn(DelicateCoroutinesApi::class)
            GlobalScope.launch(repo.dispatcher) {
                refreshVehicleStatusAction(result, repo)
            }
        }
    }

    fun observeHealthReport(vin: String): LiveData<VehicleHealthReport?> = healthReportDao.getByVin(vin)

    // Synchronous read; getVehicleInfoReportSync and getLastKnownLocationSync below are
    // synchronous too, so call all three off the main thread.
    fun getHealthReportSync(vin: String): VehicleHealthReport? {
        return healthReportDao.getByVinSync(vin)
    }

    suspend fun loadNotificationsByUserId(userId: String): List<NotificationData> {
        return notificationDao.getNotificationListByUserId(userId)
    }

    fun observeNotificationsByUserId(userId: String): LiveData<List<NotificationData>> =
        notificationDao.getByUserId(userId)

    fun observeLastNotificationByUserId(userId: String): LiveData<NotificationData?> =
        notificationDao.getLastByUserId(userId)

    // Example: stored timestamp 1000 with event 900 or 1000 returns at once; event 1100 fetches.
    // Unlike syncVehicleInfo, the event is not added to pendingEvents before the request, so
    // removeAndCheckEmpty only removes it if it was already listed. A success also stores the
    // report, through fetchHealthReportAction.
    suspend fun syncHealthReport(event: MqttChannelEvent) {
        val vin = event.vin ?: return
        val existing = healthReportDao.getByVinSync(vin)
        // Skip if DB already has a report with a timestamp at or after the event
        val timestamp = existing?.healthReportCard?.timestamp
        if (timestamp != null && timestamp >= event.timestamp) return
        // The !! throws when no session is set.
        val userId = getCurrentVehicleState().value!!.userId
        when (fetchHealthReport(userId, vin)) {
            is ApiResult.Success -> {
                analytics.pendingEvents.removeAndCheckEmpty(event)
                analytics.postChannelEvent(MqttChannelType.API_SUCCESS)
            }
            else -> analytics.postChannelEvent(MqttChannelType.API_FAIL)
        }
    }

    suspend fun fetchHealthReport(
        userId: String,
        vin: String
    ): ApiResult<VehicleHealthReportResponse> {
       // Runs fetchHealthReportAction on dispatcher; a VolleyError becomes Failure and nothing is
       // stored.
       return  withContext(dispatcher) {
            fetchHealthReportAction(this@VehicleRepository,userId,vin)

        }
    }

    fun observeAllVehicleInfoReports(): LiveData<List<VehicleInfoReport>> {
        return vehicleInfoDao.getAll()
    }

    fun observeVehicleInfoReportsByVin(vin: String): LiveData<List<VehicleInfoReport>> =
        vehicleInfoDao.getByVin(vin)

    fun getVehicleInfoReportSync(vin: String): VehicleInfoReport? {
        return vehicleInfoDao.getByVinSync(vin)
    }

    fun getLastKnownLocationSync(vin: String): LastKnownLocation? =
        lastKnownLocationDao.getByVinSync(vin)

    fun observeSessionTripByVin(vin: String): LiveData<SessionTrip?> =
        sessionTripDao.getByVin(vin)

    // Marked pending before the request, so the event stays in pendingEvents until a success
    // removes it. On failure it stays pending and API_FAIL is posted.
    @VisibleForTesting
    suspend fun syncVehicleInfo(event: MqttChannelEvent) {
        val vin = event.vin ?: return
        val existing = vehicleInfoDao.getByVinSync(vin)
        // Skip if DB already has a report with a timestamp at or after the event
        val timestamp = existing?.vehicleInfo?.timestamp
        if (timestamp != null && timestamp >= event.timestamp) return
        analytics.pendingEvents.addIfAbsentMutable(event)
        val userId = getCurrentVehicleState().value!!.userId
        when (updateVehicleInfo(userId, vin)) {
            is ApiResult.Success -> {
                analytics.pendingEvents.removeAndCheckEmpty(event)
                analytics.postChannelEvent(MqttChannelType.API_SUCCESS)
            }
            else -> analytics.postChannelEvent(MqttChannelType.API_FAIL)
        }
    }

    /**
     * Fetches the vehicle info and stores it in a database transaction
     */
    suspend fun updateVehicleInfo(token: String, vin: String): ApiResult<VehicleInfoResponse> {
        // The state key pairs a fixed name with the VIN and goes Loaded, then Done or Failed. Only
        // VolleyError is turned into Failure; any other exception propagates and the key stays at
        // Loaded.
        val identityKey = CacheKeys.identityKey(DSADF.dsadg("", ""), vin)
        emptyResult.update(identityKey, CNowModels.CNowRequestState.Loaded)
        return try {
            // CPCOOP on the stored vehicle selects the SC3 v4 variant of the request; for an
            // unknown VIN, hasAllServices receives null.
            val hasSc3SupportV4 =
                VehicleHelper.hasAllServices(vehicleDao.getVehicleByVinSync(vin), VehicleServiceType.CPCOOP)
            val vehicleInfo = api.getVehicleInfo(token, vin, hasSc3SupportV4)
            DebugLog.log("updateVehicleInfo: SC3 Support v4 needed:$hasSc3SupportV4")
            database.withTransaction { saveVehicleInfo(vin, vehicleInfo) }
            emptyResult.update(identityKey, CNowModels.CNowRequestState.Done)
            ApiResult.Success(vehicleInfo)
        } catch (ex: VolleyError) {
            emptyResult.update(identityKey, CNowModels.CNowRequestState.Failed())
            ApiResult.Failure(ex)
        }
    }

    // The DAO LiveData is observed here through the observe helper, and a null emission triggers
    // refreshMelleDorV2 with the same arguments. Callers get the entity mapped to the domain
    // model, which is null while nothing is stored.
    fun observeMelleDorV2(
        token: String,
        vin: String,
        tripId: String,
        page: Int = 0,
        sync: Boolean = false
    ): LiveData<MelleDorV2?> {
        val melleDorV2 = melleDorV2Dao.getV2(vin, tripId)
        melleDorV2.observe { melleDor ->
            if (melleDor == null) {
                refreshMelleDorV2(token, vin, tripId, page, sync)
            }
        }
        return melleDorV2.map { it?.toDomain() }
    }

    // token is passed on as the userId argument of fetchHealthReport. A null report starts a sync
    // in the background.
    fun observeVehicleHealthReport(
        token: String,
        vin: String,
    ): LiveData<VehicleHealthReport?> {
        val healthReport = healthReportDao.getByVin(vin)
        healthReport.observe { report ->
            if (report == null) {
                GlobalScope.launch(dispatcher) {
                    syncVehicleHealthReport(token, vin)
                }
            }
        }
        return healthReport
    }

    fun getMelleDorV2(
        token: String,
        vin: String,
    ): LiveData<MelleDorV2?> {
        // token and vin go positionally into melleDorV2Dao.getV2, the same slots observeMelleDorV2
        // fills with vin and tripId. getMelleDorV2ForPeriod passes token, vin and period to a
        // three-argument getV2.
        return melleDorV2Dao.getV2(token, vin).map { it?.toDomain() }
    }

    fun getMelleDorV2ForPeriod(
        token: String,
        vin: String,
        period: String
    ): LiveData<MelleDorV2?> {
        return melleDorV2Dao.getV2(token, vin, period).map { it?.toDomain() }
    }

    /**
     * Loads eco-coaching V2 data: in a coroutine when [sync] is set, otherwise through
     * the service callback, whose result is stored.
     */
    fun refreshMelleDorV2(
        token: String,
        vin: String,
        tripId: String,
        page: Int = 0,
        sync: Boolean = false
    ) {
        // The sync path only fetches; the result of fetchMelleDorV2 is not stored here.
        if (sync) {
            GlobalScope.launch(dispatcher) {
                fetchMelleDorV2(token, vin, tripId, page, null)
            }
            return
        }
        // The callback path stores the entity only when the resource reports SUCCESS;
        // storeMelleDorV2 tags it with vin and tripId first.
        api.requestMelleDorV2(token, vin, tripId, page) { resource ->
            storeMelleDorV2(
                vin,
                tripId,
                resource.data,
                resource.status == Resource.Status.SUCCESS
            )
        }
    }

    /**
     * Fetches the eco-coaching profiles for a vin
     */
    @Throws(VolleyError::class)
    suspend fun getMelleDorProfiles(
        token: String,
        vin: String
    ): ApiResult<MelleDorProfiles> = withContext(dispatcher) {
        try {
            ApiResult.Success(
                api.fetchMelleDorProfiles(token, vin),
            )
        } catch (ex: VolleyError) {
            ApiResult.Failure(ex)
        }
    }

    @Throws(VolleyError::class)
    suspend fun getMelleDorSuggestions(
        token: String,
        vin: String
    ): ApiResult<MelleDorSuggestions> = withContext(dispatcher) {
        try {
            val suggestions = api.getMelleDorSuggestions(token, vin)
            ApiResult.Success(suggestions)
        } catch (ex: VolleyError) {
            ApiResult.Failure(ex)
        }
    }

    // A VolleyError becomes ApiResult.Failure and other exceptions propagate. getMelleDorProfiles,
    // getMelleDorSuggestions, fetchLastTripEco2, fetchLatestTripEco2 and fetchMelleDorV2ForTrip
    // follow the same pattern that executeRequest offers.
    suspend fun fetchMelleDorV2(
        token: String,
        vin: String,
        tripId: String,
        page: Int = 0,
        version: String?
    ): ApiResult<MelleDorV2> = withContext(dispatcher) {
        try {
            val res = api.getMelleDorV2(token, vin, tripId, page, version)
            ApiResult.Success(res)
        } catch (ex: VolleyError) {
            ApiResult.Failure(ex)
        }
    }

    suspend fun fetchLastTripEco2(
        token: String,
        vin: String,
        calculationId: String?,
    ): ApiResult<LastTripEco2> = withContext(dispatcher) {
        try {
            val res = api.fetchLastTrip(token, vin, calculationId)
            ApiResult.Success(res)
        } catch (ex: VolleyError) {
            ApiResult.Failure(ex)
        }
    }

    suspend fun fetchLatestTripEco2(
        token: String,
        vin: String,
        nextPage: String?,
    ): ApiResult<LastTripEco2> = withContext(dispatcher) {
        try {
            val res = api.fetchLastTripV2(token, vin, nextPage)
            ApiResult.Success(res)
        } catch (ex: VolleyError) {
            ApiResult.Failure(ex)
        }
    }

    suspend fun fetchMelleDorV2ForTrip(
        token: String,
        vin: String,
        tripId: String,
        page: Int = 0,
        version: String?
    ): ApiResult<MelleDorV2> = withContext(dispatcher) {
        try {
            val res = api.getMelleDorV2ForTrip(token, vin, tripId, page, version)
            ApiResult.Success(res)
        } catch (ex: VolleyError) {
            ApiResult.Failure(ex)
        }
    }

    suspend fun syncMelleDorForTrip(event: MqttChannelEvent) {
        val vin = event.vin ?: return

        // Reads the stored row of one fixed type. Without a row or a trip summary the date is 0,
        // so any event with a positive timestamp triggers the upload. Example: stored startDate
        // 5000 with event 4000 does nothing.
        val rawMelleDor = melleDorV2Dao.getSyncV2(vin, DSADF.dsadg("", ""))
        val melleDorDate = rawMelleDor?.tripSummary?.startDate ?: 0L
        if (melleDorDate < event.timestamp) {
            val vehicle = vehicleDao.getVehicleByVinSync(vin)
            if (vehicle != null) {
                // MELLEDOR20 becomes the cleanUp flag, and ECOCOACHINGR1 or ECODRIVE the
                // forceUpload flag; uploadTrip gives cleanUp precedence. A VIN not stored in
                // vehicleDao does nothing.
                val isMelleDorRetroEnabled =
                    VehicleHelper.hasAllServices(vehicle, VehicleServiceType.MELLEDOR20)
                val isMelleDorForTripSummaryEnabled =
                    VehicleHelper.hasAllServices(vehicle, VehicleServiceType.ECOCOACHINGR1) ||
                            VehicleHelper.hasAllServices(vehicle, VehicleServiceType.ECODRIVE)

                uploadTrip(
                    vin,
                    event,
                    isMelleDorForTripSummaryEnabled,
                    isMelleDorRetroEnabled
                )
            }
        }
    }

    suspend fun uploadTrip(vin: String, event: MqttChannelEvent, forceUpload: Boolean, cleanUp: Boolean) {
        val cacheId = CacheKeys.identityKey(DSADF.dsadg("", ""), vin)
        // Progress marks the start, and Done or Failed is set by whichever branch runs. With
        // neither flag set, the key stays at Progress.
        emptyResult.update(cacheId, CNowModels.CNowRequestState.Progress)
        if (cleanUp) {
            // cleanUp fetches synchronously and saves with replacement. The event is added and
            // then removed with removeAndCheckEmpty, so it ends up not pending on success; on a
            // VolleyError it is added and left pending.
            try {
                val entity = api.fetchMelleDorV2(currentState.userId, vin, DSADF.dsadg("", ""), 0, null)
                saveMelleDorEntity(vin, DSADF.dsadg("", ""), entity, true, true)
                analytics.pendingEvents.add(event)
                analytics.pendingEvents.removeAndCheckEmpty(event)
                analytics.postChannelEvent(MqttChannelType.API_SUCCESS)
                emptyResult.update(cacheId, CNowModels.CNowRequestState.Done)
            } catch (exception: VolleyError) {
                analytics.pendingEvents.add(event)
                analytics.postChannelEvent(MqttChannelType.API_FAIL)
                emptyResult.update(cacheId, CNowModels.CNowRequestState.Failed(exception))
            }
        } else if (forceUpload) {
            // forceUpload only starts the request. onUploadResult handles the answer later, after
            // this function has returned. The !! throws when no session is set.
            fetchMelleDorData(currentVehicleState.value!!.userId, vin, DSADF.dsadg("", "")) { result ->
                onUploadResult(event, cacheId, result)
            }
        }
        // Both deletes run right away, before a forceUpload answer arrives. saveMelleDorEntity
        // writes in its own launched coroutine, so its insert is not ordered relative to these
        // deletes.
        melleDorV2Dao.delete(vin, DSADF.dsadg("", ""))
        melleDorV2Dao.delete(vin, DSADF.dsadg("", ""))
    }

    // The event is added first in every case and only SUCCESS removes it again; LOADING leaves it
    // added and changes no state.
    private fun onUploadResult(event: MqttChannelEvent, cacheId: String, result: ApiResult2<MelleDorV2Entity>) {
        analytics.pendingEvents.add(event)
        if (result.status == ApiResult2.Status.SUCCESS) {
            analytics.pendingEvents.removeAndCheckEmpty(event)
            analytics.postChannelEvent(MqttChannelType.API_SUCCESS)
            emptyResult.update(cacheId, CNowModels.CNowRequestState.Done)
        } else if (result.status == ApiResult2.Status.ERROR) {
            analytics.postChannelEvent(MqttChannelType.API_FAIL)
            // result.source becomes the message of the VolleyError carried in the Failed state.
            emptyResult.update(cacheId, CNowModels.CNowRequestState.Failed(VolleyError(result.source)))
        }
    }

    suspend fun submitTrip(vin: String) {
        // The synthetic event carries the current time, so the date check in syncMelleDorForTrip
        // passes unless the stored trip started at or after now.
        syncMelleDorForTrip(MqttChannelEvent(MqttChannelType.MELLEDOR2, vin, System.currentTimeMillis()))
    }

    fun fetchMelleDorData(userId: String, vin: String, type: String, melleDorData: (ApiResult2<MelleDorV2Entity>) -> Unit) {
        // The result goes through onFetchResult, which stores a successful entity before passing
        // the result on.
        api.requestMelleDorV2(userId, vin, type) { onFetchResult(melleDorData, vin, type, it) }
    }

    private fun onFetchResult(
        melleDorData: (ApiResult2<MelleDorV2Entity>) -> Unit,
        vin: String,
        type: String,
        result: ApiResult2<MelleDorV2Entity>
    ) {
        when (result.status) {
            ApiResult2.Status.ERROR -> {
                melleDorData(result)
            }
            ApiResult2.Status.LOADING -> {
                melleDorData(result)
            }
            ApiResult2.Status.SUCCESS -> {
                // The status test repeats the branch condition, so replaceExisting is always true
                // here and the stored row of vin and type is replaced.
                if (result.data != null) saveMelleDorEntity(vin, type, result.data, result.status == ApiResult2.Status.SUCCESS, true)
                melleDorData(result)
            }
        }
    }

    // Delete and insert run in one launched coroutine, in that order, but not in a transaction,
    // and the caller does not wait for them. With replaceExisting false and a non-null entity,
    // only the insert runs.
    fun saveMelleDorEntity(vin: String, type: String, entity: MelleDorV2Entity?, replaceExisting: Boolean, notifyChange: Boolean = false) {
        GlobalScope.launch(dispatcher) {
            if (replaceExisting) {
                melleDorV2Dao.delete(vin, type)
            }
            if (entity != null) {
                melleDorV2Dao.insert(entity)
            }
        }
    }

    suspend fun fetchMelleDorSuggestions(userId: String, vin: String): ApiResult<MelledorSuggestionsResponse> = withContext(dispatcher) {
        executeRequest { api.getMelledorSuggestions(userId, vin) }
    }

    // The service already returns an ApiResult, so only the dispatcher is switched; fetchTrips and
    // fetchBestTrip work the same way.
    suspend fun fetchLastTrips(userId: String, vin: String, request: MelleDorModel.GetBestOrLastTripV2): ApiResult<MelleDorModel.GetTripsV2> = withContext(dispatcher) {
        api.fetchLastTrips(userId, vin, request)
    }

    suspend fun fetchTrips(userId: String, vin: String, getTripsV2Body: MelleDorModel.GetTripsV2Body): ApiResult<MelleDorModel.GetTripsV2> = withContext(dispatcher) {
        api.fetchTrips(userId, vin, getTripsV2Body)
    }

    suspend fun fetchBestTrip(userId: String, vin: String, request: MelleDorModel.GetBestOrLastTripV2): ApiResult<MelleDorModel.GetBestTripV2Response> = withContext(dispatcher) {
        api.fetchBestTrip(userId, vin, request)
    }

    fun getRecallList(vin: String): LiveData<RecallList> = recallDao.get(vin)

    fun observeRecallList(userId: String, vin: String): LiveData<RecallList> {
        // A network request is made on each emission whose recall details are null or empty. A
        // result with data is inserted whatever its status.
        val liveData = recallDao.get(vin)
        liveData.observe { recallList: RecallList? ->
            // Only hit the network when nothing is stored locally yet
            if (recallList?.recallDetails.isNullOrEmpty()) {
                api.fetchRecallList(userId, vin) { result -> onRecallSyncResult(result) }
            }
        }
        return liveData
    }

    private fun onRecallSyncResult(result: ApiResult2<RecallList>) {
        val recallList = result.data
        if (recallList != null) {
            GlobalScope.launch(dispatcher) {
                recallDao.insert(recallList)
            }
        }
    }

    suspend fun syncRecalls(event: MqttChannelEvent) {
        val vin = event.vin ?: return
        // Example: stored lastSystemUpdateTime 700 with event 700 returns; event 800 continues.
        // Nothing stored also continues.
        val lastSystemUpdateTime = recallDao.getSync(vin)?.lastSystemUpdateTime
        // Local recalls are already at least as new as the event
        if (lastSystemUpdateTime != null && lastSystemUpdateTime >= event.timestamp) return
        // The fetched list is not written to recallDao here; only the channel events report the
        // outcome.
        analytics.pendingEvents.add(event)
        val result = fetchRecallSync(currentVehicleState.value!!.userId, vin)
        if (result.status == ApiResult2.Status.SUCCESS) {
            analytics.pendingEvents.removeAndCheckEmpty(event)
            analytics.postChannelEvent(MqttChannelType.API_SUCCESS)
        } else if (result.status == ApiResult2.Status.ERROR) {
            analytics.postChannelEvent(MqttChannelType.API_FAIL)
        }
    }

    // Suspends until the service callback fires once and returns that result as is.
    suspend fun fetchRecallSync(userId: String, vin: String) = suspendCancellableCoroutine<ApiResult2<RecallList>> { cancellableContinuation ->
        vehicleSource.fetchRecallList(userId, vin) { result -> cancellableContinuation.resume(result) }
    }

    suspend fun fetchMelleDorStatus(userId: String, vin: String, key: String): ApiResult<StatusResponse> = withContext(dispatcher) {
        executeRequest { api.fetchAlertSummary(userId, vin, key) }
    }

    fun getVehicles(): List<Vehicle> = vehicleDao.getAllVehiclesSync()

    fun getVehicleDiscovery(): LiveData<VehicleDiscovery> = discoveryVehiclesDao.getVehicleDiscovery()

    // Fire-and-forget variant of syncMelleDorForTrip, launched on dispatcher.
    fun enqueueTrip(event: MqttChannelEvent) {
        GlobalScope.launch(dispatcher) {
            syncMelleDorForTrip(event)
        }
    }

    // Compares the discovered VINs with the stored non-PIMS vehicles and reports which were removed or added.
    private fun diffVehicles(
        response: DiscoveryVehiclesResponse?,
        vehicles: List<Vehicle>,
        event: MqttChannelEvent,
        newDiscovery: Vehicle
    ): Triple<Boolean, List<String>, List<String>> {
        // The !! throws when response is null. PIMS vehicles are left out of the comparison, so
        // they are never reported as removed. Example: new [A, B, C] against stored non-PIMS [B,
        // D] gives added [A, C] and removed [D].
        val newVins: List<String> = response!!.vehicles.map { it.vin }
        val existingVins: List<String> = vehicles.filter { !it.isPIMSVehicle() }.map { it.vin }
        val vehiclesChanged = differInElements(newVins, existingVins)
        val addedVins: List<String> = newVins.filter { !existingVins.contains(it) }
        val removedVins: List<String> = existingVins.filter { !newVins.contains(it) }

        DebugLog.log("** vehicles changed? $vehiclesChanged")
        DebugLog.log("** removed vins? ${removedVins.joinToString()}")
        DebugLog.log("** added vins? ${addedVins.joinToString()}")

        // Storage and channel reporting run in a launched coroutine, so the triple is returned
        // before notifyVehicleChange finishes.
        GlobalScope.launch(dispatcher) {
            VehicleRepository.notifyVehicleChange(
                vehiclesChanged,
                this@VehicleRepository,
                event,
                newDiscovery,
                response
            )
        }

        return Triple(vehiclesChanged, removedVins, addedVins)
    }

    // The default userID is evaluated at each call and throws when no session is set. The
    // dispatcher parameter only decides where processDiscoveredVehicles writes; the launch itself
    // uses the repository's dispatcher.
    fun fetchDiscoveryVehicles(
        userID: String = getCurrentVehicleState().value!!.userId,
        newDiscovery: MqttChannelEvent? = null,
        callback: (Resource<DiscoveryVehiclesResponse>) -> Unit,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ) {
        api.fetchDiscoveryVehicles(userID) { result ->
            VehicleRepository.handleDiscoveryResult(
                callback,
                this,
                newDiscovery,
                dispatcher,
                userID,
                toDiscoveryResource(result)
            )
        }
    }

    suspend fun getContactInfo(id: String): String? {
        // One identifier returns the last e-mail, with a fixed fallback when no preferences row
        // exists. The other returns the phone, and its !! throws when no preferences row exists.
        // Any other id gives a fixed value. The DAO reads are synchronous and run on the caller's
        // thread.
        return if (id == DSADF.dsadg("", "")) {
            val preferences = preferencesDao.getAllPreferencesSync()
            preferences?.lastEmail ?: DSADF.dsadg("", "")
        } else if (id == DSADF.dsadg("", "")) {
            val preferences = preferencesDao.getAllPreferencesSync()
            preferences!!.phone
        } else {
            DSADF.dsadg("", "")
        }
    }

    // updateVehicleNickname, updatePreference and getOtaHistoryUrl return the service's result as
    // is, without switching thread.
    fun updateVehicleNickname(jwtToken: String, vin: String, nickname: String) =
        api.updateVehicleNickname(jwtToken, vin, nickname)

    fun updatePreference(jwtToken: String, userId: String, preference: UpdatePreferenceInputRequest) =
        api.updatePreferences(jwtToken, userId, preference)

    fun getOtaHistoryUrl(otaPayload: OTAHistoryAPIRequestData) =
        api.getOtaHistory(otaPayload)

    fun getPreferencesLiveData(): LiveData<Preferences?> = preferencesDao.getAllPreferences()

    fun getPreferencesSync(): Preferences? = preferencesDao.getAllPreferencesSync()

    // Example: stored A (user u1), B (user u2) and C (no user), with userId u1 and identifier A,
    // gives [C]: A is excluded and B belongs to another user. A null userId keeps every user's
    // vehicles.
    suspend fun getVinsForUser(userId: String?, identifier: String?): List<String> =
        withContext(dispatcher) { VehicleRepository.loadVinsForUser(userId, identifier, this@VehicleRepository) }

    fun clearPreferences() {
        // Synchronous DAO call; call it off the main thread.
        preferencesDao.clearAll()
    }

    /** Cooldowns of the in-app review prompt, asked for after successful milestones. */
    val reviewPrompter: ReviewPrompter by lazy { ReviewPrompter(PrefsHelper.getDefaultPreferences()) }

    /** Debug: reports a successful milestone, so the review prompt is requested when its cooldown allows. */
    fun fakeSuccessfulMilestone() = reviewPrompter.requestCheck()

    /**
     * Logs in with e-mail and password through Gigya; the returned LiveData moves from LOADING
     * to SUCCESS or ERROR (message and error code from the Gigya error).
     */
    fun login(
        loginId: String,
        password: String,
        activity: BaseActivity?,
        fetchAccount: Boolean,
        rememberMe: Boolean,
        sessionExpiration: Int = -2
    ): LiveData<ApiResult2<String>> {
        // The LiveData starts at LOADING, and the manager's listeners post SUCCESS with the
        // response string or ERROR.
        val result = MutableLiveData<ApiResult2<String>>(ApiResult2.loading(null))
        val authManager = createLoginManager(result, activity)
        // fetchAccount is passed on as loginFlowActive.
        authManager.loginFlowActive = fetchAccount
        // Credentials are stored before the login attempt, so they are kept even if the attempt
        // fails.
        if (rememberMe) {
            authManager.storeUserCredentials(loginId, password)
        }
        authManager.loginWithCredentials(loginId, password, sessionExpiration)
        return result
    }

    /**
     * Logs in again with the current Gigya session of [loginId]; reports through the returned LiveData.
     */
    fun loginWithCallback(loginId: String, activity: BaseActivity?): LiveData<ApiResult2<String>> {
        // Its LOADING value carries loginId, unlike login, whose LOADING has no data.
        val result = MutableLiveData<ApiResult2<String>>(ApiResult2.loading(loginId))
        createLoginManager(result, activity).verifySession(true)
        return result
    }

    // A new manager is built per call, each bound to its own result LiveData. The error listener
    // prefers the message and error code of an ApiException cause, then the Volley message, then
    // fixed fallbacks.
    private fun createLoginManager(result: MutableLiveData<ApiResult2<String>>, activity: BaseActivity?) =
        app.auth.gigya.GigyaAuthManager(
            com.android.volley.Response.Listener<String> { response -> result.postValue(ApiResult2.success(response)) },
            com.android.volley.Response.ErrorListener { error ->
                val cause = error.cause as? com.zaldetra.global.telrerio.connect.request.gson.base.ApiException
                result.postValue(
                    ApiResult2.error(
                        cause?.errorMessage ?: error.message ?: DSADF.dsadg("", ""),
                        null,
                        cause?.errorCodeText ?: DSADF.dsadg("", "")
                    )
                )
            },
            activity,
            preferencesDao,
            unitPreferencesDao
        )

    // Vehicle details

    fun getVehicleDetailsLiveData(): LiveData<List<VehicleDetails>> =
        vehicleDao.getAllVehicleDetails()

    // Both load the stored details on dispatcher; loadVehicleDetails also moves the selected
    // vehicle to the front.
    suspend fun getAllVehicleDetails(): List<VehicleDetails> =
        withContext(dispatcher) { VehicleRepository.loadAllVehicleDetails(this@VehicleRepository) }

    suspend fun loadVehicleDetails(): List<VehicleDetails> =
        withContext(dispatcher) { VehicleRepository.queryVehicleDetails(this@VehicleRepository) }

    // Synchronous read on the caller's thread; processNotification and getVehicleDescription rely
    // on it.
    fun getVehicleByVin(vin: String): Vehicle? =
        vehicleDao.getVehicleByVinSync(vin)

    // On dispatcher, clears the four VIN tables and, if that vehicle was selected, the selection;
    // see deleteVehicle.
    suspend fun removeVehicle(vin: String) {
        withContext(dispatcher) {
            VehicleRepository.deleteVehicle(this@VehicleRepository, vin)
        }
    }

    suspend fun setConsentProfilingStatus(
        vehicleId: String,
        consentGiven: ConsentProfilingStatus,
        consentPrevious: ConsentProfilingStatus? = null
    ) {
        withContext(dispatcher) {
            VehicleRepository.applyConsentProfilingStatus(this@VehicleRepository, vehicleId, consentGiven, consentPrevious)
        }
    }

    // Returns vehicleDetails itself under a non-null element type. Its values can still be null,
    // for example after clearSelectedVehicle.
    @Suppress("UNCHECKED_CAST")
    fun getSelectedVehicleLiveData(): MutableLiveData<VehicleDetails> = vehicleDetails as MutableLiveData<VehicleDetails>

    fun notificationDao(): NotificationDao = notificationDao

    // Does nothing when the VIN is already selected. Otherwise the stored details become the
    // selection on dispatcher, and a non-blank VIN is also written as urgent wear data. A null VIN
    // clears the selection and sends nothing.
    fun selectVehicle(vin: String?) {
        DebugLog.log("SELECTED VEHICLE 1 $vin")
        DebugLog.log("SELECTED VEHICLE 2 " + vehicleDetails.value?.vehicle?.vin)
        if (vin != vehicleDetails.value?.vehicle?.vin) {

            GlobalScope.launch(dispatcher) {
                VehicleRepository.updateSelectedVehicleState(this@VehicleRepository, vin)
            }

            // Send the vin to any paired wear devices ...

            if (vin.isNotNullOrBlank()) {
                // The data item path is fixed, so each selection replaces the previous item at
                // that path; the payload is the VIN as UTF-8 bytes.
                val dataMapRequest = PutDataRequest.create(DSADF.dsadg("", ""))
                dataMapRequest.setData(vin!!.toByteArray())
                dataMapRequest.setUrgent()
                val dataClient = Wearable.getDataClient(FcaApplication.getInstance())
                val task = dataClient.putDataItem(dataMapRequest)
                task.addOnSuccessListener(VehicleRepository.Companion::logWearDataItem)
            }
        }
    }

    fun getUnitPreferences(userID: String): LiveData<UnitPreferences?> = unitPreferencesDao.getByUser(userID)

    // The launch only moves the start off the calling thread; the service answers later through
    // its own callback, which fetchUnitPreferencesFromApi handles.
    fun fetchUnitPreferences(vin: String, callback: ((Resource<UnitPreferences>) -> Unit)?) {
        GlobalScope.launch(dispatcher) {
            VehicleRepository.fetchUnitPreferencesFromApi(this@VehicleRepository, vin, callback)
        }
    }

    // Storing runs on Dispatchers.Default, since no context is given, and the session update runs
    // on dispatcher; they are two independent coroutines with no order between them.
    fun saveUnitPreference(id: String, fetched: UnitPreference) {
        GlobalScope.launch {
            VehicleRepository.persistUnitPreference(this@VehicleRepository, fetched, id)
        }
        syncUnitPreference(fetched)
    }

    private fun syncUnitPreference(unit: UnitPreference) {
        GlobalScope.launch(dispatcher) {
            VehicleRepository.syncUnitPreferenceRemote(this@VehicleRepository, unit)
        }
    }

    fun getCurrentVehicleState(): MutableLiveData<UserSession> = api.stateLiveData

    // ApiCache is cleared and the selection posted as null before the local data is cleared and
    // outside the try, so both happen even if clearLocalData fails. Any Exception from it becomes
    // Failure and is logged.
    suspend fun clearSelectedVehicle(): ApiResult<Unit> {
        ApiCache.clear()
        vehicleDetails.postValue(null)
        return try {
            withContext(dispatcher) {
                this@VehicleRepository.clearLocalData()
            }
            ApiResult.Success(Unit)
        } catch (e: Exception) {
            DebugLog.logError(e)
            ApiResult.Failure(e)

        }
    }

    // Runs searchVehicleResponses on dispatcher because it reads vehicleDao once per response.
    suspend fun findVehicleResponse(
        vehicleResponseList: List<VehicleResponse>,
        pimsVIN: Boolean
    ): VehicleResponse =
        withContext(dispatcher) { VehicleRepository.searchVehicleResponses(pimsVIN, vehicleResponseList, this@VehicleRepository) }

    // Null is ignored. The session object is changed in place without posting, so observers of
    // currentVehicleState are not notified.
    fun setCurrentVehicle(response: VehicleResponse?) {
        response?.let {
            currentState.vehicle = it
            DebugLog.log("PIMS_LOG:  " + response.nickname + " selected as the current vehicle")
        }
    }

    var promoDeeplinkEvent: MutableLiveData<Event<PromoDeeplinkData>> = MutableLiveData()

    var dealerLinkEnrollmentEvent: MutableLiveData<Event<DealerLinkEnrollmentData>> = MutableLiveData()

    /**
     * Saves the last known locations of the vehicles.
     */
    suspend fun saveLastKnownLocations(vehicles: List<VehicleResponse>): Boolean {
        // An empty list returns false without touching the database. Vehicles without a location
        // are skipped, and true is returned even when every one was skipped; any exception gives
        // false.
        if (vehicles.isEmpty()) return false

        return try {
            val locations = vehicles
                .filter { it.location != null }.map {
                    LastKnownLocation(it.vin, it.location!!)
                }

            if (locations.isNotEmpty())
                lastKnownLocationDao.insertOrUpdate(locations)
            true
        } catch (e: Exception) {
            false
        }
    }

    // Only vehicles with both phevInfo and vehicleInfo produce a report. Example: three vehicles,
    // one of them without phevInfo, write two rows and return true.
    suspend fun saveVehicleInfoReports(vehicles: List<VehicleResponse>): Boolean {
        if (vehicles.isEmpty()) return false

        return try {
            val vehicleInfo = vehicles
                .filter { it.phevInfo != null && it.vehicleInfo != null }.map {
                    VehicleInfoReport(
                        it.vin, VehicleInfoResponse(
                            it.phevInfo!!, it.vInfoTimestamp, it.vehicleInfo!!
                        )
                    )
                }
            if (vehicleInfo.isNotEmpty())
                vehicleInfoDao.insertOrUpdate(vehicleInfo)
            Logger.log(DSADF.dsadg("", ""))
            return true
        } catch (e: Exception) {
            Logger.log(DSADF.dsadg("", ""))
            false
        }
    }

    /**
     * Merge the vehicles into the live data
     */
    fun mergeVehiclesIntoLiveData(vehicles: List<VehicleResponse>): Boolean {
        // Empty input returns false without posting.
        if (vehicles.isEmpty()) return false
        return try {
            val result = currentVehicleState

            val userData = result.value
            if (userData != null) {
                // Vehicles are matched by VIN: a match is replaced at its index and anything new
                // is appended. The session list is changed in place and the same object is posted
                // again so observers run; the post also happens when there is no session value.
                vehicles.forEach { v ->
                    val vehicleState = userData.vehicles.find { it.vin == v.vin }
                    if (vehicleState != null) {
                        val index = userData.vehicles.indexOf(vehicleState)
                        userData.vehicles[index] = v
                    } else {
                        userData.vehicles.add(v)
                    }
                }
            }
            result.postValue(userData)

            return true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Save the vehicles into the local database
     */
    suspend fun saveVehicles(vehicles: List<VehicleResponse>): Boolean {
        if (vehicles.isEmpty()) return false
        return try {
            // Every row gets the current session's user id. getCurrentState throws inside the try
            // when no session is set, and the catch turns that into false.
            vehicleDao.insertOrUpdate(vehicles.map { Vehicle(it, getCurrentState().userId) })
            for (v in vehicles) {
                Logger.log("PIMS_LOG:  vehicle: ${v.nicknameOrModel} saved")
            }
            return true
        } catch (e: Exception) {
            Logger.log(DSADF.dsadg("", ""))
            false
        }
    }

    // Stores nothing. It returns findVehicleResponse for a one-element list, with
    // isUpdateLastUpdatedTS as the pimsVIN flag. The candidates are either [v] or fall back to
    // [v], so the result is always v.
    suspend fun saveVehicle(
        v: VehicleResponse, isUpdateLastUpdatedTS: Boolean
    ): VehicleResponse? {
        val vehicles = findVehicleResponse(arrayListOf(v), isUpdateLastUpdatedTS)
        return vehicles
    }

    suspend fun runOnIo(
        key: String,
        settingsStore: SharedPreferences = SecurePrefs.encryptedPrefs()
    ) {
        // Uses Dispatchers.IO directly rather than the injected dispatcher.
        withContext(Dispatchers.IO) {
            loadLocalPimsVehicleToDb(key = key, settingsStore = settingsStore)
        }
    }

    suspend fun loadLocalPimsVehicleToDb(
        key: String,
        vehicles: List<VehicleResponse>? = null,
        settingsStore: SharedPreferences = SecurePrefs.encryptedPrefs(),
        demoMode: Boolean = false
    ) {
        // A null or empty vehicles argument loads the list stored for key in settingsStore.
        val _vehicles = if (vehicles == null || vehicles.isEmpty())
            PimsVehicleRepository.loadLocalVehicles(key, settingsStore = settingsStore)
        else vehicles

        // The list goes through findVehicleResponse with demoMode as the pimsVIN flag, and its
        // exceptions are logged rather than thrown. PimsVehicleRepository.getLocalVehicles is then
        // called for key; neither return value is kept.
        try {
            _vehicles?.let {
                findVehicleResponse(it, pimsVIN = demoMode)
            }
        } catch (e: Exception) {
            Logger.log("PIMS_LOG:  [loadLocalPimsVehicleToDB] Vehicle not saved ERROR: ${e.message}")
        }
        PimsVehicleRepository.getLocalVehicles(
            userId = key,
            preferences = settingsStore
        )
    }

    fun updatePimsVehicleNickName(
        vin: String,
        nickName: String,
        settingsStore: SharedPreferences = SecurePrefs.encryptedPrefs()
    ) {
        Logger.log("PIMS_LOG:  updatePimsVehicleNickName: updating params- vin:$vin, nickName:$nickName")
        // Only nickName is set here; updatePimsVehicleRegisterTimestamp below sets only
        // regTimeStamp.
        updatePimsVehicleFields(vin, nickName = nickName, settingsStore = settingsStore)
    }

    fun updatePimsVehicleRegisterTimestamp(
        vin: String,
        regTimeStamp: String,
        settingsStore: SharedPreferences = SecurePrefs.encryptedPrefs()
    ) {
        Logger.log("PIMS_LOG:  updatePimsVehicleRegisterTimestamp: updating params- vin:$vin, regTimeStamp:$regTimeStamp")
        updatePimsVehicleFields(vin, regTimeStamp = regTimeStamp, settingsStore = settingsStore)
    }

    /**
     * Updates the stored list of vehicle fields edited by the user
     * (nickname, registration timestamp) in the given preferences.
     */
    private fun updatePimsVehicleFields(
        vin: String,
        nickName: String? = null,
        regTimeStamp: String? = null,
        settingsStore: SharedPreferences = SecurePrefs.encryptedPrefs()
    ) {
        var v: TopolinoVehicleFieldsUpdated?
        var updatedVehicles: TopolinoVehicleFieldsUpdatedList?

        try {
            val k = DSADF.dsadg("", "")
            val json = settingsStore.getString(k, null)
            // Stored JSON that fails to parse is logged and replaced by an empty list, so the
            // write below starts over with only this vehicle's entry.
            updatedVehicles = if (json.isNotBlank()) {
                try {
                    Gson().fromJson(json, TopolinoVehicleFieldsUpdatedList::class.java)
                } catch (e: Exception) {
                    Logger.log(DSADF.dsadg("", ""))
                    TopolinoVehicleFieldsUpdatedList()
                }
            } else
                TopolinoVehicleFieldsUpdatedList()

            // With no entries yet, the list becomes this one vehicle, holding whichever field was
            // given and null for the other.
            if (updatedVehicles.data.isNullOrEmpty()) {
                updatedVehicles.data = arrayListOf(
                    TopolinoVehicleFieldsUpdated(vin, regTimeStamp, nickName)
                )
            } else {
                v = updatedVehicles.data?.find { it.vin == vin }
                // An existing entry only takes non-blank values. Example: nickName "Blue" with
                // regTimeStamp null changes the nickname and keeps the stored timestamp.
                if (v != null) {
                    if (nickName.isNotBlank()) {
                        v.nickName = nickName
                    }
                    if (regTimeStamp.isNotBlank()) v.regTimeStamp = regTimeStamp
                } else {
                    updatedVehicles.data?.add(
                        TopolinoVehicleFieldsUpdated(vin, regTimeStamp, nickName)
                    )
                }
            }

            val editor = settingsStore.edit()
            val cv = Gson().toJson(updatedVehicles)
            // commit writes synchronously on the calling thread. Any exception in the block is
            // logged and swallowed, so the caller gets no signal of failure.
            editor.putString(DSADF.dsadg("", ""), cv).commit()
        } catch (e: Exception) {
            Logger.log(DSADF.dsadg("", ""))
        }
    }

    // Only the first entry with this VIN is removed, and the list is written back only when one
    // was found; commit is synchronous.
    fun removeTopolinoUpdatedFields(vin: String, prefs: SharedPreferences) {
        try {
            var updatedTopolinoFieldsList = prefs.getString(DSADF.dsadg("", ""), null)
            if (updatedTopolinoFieldsList != null) {
                val topolinoListFields = Gson().fromJson<TopolinoVehicleFieldsUpdatedList>(updatedTopolinoFieldsList, TopolinoVehicleFieldsUpdatedList::class.java)
                if(topolinoListFields != null) {
                    val fields: TopolinoVehicleFieldsUpdated? = topolinoListFields.getData()?.firstOrNull() { it.getVin() == vin }
                    if (fields != null) {
                        topolinoListFields.getData()?.remove(fields)
                        DebugLog.log("PIMS_LOG: " + " removeTopolinoUpdatedFields :Removed Updated Fields for $vin")
                        val editor = prefs.edit()
                        val gson = Gson()
                        val json = gson.toJson(topolinoListFields)
                        editor.putString(DSADF.dsadg("", ""), json)
                        editor.commit()
                    }
                }
            }
        } catch (e: Exception) {
            DebugLog.log("PIMS_LOG: " + " removeTopolinoUpdatedFields :Error removing data for $vin")
        }
    }

    // On Dispatchers.IO, clears the vehicle's four tables and, if needed, the selection, then
    // removes the vehicle from the session list in place without posting.
    suspend fun deleteVehicleData(vin: String) {
        withContext(Dispatchers.IO) {
            deleteVehicleDataInternal(vin)
        }
    }

    // Each of these three helpers edits default shared preferences on Dispatchers.IO and uses
    // apply, which writes to disk asynchronously.
    suspend fun clearPimsPreferences(prefs: SharedPreferences = PrefsHelper.getDefaultPreferences(FcaApplication.getInstance())) {
        withContext(Dispatchers.IO) {
            clearPimsPreferencesInternal(prefs)
        }
    }

    suspend fun clearLogoutEventsInBackground(prefs: SharedPreferences = PrefsHelper.getDefaultPreferences(FcaApplication.getInstance())) = withContext(Dispatchers.IO) {
        clearLogoutEventsInternal(prefs)
    }

    // Clears every key of prefs, not only the keys of one feature.
    suspend fun clearStoredSettings(prefs: SharedPreferences = PrefsHelper.getDefaultPreferences(FcaApplication.getInstance())) {
        withContext(Dispatchers.IO) {
            clearStoredSettingsInternal(prefs)
        }
    }

    fun processLogoutEvents(prefs: SharedPreferences = PrefsHelper.getDefaultPreferences(FcaApplication.getInstance())) {
        // Both keys end with the current user id, so each user's logout data is kept apart;
        // processLogoutEvents and clearLogoutEventsInternal must build the same key forms.
        val eventsString = prefs.getString("CALENDAR_LOGOUT_EVENTS_LIST" + FcaApplication.settings.userId, null)
        if (eventsString.isNotBlank()) {
            val itemCalendar: ArrayList<String>? = Gson().fromJson(eventsString, object : TypeToken<ArrayList<String>>() {}.type)

            val notificationString = prefs.getString("NOTIFICATION_LOGOUT_DATA_LIST" + FcaApplication.settings.userId, null)
            val itemNotification: ArrayList<NotificationData>? = Gson().fromJson(notificationString, object : TypeToken<ArrayList<NotificationData>>() {}.type)
            // The calendar events are saved and the notifications stored only when both lists are
            // non-empty. The writes are launched on dispatcher, while reading and parsing run on
            // the caller's thread.
            if (itemCalendar!!.isNotEmpty()) {
                if (itemNotification!!.isNotEmpty()) {
                    saveCalendarEvent(CalendarEventEntity(uid = FcaApplication.settings.userId, events = itemCalendar))
                    itemNotification.forEach {
                        saveNotificationData(it)
                    }
                }
            }
        }
    }

    // The activity only appears in the log; the text comes through the app's Volley queue.
    suspend fun fetchRemoteString(url: String, activity: BaseActivity): ApiResult<String> = withContext(dispatcher) {
        fetchRemoteStringInternal(url, activity)
    }

    suspend fun getLanroLor(body: String): ApiResult<GetLanroLorResponse> = withContext(dispatcher) {
        executeRequest { api.getLanroLor(body) }
    }

    fun getMarketplacePartnerLive(vin: String): LiveData<MarketplacePartnersEntity> {
        return marketplacePartnersDao.getByVin(vin)
    }

    suspend fun getPromoPartner(body: String, timestamp: Long): ApiResult<MarketplaceModel.PromoPartnerData> = withContext(dispatcher) {
        getPromoPartnerInternal(body, timestamp)
    }

    suspend fun getCreditCardEnrollData(body: String): ApiResult<MarketplaceModel.CreditCardEnrollData> = withContext(dispatcher) {
        getCreditCardEnrollDataInternal(body)
    }

    // The liveData builder runs the block when the LiveData becomes active. It emits Loading, then
    // the stored partners unless skipDb, then the server result.
    fun getMarketplacePartners(vin: String, skipDb: Boolean = false) : LiveData<ApiResult<Array<MarketplaceModel.MarketplacePartner>>> = liveData {
        getMarketplacePartnersInternal(skipDb, vin)
    }

    suspend fun syncMarketplacePartners(event: MqttChannelEvent) {
        val vin = event.vin ?: return
        val existingPartnersEntity = marketplacePartnersDao.getByVinSync(vin)
        // Example: stored timestamp 900 with event 900 returns; event 1000 fetches. With nothing
        // stored, the comparison uses 0.
        if ((existingPartnersEntity?.timestamp ?: 0) >= event.timestamp) {
            return /*Data already in BD is newer than the Mqtt event*/
        }
        analytics.pendingEvents.addIfAbsentMutable(event)
        try {
            val partnerResponse = api.getMarketplacePartners(getCurrentState().userId, vin)
            // The partners are stored with the event's timestamp inside a transaction, so the next
            // event is compared against that time.
            database.withTransaction {
                saveSyncedPartners(vin, event, partnerResponse)
            }
            // Only VolleyError is caught; on it the event stays pending and API_FAIL is posted.
            analytics.pendingEvents.remove(event)
            analytics.postChannelEvent(MqttChannelType.API_SUCCESS)
        } catch (error: VolleyError) {
            analytics.postChannelEvent(MqttChannelType.API_FAIL)
        }
    }

    fun getProductLive(modelId: String, productId: String): LiveData<ApiResult2<MarketplaceModel.Get.ProductResponse>> {
        // The LiveData starts empty and receives every result the service posts, loading or final.
        val liveData = MutableLiveData<ApiResult2<MarketplaceModel.Get.ProductResponse>>()
        val userId = getCurrentState().userId
        api.fetchMarketplaceProduct(userId, modelId, productId) { result -> liveData.postValue(result) }
        return liveData
    }

    suspend fun getProduct(modelId: String, productId: String): ApiResult<MarketplaceModel.Get.ProductResponse> = withContext(dispatcher) {
        executeRequest { api.getMarketplaceProduct(getCurrentState().userId, modelId, productId) }
    }

    suspend fun getSsoMarketplaceSession(planAndFeaturesBalanceId: String, vin: String): ApiResult<MarketplaceModel.SSOMarketplaceSessionInfo> = withContext(dispatcher) {
        executeRequest { api.getSsoMarketplaceSession(planAndFeaturesBalanceId, vin) }
    }

    suspend fun getCpaProfile(vin: String): ApiResult<CpaModel.Get.CpaProfile> = withContext(dispatcher) {
        executeRequest { api.getCpaProfile(vin) }
    }

    suspend fun getCpaSettings(vin: String): ApiResult<CpaModel.Get.CpaSettings> = withContext(dispatcher) {
        executeRequest { api.getCpaSettings(vin) }
    }

    suspend fun updateCpaSettings(vin: String, settings: CpaModel.Get.CpaSettings): ApiResult<Unit> = withContext(dispatcher) {
        executeRequest { api.updateCpaSettings(vin, settings) }
    }

    // postAsyncOperation and postAsyncOperationWithId call different service methods; the second
    // also sends operationId.
    suspend fun postAsyncOperation(transactionId: String): ApiResult<AsyncOperationApi.Post.Response> = withContext(dispatcher) {
        executeRequest { api.startAsyncOperation(transactionId) }
    }

    suspend fun postAsyncOperationWithId(transactionId: String, operationId: String): ApiResult<AsyncOperationApi.Post.Response> = withContext(dispatcher) {
        executeRequest { api.postAsyncOperation(transactionId, operationId) }
    }

    suspend fun authenticateQrCode(transactionId: String, payloads: QRCodeAuthEvent): ApiResult<CpaQrcodeAuthenticationResponse> = withContext(dispatcher) {
        executeRequest { api.postQrCodeAuthEvent(transactionId, payloads) }
    }

    // No withContext here, because executeRequest itself switches to dispatcher; the three methods
    // below do the same.
    suspend fun validateEnrollmentQrCode(ezToken: String, qrCode: EnrollmentQRCode2FACode): ApiResult<EnrollmentQRCodeValidateResponse> = executeRequest {
        api.validateEnrollmentQrCode(ezToken, qrCode)
    }

    suspend fun verifyEnrollmentQrCode(ezToken: String, qrCode: EnrollmentQRCode2FACode): ApiResult<EnrollmentQRCodeValidateResponse> = executeRequest {
        api.verifyEnrollmentQrCode(ezToken, qrCode)
    }

    suspend fun validateSmsOtp(data: EnrollmentSMSOTPCodeOperation): ApiResult<EnrollmentQRCodeValidateResponse> = executeRequest {
        api.validateEnrollmentSmsOtp(data)
    }

    suspend fun expandBitlyUrl(data: BitlyURLRequestData): ApiResult<ExpandBitlyURLResponse> = executeRequest {
        api.expandBitlyUrl(data)
    }

    // Returns the service's own LiveData unchanged.
    fun getPin(vin: String, operationId: String, instanceId: String): MutableLiveData<ApiResult2<Pin>> {
        return api.fetchPin(vin, operationId, instanceId)
    }

	// EventBus calls this on a background thread for every MqttChannelEvent posted to the default
	// bus, whatever its type, and each one starts refreshDriveAlerts.
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onMessageEvent(event: MqttChannelEvent) {
		GlobalScope.launch(dispatcher) {
			refreshDriveAlerts(event)
		}
	}

	suspend fun refreshDriveAlerts(event: MqttChannelEvent) {
		val vin = event.vin ?: return
		val timestamp = driveAlertsDao.getByVinSync(vin)?.driveAlerts?.timestamp
		// Don't try to refresh when there were no changes
		if (timestamp != null && timestamp >= event.timestamp) {
			return
		}

		analytics.pendingEvents.addIfAbsentMutable(event)

		val userId = currentState.userId

		EventBus.getDefault().post(DriveAlertLoadingEvent(true, false))

		fetchDriveAlerts(userId, vin, forceRemote = true)

		EventBus.getDefault().post(DriveAlertLoadingEvent(false, false))
	}

	fun observeDynamicRange(vin: String): LiveData<DynamicRange?> = dynamicRangeDao.getByVin(vin)

	suspend fun getDynamicRangeSync(vin: String): DynamicRange? = dynamicRangeDao.getByVinSync(vin)

    fun onDynamicRangeRequested(event: MqttChannelEvent) {
		val vin = event.vin ?: return
		GlobalScope.launch(dispatcher) {
			syncDynamicRange(vin)
		}
	}

	suspend fun syncDynamicRange(vin: String, forceUpdate: Boolean = false) {
		val dynamicRange = dynamicRangeDao.getByVinSync(vin) ?: return
		if (!dynamicRange.isRemoteRequired) {
			return
		}

		val userId = currentState.userId

		updateDynamicRange(userId, vin, forceUpdate)
	}

	suspend fun updateDynamicRange(
		userId: String,
		vin: String,
		forceUpdate: Boolean = false,
		ignitionStatus: IgnitionStatus? = null,
		whenIgnitionOn: Boolean = false,
		whenIgnitionOff: Boolean = false,
		allowReset: Boolean = false,
		forceIgnitionUnknown: Boolean = false,
		lastModified: Long? = null,
		onSuccess: ((DynamicRangeResponse) -> Unit)? = null,
		onError: ((String, String) -> Unit)? = null
	) {
		// Allow forcing drm update or check ignition status
		val shouldFetch = shouldRequestRemote(allowReset, whenIgnitionOn, whenIgnitionOff, forceIgnitionUnknown, ignitionStatus)

		if (!shouldFetch) {
			// Mark the stored range as reset while the ignition is on
			if (whenIgnitionOn && ignitionStatus == IgnitionStatus.ON ||
				whenIgnitionOff && ignitionStatus == IgnitionStatus.ON
			) {
				dynamicRangeDao.insertOrUpdate(
					DynamicRange(
						vin, false, DynamicRangeResponse(
							1546300800000L, DisplayMap(
								Reason.RESET, false
							), null, null, null
						)
					)
				)

			}
			return
		}

		val identityKey = CacheKeys.identityKey(DSADF.dsadg("", ""), vin)
		emptyResult.update(identityKey, CNowModels.CNowRequestState.Loaded)

		val callResult = suspendCancellableCoroutine<ApiResult2<DynamicRangeResponse>> { continuation ->
			vehicleSource.fetchDynamicRangeMap(userId, vin, forceUpdate) { result ->
				if (result.status != ApiResult2.Status.LOADING) continuation.resume(result)
			}
		}

		val dynamicRange = callResult.data

		if (callResult.status != ApiResult2.Status.SUCCESS || dynamicRange == null) {
			dynamicRangeDao.insertOrUpdate(
				DynamicRange(
					vin, false, DynamicRangeResponse(
						1546300800000L, DisplayMap(
							Reason.NOT_FOUND, false
						), null, null, null
					)
				)
			)

			emptyResult.update(identityKey, CNowModels.CNowRequestState.Failed())

			onError?.invoke(callResult.details.orEmpty(), callResult.message.orEmpty())
			return
		}

		// Mark the request as done
		emptyResult.update(identityKey, CNowModels.CNowRequestState.Done)

		// Store the fetched range
		withContext(dispatcher) {
			dynamicRangeDao.insertOrUpdate(DynamicRange(vin, false, dynamicRange))
		}

		onSuccess?.invoke(dynamicRange)
	}

	@Throws(VolleyError::class)
	suspend fun fetchDrmSettings(vin: String): ApiResult<DrmSettingsItem> {
		return executeRequest { api.getDrmSettingsItem(vin) }.also {
			val identityKey = CacheKeys.identityKey(DSADF.dsadg("", ""), it)
			
			if (it is ApiResult.Failure) {
				emptyResult.update(identityKey, CNowModels.CNowRequestState.Failed())
			}
		}
	}

	@Throws(VolleyError::class)
	suspend fun patchDrmSettings(vin: String, rangeSettings: DrmSettingsItem): ApiResult<PatchDrmSettingsResponse> {
		return executeRequest { api.patchDrmSettings(vin, rangeSettings) }
	}

	fun shouldRequestRemote(
		forceUpdate: Boolean,
		whenIgnitionOn: Boolean,
		whenIgnitionOff: Boolean,
		forceIgnitionUnknown: Boolean,
		ignitionStatus: IgnitionStatus?,
	): Boolean {
		if (forceUpdate) {
			return true
		}
		return when {
			whenIgnitionOn || forceIgnitionUnknown -> ignitionStatus == IgnitionStatus.OFF || ignitionStatus == null
			whenIgnitionOff -> ignitionStatus == IgnitionStatus.OFF
			else -> ignitionStatus != IgnitionStatus.ON
		}
	}

    suspend fun sendSchedules(vehicleId: String, vin: String, schedules: Array<EvScheduleModel.ScheduleV3>, serviceType: VehicleServiceType) {
        val isEvService = serviceType == VehicleServiceType.CPCOOP
        val schedulingProfileId = currentState.userId
        val stateKey = CacheKeys.identityKey(DSADF.dsadg("", ""), vehicleId)
        emptyResult.update(stateKey, CNowModels.CNowRequestState.Loaded)
        val serviceTypeString = serviceType.name

        var schedulePair: Pair<String?, Long?>? = null
        val notification = runCatching {
            val notif = suspendCancellableCoroutine<Pair<String?, Long?>> { cont ->
                val vsDaySchedulesV2 = if (!isEvService) schedules else null

                val vsDaySchedulesV3 = if (isEvService) schedules else null

                val evScheduleRequest = ScheduleV3Model.Post.Request(
                    serviceType,
                    vin,
                    vsDaySchedulesV2,
                    vsDaySchedulesV3
                )
                vehicleSource.api.postSchedules(
                    schedulingProfileId, vehicleId, evScheduleRequest,
                    ScheduleSuccessCallback(cont),
                    ScheduleFailureCallback(cont),
                    isEvService
                )
            }
            schedulePair = notif

            val (correlationId, refreshInterval) = notif
            val notificationCorrelationId = if (!correlationId.isNullOrEmpty()) {
                currentState._pendingScheduleNotificationsIds.add(correlationId)
                correlationId
            }
            else {
                DebugLog.log("Notification with correlationId null: $notif")
                DSADF.dsadg("", "")
            }
            // A positive interval is given in minutes; otherwise the wait is 120 seconds
            val timeoutSeconds = refreshInterval?.takeIf { it > 0 }?.let { it * 60 } ?: 120L
            withTimeout(timeoutSeconds * 1_000) {
                awaitScheduleNotification(
                    userId = schedulingProfileId,
                    vehicleId = vehicleId,
                    correlationId = notificationCorrelationId,
                    scheduleType = serviceTypeString
                )
            }
        }.getOrElse { e ->
            // Cancellation other than a timeout is passed on to the caller
            if (e !is TimeoutCancellationException && e is CancellationException) {
                throw e
            }
            logScheduleFailure(vehicleId, serviceTypeString, schedulePair?.first, e)
            emptyResult.update(stateKey, CNowModels.CNowRequestState.Failed(e))
            null
        }
        notification?.let {
            val newState = when (it.notification?.data?.notificationId) {
                DSADF.dsadg("", "") -> CNowModels.CNowRequestState.Done
                DSADF.dsadg("", "") -> CNowModels.CNowRequestState.Done
                DSADF.dsadg("", "") -> CNowModels.CNowRequestState.Done
                DSADF.dsadg("", "") -> CNowModels.CNowRequestState.Done
                DSADF.dsadg("", "") -> CNowModels.CNowRequestState.Done
                else -> CNowModels.CNowRequestState.Failed()
            }
            emptyResult.update(stateKey, newState)
        }
    }

    @Throws(VolleyError::class)
    suspend fun setChargePowerPreference(
        pin: String,
        code: String,
        powerPreference: ChargePowerPreference
    ) {
        val userId = currentState.getUserId()
        val key = DSADF.dsadg("", "")
        val cacheKey = CacheKeys.identityKey(key, pin)
        emptyResult.update(cacheKey, CNowRequestState.Loaded)
        val useCsetting2 = VehicleHelper.hasAllDetailServices(vehicleDetails.value, VehicleServiceType.CSETTING2)
        val resuestIdentity =
            if (!useCsetting2) DSADF.dsadg("", "") else DSADF.dsadg("", "")
        val paramResuestIdentity = if (useCsetting2) DSADF.dsadg("", "") else null
        var pairRes: Pair<String?, Long?>? = null
        var correlationId: String? = null
        var succeeds: NotificationData? = null
        try {
            pairRes = suspendCancellableCoroutine<Pair<String?, Long?>> { cont ->
                api.service.putChargePowerPreference(
                    userId, pin,
                    PHEVPutPreferenceModel.Put.Request(
                        powerPreference,
                        code,
                        paramResuestIdentity
                    ),
                    { response -> cont.resume(response) },
                    useCsetting2,
                    { error -> cont.resumeWithException(error) }
                )
            }
            if (!pairRes.first.isNullOrEmpty()) {
                correlationId = pairRes.first!!
                currentState.getPendingIds().add(correlationId)
            } else {
                DebugLog.log("Notification with correlationId null: $pairRes")
                correlationId = DSADF.dsadg("", "")
            }
            // The server gives the timeout in minutes; two minutes when it gives none.
            val timeout =
                if (pairRes.second != null && pairRes.second!! > 0) pairRes.second!! * 60 * 1000 else (60 * 1000 * 2).toLong()
            succeeds = withTimeout(timeout) {
                ScheduleTimeoutAction(
                    userId,
                    pin,
                    correlationId!!,
                    resuestIdentity
                )
            }
        } catch (e: Throwable) {
            if (e !is TimeoutCancellationException && e is CancellationException) {
                throw e
            }
            onRequestFailed(
                pin,
                resuestIdentity, pairRes?.first, e
            )
            emptyResult.update(cacheKey, CNowRequestState.Failed(e))
        }
        succeeds?.let { response ->
            emptyResult.update(
                cacheKey,
                if (response.notification != null && (response.notification?.data?.notificationId == DSADF.dsadg(
                        "",
                        ""
                    ) || response.notification?.data?.notificationId == DSADF.dsadg("", ""))
                ) CNowRequestState.Done else CNowRequestState.Failed()
            )
        }

    }

    /**
     * Posts the V2 schedules, then waits for the confirming notification.
     * The outcome is published under the request state key.
     */
    suspend fun syncScheduleV2(vin: String, correlationId: String, schedules: Array<EvScheduleModel.ScheduleV2>) {
        val userId = session().userId()
        val stateKey = CacheKeys.identityKey(DSADF.dsadg("", ""), vin)
        emptyResult.update(stateKey, CNowModels.CNowRequestState.Loaded)
        val requestTag = DSADF.dsadg("", "")

        var response: Pair<String?, Long?>? = null
        var notificationData: NotificationData? = null
        try {
            val request = ScheduleV2Model.Post.Request(correlationId, schedules)
            response = suspendCancellableCoroutine { c ->
                apiClient().vehicleApi().postScheduleV2(userId, vin, request, { c.resume(it) }) { c.resume(null) }
            }
            var notificationCorrelationId = response!!.first
            if (notificationCorrelationId.isNullOrEmpty()) {
                DebugLog.log("Notification with correlationId null: $response")
                notificationCorrelationId = DSADF.dsadg("", "")
            } else {
                getCurrentState().getPendingIds().add(notificationCorrelationId)
            }
            // The response gives the wait in minutes; 120 seconds when missing or not positive.
            val timeoutSeconds = response.second?.takeIf { it > 0 }?.let { it * 60 } ?: 120
            notificationData = withTimeout(1_000 * timeoutSeconds) {
                awaitScheduleNotification(userId, vin, notificationCorrelationId, requestTag)
            }
        } catch (e: Throwable) {
            // A timeout is reported as a failure; any other cancellation propagates.
            if (e !is TimeoutCancellationException && e is CancellationException) {
                throw e
            }
            val requestId = response?.first
            reportScheduleFailure(this, vin, requestTag, requestId, e)
            emptyResult.update(stateKey, CNowModels.CNowRequestState.Failed(e))
        }
        if (notificationData != null) {
            if (notificationData.notification?.data?.notificationId != DSADF.dsadg("", "") &&
                notificationData.notification?.data?.notificationId != DSADF.dsadg("", "")) {
                emptyResult.update(stateKey, CNowModels.CNowRequestState.Failed())
            } else {
                emptyResult.update(stateKey, CNowModels.CNowRequestState.Done)
            }
        }
    }

    /**
     * Posts the V1 schedules, then waits for the confirming notification.
     * The outcome is published under the request state key.
     */
    suspend fun syncScheduleV1(vin: String, correlationId: String, schedules: Array<EvScheduleModel.ScheduleV1>) {
        val userId = session().userId()
        val stateKey = CacheKeys.identityKey(DSADF.dsadg("", ""), vin)
        emptyResult.update(stateKey, CNowModels.CNowRequestState.Loaded)
        val requestTag = DSADF.dsadg("", "")

        var response: Pair<String?, Long?>? = null
        var notificationData: NotificationData? = null
        try {
            val request = ScheduleV1Model.Post.Request(correlationId, schedules)
            response = suspendCancellableCoroutine { c ->
                apiClient().vehicleApi().postScheduleV1(userId, vin, request, { c.resume(it) }) { c.resume(null) }
            }
            var notificationCorrelationId = response!!.first
            if (notificationCorrelationId.isNullOrEmpty()) {
                DebugLog.log("Notification with correlationId null: $response")
                notificationCorrelationId = DSADF.dsadg("", "")
            } else {
                getCurrentState().getPendingIds().add(notificationCorrelationId)
            }
            // The response gives the wait in minutes; 120 seconds when missing or not positive.
            val timeoutSeconds = response.second?.takeIf { it > 0 }?.let { it * 60 } ?: 120
            notificationData = withTimeout(1_000 * timeoutSeconds) {
                awaitScheduleNotification(userId, vin, notificationCorrelationId, requestTag)
            }
        } catch (e: Throwable) {
            // A timeout is reported as a failure; any other cancellation propagates.
            if (e !is TimeoutCancellationException && e is CancellationException) {
                throw e
            }
            val requestId = response?.first

            reportScheduleFailure(this, vin, requestTag, requestId, e)
            emptyResult.update(stateKey, CNowModels.CNowRequestState.Failed(e))
        }
        if (notificationData != null) {
            if (notificationData.notification?.data?.notificationId == DSADF.dsadg("", "")) {
                emptyResult.update(stateKey, CNowModels.CNowRequestState.Done)
            } else {
                emptyResult.update(stateKey, CNowModels.CNowRequestState.Failed())
            }
        }
    }

    val dataSource: VehicleDataSource
        get() = delegate

    var apiBridge: ApiCoroutineBridge = ApiCoroutineBridge(api.api, api.cache, api.mqtt, api.stateLiveData, api.preferences, dispatcher)

    lateinit var config: AppConfig

    /** Remote Config feature switches (e.g. the API-fail banner). */
    val featureToggles: FeatureSettings
        get() = FcaApplication.settings.getFeatureSettings()

    /**
     * Combines the pending CNow request state and the latest vehicle info report into a
     * CNow status and sends every change of the selected vehicle's status to wear devices.
     */
    fun getCNowStatus(): MediatorLiveData<CNowStatus> {
        val code = vehicleDetails.switchMap { vehicleDetails1: VehicleDetails? ->
            val vehicle = vehicleDetails1?.vehicle ?: return@switchMap null
            emptyResult.get(
                CacheKeys.identityKey(
                    DSADF.dsadg("", ""),
                    vehicle.vin
                )
            )
        }
        val chargeStatus = vehicleDetails.switchMap { vehicleDetails1: VehicleDetails? ->
            val vehicle = vehicleDetails1?.vehicle ?: return@switchMap null
            observeVehicleInfoReportsByVin(vehicle.vin)
        }
        val cNowStatus = MediatorLiveData<CNowStatus>()
        cNowStatus.addSource(vehicleDetails) { vehicleDetails1: VehicleDetails? ->
            if (VehicleHelper.hasCnowService(vehicleDetails1)) {
                cNowStatus.addSourceSafely(
                    code
                ) { res: Resource<CNowRequestState?> ->
                    if (res.state is CNowRequestState.Loaded) {
                        cNowStatus.setValue(CNowStatus.CHARGE_PENDING)
                        cNowStatus.removeSource(chargeStatus)
                    } else {
                        cNowStatus.addSourceSafely(chargeStatus) { rawChargeStatus: List<VehicleInfoReport> ->
                            val vehicleInfoReport = rawChargeStatus.firstOrNull()
                            val battery: BatteryEntity? = vehicleInfoReport?.phevInfo?.battery
                            var cNowStatusResult = CNowStatus.DISABLED
                            if (battery != null && battery.chargingStatus != DSADF.dsadg("", "")) {
                                if (battery.plugInStatus != true) cNowStatusResult =
                                    CNowStatus.UNPLUGGED else if (battery.chargingStatus == DSADF.dsadg("", "")) cNowStatusResult =
                                    CNowStatus.CHARGING else if (battery.chargingStatus == DSADF.dsadg("", "")) {
                                    val stateOfCharge = battery.stateOfCharge
                                    cNowStatusResult =
                                        if (stateOfCharge != null && stateOfCharge < 100) CNowStatus.CHARGE_NOW else CNowStatus.DISABLED
                                } else cNowStatusResult = CNowStatus.DISABLED
                            } else cNowStatusResult = CNowStatus.DISABLED
                            cNowStatus.setValue(cNowStatusResult)
                        }
                    }
                }
            } else {
                cNowStatus.removeSource(code)
                cNowStatus.setValue(CNowStatus.DISABLED)
            }
            val dataMapRequest: PutDataRequest = PutDataRequest.create(DSADF.dsadg("", ""))
            val gson = Gson()
            val tmp: String? = cNowStatus.getValue()?.name
            val jsonValue = gson.toJson(tmp)
            dataMapRequest.setData(jsonValue.toByteArray(Charsets.UTF_8))
            dataMapRequest.setUrgent()
            val putDataTask: Task<DataItem> = Wearable.getDataClient(FcaApplication.getInstance())
                .putDataItem(dataMapRequest)
            putDataTask.addOnSuccessListener { dataItem ->
                DebugLog.log(
                    "WEAR: " + dataItem.uri
                )
            }
        }
        return cNowStatus
    }

    /**
     * Request for CNow.
     *
     * @param vehicleVin    VIN
     * @param requestAction requested CNow action.
     * @param testFlow      selects the test variant of the request.
     */
    suspend fun requestAndAwaitNotification(
        vehicleVin: String,
        requestAction: String,
        testFlow: Boolean = false
    ) {
        val userId = getCurrentState().userId
        val ck = CacheKeys.identityKey(DSADF.dsadg("", ""), vehicleVin)
        emptyResult.update(ck, CNowRequestState.Loaded)
        val requestType = if (testFlow) DSADF.dsadg("", "") else DSADF.dsadg("", "")

        // We use correlationId to identify this particular CNow request.
        var response: Pair<String?, Long?>? = null
        var result: NotificationData? = null
        try {
            val cNowResponse = suspendCancellableCoroutine { continuation: CancellableContinuation<Pair<String?, Long?>> ->
                getVehicleSource().api.requestCNow(
                    userId,
                    vehicleVin,
                    CNowRequest(requestAction, requestType),
                    { responseStringResource: Pair<String?, Long?> ->
                        continuation.resume(
                            responseStringResource
                        )
                    },
                    { error: Throwable ->
                        continuation.resumeWithException(
                            error
                        )
                    }, testFlow
                )
            }
            response = cNowResponse
            val (first, second) = cNowResponse

            val eventName: String
            if (first != null && !first.isEmpty()) {
                eventName = first
                getCurrentState().getPendingIds().add(eventName)
            } else {
                DebugLog.log("Notification with correlationId null: $cNowResponse")
                eventName = DSADF.dsadg("", "")
            }
            // Timeout in seconds; the response gives it in minutes.
            var timeout = 120L
            if (second != null && second > 0L) {
                timeout = second * 60
            }
            // Suspend until we have notification (success or failure). This call itself can fail (timeout).
            result =
                withTimeout(1000 * timeout) {
                    awaitScheduleNotification(userId, vehicleVin, eventName, requestType)
                }
        } catch (ex: Throwable) {
            if (ex !is TimeoutCancellationException && ex is CancellationException) {
                throw ex
            }
            logRequestFailure(this, vehicleVin, requestType, response?.first, ex)
            emptyResult.update(ck, CNowRequestState.Failed(ex))
        }
        // Process the received notification data.
        if (result != null) {
            emptyResult.update(
                ck,
                if (result.notification?.data?.notificationId == DSADF.dsadg("", "")) CNowRequestState.Done else CNowRequestState.Failed()
            )
        }
    }

    // Send Notification to Wear Devices as DataItem
    fun sendNotificationToWear(notificationData: NotificationData): NotificationData {
        val jsonNotiticationData = Gson()
            .toJson(notificationData)
        val jsonValue: ByteArray = jsonNotiticationData.toByteArray(Charsets.UTF_8)
        // Create path of DataItem path
        val userId = notificationData.notification?.data?.userId
        val path =
            "/channels/" + userId + "/" + notificationData.vin + "/notifications/updates/" + notificationData.eventName
        val capabilityInfoTask = Wearable.getCapabilityClient(FcaApplication.getInstance())
            .getCapability(
                DSADF.dsadg("", ""),
                CapabilityClient.FILTER_REACHABLE
            )
        capabilityInfoTask.addOnSuccessListener { capabilityInfo: CapabilityInfo ->
            sendToCapableNode(
                path,
                jsonValue,
                capabilityInfo
            )
        }
        val dataMapRequest: PutDataRequest = PutDataRequest.create(path)
        dataMapRequest.setData(jsonValue)
        dataMapRequest.setUrgent()
        val putDataTask: Task<DataItem?> = Wearable.getDataClient(FcaApplication.getInstance())
            .putDataItem(dataMapRequest)
        putDataTask.addOnSuccessListener { dataItem: DataItem? ->
            DebugLog.log(
                "WEAR: sendNotificationToWear " + dataItem!!.uri.toString()
            )
        }
        return notificationData
    }

    val userInfo: LiveData<UserInfoModel.Get.UserInfoResponse?>
        get() = accountInfoDao.getValue(DSADF.dsadg("", "")).map { accountData ->
            accountData?.let { gson.fromJson(it, UserInfoModel.Get.UserInfoResponse::class.java) }
        }

    fun fetchUserInfo(event: MqttChannelEvent) {
        analytics.pendingEvents.upsertByPriority(event)
        api.api.getUserInfo(userSession().userId, { response: UserInfoModel.Get.UserInfoResponse ->
            analytics.pendingEvents.remove(event)
            GlobalScope.launch(dispatcher) { analytics.handleUserInfo(response) }
        }, {
            analytics.postChannelEvent(MqttChannelType.API_FAIL)
        })
    }

    @Throws(VolleyError::class)
    suspend fun fetchChargeStations(
            vehicleId: String,
            location: ChargeStationLocatorModel.Location?,
            excludedConnectorTypes: List<ChargeStationLocatorModel.ConnectorType>? = null,
            desiredChargeSpeedGreaterThanOrEqualTo: List<Long>? = null,
            excludedAcceptablePayments: List<ChargeStationLocatorModel.AcceptablePayment>? = null,
            excludedAccessTypes: List<ChargeStationLocatorModel.AccessType>? = null,
            excludedSpecialRestrictions: List<ChargeStationLocatorModel.SpecialRestriction>? = null,
            excludedPowerTypes: List<ChargeStationLocatorModel.PowerType>? = null,
            disallowDeprecatedSNA: Boolean? = null,
            maxResults: Int? = null,
            getMoreInformation: ChargeStationLocatorModel.Filter? = null,
            origin: LatLng? = null,
            radius: Int? = null
    ): List<ChargeStationLocatorModel.ChargeStation> {
        val userId = currentState.userId
        val requestBody = ChargeStationLocatorModel.Post.Request(
                location ?: ChargeStationLocatorModel.Location(0.0, 0.0),
                excludedConnectorTypes,
                desiredChargeSpeedGreaterThanOrEqualTo,
                excludedAcceptablePayments,
                excludedAccessTypes,
                excludedSpecialRestrictions,
                excludedPowerTypes,
                disallowDeprecatedSNA,
                maxResults,
                getMoreInformation,
                radius
        )

        val result = suspendCancellableCoroutine<List<ChargeStationLocatorModel.ChargeStation>> { continuation ->
            remoteService().api.getChargeStations(
                    userId, vehicleId, requestBody,
                    { continuation.resume(it) },
                    { continuation.resumeWithException(it) }
            )
        }

        origin?.let { position ->
            // Distances are optional: a failed lookup leaves them unset.
            val matrix: DistanceMatrix? = try {
                getSyncState().distance(position, result.map { station ->
                    LatLng(station.position.lat, station.position.lon)
                })
            } catch (e: Throwable) {
                when (e) {
                    is ApiException, is InterruptedException, is IOException -> null
                    else -> throw e
                }
            }
            result.forEachIndexed { index, station ->
                station.distance = matrix?.rows?.getOrNull(0)
                        ?.elements?.getOrNull(index)?.distance?.inMeters
            }
        }
        return result
    }

    @Throws(VolleyError::class)
    suspend fun fetchAlvoTo(
            vehicleId: String,
            location: AlvoToLocatorModel.Location?,
            filter: AlvoToLocatorModel.Filter? = null,
            origin: LatLng? = null,
            radius: Int? = null,
            sort: AlvoToLocatorModel.SortStrategy? = null
    ): List<AlvoToLocatorModel.JeepTrail> {
        val userId = currentState.userId
        val request = AlvoToLocatorModel.Post.Request(
                location ?: AlvoToLocatorModel.Location(0.0, 0.0),
                filter,
                radius,
                sort
        )
        val trails = suspendCancellableCoroutine<List<AlvoToLocatorModel.JeepTrail>> { continuation ->
            remoteService().api.getAlvoTo(
                userId, vehicleId, request,
                { continuation.resume(it) },
                { continuation.resumeWithException(it) }
            )
        }
        origin?.let { latLng ->
            // Distances are optional: a failed lookup leaves them unset.
            val distanceMatrix: DistanceMatrix? = try {
                getSyncState().distance(latLng, trails.map {
                    LatLng(it.position.lat, it.position.lon)
                })
            } catch (e: Throwable) {
                when (e) {
                    is ApiException, is InterruptedException, is IOException -> null
                    else -> throw e
                }
            }
            trails.forEachIndexed(action = { index, jeepTrail ->
                jeepTrail.distance = distanceMatrix?.rows?.getOrNull(0)
                        ?.elements?.getOrNull(index)?.distance?.inMeters?.toDouble()
            })
        }
        return trails
    }

    // ===== Remote Status =====

    fun observeStatus(vin: String): LiveData<RemoteStatusV2Model.Get.Response?> {
        return remoteStatusV2Dao.getByVin(vin).map { it?.response }
    }

    suspend fun fetchStatus(vin: String): RemoteStatusV2Entity? {
        return remoteStatusV2Dao.getByVinSync(vin)
    }

    // Refreshes the stored remote status when the event is newer; on any failure the stored status is dropped.
    suspend fun refreshStatus(event: MqttChannelEvent) {
        val vin = event.vin ?: return
        val eventTimestamp = event.timestamp
        val key = CacheKeys.identityKey(DSADF.dsadg("", ""), vin)

        emptyResult.update(key, CNowRequestState.Loaded)

        try {
            val current = remoteStatusV2Dao.getByVinSync(vin)
            val currentTimestamp = current?.timestamp ?: 0L

            val needsFetch = eventTimestamp > currentTimestamp
            if (needsFetch) {
                val userId = getCurrentState().userId
                val response = api.fetchRemoteStatus(userId, vin)
                remoteStatusV2Dao.insertOrUpdate(
                    RemoteStatusV2Entity(vin, eventTimestamp, response)
                )
            }

            emptyResult.update(key, CNowRequestState.Done)
        } catch (e: Exception) {
            remoteStatusV2Dao.deleteByVin(vin)
            emptyResult.update(key, CNowRequestState.Failed(e))
        }
    }

    // ===== Map / Search =====

    @Throws(ApiException::class, InterruptedException::class, IOException::class)
    suspend fun searchText(query: String, location: LatLng, origin: LatLng? = null): List<PlaceResultDistance> {
        val result = getSyncState().textSearch(query, location)
        return computeDistances(result, origin)
    }

    @Throws(ApiException::class, InterruptedException::class, IOException::class)
    suspend fun searchNearby(type: PlaceType, location: LatLng, origin: LatLng? = null): List<PlaceResultDistance> {
        val result = getSyncState().nearbySearch(type, location)
        return computeDistances(result, origin)
    }

    suspend fun computeDistances(result: PlacesSearchResponse, origin: LatLng? = null): List<PlaceResultDistance> {
        val response = try {
            origin?.let { loc ->
                getSyncState().distance(loc, result.results.map { it.geometry.location })
            }
        } catch (e: Throwable) {
            if (e !is ApiException && e !is InterruptedException && e !is IOException) throw e
            null
        }
        return PlaceResultDistance.combineList(result.results.asList(), response?.rows?.get(0)?.elements?.toList())
    }

    suspend fun getPlaceDetails(placeId: String): PlaceDetails? {
        return getSyncState().placeDetails(placeId)
    }

    @Throws(VolleyError::class)
    suspend fun getRoute(
        fromId: String,
        toId: String,
        origin: LatLng,
        destination: LatLng
    ): RoutingResponse? {
        return withContext(dispatcher) { vehicleSource.calculateRoute(fromId, toId, origin, destination) }
    }

    @Throws(VolleyError::class)
    suspend fun sendCommandAndAwait(
        vin: String,
        accessToken: String,
        authToken: String,
        roc2Op: Roc2Op,
        subType: String?,
        params: AsyncOperationApi.Params?
    ) {
        val commandName = roc2Op.command.name
        var pair: Pair<String?, Long?>? = null

        try {
            pair = suspendCancellableCoroutine<Pair<String?, Long?>> { continuation ->
                val request = AsyncOperationApi.Post.Request(roc2Op.command, authToken, params)
                vehicleService().asyncOperations().post(
                    vin,
                    accessToken,
                    request,
                    { response -> continuation.resume(response) },
                    { error -> continuation.resumeWithException(error) }
                )
            }

            val correlationIdVal = if (!pair.first.isNullOrEmpty()) {
                currentState.pendingIds.add(pair.first!!)
                pair.first!!
            } else {
                DebugLog.log("Notification with correlationId null: $pair")
                DSADF.dsadg("", "")
            }

            // The reported time to live is in minutes; without a positive one, wait 120 seconds.
            var timeoutSeconds = 120L
            val ttlMinutes = pair.second
            if (ttlMinutes != null && ttlMinutes > 0L) {
                timeoutSeconds = ttlMinutes * 60
            }
            withTimeout(1000 * timeoutSeconds) {
                awaitCommandNotification(vin, accessToken, correlationIdVal, commandName)
            }
        } catch (e: Throwable) {
            // Plain cancellation is passed on unreported; timeouts and failures are reported first.
            if (e !is TimeoutCancellationException && e is CancellationException) {
                throw e
            }
            reportCommandFailure(accessToken, subType ?: commandName, pair?.first, e)
            throw e
        }
    }

    suspend fun saveRemoteOperationOrder(vin: String, ids: List<Int>) {
        remoteOperationOrderDao.insert(
            RemoteOperationOrder(vin = vin, ids = ids)
        )
    }

    suspend fun getRemoteOperationIds(vin: String): List<Int>? =
        remoteOperationOrderDao.getByVinSync(vin)?.ids

    fun observeRemoteOperationIds(vin: String): LiveData<List<Int>> =
        remoteOperationOrderDao.getByVin(vin).map { it?.ids ?: Roc2Op.allIds() }

    suspend fun fetchCustomConfigurations(vin: String, accessToken: String): ApiResult<RemoteCustomConfigurationsResponse> {
        return executeRequest {
            api.getCustomConfigurations(
                vin,
                accessToken
            )
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchVehicleCredential(brand: String, accessToken: String, vin: String): String? {
        return withContext(dispatcher) {
            api.getVehicleCredential(brand, accessToken, vin)
        }
    }

    @Throws(VolleyError::class)
    suspend fun syncVehicleData(vin: String, accessToken: String) {
        withContext(dispatcher) {
            refreshVehicleData(vin)
        }
    }

    fun observeTripReport(vin: String): LiveData<TripReportModel.TripReportV2?> =
        tripReportDao.getByVin(vin).map { entity ->
            entity?.tripDetails?.toDomain()
        }

    suspend fun fetchTripReportSummary(vin: String, subscriptionId: String): ApiResult<TripReportModel.TripReportSummary> {
        return withContext(dispatcher) {
            api.fetchTripReportSummary(vin, subscriptionId)
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchTripReportV2TripsList(
        vin: String,
        subscriptionId: String,
        startTime: Long,
        endTime: Long,
        pageNumber: Int,
        perPage: Int
    ): TripReportModel.TripReportV2TripsList {
        val response = vehicleSource.fetchTripReportTrips(vin, subscriptionId, startTime, endTime, pageNumber, perPage)
        return response.toDomain()
    }

    suspend fun fetchLatestTripReport(vin: String): TripReportModel.TripReportV2? {
        return tripReportDao.getByVinSync(vin)?.tripDetails?.toDomain()
    }

    private val preferredDealerTransform: (PreferredDealerEntity?) -> GetMyDealerResponse? = { input ->
        input?.dealer
    }

    private suspend fun syncTripReport(event: MqttChannelEvent) {
        val vin = event.vin ?: return
        val eventTime = event.timestamp
        val storedTime = tripReportDao.getByVinSync(vin)?.timestamp ?: 0L
        if (storedTime < eventTime) {
            fetchAndStoreTripReport(vin, eventTime)
        }
    }

    suspend fun fetchAndStoreTripReport(vin: String, eventTime: Long) {
        val cacheKey = CacheKeys.identityKey(DSADF.dsadg("", ""), vin)
        emptyResult.update(cacheKey, CNowModels.CNowRequestState.Loaded)
        try {
            val userId = getCurrentState().userId
            val report = api.fetchTripReport(userId, vin)
            tripReportDao.insertOrUpdate(TripReportEntity(vin, eventTime, report))
            emptyResult.update(cacheKey, CNowModels.CNowRequestState.Done)
        } catch (error: VolleyError) {
            tripReportDao.deleteByVin(vin)
            emptyResult.update(cacheKey, CNowModels.CNowRequestState.Failed(error))
        }
    }

    @Throws(VolleyError::class)
    suspend fun requestTripReport(vin: String, language: String, settings: TripReportModel.TripReportV2Settings): ApiResult<Any> =
        executeRequest<Any>(RequestTripReport(this, vin, language, settings))

    fun kiriBevDataLive(): LiveData<KiriBevData?> {
        val mapper: (String?) -> KiriBevData? = { input: String? ->
            input?.let {
                gson.fromJson(input, KiriBevDataBean::class.java)?.kiriBevData
            }
        }
        return accountInfoDao.getValue(DSADF.dsadg("", "")).map(mapper)
    }

    suspend fun loadKiriBevData(): KiriBevDataBean? {
        val raw = accountInfoDao.getValueSync(DSADF.dsadg("", ""))
        if (raw != null) {
            return gson.fromJson(raw, KiriBevDataBean::class.java)
        }
        return null
    }

    private suspend fun syncKiriBevData(event: MqttChannelEvent) {
        val eventTime = event.timestamp
        val cacheKey = CacheKeys.identityKey(DSADF.dsadg("", ""))
        emptyResult.update(cacheKey, CNowModels.CNowRequestState.Loaded)
        try {
            val raw = accountInfoDao.getValueSync(DSADF.dsadg("", ""))
            val stored = raw?.let { gson.fromJson(it, KiriBevDataBean::class.java) }
            val storedTime = stored?.timestamp ?: 0L
            if (storedTime < eventTime) {
                val userId = getCurrentState().userId
                val vin = vehicleDetails.value?.vehicle?.vin ?: DSADF.dsadg("", "")
                val data = api.fetchKiriBevData(userId, vin)
                DebugLog.log("KIRI data: $data")
                accountInfoDao.setValue(
                        DSADF.dsadg("", ""),
                        gson.toJson(KiriBevDataBean(eventTime, data))
                )
            }
            emptyResult.update(cacheKey, CNowModels.CNowRequestState.Done)
        } catch (error: VolleyError) {
            accountInfoDao.delete(DSADF.dsadg("", ""))
            emptyResult.update(cacheKey, CNowModels.CNowRequestState.Failed(error))
        }
    }

    @Throws(VolleyError::class)
    suspend fun fetchEvRouting(vin: String, language: String, request: EvRoutingRequest): EvRoutingResponse? =
        withContext(dispatcher) { sendEvRoutingRequest(language, vin, request) }

    suspend fun saveEvRouting(vin: String, routing: EvRoutingBean) {
        withContext(dispatcher, SaveEvRouting(this, vin, routing))
    }

    suspend fun loadEvRouting(vin: String): EvRoutingBean? =
        withContext(dispatcher, LoadEvRouting(this, vin))

    suspend fun deleteEvRouting(vin: String) {
        withContext(dispatcher, DeleteEvRouting(this, vin))
    }

    fun evRoutingLive(vin: String): LiveData<EvRoutingBean?> {
        return evRoutingDao.getByVin(vin).map { it?.evRoute }
    }

    fun observeDealerByVin(vin: String): LiveData<GetMyDealerResponse?> =
        preferredDealerDao.getByVin(vin).map(preferredDealerTransform)

    suspend fun getDealerSync(vin: String): GetMyDealerResponse? = preferredDealerDao.getByVinSync(vin)?.dealer

    suspend fun requestDealer(vin: String, userId: String): ApiResult<GetMyDealerResponse> = withContext(dispatcher) {
        return@withContext dealerRequest(userId, this@VehicleRepository, vin)
    }

    suspend fun saveDealer(vin: String, userId: String, response: GetMyDealerResponse): ApiResult<GetMyDealerResponse> = withContext(dispatcher) {
        return@withContext saveDealerRequest(response, this@VehicleRepository, vin, userId)
    }

    suspend fun requestDealerList(
        vin: String,
        userId: String,
        latitude: Double,
        longitude: Double,
        language: String
    ): ApiResult<GetMyDealerListResponse> = withContext(dispatcher) {
        return@withContext dealerListRequest(this@VehicleRepository, vin, userId, latitude, longitude, language)
    }

    @Throws(VolleyError::class)
    suspend fun requestOrpTrip(userId: String, vin: String, callbackId: String, locale: String): ORPTrip = withContext(dispatcher) {
        api.fetchTripWithCodes(userId, vin, callbackId, locale)
    }

    @Throws(VolleyError::class)
    suspend fun requestOrpAllTrips(
        userId: String,
        vin: String,
        page: Long?,
        limit: Long?,
        count: Int?,
        fromSortDate: String?,
        sort: String?
    ): ORPAllTripsResponse = withContext(dispatcher) {
        api.fetchAllTrips(userId, vin, page, limit, count, fromSortDate, sort)
    }

    /** One page of the vehicle's off-road trip previews, starting after the segment [startKey]. */
    @Throws(VolleyError::class)
    suspend fun requestOrpAllTrips(
        vehicleId: String,
        language: String,
        startKey: String?,
        limit: Int,
        startTs: Long,
        dateEndSkew: Long,
        xSsmtlaKey: String
    ): List<ORPTripPreview> = withContext(dispatcher) {
        api.fetchAllTrips(xSsmtlaKey, vehicleId, startTs, dateEndSkew, limit, startKey, language).trips.orEmpty()
    }

    @Throws(VolleyError::class)
    suspend fun requestOrpDailyTrip(
        userId: String,
        vin: String,
        page: Long?,
        limit: Long?,
        count: Int?,
        fromSortDate: String?,
        sort: String?
    ): ORPDailyTripResponse = withContext(dispatcher) {
        api.fetchDailyTrip(userId, vin, page, limit, count, fromSortDate, sort)
    }

    @Throws(VolleyError::class)
    suspend fun requestOrpV2Trips(
        userId: String,
        vin: String,
        page: Long?,
        limit: Long?,
        count: Int?,
        fromSortDate: String?,
        sort: String?
    ): ORPV2TripsResponse = withContext(dispatcher) {
        api.fetchTripsV2(userId, vin, page, limit, count, fromSortDate, sort)
    }

    @Throws(VolleyError::class)
    suspend fun deleteOrpV2Trips(
        userId: String,
        vin: String,
        request: ORPV2DeleteTripsRequest
    ): ApiResult<ORPDeleteSegmentResponse> = executeRequest { orpV2DeleteTripsRequest(this@VehicleRepository, userId, vin, request) }

    @Throws(VolleyError::class)
    suspend fun requestOrpV2TripDetails(userId: String, vin: String, tripId: String): ORPV2TripDetails = withContext(dispatcher) {
        api.fetchTripDetails(userId, tripId, vin)
    }

    @Throws(VolleyError::class)
    suspend fun addOrpV2Breadcrumb(
        userId: String,
        vin: String,
        tripId: String,
        request: ORPV2AddBreadcrumbRequest
    ): ApiResult<GeneralMessageResponse> = executeRequest { api.addBreadcrumb(userId, tripId, vin, request) }

    @Throws(VolleyError::class)
    suspend fun requestOrpV2Trip(userId: String, vin: String): ORPV2TripDetails = withContext(dispatcher) {
        return@withContext api.fetchTripDetailsForUser(userId, vin)
    }

    @Throws(VolleyError::class)
    suspend fun deleteOrpTrip(userId: String, vin: String, tripId: String, request: ORPDeleteRequest): ApiResult<ORPDeleteSegmentResponse> = executeRequest {
        api.deleteSegment(userId, tripId, vin, request)
    }

    fun observeOrpTrip(vin: String): LiveData<ORPTrip?> = offRoadPagesDao.getByVin(vin).map { it?.trip }

    fun observeOrpV2TripDetails(vin: String): LiveData<ORPV2TripDetails?> = offRoadPagesV2Dao.getByVin(vin).map { it?.trip }

    suspend fun loadOrpEntity(vin: String): OffRoadPagesEntity? = withContext(dispatcher) {
        return@withContext offRoadPagesDao.getLatestByVin(vin)
    }

    suspend fun loadOrpV2Entity(vin: String): OffRoadPagesV2Entity? = withContext(dispatcher) {
        return@withContext offRoadPagesV2Dao.getByVinSync(vin)
    }

    suspend fun syncOrpV2Trip(event: MqttChannelEvent) {
        val vin = event.vin ?: return
        val timestamp = event.timestamp
        val cacheKey = CacheKeys.identityKey(DSADF.dsadg("", ""), vin)
        emptyResult.update(cacheKey, CNowModels.CNowRequestState.Loaded)

        try {
            val userId = getCurrentState().userId
            val details = if (VehicleHelper.hasAllDetailServices(vehicleDetails.value, VehicleServiceType.ORPPLUS21)) {
                api.fetchTripDetailsForUser(userId, vin)
            } else {
                mapTripDetails(api.fetchTrip(userId, vin))
            }

            // Only a newer trip replaces the stored one.
            val existing = offRoadPagesV2Dao.getByVinSync(vin)
            if ((existing?.timestamp ?: 0L) < timestamp) {
                offRoadPagesV2Dao.insertOrUpdate(
                    OffRoadPagesV2Entity(
                        vin = vin,
                        timestamp = timestamp,
                        trip = details
                    )
                )
            }
            emptyResult.update(cacheKey, CNowModels.CNowRequestState.Done)
        } catch (error: VolleyError) {
            offRoadPagesV2Dao.deleteByVin(vin)
            emptyResult.update(cacheKey, CNowModels.CNowRequestState.Failed(error))
        }
    }

    @Throws(VolleyError::class)
    suspend fun updateOrpV2Trip(
        userId: String,
        vin: String,
        tripId: String,
        request: ORPV2UpdateTripRequest
    ): ApiResult<GeneralMessageResponse> = executeRequest { api.updateTrip(userId, tripId, vin, request) }

    @Throws(VolleyError::class)
    suspend fun updateOrpV2Breadcrumb(
        userId: String,
        vin: String,
        tripId: String,
        segmentId: String,
        breadcrumbId: String,
        request: ORPV2UpdateBreadcrumbRequest
    ): ApiResult<GeneralMessageResponse> = executeRequest {
        api.updateBreadcrumb(userId, tripId, breadcrumbId, vin, segmentId, request)
    }

    @Throws(VolleyError::class)
    suspend fun requestVehicleDestination(
        vin: String,
        userId: String,
        token: String?,
        locale: String?,
        latLng: LatLng,
        address: String? = null,
        title: String? = null,
        comment: String? = null,
        provider: PoiInfoProvider
    ): VehicleDestinationResponse = withContext(dispatcher) {
        vehicleDestinationRequest(
            this@VehicleRepository,
            vin,
            userId,
            token,
            latLng,
            address,
            title,
            comment,
            locale,
            provider
        )
    }

    fun observeDigitalPritarex(vin: String): LiveData<DigitalPritarexInfo?> = digitalPritarexDao.getByVin(vin).map { it?.digitalPritarexInfo }

    suspend fun loadDigitalPritarex(vin: String): DigitalPritarexEntity? = withContext(dispatcher) {
        return@withContext digitalPritarexLoad(this@VehicleRepository, vin)
    }

    suspend fun saveDigitalPritarex(vin: String, info: DigitalPritarexInfo) {
        withContext(dispatcher) {
            digitalPritarexSave(this@VehicleRepository, vin, info)
        }
    }

    // Manual del propietario, metadatos y equipamiento
    @Throws(VolleyError::class)
    suspend fun getOmManual(vin: String, cc: String, lang: Int): OMManualResponse =
        withContext(dispatcher) { api.fetchManual(vin, cc, lang) }

    suspend fun getOmVideos(vin: String, cc: String, lang: Int, manualId: String, deviceType: String): ApiResult<List<OMVideo>> =
        withContext(dispatcher) {
            try {
                ApiResult.Success(api.fetchVideo(vin, cc, lang, manualId, deviceType).videos.orEmpty())
            } catch (e: Throwable) { ApiResult.Error(e) }
        }

    @Throws(VolleyError::class)
    suspend fun fetchMetadata(vin: String): MetadataResponse = api.fetchMetadata(vin)

    suspend fun fetchPrivacyDisclaimer(vin: String, cc: String): ApiResult<String> =
        withContext(dispatcher) {
            try {
                ApiResult.Success(api.fetchCountryLanguage(vin, cc).privacyDisclaimerCode)
            } catch (e: Throwable) { ApiResult.Error(e) }
        }

    suspend fun getVehicleEquipment(vin: String, cc: String, modelId: String): ApiResult<VehicleEquipment> =
        withContext(dispatcher) {
            try {
                ApiResult.Success(api.fetchVehicleEquipment(vin, cc, modelId))
            } catch (e: Throwable) { ApiResult.Error(e) }
        }

    // DIGITAL PRITAREX
    @Throws(VolleyError::class)
    suspend fun getBpSystems(vin: String, lang: Int, platform: String, cc: String, type: String): BPSystemsResponse =
        withContext(dispatcher) { api.fetchSystems(vin, lang, platform, cc, type) }

    @Throws(VolleyError::class)
    suspend fun getBpDevices(vin: String, lang: Int, platform: String, cc: String, regionCode: String, deviceName: String): BPDevicesResponse =
        withContext(dispatcher) { api.fetchDevices(vin, lang, platform, cc, regionCode, deviceName) }

    @Throws(VolleyError::class)
    suspend fun getBpSoftwareDetails(vin: String, type: String, deviceId: Int): BPSoftwareDetails =
        withContext(dispatcher) { api.fetchSoftwareDetails(vin, type, deviceId) }

    @Throws(VolleyError::class)
    suspend fun getBpQuickPairingGuide(vin: String, regionCode: String, deviceId: Int, lang: Int): BPGetQuickPairingGuideResponse =
        withContext(dispatcher) { api.fetchQuickPairingGuide(vin, regionCode, deviceId, lang) }

    @Throws(VolleyError::class)
    suspend fun getBpFeatures(vin: String, regionCode: String, expedient: Int, lang: Int?, separateAudioFlow: Int?): BPGetFeaturesResponse =
        withContext(dispatcher) { api.fetchFeatures(vin, regionCode, expedient, lang, separateAudioFlow) }

    fun getBpSavedData(vin: String): LiveData<BPSavedData?> =
        bluetoothPairingDao.getByVin(vin).map { it?.data }

    suspend fun getBluetoothPairing(vin: String): BluetoothPairingEntity? =
        withContext(dispatcher) { bluetoothPairingDao.findByVin(vin) }

    suspend fun saveBpData(vin: String, data: BPSavedData) {
        withContext(dispatcher) {
            bluetoothPairingDao.insertOrUpdate(BluetoothPairingEntity(vin, data))
        }
    }

    // WARRANTY & MANUALS
    suspend fun getWarrantyCoverages(vin: String, cc: String, version: String): ApiResult<WarrantyInfoCoverages> =
        withContext(dispatcher) {
            try {
                ApiResult.Success(api.fetchWarrantyCoverages(vin, cc, version))
            } catch (e: Throwable) { ApiResult.Error(e) }
        }

    @Throws(VolleyError::class)
    suspend fun getWarrantyManual(vin: String, cc: String, version: Int): WarrantyInfoManualResponse =
        withContext(dispatcher) { api.getWarrantyInfoManual(vin, cc, version)!! }

    // SERVICE SCHEDULER
    @Throws(VolleyError::class)
    suspend fun getOssVehicle(vin: String, target: String, option: String): OssVehicleResponse =
        withContext(dispatcher) { api.getOssVehicle(vin, target, option)!! }

    @Throws(VolleyError::class)
    suspend fun getServiceList(vin: String, lang: String, dCode: String, serialNum: String): List<ServiceResponse> =
        withContext(dispatcher) { api.fetchServiceList(vin, lang, dCode, serialNum) }

    @Throws(VolleyError::class)
    suspend fun getOdometer(vin: String, cc: String): Odometer =
        withContext(dispatcher) { api.fetchOdometer(cc, vin) }

    suspend fun postOdometer(vin: String, cc: String, reading: OdometerRequest): ApiResult<OdometerResponse> =
        withContext(dispatcher) {
            try {
                ApiResult.Success(api.updateOdometer(vin, cc, reading)!!)
            } catch (e: Throwable) { ApiResult.Error(e) }
        }

    @Throws(VolleyError::class)
    suspend fun getToken(vin: String): TokenResponse =
        withContext(dispatcher) { api.getToken(vin)!! }

    @Throws(VolleyError::class)
    suspend fun getTimeSegments(vin: String, dCode: String, day: Long, serviceId: Long): TimeSegmentsResponse =
        withContext(dispatcher) { api.getTimeSegments(vin, dCode, day, serviceId)!! }

    @Throws(VolleyError::class)
    suspend fun getAdvisors(vin: String, slot: String): GetAdvisorsResponse =
        withContext(dispatcher) { api.getAdvisors(vin, slot)!! }

    @Throws(VolleyError::class)
    suspend fun getTransportationOptions(vin: String, transIdx: String): TransportationOptionResponse =
        withContext(dispatcher) { api.getTransportationOptions(vin, transIdx)!! }

    @Throws(VolleyError::class)
    suspend fun getDealerDepartment(services: List<Service>, transIdx: String): DealerDepartmentResponse =
        withContext(dispatcher) { api.getDealerDepartment(services, transIdx) }

    @Throws(VolleyError::class)
    suspend fun getAppointmentSummary(services: List<Service>, transIdx: String): AppointmentSummaryResponse =
        withContext(dispatcher) { api.getAppointmentSummary(services, transIdx)!! }

    @Throws(VolleyError::class)
    suspend fun getAppointmentDetails(vin: String, dCode: String, lang: String, transIdx: String, uName: String? = null): GetAppointmentDetailsResponse =
        withContext(dispatcher) { api.getAppointmentDetails(vin, dCode, lang, transIdx, uName)!! }

    @Throws(VolleyError::class)
    suspend fun getServiceAppointment(vin: String, field: String, transIdx: String? = null): GetServiceAppointmentResponse =
        withContext(dispatcher) { api.getServiceAppointment(vin, field, transIdx)!! }

    // executeRequest envuelve el resultado (o el error) en un ApiResult
    suspend fun getServiceType(vin: String, dCode: String, type: ServiceType, lang: String, transIdx: String): ApiResult<ServiceResponse> =
        executeRequest { api.getServiceByType(vin, dCode, type, lang, transIdx)!! }

    // EMEA
    @Throws(VolleyError::class)
    suspend fun getTimeSegmentsEmea(json: String?, vin: String, dCode: String, date: String): TimeSegmentsResponse =
        withContext(dispatcher) { api.getTimeSlots(json, vin, dCode, date)!! }

    @Throws(VolleyError::class)
    suspend fun updateSettings(vin: String, accept: String, contentLang: String, cc: String, traceId: String? = null) {
        withContext(dispatcher) {
            api.updateSettingsEmea(vin, accept, contentLang, cc, traceId)
        }
    }

    @Throws(VolleyError::class)
    suspend fun updateAppointment(vin: String, accept: String, contentLang: String, uName: String? = null, body: BookOrUpdateAppointmentRequest): BookOrUpdateAppointmentResponse =
        withContext(dispatcher) { api.bookAppointmentWithDetails(vin, accept, contentLang, uName.orEmpty(), body = body) }

    @Throws(VolleyError::class)
    suspend fun updateAppointmentWithRequest(vin: String, accept: String, contentLang: String, cc: String, uName: String? = null, body: BookOrUpdateAppointmentRequest): BookOrUpdateAppointmentResponse =
        withContext(dispatcher) { api.bookAppointmentWithDetails(vin, accept, contentLang, cc, uName, body) }

    suspend fun bookNaftaAppointment(vin: String, accept: String, contentLang: String, cc: String, uName: String? = null, body: NaftaBookAppointmantParams): BookOrUpdateAppointmentResponse =
        withContext(dispatcher) { api.bookNaftaAppointment(vin, accept, contentLang, cc, uName, body) }

    @Throws(VolleyError::class)
    suspend fun searchVin(vin: String, cc: String, xInstance: String, traceId: String): SearchVin =
        withContext(dispatcher) { api.searchVin(vin, cc, xInstance, traceId) }

    @Throws(VolleyError::class)
    suspend fun getWaveInfo(vin: String, cc: String, xInstance: String, traceId: String): GetJeepWaveInfo =
        withContext(dispatcher) { api.getJeepWaveInfo(vin, cc, xInstance, traceId) }

    suspend fun getAgenda(
        vin: String,
        dCode: String,
        lang: String,
        traceId: String? = null,
        uName: String? = null,
        timeFence: TimeFence = TimeFence.MONTH,
        serviceId: String? = null
    ): ApiResult<GetAgendaResponse> =
        executeRequest { api.getAgenda(vin, dCode, lang, traceId, uName, timeFence, serviceId) }

    suspend fun getServiceListEmea(vin: String, accept: String, contentLang: String, traceId: String, uName: String? = null): ApiResult<ServiceList> =
        executeRequest { api.getServiceList(vin, accept, contentLang, traceId, uName) }

    @Throws(VolleyError::class)
    suspend fun bookEmea(vin: String, cc: String, body: BookOrUpdateAppointmentRequestEmeaMase): BookOrUpdateAppointmentResponseEmeaMase =
        withContext(dispatcher) { api.bookEmeaMaseAppointment(vin, cc, body) }

    @Throws(VolleyError::class)
    suspend fun updateEmea(vin: String, cc: String, traceId: String, body: BookOrUpdateAppointmentRequestEmeaMase): BookOrUpdateAppointmentResponseEmeaMase =
        withContext(dispatcher) { api.updateEmeaMaseAppointment(vin, cc, traceId, body) }

    @Throws(VolleyError::class)
    suspend fun deleteEmea(vin: String, cc: String, appId: String): DeleteAppointmentResponse =
        withContext(dispatcher) { api.deleteAppointment(vin, cc, appId) }

    @Throws(VolleyError::class)
    suspend fun getAppointmentDetailsEmea(vin: String, cc: String, appId: String): GetAppointmentDetailsEmeaMaseResponse =
        withContext(dispatcher) { api.getAppointmentDetailsEmeaMase(vin, cc, appId) }

    @Throws(VolleyError::class)
    suspend fun getServiceAppointmentHistoryEmea(vin: String, cc: String): GetServiceAppointmentHistoryEmeaMaseResponse =
        withContext(dispatcher) { api.getServiceAppointmentHistoryEmeaMase(vin, cc) }

    suspend fun mergeCalendarEvents(incomingEvents: List<CalendarEventValueWithId>, nowSeconds: Int) {

        val existingRecord = calendarSyncDao.getAllCalendarEvents(currentState.userId)

        val localEvents: List<CalendarEventValueWithId>? = filterActiveEvents(existingRecord?.eventsList, nowSeconds)

        for (incoming in incomingEvents) {
            if (incoming.event.lastModified == null || incoming.event.calendarEventValue?.startTimestamp == null) {
                continue
            }
            // Stored copy of the same event that was modified and now starts later than the incoming one
            val resolved = localEvents?.firstOrNull { stored ->
                val isComplete = stored.event.lastModified != null &&
                        stored.event.calendarEventValue?.startTimestamp != null
                val isChanged = stored.id == incoming.id &&
                        stored.event.lastModified != incoming.event.lastModified!! &&
                        incoming.event.calendarEventValue?.startTimestamp!! < stored.event.calendarEventValue?.startTimestamp!!
                isComplete && isChanged
            } ?: continue
            if (calendarEvents.none { it?.id == resolved.id }) {
                calendarEvents.add(resolved)
            }
        }
    }

    fun findCalendarEventById(id: String): CalendarEventValueWithId? = calendarEvents.firstOrNull { it?.id == id }

    fun getCalendarEventsLive(): LiveData<List<CalendarEventValueWithId>?> {
        val calendarDate = Calendar.getInstance()
        calendarDate.setStartOfDay()
        val day = (calendarDate.timeInMillis / 1000).toInt()
        return calendarSyncDao.getAllCalendarEventsSync(currentState.userId).map { entity ->
            entity?.let { filterActiveEvents(it.eventsList, day) }
        }
    }

    fun filterActiveEvents(events: List<CalendarEventValueWithId>?, day: Int): List<CalendarEventValueWithId>? {
        return events
            ?.filter {
                val value = it.event.calendarEventValue
                value?.endTimestamp != null && value.startTimestamp != null && day <= value.endTimestamp!!
            }
            ?.sortedBy { it.event.calendarEventValue?.startTimestamp }
    }

    suspend fun fetchCalendarEvents(userId: String): ApiResult<List<CalendarEventValueWithId>> {
        val calendarDate = Calendar.getInstance()
        calendarDate.setStartOfDay()
        val startSeconds = (calendarDate.timeInMillis / 1000).toInt()
        calendarDate.setEndOfDay()
        val endSeconds = (calendarDate.timeInMillis / 1000).toInt()
        return executeRequest { api.getCalendarEvents(userId, startSeconds, endSeconds).events.orEmpty() }
    }

    suspend fun getEligibleVehicles(userId: String): ApiResult<EligibleVehicleList> = executeRequest { api.getEligibleVehicles(userId) }

    suspend fun getCiAssociateStatus(userId: String): ApiResult<CiAssociateStatusResponseData> = executeRequest { api.getCalendarAssociateStatus(userId) }

    suspend fun sendCiMessage(userId: String, message: String): ApiResult<GeneralMessageResponse> = executeRequest { api.associateCalendar(userId, message) }

    suspend fun unlinkCi(userId: String): ApiResult<GeneralMessageResponse> = executeRequest { api.disassociateCalendar(userId) }

    suspend fun getCiNotifyStatus(userId: String): ApiResult<CiNotifyStatusResponse> = executeRequest { api.getCalendarNotifyStatus(userId) }

    suspend fun setCalendarNotifyState(userId: String, calendarNotifyState: CalendarNotifyState): ApiResult<GeneralMessageResponse> = executeRequest { api.notifyCalendar(userId, calendarNotifyState) }

    @Throws(VolleyError::class)
    suspend fun getServiceHistory(vin: String, userId: String): GetServiceHistoryResponse? = withContext(dispatcher) { api.getServiceHistory(vin, userId) }

    @Throws(VolleyError::class)
    suspend fun deleteNonFcaServiceHistory(vin: String, userId: String, request: DeleteNonFcaServiceHistoryRequest): DeleteNonFcaServiceHistoryResponse? = withContext(dispatcher) { api.deleteNonFcaServiceHistory(vin, userId, request) }

    @Throws(VolleyError::class)
    suspend fun putNonFcaServiceHistory(vin: String, userId: String, request: PutNonFcaServiceHistoryRequest): PutNonFcaServiceHistoryResponse? = withContext(dispatcher) { api.putNonFcaServiceHistory(vin, userId, request) }

    @Throws(VolleyError::class)
    suspend fun getMaintenanceRecommended(vin: String, userId: String, brand: String, country: String, language: String): MaintenanceRecommendedResponse? = withContext(dispatcher) { api.getMaintenanceRecommended(vin, userId, brand, country, language) }

    suspend fun getVoiceCodeStatus(userId: String): ApiResult<VoiceCodeStatusResponse> = executeRequest { api.getVoiceCodeStatus(userId) }

    suspend fun createVoicePin(brand: String, vin: String, pin: CreateVoicePinRequest): ApiResult<Any> = executeRequest { api.createVoicePin(brand, vin, pin) }

    suspend fun updateVoicePin(brand: String, vin: String, pin: UpdateVoicePinRequest): ApiResult<Any> = executeRequest { api.updateVoicePin(brand, vin, pin) }

    suspend fun setVoiceCodeEnabled(userId: String, enable: Boolean): ApiResult<UpdateVoicePinResponse> = executeRequest { api.toggleVoicePin(userId, enable) }

    suspend fun resetVoiceAuthorization(country: String, vin: String, brand: String, vdmRequestData: ResetVoiceAuthorization, userId: String): ApiResult<UpdateVoicePinResponse> = executeRequest { api.resetVoicePin(country, vin, brand, vdmRequestData, userId) }

    suspend fun requestOtp(userId: String, otp: Otp): ApiResult<Otp> = executeRequest { api.generateOtp(userId, otp) }

    suspend fun validateOtp(userId: String, otp: OtpValidate): ApiResult<OtpToken> = executeRequest { api.validateOtp(userId, otp) }

    // Runs the call on the dispatcher and wraps its result or its network error
    suspend fun <T> executeRequest(call: suspend () -> T): ApiResult<T> = withContext(dispatcher) {
        try {
            ApiResult.Success(call())
        } catch (e: VolleyError) {
            ApiResult.Failure(e)
        }
    }

    suspend fun sendVehicleMessage(vin: String, userId: String): ApiResult<GeneralMessageResponse> = executeRequest { api.sendVehicleMessage(vin, userId) }

    suspend fun sendVehicleAlert(vin: String, userId: String): ApiResult<GeneralMessageResponse> = executeRequest { api.sendVehicleAlert(vin, userId) }

    suspend fun getCoupons(vin: String, brand: String, country: String): ApiResult<List<Coupon>> =
        try {
            withContext(dispatcher) { fetchCouponListMerged(brand, brand, vin) }
        } catch (e: VolleyError) {
            ApiResult.Failure(e)
        }

    fun getServiceStatusLive(vin: String): LiveData<GetVehicleDetailsResponse?>? =
        serviceStatusDao.getByVin(vin).map { it?.vehicleDetails }

    suspend fun getServiceStatus(vin: String): ServiceStatusEntity? =
        serviceStatusDao.getByVinSync(vin)

    fun getServiceStatusEmeaLive(vin: String): LiveData<ServiceStatusEmeaDetails?>? =
        serviceStatusEmeaDao.getByVin(vin).map { it?.vehicleDetails }

    suspend fun getServiceStatusEmea(vin: String): ServiceStatusEmeaEntity? =
        serviceStatusEmeaDao.getByVinSync(vin)

    @VisibleForTesting
    suspend fun syncServiceStatus(event: MqttChannelEvent) {
        val vin = event.vin ?: return
        val updateTime = event.timestamp
        val key = CacheKeys.identityKey(DSADF.dsadg("", ""), vin)
        emptyResult.update(key, CNowRequestState.Loaded)
        var lastUpdated = 0L
        try {
            val status: Any?
            if(event.type == MqttChannelType.SERVICESTATUS) {
                serviceStatusDao.getByVinSync(vin)?.let {
                    lastUpdated = it.timestamp
                }
                status = api.getVehicleDetails(getCurrentState().userId, vin)
            } else {
                serviceStatusEmeaDao.getByVinSync(vin)?.let {
                    lastUpdated = it.timestamp
                }
                status = api.getServiceStatusEmeaDetails(getCurrentState().userId, vin)
            }
            // Only store the fetched status when the event is newer than the cached one.
            if (lastUpdated < updateTime) {
                if(status is GetVehicleDetailsResponse) {
                    serviceStatusDao.insertOrUpdate(
                        ServiceStatusEntity(
                            vin,
                            updateTime,
                            status
                        )
                    )
                } else if(status is ServiceStatusEmeaDetails) {
                    serviceStatusEmeaDao.insertOrUpdate(
                        ServiceStatusEmeaEntity(
                            vin,
                            updateTime,
                            status
                        )
                    )
                } else {
                    if(event.type == MqttChannelType.SERVICESTATUS) {
                        serviceStatusDao.deleteByVin(vin)
                    } else {
                        serviceStatusEmeaDao.deleteByVin(vin)
                    }
                    emptyResult.update(key, CNowRequestState.Failed())
                    return
                }
            }
            emptyResult.update(key, CNowRequestState.Done)
        } catch (e: VolleyError) {
            if(event.type == MqttChannelType.SERVICESTATUS) {
                serviceStatusDao.deleteByVin(vin)
            } else {
                serviceStatusEmeaDao.deleteByVin(vin)
            }
            emptyResult.update(key, CNowRequestState.Failed(e))
        }
    }

    suspend fun postReview(brand: String, country: String, body: PostReviewBody) =
        executeRequest {
            api.postReview(
                brand,
                country,
                body
            )
        }

    suspend fun postEstimate(brand: String, country: String, body: PostEstimateBody) =
        executeRequest {
            api.postEstimate(
                brand,
                country,
                body
            )
        }

    suspend fun fetchDefaultResponse(
        brand: String,
        country: String
    ) = withContext(dispatcher) {
        executeRequest { api.getDefaultPage(brand, country) }
    }

    suspend fun completeProfile(
        vin: String,
        email: String,
        profileCompleteRequest: ProfileCompleteRequest? = null,
        brand: String?,
        country: String?
    ): ApiResult<DefaultResponse>  = withContext(dispatcher) {
        executeRequest { api.registerConnectedVehicle(
            getCurrentState().userId,
            vin,
            profileCompleteRequest,
            brand.orEmpty(),
            country.orEmpty()
        ) }
    }

    suspend fun removeVehicle(
        country: String,
        brand: String,
        vehicleRemoveRequest: VehicleRemoveRequest? = null
    ): ApiResult<DefaultResponse> = withContext(dispatcher) {
        executeRequest { api.removeVehicleFromAccount(
            country,
            brand,
            vehicleRemoveRequest
        ) }
    }

    suspend fun updateEnrollment(
        brand: String,
        throwErrorV2: Boolean = false,
        profileCompleteRequestV2: ProfileCompleteRequest? = null
    ) = executeRequest {
        api.updateEnrollment(
            getCurrentState().userId,
            brand,
            throwErrorV2,
            profileCompleteRequestV2
        )
    }

    suspend fun fetchVehicleDetails(
        brand: String? = null,
        country: String? = null
    ): ApiResult<VehicleDetailsFromVinResponse> = withContext(dispatcher) {
        executeRequest { api.getVehicleDetailsFromVin(brand, country)!! }
    }

    suspend fun fetchVehicleDetailsFromNetwork(
        brand: String? = null,
        country: String? = null
    )  =
        executeRequest { api.getVehicleDetailsByVinWithType(brand, country) }

    suspend fun fetchVehicleDetailsByVin(
        brand: String? = null,
        country: String? = null
    ) = executeRequest {
        api.getVehicleDetailsByVinSimple(brand, country)
    }

    suspend fun verifyEmail(
        token: String
    ): ApiResult<VerifyEmailResponse> = withContext(dispatcher) {
        executeRequest { api.verifyEmail(token) }
    }

    suspend fun fetchVehicleDetailsById(
        deviceId: String
    ): ApiResult<VehicleDetailsFromVinResponse> = withContext(dispatcher) {
        executeRequest { api.getVehicleDetailsByVinShort(deviceId)!! }
    }

    suspend fun getConfiguredPin(
        brand: String,
        country: String
    ): ApiResult<ConfiguredPin> = withContext(dispatcher) {
        executeRequest { api.getConfiguredPin(
            brand,
            country
        )!! }
    }

    suspend fun putPin(
        brand: String,
        country: String,
        pinRequest: PutPin
    ) = executeRequest {
        api.putPin(
            brand,
            country,
            pinRequest
        )
    }

    suspend fun updatePin(
        brand: String,
        country: String,
        pinRequest: UpdatePin
    ) = withContext(dispatcher) {
        api.updatePin(
            brand,
            country,
            pinRequest
        )
    }

    suspend fun submitVehicleData(
        brand: String,
        country: String,
        deviceID: String,
    ) = withContext(dispatcher) {
        api.submitVehicleData(
            getCurrentState().userId,
            brand,
            country,
            deviceID,
        )
    }

    suspend fun getSecurityQuestions(
        country: String,
        vin: String
    ) = executeRequest {
        api.getSecurityQuestionListWithId(country, vin)
    }

    suspend fun saveSecurityQuestions(
        brand: String,
        vin: String,
        securityQuestions: SecurityQuestionList
    )= withContext(dispatcher) {
        api.setSecurityQuestionList(
            brand,
            vin,
            securityQuestions
        )
    }

    suspend fun getLegalContent(
        documentType: String,
        isAccepted: Boolean,
        forceFetch: Boolean
    ): ApiResult<GetLegalContentResponse> = withContext(dispatcher) {
        legalContentCall(getCurrentState(), documentType, isAccepted, forceFetch)
    }

    /** Downloads the legal document behind [url]; its text becomes the response copy. */
    suspend fun getLegalContent(url: String, clearCookies: Boolean): ApiResult<GetLegalContentResponse> =
        withContext(dispatcher) {
            try {
                if (clearCookies) android.webkit.CookieManager.getInstance().removeAllCookies(null)
                val text = java.net.URL(url).openStream().bufferedReader().use { it.readText() }
                val json = com.google.gson.JsonObject().apply { addProperty("copy", text) }
                ApiResult.Success(gson.fromJson(json, GetLegalContentResponse::class.java))
            } catch (e: IOException) {
                DebugLog.log("Legal content $url failed: ${e.message}")
                ApiResult.Failure()
            }
        }

    /** Language and country for legal documents: [language, country], from the given country or BVL, else the session. */
    fun resolveLanguageAndCountry(resolvedCountry: String?, bvl: String?): List<String> {
        val session = getCurrentState()
        val language = session.locale.substringBefore('_').substringBefore('-')
            .ifBlank { Locale.getDefault().language }
        val country = resolvedCountry?.takeIf { it.isNotBlank() }
            ?: bvl?.takeIf { it.isNotBlank() }
            ?: session.country.ifBlank { Locale.getDefault().country }
        return listOf(language, country)
    }

    suspend fun getDealerLinkEnrollmentData(intent: Intent): ApiResult<DealerLinkEnrollmentData> =
        withContext(dispatcher) {
            parseDealerLinkCall(intent)
        }

    suspend fun getAuthorizedThirdParties(vin: String): ApiResult<AuthorizedThirdPartiesResponseList> =
        withContext(dispatcher) {
            executeRequest { api.fetchSecureDeliveryThirdParties(vin) }
        }

    suspend fun revokeAuthorization(
        vin: String,
        providers: RevokeAuthorizationProviders
    ): ApiResult<RevokeAuthorizationResponse> = withContext(dispatcher) {
        executeRequest { api.revokeAuthorization(vin, providers) }
    }

    suspend fun revokeExVeThirdParty(
        vin: String,
        thirdParty: RevokeExVeThirdParty
    ): ApiResult<RevokeAuthorizationResponse> = withContext(dispatcher) {
        executeRequest { api.revokeExVeThirdPartyAccess(vin, thirdParty) }
    }

    suspend fun confirmServiceSlot(
        vin: String,
        serviceId: String,
        request: ConfirmServiceSlotRequestDataClass
    ): ApiResult<ConfirmServiceSlotResponse> = withContext(dispatcher) {
        executeRequest { api.confirmServiceSlot(vin, serviceId, request) }
    }

    private fun parseKiriPhevData(json: String?): KiriPhevData? {
        if (json == null) return null
        return gson.fromJson(json, KiriPhevDataBean::class.java).kiriData
    }

    fun getKiriPhevDataLiveData(): LiveData<KiriPhevData?> {
        return accountInfoDao.getValue(DSADF.dsadg("", ""))
            .map { json -> parseKiriPhevData(json) }
    }

    suspend fun getKiriPhevDataBean(): KiriPhevDataBean? {
        val json = accountInfoDao.getValueSync(DSADF.dsadg("", ""))
        return if (json == null) null else gson.fromJson(json, KiriPhevDataBean::class.java)
    }

    // Fetches newer KiriPhev data when the event is more recent than the stored one; drops the stored data on a network error.
    suspend fun refreshKiriPhevData(event: MqttChannelEvent) {
        val eventTime = event.timestamp
        try {
            var currentTimestamp: Long = 0
            val currentDataJson = accountInfoDao.getValueSync(DSADF.dsadg("", ""))
            if (currentDataJson != null) {
                val current = gson.fromJson(currentDataJson, KiriPhevDataBean::class.java)
                if (current != null) currentTimestamp = current.timestamp
            }
            if (eventTime <= currentTimestamp) return

            val response = api.getKiriPhevData(getCurrentState().getUserId())
            database.withTransaction {
                accountInfoDao.kiriPhevTimestampSync(currentTimestamp, eventTime, response)
            }
        } catch (e: VolleyError) {
            accountInfoDao.delete(DSADF.dsadg("", ""))
        }
    }

    suspend fun getZaltaVexResponse(): ApiResult<ZaltaVexResponse> = withContext(dispatcher) {
        zaltaVexCall(getCurrentState())
    }

    suspend fun fetchSubscriptions(accessToken: String, vin: String): ApiResult<GetSubscriptionsResponse> =
        executeRequest {
            api.getSubscriptions(vin, accessToken)
        }

    suspend fun fetchSubscriptionCatalogue(vin: String): ApiResult<Array<SubscriptionCatalogueResponse>> =
        executeRequest {
            api.getSubscriptionCatalogue(vin)
        }

    suspend fun deleteAccount(accessToken: String, body: DeleteAccountBody? = null): ApiResult<DefaultResponse> =
        withContext(dispatcher) {
            executeRequest { api.deleteAccount(accessToken, body) }
        }

    fun getSubscriptions(vin: String): LiveData<SubscriptionsEntity> {
        return subscriptionsDao.getByVin(vin)
    }

    suspend fun getCalendarEventsIdsByUserAndVin(userId: String): CalendarEventEntity? {
        return calendarSyncDao.getAllCalendarEvents(userId)
    }

    fun saveAndSyncCalendarEvent(calendarEventEntity: CalendarEventEntity) {
        GlobalScope.launch(dispatcher) {
            saveAndSyncCalendarEventCall(calendarEventEntity)
        }
    }

    fun saveNotificationData(notificationData: NotificationData) {
        GlobalScope.launch(dispatcher) { notificationDao.insertOrUpdate(notificationData) }
    }

    suspend fun loadSubscriptions(correlationId: String): SubscriptionsEntity? =
        withContext(dispatcher) {
            loadSubscriptionsCall(correlationId)
        }

    suspend fun saveSubscriptions(
        correlationId: String,
        subscriptionsInfo: SubscriptionsInfo,
        timestamp: Long,
        receivedAtMs: Long?,
        noSubscription: Boolean
    ) {
        withContext(dispatcher) {
            saveSubscriptionsCall(
                correlationId,
                subscriptionsInfo,
                timestamp,
                receivedAtMs,
                noSubscription
            )
        }
    }

    /** Stores the subscriptions of [vin] with the time of the API call and the user's view/interaction state. */
    suspend fun saveSubscriptions(vin: String, info: SubscriptionsInfo, lastCall: Long, firstViewed: Long?, interacted: Boolean?) {
        withContext(dispatcher) {
            subscriptionsDao.insert(
                SubscriptionsEntity(
                    vin = vin,
                    subscriptionsInfo = info,
                    lastTimeApiCall = lastCall,
                    firstTimeViewedByUser = firstViewed,
                    userHadInteraction = interacted ?: false
                )
            )
        }
    }

    suspend fun removeSubscriptions(vin: String) {
        withContext(dispatcher) { removeSubscriptionsCall(vin) }
    }

    suspend fun registerNotifications(token: String): ApiResult<NotificationRegistration> =
        withContext(dispatcher) {
            executeRequest { api.registerNotifications(token) }
        }

    /**
     * Sends a request and waits for the notification with the returned correlation id.
     * The wait lasts the returned number of minutes, or 120 seconds when none is given.
     */
    suspend inline fun awaitNotification(
        vin: String,
        action: String,
        requestType: String,
        failureTag: String? = null,
        crossinline sendRequest: (CancellableContinuation<Pair<String?, Long?>>) -> Unit,
        onError: (Throwable) -> Unit
    ): NotificationData? {
        var pair: Pair<String?, Long?>? = null
        try {
            pair = suspendCancellableCoroutine<Pair<String?, Long?>> { continuation -> sendRequest(continuation) }
            val correlationId: String
            if (!pair.first.isNullOrEmpty()) {
                getCurrentState().getPendingIds().add(pair.first!!)
                correlationId = pair.first!!
            } else {
                DebugLog.d("Notification with correlationId null: $pair")
                correlationId = DSADF.dsadg("", "")
            }
            var timeoutSeconds = 120L
            val expiresIn = pair.second
            if (expiresIn != null && expiresIn > 0L) {
                timeoutSeconds = 60 * expiresIn
            }
            return withTimeout(timeoutSeconds * 1000) {
                awaitScheduleNotification(getCurrentState().userId, vin, correlationId, requestType)
            }
        } catch (e: Throwable) {
            if (e !is TimeoutCancellationException && e is CancellationException) {
                throw e
            }
            logNotificationFailure(this, action, failureTag ?: requestType, pair?.first, e)
            onError(e)
            return null
        }
    }

    internal suspend inline fun awaitCorrelatedNotification(
        vin: String?,
        notificationType: String,
        channel: String,
        fallbackCorrelationId: String?,
        crossinline startRequest: (CancellableContinuation<Pair<String?, Long?>>) -> Unit,
        onFailure: (Throwable) -> Unit
    ): NotificationData? {
        var result: Pair<String?, Long?>? = null
        return try {
            result = suspendCancellableCoroutine<Pair<String?, Long?>> { continuation ->
                startRequest(continuation)
            }
            val correlationId = if (!result.first.isNullOrEmpty()) {
                currentState.pendingNotificationsCorrelationIds.add(result.first!!)
                result.first!!
            } else {
                DebugLog.log("Notification with correlationId null: $result")
                DSADF.dsadg("", "")
            }
            // Timeout is given in minutes; two minutes when missing or not positive
            val timeoutSeconds = result.second?.let { if (it > 0) it * 60 else 2 * 60L } ?: (2 * 60L)
            withTimeout(timeoutSeconds * 1000) {
                ScheduleTimeoutAction(
                    this@VehicleRepository,
                    vin,
                    notificationType,
                    correlationId,
                    channel
                )()
            }
        } catch (timeout: Throwable) {
            if (timeout !is TimeoutCancellationException && timeout is kotlinx.coroutines.CancellationException) {
                throw timeout
            }
            logFailure(notificationType, fallbackCorrelationId ?: channel, result?.first, timeout)
            onFailure(timeout)
            null
        }
    }

    fun reportError(vin: String?, featureType: String, channel: String, error: Throwable) {
        val timedOut = error is TimeoutCancellationException
        val message = if (timedOut) DSADF.dsadg("", "") else DSADF.dsadg("", "")
        val severity = if (timedOut) BannerType.ALERT else BannerType.ERROR
        val event = buildNotificationDataDefault(featureType, vin, message, channel)
        handleNotification(event)
        if (vin == currentState.vehicle.vin || vin == null) {
            val errorInfo = LocalNotifications.getErrorInfo(featureType, timedOut)
            showBanner(
                FcaApplication.biometricPopup?.supportFragmentManager,
                severity,
                getLocalizedString(errorInfo.title),
                getLocalizedString(errorInfo.body)
            )
            val payload = Gson().toJson(event).toByteArray()
            Wearable.getCapabilityClient(FcaApplication.getInstance())
                .getCapability(DSADF.dsadg("", ""), CapabilityClient.FILTER_REACHABLE)
                .addOnSuccessListener { capabilityInfo ->
                    capabilityInfo.nodes.forEach { node ->
                        Wearable.getMessageClient(FcaApplication.getInstance()).sendMessage(
                            node.id,
                            "channels/" +
                                event.notification?.data?.userId +
                                "/" +
                                event.vin +
                                "/notifications/updates",
                            payload
                        )
                    }
                }
        }
    }

    @Throws(VolleyError::class)
    suspend fun getTripReport(vin: String, tripId: String): ApiResult<TripReportV2>? {
        return executeRequest { api.getTripReport(vin, tripId) }
    }

    @Throws(VolleyError::class)
    suspend fun getTripReportSettings(vin: String, tripId: String): ApiResult<TripReportV2Settings>? {
        return executeRequest { api.getTripReportSettings(vin, tripId) }
    }

    @Throws(VolleyError::class)
    suspend fun getTripReport(vin: String, userId: String, tripId: String): ApiResult<TripReportV2>? {
        return executeRequest { api.getTripReport(vin, userId, tripId) }
    }

    @Throws(VolleyError::class)
    suspend fun getTripReportSettings(vin: String, userId: String, tripId: String): ApiResult<TripReportV2Settings>? {
        return executeRequest { api.getTripReportSettings(vin, userId, tripId) }
    }

    @Throws(VolleyError::class)
    suspend fun updateTripReportSettings(
        vin: String,
        userId: String,
        tripId: String,
        settings: TripReportV2Settings
    ): ApiResult<Any>? {
        return executeRequest { api.updateTripReportSettings(vin, userId, tripId, settings) }
    }

    @Throws(VolleyError::class)
    suspend fun getTripSummary(
        vin: String,
        userId: String,
        startDate: Long,
        endDate: Long,
        page: Int,
        size: Int
    ): ApiResult<TripReportSummary>? {
        return executeRequest { api.getTripSummary(vin, userId, startDate, endDate, page, size) }
    }

    @Throws(VolleyError::class)
    suspend fun fetchTripSummary(
        vin: String,
        userId: String,
        startDate: Long,
        endDate: Long,
        page: Int,
        size: Int
    ): ApiResult<TripReportSummary>? {
        return executeRequest { api.fetchTripSummary(vin, userId, startDate, endDate, page, size) }
    }

    @Throws(VolleyError::class)
    suspend fun getTripSummaryCached(
        vin: String,
        userId: String,
        startDate: Long,
        endDate: Long,
        page: Int,
        size: Int
    ): ApiResult<TripReportSummary>? {
        return executeRequest { api.getTripSummaryCached(vin, userId, startDate, endDate, page, size) }
    }

    suspend fun getAccountInfo(): HashMap<String, String>? {
        val cached = accountInfoDao.getValueSync(DSADF.dsadg("", ""))
        return cached?.let {
            gson.fromJson(it, object : TypeToken<HashMap<String, String>>() {}.type)
        }
    }

    suspend fun getTripSummarySettings(vin: String, userId: String): ApiResult<TripReportSummarySettings>? {
        return executeRequest { api.getTripSummarySettings(vin, userId) }
    }

    suspend fun updateTripSummarySettings(vin: String, userId: String, settings: TripReportSummarySettings): ApiResult<Any>? {
        return executeRequest { api.updateTripSummarySettings(vin, userId, settings) }
    }

    suspend fun saveAccountInfoEntry(
        accountInfo: HashMap<String, String>?,
        key: String,
        value: String
    ) {
        val entries = accountInfo ?: HashMap()
        entries[key] = value
        accountInfoDao.setValue(DSADF.dsadg("", ""), gson.toJson(entries))
    }

    suspend fun getDigitalKeyPairingPassword(userId: String, vin: String): ApiResult<DigitalKeyPairingPasswordResponse>? {
        return executeRequest { api.getDigitalKeyPairingPassword(userId, vin) }
    }

    suspend fun requestDigitalKeyApproval(
        userId: String,
        vin: String,
        authToken: String?,
        request: DigitalKeyApprovalBody
    ): ApiResult<Any>? {
        return executeRequest { api.approveDigitalKey(userId, vin, authToken, request) }
    }

    suspend fun sendRemoteDiagnosticConfirmation(
        userId: String,
        vin: String,
        request: RemoteDiagnosticConfirmationBody
    ): ApiResult<Any>? {
        return executeRequest { api.confirmRemoteDiagnostic(userId, vin, request) }
    }

    suspend fun getDigitalKeyVehicleStateResponse(userId: String, vin: String): ApiResult<DigitalKeyVehicleStateResponse>? {
        return executeRequest { api.getDigitalKeyVehicleState(userId, vin) }
    }

    suspend fun loadVehicleKeyState(vin: String): DigitalKeyVehicleState? = withContext(dispatcher) {
        digitalKeyDao.getByVinSync(vin)?.digitalKeyVehicleState
    }

    suspend fun saveVehicleKeyState(vin: String, state: DigitalKeyVehicleState) {
        withContext(dispatcher) {
            digitalKeyDao.insert(vin, state)
        }
    }

    fun observeVehicleKeyState(vin: String): LiveData<DigitalKeyVehicleState?> {
        return digitalKeyDao.getByVin(vin).map { it?.digitalKeyVehicleState }
    }

    suspend fun fetchDigitalKeyVehicleState(userId: String, vin: String): ApiResult<DigitalKeyVehicleState?>? = withContext(dispatcher) {
        val response = executeRequest { api.getDigitalKeyVehicleState(userId, vin).state }
        if (response is ApiResult.Success) {
            digitalKeyDao.insert(vin, response.data)
        }
        response
    }

    suspend fun getDigitalKeyOwnerKeyId(userId: String, vin: String): ApiResult<DigitalKeyOwnerKeyIdResponse>? {
        return executeRequest { api.getDigitalKeyOwnerKeyId(userId, vin) }
    }

    suspend fun getDigitalKeySharedKeys(
        userId: String,
        vin: String,
        digitalKeyId: String,
        status: DigitalKeyStatus?
    ): ApiResult<DigitalKeySharedKeysResponse>? {
        return executeRequest { api.getDigitalKeySharedKeys(userId, vin, digitalKeyId, status) }
    }

    suspend fun postDataSharing(
        userId: String,
        vin: String,
        request: PostDataSharingRequest
    ): ApiResult<GeneralMessageResponse>? {
        return executeRequest { api.postDataSharing(userId, vin, request) }
    }

    suspend fun sendDefaultRequest(
        vin: String,
        versionId: String,
        campaignId: String? = null,
        sessionId: String? = null
    ): ApiResult<DefaultResponse>? {
        return executeRequest { api.getDefault(sessionId, campaignId, vin, versionId) }
    }

    @Throws(VolleyError::class)
    suspend fun getVehiclesConsent(vin: String): ApiResult<GetVehiclesConsentResponse>? {
        return executeRequest { api.getVehiclesConsent(vin) }
    }

    /**
     * Stores the last know location and time in multiple existing entities
     */
    suspend fun storeLastKnownLocation(vin: String, location: Location) {
        withContext(dispatcher) {
            val lat = location.latitude.toDouble()
            val lon = location.longitude.toDouble()
            val alt = location.altitude
            val nextSchemaVersion = (offRoadPagesDao.getLatestByVin(vin)?.schemaVersion ?: 0L) + 1L

            val updated = offRoadPagesDao.updateLastKnownLatestRecord(
                vin = vin,
                altitude = alt,
                latitude = lat,
                longitude = lon,
                schemaVersion = nextSchemaVersion
            )
            if (updated == 0) {
                offRoadPagesDao.insert(
                    OffRoadPagesEntity(
                        vin = vin,
                        schemaVersion = nextSchemaVersion,
                        pageType = "",
                        title = "",
                        altitude = alt,
                        latitude = lat,
                        longitude = lon
                    )
                )
            }

            val infoEntity = vehicleInfoDao.getLatestVehicleInfo(vin, TYPE_LOCATION)
            infoEntity?.let {
                val content = org.json.JSONObject(it.content)
                content.put("lat", lat)
                content.put("lon", lon)
                content.put("alt", alt)
                content.put("timestamp", System.currentTimeMillis())
                vehicleInfoDao.update(it.copy(content = content.toString()))
            }
        }
    }

    fun resolveMarketCode(response: VehicleDetailsFromVinResponse?): String {
        return when {
            listOf(
                dsadg("", ""),
                dsadg("", ""),
                dsadg("", ""),
                dsadg("", "")
            ).contains(response?.tcCountryCode) -> {
                val subMake = response?.subMake?.lowercase(Locale.ENGLISH)
                when {
                    subMake == dsadg(
                        "",
                        ""
                    ) -> {
                        when (response?.tcCountryCode) {
                            dsadg(
                                "",
                                ""
                            ) -> {
                                getLocalizedString(dsadg("", ""))
                            }

                            dsadg(
                                "",
                                ""
                            ) -> {
                                getLocalizedString(dsadg("", ""))
                            }

                            dsadg(
                                "",
                                ""
                            ) -> {
                                getLocalizedString(dsadg("", ""))
                            }

                            else -> {
                                getLocalizedString(dsadg("", ""))
                            }
                        }
                    }

                    subMake == dsadg(
                        "",
                        ""
                    ) -> {
                        if (response?.tcCountryCode == dsadg(
                                "",
                                ""
                            )
                        ) {
                            getLocalizedString(dsadg("", ""))
                        } else {
                            getLocalizedString(dsadg("", ""))
                        }
                    }

                    subMake == dsadg(
                        "",
                        ""
                    ) && response?.tcCountryCode == dsadg(
                        "",
                        ""
                    ) -> {
                        getLocalizedString(dsadg("", ""))
                    }

                    else -> {
                        getLocalizedString(dsadg("", ""))
                    }
                }
            }

            response?.sdp == dsadg(
                "",
                ""
            ) -> {
                getLocalizedString(dsadg("", ""))
            }

            else -> {
                getLocalizedString(dsadg("", ""))
            }
        }
    }

    suspend fun performFallbackCalls(
        vin: String,
        vehicleInfo: Boolean,
        tripReport: Boolean,
        melleDor1: Boolean,
        melleDor2: Boolean,
        healthReport: Boolean
    ) {
        DebugLog.log("MQTT_FALLBACK_LOG:  Performing API calls based on service ID: Status(VehicleInfo) API : $vehicleInfo, tripReport: $tripReport, melleDor1: $melleDor1, melleDor2: $melleDor2$healthReport")
        if (vehicleInfo) {
            updateVehicleInfo(getCurrentState().userId, vin)
        }
        if (tripReport) {
            val lastTimestamp = tripReportDao.getByVinSync(vin)?.timestamp
                ?: 1546300800000L // 1546300800000L - 01-01-2019
            fetchAndStoreTripReport(vin, lastTimestamp)
        }
        if (melleDor2) {
            val mockEvent = MqttChannelEvent(
                type = MqttChannelType.MELLEDOR2,
                vin = vin,
                timestamp = System.currentTimeMillis()
            )
            uploadTrip(vin, mockEvent, melleDor1, melleDor2)
        } else if (melleDor1) {
            val mockEvent = MqttChannelEvent(
                type = MqttChannelType.MELLEDOR,
                vin = vin,
                timestamp = System.currentTimeMillis()
            )
            uploadTrip(vin, mockEvent, melleDor1, melleDor2)
        }
        if (healthReport) {
            fetchHealthReport(getCurrentState().userId, vin)
        }
        fetchRecallSync(getCurrentState().userId, vin)
    }

    suspend fun awaitScheduleNotification(userId: String?, vehicleId: String, correlationId: String, scheduleType: String): NotificationData {
        while (true) {
            notificationDao.getByCorrelationIdAndVinSync(correlationId, vehicleId)?.let { return it }
            delay(1_000)
        }
    }

    fun getSyncState(): CNowStateHolder {
        return PlacesClient
    }

    private suspend fun syncKiriPhevTimestamp(lastTime: Ref.LongRef, newTimestamp: Long, phevData: KiriPhevData) {
        // Read the timestamp of the stored PHEV data and save the new data only if it is newer
        val lastLocalData = getAccountInfoDao().getValueSync(DSADF.dsadg("", ""))
        var storedTimestamp = 0L
        if (lastLocalData != null) {
            val localData = gson().fromJson(lastLocalData, KiriPhevDataBean::class.java)
            if (localData != null) storedTimestamp = localData.timestamp
        }
        lastTime.element = storedTimestamp
        if (newTimestamp > lastTime.element) {
            val syncData = gson().toJson(KiriPhevDataBean(newTimestamp, phevData))
            getAccountInfoDao().setValue(DSADF.dsadg("", ""), syncData)
        }
    }

    private suspend fun fetchCouponListByVin(couponId: String, vin: String): List<Coupon>? {
        return getVehicleSource().getCouponList(couponId, vin).coupons
    }

    private suspend fun fetchCouponListById(couponId: String): List<Coupon>? {
        return getVehicleSource().getCoupon(couponId).coupons
    }

    // Loads both coupon lists in parallel and combines them into one result
    private suspend fun fetchCouponListMerged(couponId: String, couponVinId: String, vinID: String): ApiResult<List<Coupon>> {
        return coroutineScope {
            val deferredCouponById = async { fetchCouponListById(couponId) }
            val deferredCouponByVin = async { fetchCouponListByVin(couponVinId, vinID) }
            val resultList = mutableListOf<Coupon>()
            deferredCouponByVin.await()?.let { resultList.addAll(it) }
            deferredCouponById.await()?.let { resultList.addAll(it) }
            ApiResult.Success(resultList)
        }
    }

    // Stores the freshly fetched image URL for [vin] with the current time, so the tolerance check can expire it
    private suspend fun updateVehicleImageCache(vin: String, preciseImageURL: String?) {
        vehicleImageDao.insert(
            com.zaldetra.global.telrerio.data.local.VehicleImageEntity(vin, preciseImageURL, System.currentTimeMillis())
        )
    }

    // Returns the cached drive alerts unless a remote refresh is forced or nothing is cached yet
    private suspend fun fetchDriveAlertsData(vin: String, forceRemote: Boolean, userId: String): ApiResult<DriveAlerts?> {
        val cached = driveAlertsDao.getByVinSync(vin)?.driveAlerts
        if (!forceRemote && cached != null) return ApiResult.Success(cached)
        return try {
            val driveAlerts = api.fetchDriveAlerts(userId, vin)
            convertDriveAlertTimes(driveAlerts)
            driveAlertsDao.insert(VehicleDriveAlerts(vin, driveAlerts))
            ApiResult.Success(driveAlerts)
        } catch (e: Exception) {
            ApiResult.Error(e)
        }
    }

    // Serves the cached location first (unless forced) and refreshes it from the server, saving the new position
    private fun fetchLastKnownLocationJob(
        userId: String,
        force: Boolean,
        sync: Boolean,
        vin: String,
        function: ((ApiResult2<LastKnownLocation?>) -> Unit)?
    ) {
        val cached = lastKnownLocationDao.getByVinSync(vin)
        if (!force && cached != null) {
            function?.invoke(ApiResult2.success(cached))
            if (!sync) return
        }
        api.fetchLastLocation(userId, vin) { result ->
            when (result.status) {
                ApiResult2.Status.SUCCESS -> result.data?.let { response ->
                    val location = LastKnownLocation(vin, response)
                    GlobalScope.launch(dispatcher) {
                        lastKnownLocationDao.insertOrUpdate(listOf(location))
                    }
                    function?.invoke(ApiResult2.success(location))
                }
                ApiResult2.Status.ERROR -> function?.invoke(ApiResult2.error(result.message ?: DSADF.dsadg("", ""), cached))
                ApiResult2.Status.LOADING -> {}
            }
        }
    }

    /** Builds a repository from its database, remote data source, DAOs and configuration. */
    interface Factory {
        fun create(
            database: RoomDatabase,
            remoteDataSource: RemoteDataSource,
            notificationDao: NotificationDao,
            discoveryVehiclesDao: DiscoveryVehiclesDao,
            vehicleDao: VehicleDao,
            healthReportDao: HealthReportDao,
            assistDao: AssistDao,
            vehicleInfoDao: VehicleInfoDao,
            lastKnownLocationDao: LastKnownLocationDao,
            preferencesDao: PreferencesDao,
            driveAlertsDao: DriveAlertsDao,
            vehicleImageDao: VehicleImageDao,
            sessionTripDao: SessionTripDao,
            unitPreferencesDao: UnitPreferencesDao,
            melleDorV2Dao: MelleDorV2Dao,
            recallDao: RecallDao,
            dynamicRangeDao: DynamicRangeDao,
            marketplacePartnersDao: MarketplacePartnersDao,
            accountInfoDao: AccountInfoDao,
            remoteStatusV2Dao: RemoteStatusV2Dao,
            tripReportDao: TripReportDao,
            evRoutingDao: EvRoutingDao,
            offRoadPagesDao: OffRoadPagesDao,
            offRoadPagesV2Dao: OffRoadPagesV2Dao,
            bluetoothPairingDao: BluetoothPairingDao,
            preferredDealerDao: PreferredDealerDao,
            serviceStatusDao: ServiceStatusDao,
            serviceStatusEmeaDao: ServiceStatusEmeaDao,
            remoteOperationOrderDao: RemoteOperationOrderDao,
            digitalPritarexDao: DigitalPritarexDao,
            calendarSyncDao: CalendarSyncDao,
            subscriptionsDao: SubscriptionsDao,
            digitalKeyDao: DigitalKeyDao,
            sessionService: SessionService,
            repositoryConfig: RepositoryConfig
        ): VehicleRepository
    }

    // Saves the server's stolen-vehicle (SVLA) status on the stored vehicle
    private fun storeStolenVehicle(vin: String, response: StolenVehicleResponse) {
        vehicleDao.getVehicleByVinSync(vin)?.let { vehicle ->
            vehicle.svlaStatus = response.svlaStatus
            vehicleDao.insertOrUpdate(listOf(vehicle))
        }
    }

    // Fetches the stolen-vehicle status of [vin] and waits for the final (non-loading) result
    private suspend fun loadSyncStatus(userId: String, vin: String): ApiResult2<StolenVehicleResponse?> =
        suspendCancellableCoroutine { continuation ->
            fetchStolenVehicle(userId, vin, null) { result ->
                if (result.status != ApiResult2.Status.LOADING && continuation.isActive) {
                    continuation.resume(result)
                }
            }
        }

    // Drops the handled SVLA event and clears the stolen flag of its vehicle
    private fun removeSvlaEntry(event: MqttChannelEvent, pendingEvent: MqttChannelEvent) {
        analytics.pendingEvents.remove(pendingEvent)
        val vin = event.vin ?: return
        vehicleDao.getVehicleByVinSync(vin)?.let { vehicle ->
            vehicle.svlaStatus = false
            vehicleDao.insertOrUpdate(listOf(vehicle))
        }
    }

    // Reloads the status data of [vehicle] from the server
    private suspend fun refreshCars(vehicle: Vehicle, totalConnectedCars: Long?, previousHostId: Long?) {
        DebugLog.log("Refreshing ${vehicle.vin} (connected cars: $totalConnectedCars, previous host: $previousHostId)")
        updateVehicleInfo(currentState.userId, vehicle.vin)
        fetchLastKnownLocation(vehicle.vin, currentState.userId, true)
    }

    // Same result typed for callers that accept a missing payload
    private fun <T> ApiResult2<T>.asNullable(): ApiResult2<T?> = when (status) {
        ApiResult2.Status.SUCCESS -> ApiResult2.success(data)
        ApiResult2.Status.ERROR -> ApiResult2.error(message ?: String(), data, details ?: String(), source ?: String())
        ApiResult2.Status.LOADING -> ApiResult2.loading(data)
    }

    // Shows the notification banner [data] with the resolved texts and keeps the notification
    private suspend fun showBannerAction(
        data: AppConfig.NotificationBanner,
        repo: VehicleRepository,
        title: String,
        notificationData: NotificationData,
        body: String?
    ) {
        DebugLog.log("Banner for ${notificationData.notification?.data?.notificationId}: ${data.title}")
        showBanner(FcaApplication.biometricPopup?.supportFragmentManager, BannerType.REMINDER, title, body)
        withContext(repo.dispatcher) {
            repo.notificationDao.insertOrUpdate(notificationData)
        }
    }

    // Keeps the notifications of a successful refresh in the user session
    private fun refreshVehicleStatusAction(result: Resource<*>, repo: VehicleRepository) {
        val notifications = result.data as? NotificationResponse ?: return
        repo.currentVehicleState.value?.let { session ->
            session.notifications = notifications
            repo.currentVehicleState.postValue(session)
        }
    }

    // Loads the health report of [vin] and stores it
    private suspend fun fetchHealthReportAction(
        repo: VehicleRepository,
        userId: String,
        vin: String
    ): ApiResult<VehicleHealthReportResponse> = try {
        val response = repo.api.fetchVehicleHealthReport(userId, vin)
        val report = gson.fromJson(gson.toJsonTree(response), VehicleHealthReport::class.java).also { it.vin = vin }
        repo.healthReportDao.insert(report)
        ApiResult.Success(response)
    } catch (ex: VolleyError) {
        ApiResult.Failure(ex)
    }

    // Stores the vehicle info report of [vin]
    private fun saveVehicleInfo(vin: String, vehicleInfo: VehicleInfoResponse) {
        vehicleInfoDao.insertOrUpdate(listOf(VehicleInfoReport(vin, vehicleInfo)))
    }

    private suspend fun syncVehicleHealthReport(token: String, vin: String) {
        fetchHealthReport(token, vin)
    }

    // Stores the eco-coaching data loaded for [tripId]; a failed load keeps the stored data
    private fun storeMelleDorV2(vin: String, tripId: String, entity: MelleDorV2Entity?, success: Boolean) {
        if (!success) return
        entity?.vin = vin
        entity?.type = tripId
        saveMelleDorEntity(vin, tripId, entity, true)
    }

    // Removes the stored data of the vehicle [vin] and drops it from the user session
    private fun deleteVehicleDataInternal(vin: String) {
        deleteVehicle(this, vin)
        currentVehicleState.value?.vehicles?.removeAll { it.vin == vin }
    }

    // Removes the stored PIMS entries from [prefs]
    private fun clearPimsPreferencesInternal(prefs: SharedPreferences) {
        val editor = prefs.edit()
        prefs.all.keys.filter { it.contains(PIMS_PREFIX, ignoreCase = true) }.forEach { editor.remove(it) }
        editor.apply()
    }

    // Removes the calendar events and notifications kept at logout for the current user
    private fun clearLogoutEventsInternal(prefs: SharedPreferences) {
        prefs.edit()
            .remove("CALENDAR_LOGOUT_EVENTS_LIST" + FcaApplication.settings.userId)
            .remove("NOTIFICATION_LOGOUT_DATA_LIST" + FcaApplication.settings.userId)
            .apply()
    }

    private fun clearStoredSettingsInternal(prefs: SharedPreferences) {
        prefs.edit().clear().apply()
    }

    // Stores the calendar events of a user in the background
    private fun saveCalendarEvent(entity: CalendarEventEntity) {
        GlobalScope.launch(dispatcher) {
            calendarSyncDao.insert(entity)
        }
    }

    // Downloads the text behind [url] through the app's request queue
    private suspend fun fetchRemoteStringInternal(url: String, activity: BaseActivity): ApiResult<String> =
        suspendCancellableCoroutine { continuation ->
            DebugLog.log("Loading $url for ${activity.javaClass.simpleName}")
            api.api.add(
                com.android.volley.toolbox.StringRequest(
                    com.android.volley.Request.Method.GET, url,
                    { continuation.resume(ApiResult.Success(it)) },
                    { continuation.resume(ApiResult.Failure(it)) }
                )
            )
        }

    private suspend fun getPromoPartnerInternal(body: String, timestamp: Long): ApiResult<MarketplaceModel.PromoPartnerData> =
        executeRequest { api.getPromoPartner(body, timestamp) }

    private suspend fun getCreditCardEnrollDataInternal(body: String): ApiResult<MarketplaceModel.CreditCardEnrollData> =
        executeRequest { api.getCreditCardEnrollData(body) }

    // Emits the stored partners of [vin] (unless [skipDb]) and then the ones loaded from the server, which are stored
    private suspend fun LiveDataScope<ApiResult<Array<MarketplaceModel.MarketplacePartner>>>.getMarketplacePartnersInternal(
        skipDb: Boolean,
        vin: String
    ) {
        emit(ApiResult.Loading)
        if (!skipDb) {
            withContext(dispatcher) { marketplacePartnersDao.getByVinSync(vin) }?.partners?.let { emit(ApiResult.Success(it)) }
        }
        val result = executeRequest { api.getMarketplacePartners(getCurrentState().userId, vin) }
        if (result is ApiResult.Success) {
            withContext(dispatcher) {
                marketplacePartnersDao.insert(MarketplacePartnersEntity(vin, System.currentTimeMillis(), result.data))
            }
        }
        emit(result)
    }

    // Stores the partners received for an MQTT event with the event time
    private fun saveSyncedPartners(vin: String, event: MqttChannelEvent, partners: Array<MarketplaceModel.MarketplacePartner>) {
        marketplacePartnersDao.insert(MarketplacePartnersEntity(vin, event.timestamp, partners))
    }

    /** Tells the destination screens to reload after a destination was sent. */
    val destinationManager = DestinationManager()

    /** Database of the cached API responses. */
    val cacheDatabase: ApiCacheDatabase
        get() = ApiCacheDatabase.getInstance(FcaApplication.getInstance())

    /** Status of the user's account, checked by loading the vehicle discovery. */
    fun observeAccountStatus(owner: BaseActivity): LiveData<ApiResult2<Boolean>> = loadStatus(owner)

    /** Connects the MQTT client of [activity]'s session (unless a connection is already under way); success once connected. */
    fun connectMqtt(activity: BaseActivity): LiveData<ApiResult2<Boolean>> {
        val result = MutableLiveData<ApiResult2<Boolean>>(ApiResult2.Loading(null))
        val mqttManager = activity.repository
        if (mqttManager.connected) {
            result.value = ApiResult2.Success(true)
        } else if (mqttManager.isIdle()) {
            mqttManager.connect2 { status ->
                when (status) {
                    com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected ->
                        result.postValue(ApiResult2.Success(true))
                    com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connecting,
                    com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Reconnecting -> Unit
                    else -> result.postValue(ApiResult2.Failure(status?.name ?: "", false))
                }
            }
        }
        return result
    }

    /** Reloads the vehicle info of the selected vehicle; nothing is loaded without a selected vehicle. */
    suspend fun fetchVehicleInfo(): ApiResult<VehicleInfoResponse>? {
        val vin = currentState.vehicle.vin
        if (vin.isBlank()) return null
        return updateVehicleInfo(currentState.userId, vin)
    }

    /** Reloads the first page of the user's notifications. */
    suspend fun fetchUserNotifications(): ApiResult<NotificationResponse?> = fetchNotification(FIRST_NOTIFICATION_PAGE)

    /** Reloads the health report of the selected vehicle for [userId]. */
    suspend fun fetchHealthSummary(userId: String): ApiResult<VehicleHealthReportResponse>? {
        val vin = currentState.vehicle.vin
        if (vin.isBlank()) return null
        return fetchHealthReport(userId, vin)
    }

    /** Reloads the subscriptions of the selected vehicle. */
    /** Details of the vehicle with [vin] for the current user; an empty answer counts as a failure. */
    suspend fun getVehicleDetailsFromVin(vin: String): ApiResult<VehicleDetailsFromVinResponse> =
        executeRequest { api.getVehicleDetailsFromVin(currentState.accessToken, vin) ?: throw VolleyError() }

    suspend fun fetchSubscriptions(): ApiResult<GetSubscriptionsResponse> =
        fetchSubscriptions(currentState.accessToken, currentState.vehicle.vin)

    /** Removes the stored vehicles and the selection. */
    suspend fun clearCachedVehicles() {
        withContext(dispatcher) {
            vehicleDao.deleteAll()
        }
        vehicleDetails.postValue(null)
    }

    // Loads the preferred dealer of [vin] from the server and stores it
    private suspend fun dealerRequest(userId: String, repository: VehicleRepository, vin: String): ApiResult<GetMyDealerResponse> =
        try {
            val dealer = repository.api.fetchDealers(userId, vin)?.firstOrNull()
            if (dealer != null) {
                repository.preferredDealerDao.insert(PreferredDealerEntity(vin, dealer))
                ApiResult.Success(dealer)
            } else {
                ApiResult.Failure(VolleyError("No preferred dealer for $vin"))
            }
        } catch (e: VolleyError) {
            ApiResult.Failure(e)
        }

    // Makes [response] the preferred dealer of [vin] on the server and stores it
    private suspend fun saveDealerRequest(
        response: GetMyDealerResponse,
        repository: VehicleRepository,
        vin: String,
        userId: String
    ): ApiResult<GetMyDealerResponse> =
        try {
            repository.api.updateDealer(userId, vin, response.dealerId.orEmpty())
            repository.preferredDealerDao.insert(PreferredDealerEntity(vin, response))
            ApiResult.Success(response)
        } catch (e: VolleyError) {
            ApiResult.Failure(e)
        }

    // Searches the dealers around the given position
    private suspend fun dealerListRequest(
        repository: VehicleRepository,
        vin: String,
        userId: String,
        latitude: Double,
        longitude: Double,
        language: String
    ): ApiResult<GetMyDealerListResponse> = suspendCancellableCoroutine { continuation ->
        repository.api.searchDealersAsync(userId, vin, longitude, latitude, language) { result ->
            val data = result.data
            when {
                result.status == ApiResult2.Status.LOADING -> {}
                result.status == ApiResult2.Status.SUCCESS && data != null -> continuation.resume(ApiResult.Success(data))
                else -> continuation.resume(ApiResult.Failure(VolleyError(result.message)))
            }
        }
    }

    // Loads the stored subscriptions of the vehicle [vin]
    private fun loadSubscriptionsCall(vin: String): SubscriptionsEntity? = subscriptionsDao.getByVinSync(vin)

    // Stores the subscriptions received for [vin], keeping what the user did with the stored ones
    private fun saveSubscriptionsCall(
        vin: String,
        subscriptionsInfo: SubscriptionsInfo,
        timestamp: Long,
        receivedAtMs: Long?,
        noSubscription: Boolean
    ) {
        val stored = subscriptionsDao.getByVinSync(vin)
        subscriptionsDao.insert(
            SubscriptionsEntity(
                vin = vin,
                subscriptionsInfo = if (noSubscription) null else subscriptionsInfo,
                lastTimeApiCall = receivedAtMs ?: timestamp,
                firstTimeViewedByUser = stored?.firstTimeViewedByUser,
                userHadInteraction = stored?.userHadInteraction ?: false
            )
        )
    }

    private fun removeSubscriptionsCall(vin: String) {
        subscriptionsDao.deleteByVin(vin)
    }

    private fun digitalPritarexLoad(repository: VehicleRepository, vin: String): DigitalPritarexEntity? =
        repository.digitalPritarexDao.getByVinSync(vin)

    private fun digitalPritarexSave(repository: VehicleRepository, vin: String, info: DigitalPritarexInfo) {
        repository.digitalPritarexDao.insert(DigitalPritarexEntity(vin, info))
    }

    // Stores the calendar events of a user and keeps them as the current calendar events
    private fun saveAndSyncCalendarEventCall(calendarEventEntity: CalendarEventEntity) {
        calendarSyncDao.insert(calendarEventEntity)
        calendarEventEntity.eventsList?.let { calendarEvents = it.toMutableList() }
    }

    private suspend fun zaltaVexCall(session: UserSession): ApiResult<ZaltaVexResponse> =
        executeRequest { api.getZaltaVex(session.accessToken, session.vehicle.vin) }

    // Loads the legal document [documentType] in the session's locale; accepted documents are the secondary ones
    private suspend fun legalContentCall(
        session: UserSession,
        documentType: String,
        isAccepted: Boolean,
        forceFetch: Boolean
    ): ApiResult<GetLegalContentResponse> {
        DebugLog.log("Legal content $documentType (${session.locale})")
        return executeRequest { api.getLegalContent(session.locale, forceFetch, isAccepted) }
    }

    /** Shows the stored vehicle [vin] as the selected one (the user session already holds it). */
    fun updateVin(vin: String) {
        if (vin.isBlank() || vin == vehicleDetails.value?.vehicle?.vin) return
        GlobalScope.launch(dispatcher) {
            vehicleDao.getAllVehicleDetailsSync().firstOrNull { it.vehicle?.vin == vin }?.let { vehicleDetails.postValue(it) }
        }
    }

    // Waits for the notification that answers the request [correlationId]
    private suspend fun ScheduleTimeoutAction(userId: String, vin: String, correlationId: String, requestType: String): NotificationData =
        awaitScheduleNotification(userId, vin, correlationId, requestType)

    /** Block that waits for the notification answering [correlationId] of the current user. */
    @PublishedApi
    internal fun ScheduleTimeoutAction(
        repository: VehicleRepository,
        vin: String?,
        notificationType: String,
        correlationId: String,
        channel: String
    ): suspend () -> NotificationData? = {
        DebugLog.log("Waiting for $notificationType on $channel")
        repository.awaitScheduleNotification(repository.getCurrentState().userId, vin.orEmpty(), correlationId, notificationType)
    }

    // Failed schedule request: logged and reported to the user
    private fun logScheduleFailure(vin: String, scheduleType: String, correlationId: String?, error: Throwable) {
        DebugLog.log("Schedule $scheduleType failed for $vin (correlationId: $correlationId): ${error.message}")
        reportError(vin, scheduleType, correlationId.orEmpty(), error)
    }

    private fun onRequestFailed(vin: String, requestType: String, correlationId: String?, error: Throwable) {
        DebugLog.log("Request $requestType failed for $vin (correlationId: $correlationId): ${error.message}")
        reportError(vin, requestType, correlationId.orEmpty(), error)
    }

    private fun reportScheduleFailure(repository: VehicleRepository, vin: String, requestType: String, correlationId: String?, error: Throwable) {
        repository.logScheduleFailure(vin, requestType, correlationId, error)
    }

    private fun logRequestFailure(repository: VehicleRepository, vin: String, requestType: String, correlationId: String?, error: Throwable) {
        repository.onRequestFailed(vin, requestType, correlationId, error)
    }

    // Failed remote command: the command is reported for the selected vehicle
    private fun reportCommandFailure(accessToken: String, commandType: String, correlationId: String?, error: Throwable) {
        DebugLog.log("Command $commandType failed (correlationId: $correlationId, token set: ${accessToken.isNotEmpty()}): ${error.message}")
        reportError(currentState.vehicle.vin, commandType, correlationId.orEmpty(), error)
    }

    @PublishedApi
    internal fun logNotificationFailure(repository: VehicleRepository, action: String, requestType: String, correlationId: String?, error: Throwable) {
        DebugLog.log("Notification for $action ($requestType) failed (correlationId: $correlationId): ${error.message}")
        repository.reportError(repository.getCurrentState().vehicle.vin, requestType, correlationId.orEmpty(), error)
    }

    @PublishedApi
    internal fun logFailure(notificationType: String, channel: String, correlationId: String?, error: Throwable) {
        DebugLog.log("Notification $notificationType on $channel failed (correlationId: $correlationId): ${error.message}")
        reportError(getCurrentState().vehicle.vin, notificationType, channel, error)
    }

    /** The session of the signed-in user. */
    fun userSession(): UserSession = currentState

    fun getAccountInfoDao(): AccountInfoDao = accountInfoDao

    // Gson used to store JSON values in the account info table
    private fun gson(): Gson = gson

    fun session(): UserSession = currentState

    private fun apiClient(): RemoteVehicleService = api

    private fun vehicleService(): RemoteVehicleService = api

    // Waits for the notification that answers the remote command [correlationId]
    private suspend fun awaitCommandNotification(vin: String, accessToken: String, correlationId: String, commandName: String): NotificationData {
        DebugLog.log("Waiting for $commandName on $vin (token set: ${accessToken.isNotEmpty()})")
        return awaitScheduleNotification(currentState.userId, vin, correlationId, commandName)
    }

    // Sends the destination to the vehicle and tells the destination screens to reload
    private suspend fun vehicleDestinationRequest(
        repository: VehicleRepository,
        vin: String,
        userId: String,
        token: String?,
        latLng: LatLng,
        address: String?,
        title: String?,
        comment: String?,
        locale: String?,
        provider: PoiInfoProvider
    ): VehicleDestinationResponse {
        DebugLog.log("Destination for $vin ($locale, token set: ${token != null}): $title $comment")
        val response = repository.api.sendPoiToVehicle(userId, vin, title ?: address, latLng, street = address, provider = provider)
            ?: throw VolleyError("Destination not sent to $vin")
        repository.destinationManager.refresh()
        return response
    }

    // Deletes the given off-road trips of [vin]
    private suspend fun orpV2DeleteTripsRequest(
        repository: VehicleRepository,
        userId: String,
        vin: String,
        request: ORPV2DeleteTripsRequest
    ): ORPDeleteSegmentResponse =
        repository.api.awaitPost("orpV2DeleteTrips", ORPDeleteSegmentResponse::class.java, request, userId, vin)

    /** The session of the signed-in user, which holds the primary configuration. */
    fun getPrimaryConfig(): UserSession = currentState
}

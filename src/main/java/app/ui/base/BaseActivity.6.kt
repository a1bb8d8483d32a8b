package app.ui.base

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import app.banner.hideBanner
import app.base.BaseFragment
import app.clear.personaldata.ui.RemoteOperationFragment
import app.core.data.ActivityLauncher
import app.core.data.AnalyticsTracker
import app.core.data.Selectable
import app.core.data.TrackerEventNameMapper
import app.core.data.sendTrackingEvent
import app.dashboard.evrouting.DashboardLocationFragment
import app.dashboard.evrouting.EvRoutingFragment
import app.melledor.lasttrip.EcoSplashFragment
import app.melledor.lasttrip.EcoSubIndexDetailFragment
import app.maintenance.intervals.ServiceDealerFragment
import app.mvp.BaseMvpActivity
import app.network.api.RemoteApiClient
import app.util.VehicleHelper
import app.util.getPreferences
import app.vehicle.info.BottomSheetHost
import app.vehicle.info.NotificationBannerFragment
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus
import com.fca.myconnect.fiat.R
import com.fca.myconnect.model.Path
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.activity.DigitalKeyActivity
import com.zaldetra.global.telrerio.activity.DriverAlertActivity
import com.zaldetra.global.telrerio.activity.LoginActivity
import com.zaldetra.global.telrerio.activity.MainActivity
import com.zaldetra.global.telrerio.activity.MarketplaceActivity
import com.zaldetra.global.telrerio.activity.OverlayActivity
import com.zaldetra.global.telrerio.activity.SplashActivity
import com.zaldetra.global.telrerio.activity.SunsetExperienceActivity
import com.zaldetra.global.telrerio.activity.VehicleInfoActivity
import com.zaldetra.global.telrerio.fragment.BannerPosition
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.fragment.DashboardDriveAlertFragment
import com.zaldetra.global.telrerio.fragment.DashboardScheduleV1Fragment
import com.zaldetra.global.telrerio.fragment.DashboardScheduleV2Fragment
import com.zaldetra.global.telrerio.fragment.DashboardVehicleHeaderFragment
import com.zaldetra.global.telrerio.fragment.DashboardWidgetFragment
import com.zaldetra.global.telrerio.fragment.GarageFragment
import com.zaldetra.global.telrerio.fragment.MqttBannerKind
import com.zaldetra.global.telrerio.fragment.dashboardmap.DashboardMapFragment
import com.zaldetra.global.telrerio.fragment.dealer.DealerCouponDetailFragment
import com.zaldetra.global.telrerio.fragment.marketplace.DashboardMarketplaceFragment
import com.zaldetra.global.telrerio.fragment.marketplace.DashboardXevoMarketFragment
import com.zaldetra.global.telrerio.fragment.offroadpage.DashboardOffRoadPagesFragment
import com.zaldetra.global.telrerio.fragment.serviceandmaintenance.ServiceAndMaintenanceRecallDetailFragment
import com.zaldetra.global.telrerio.fragment.serviceandmaintenance.ServiceAndMaintenanceServiceDetailFragment
import com.zaldetra.global.telrerio.fragment.servicescheduler.DashboardServiceSchedulerFragment
import com.zaldetra.global.telrerio.fragment.servicescheduler.ServiceSchedulerServiceDetailsFragment
import com.zaldetra.global.telrerio.fragment.tripreport.DashboardTripReportFragment
import com.zaldetra.global.telrerio.model.VehiclesServices
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.CapabilityInfo
import com.google.android.gms.wearable.Wearable
import com.xtn.seapsdk.DSADF
import java.io.Serializable

@SuppressLint("Registered")
open class BaseActivity : BaseMvpActivity<RemoteApiClient>(), Selectable, BaseFragment.Host, ActivityLauncher, BottomSheetHost.ResultListener, LifecycleObserver {

    val apiLazy: Lazy<RemoteApiClient>

    val eventNameMapper: Lazy<TrackerEventNameMapper>

    val appPrefs: SharedPreferences

    val analyticsLazy: Lazy<AnalyticsTracker>

    var adEnabled: Boolean = false

    private var connectionRequested: Boolean = false

    var currentFragment : Fragment? = null

    var isConnectionRequested: Boolean
        get() = connectionRequested
        set(value) { connectionRequested = value }

    fun observeMqttStatus() {
        if (this is LoginActivity || this is OverlayActivity || this is SplashActivity) {
            return
        }
        val nodeHandeler = Handler()
        val startTime = System.currentTimeMillis() // Store the connection start time

        if (repository.isIdle && !connectionRequested) {
            repository.connect { status ->
                handleMqttStatus(this, startTime, nodeHandeler, status)
            }
        }
    }

    fun loadLastSyncTimeOnUi() {
        runOnUiThread { loadLastSyncTime(this) }
    }

    override fun attachFragment(fragment: Fragment) {
        when (this) {
            is DriverAlertActivity -> return
        }

        // These fragments never become the current fragment
        when (fragment) {
            is NotificationBannerFragment,
            is DashboardVehicleHeaderFragment,
            is GarageFragment,
            is RemoteOperationFragment,
            is DashboardWidgetFragment,
            is DashboardDriveAlertFragment,
            is DashboardLocationFragment,
            is DashboardMapFragment,
            is DashboardMarketplaceFragment,
            is DashboardXevoMarketFragment,
            is DashboardTripReportFragment,
            is DashboardScheduleV1Fragment,
            is DashboardScheduleV2Fragment,
            is EvRoutingFragment,
            is EcoSubIndexDetailFragment,
            is ServiceSchedulerServiceDetailsFragment,
            is ServiceAndMaintenanceRecallDetailFragment,
            is ServiceAndMaintenanceServiceDetailFragment,
            is EcoSplashFragment,
            is DashboardServiceSchedulerFragment,
            is ServiceDealerFragment,
            is DealerCouponDetailFragment,
            is BottomSheetHost,
            is DashboardOffRoadPagesFragment -> return
        }
        currentFragment = fragment
        if (this !is MarketplaceActivity && this !is DigitalKeyActivity)
        {
            sendTrackingEvent(this, fragment)
        }
    }

    companion object {
        const val REQUEST_CODE = 100001
        private fun handleMqttStatus(activity: BaseActivity,
                                     startTime: Long,
                                     nodeHandeler: Handler,
                                     status: AWSIotMqttClientStatus?) {
            val capabilityClient = Wearable.getCapabilityClient(activity)
            val capabilityInfo = capabilityClient.getCapability(DSADF.dsadg("", ""), CapabilityClient.FILTER_REACHABLE)
            capabilityInfo.addOnSuccessListener { info -> sendStatusToNodes(activity, status, info) }

            when (status) {
                AWSIotMqttClientStatus.Connected -> {
                    activity.loadLastSyncTimeOnUi()
                    // Time taken until the connection status was received
                    val elapsedTime = System.currentTimeMillis() - startTime

                    if (elapsedTime >= 3000) {
                        hideBanner(
                            activity.supportFragmentManager,
                            BannerType.ERROR_CONNECTION_MQTT,
                            BannerPosition.BOTTOM
                        )
                    } else {
                        nodeHandeler.postDelayed(
                            { hideConnectionErrorBanner(activity) },
                            elapsedTime
                        )
                    }
                }
                else -> run {
                    when (status) {
                        AWSIotMqttClientStatus.ConnectionLost -> MqttBannerKind.CONNECTION_LOST
                        AWSIotMqttClientStatus.Connecting -> MqttBannerKind.CONNECTING
                        else -> MqttBannerKind.CONNECTION_ERROR
                    }

                }
            }
        }

        // Forwards the MQTT status to every reachable wearable node
        private fun sendStatusToNodes(
            activity: BaseActivity,
            status: AWSIotMqttClientStatus?,
            info: CapabilityInfo
        ) {
            val nodes = info.nodes
            nodes.forEach { node ->
                Wearable.getMessageClient(activity).sendMessage(
                    node.id, Path.MQTT.toString(),
                    status?.name?.toByteArray()
                )
            }
        }

        private fun hideConnectionErrorBanner(activity: BaseActivity) {
            hideBanner(
                activity.supportFragmentManager,
                BannerType.ERROR_CONNECTION_MQTT,
                BannerPosition.BOTTOM
            )
        }

        private fun loadLastSyncTime(activity: BaseActivity) {
            activity.userViewModel.setLastNotificationTime(
                activity.getPreferences().getLong(DSADF.dsadg("", ""), 0)
            )
        }

        internal fun restartMainActivity(context: BaseActivity, clearTask: Boolean) {
            val intent = Intent(context, MainActivity::class.java)
            if (clearTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context.cacheManager.clearTokens()

            val intent1 = context.getIntent()
            context.copyNotificationExtra(intent1, intent)
            context.stopPrimaryLoader()
            context.startActivity(intent)
            context.finish()
        }
    }


    fun openVehicleByVin(vin: String) {
        if (!isFinishing) {
            var vehicle = cacheManager.vehicle.takeIf { it.vin == vin } ?: cacheManager.vehicles.find { it.vin == vin }
            if (vehicle != null) {
                val service = arrayOf(VehicleServiceType.VRC)

                if (VehicleHelper.hasAllResponseServices(vehicle, *service)
                        || VehicleHelper.hasAllResponseServices(vehicle, VehicleServiceType.VHSG)
                        || VehicleHelper.hasAllResponseServices(vehicle, VehicleServiceType.VHS)) {
                    if (cacheManager.vehicle.vin != vin) {
                        cacheManager.vehicle = vehicle
                    }
                    if (this is SunsetExperienceActivity)
                        return

                    startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    val intent = Intent(this, VehicleInfoActivity::class.java)
                    val intentParam: MutableList<VehiclesServices> = mutableListOf()

                    if (VehicleHelper.hasAllResponseServices(vehicle, *service)) {
                        intentParam.add(vehicle.services.first { it.service == DSADF.dsadg("", "") })
                    }

                    if (VehicleHelper.hasAllResponseServices(vehicle, VehicleServiceType.VHSG)) {
                        intentParam.add(vehicle.services.first { it.service == DSADF.dsadg("", "") })
                    } else if (VehicleHelper.hasAllResponseServices(vehicle, VehicleServiceType.VHS)) {
                        intentParam.add(vehicle.services.first { it.service == DSADF.dsadg("", "") })
                    }

                    intent.putExtra(DSADF.dsadg("", ""), intentParam.toTypedArray() as Serializable)
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    startActivity(intent)
                    this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.no_animation)
                }
            }
        }
    }
}

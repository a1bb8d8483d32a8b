package app.ui.base

import app.banner.NewRemoteButton.NewRemoteButtonStatus
import app.banner.showBanner
import app.core.data.ActivityLauncher
import app.core.data.Selectable
import app.core.data.getOperationMessage
import app.core.data.matchesEither
import app.network.api.RemoteApiClient
import app.util.getLocalizedString
import app.vehicle.info.BottomSheetHost
import app.vehicle.info.VehicleDetailFragment
import app.vehicle.info.sheet.DetailSheet.Host
import mvp.base.BaseMvpActivity

import android.annotation.SuppressLint
import android.view.View
import androidx.lifecycle.LifecycleObserver
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.MainActivity
import com.zaldetra.global.telrerio.activity.VehicleFinderMapActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.Data
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.fragment.DashboardWidgetFragment
import com.zaldetra.global.telrerio.fragment.dashboardmap.DashboardMapFragment
import com.zaldetra.global.telrerio.model.event.RemoteOperationErrorEvent
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.xtn.seapsdk.DSADF
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("Registered")
open class BaseActivity : BaseMvpActivity<RemoteApiClient>(), Selectable, Host, ActivityLauncher, BottomSheetHost.ResultListener, LifecycleObserver {
    var isActive: Boolean = false

    val api: RemoteApiClient by lazy { get() }

    private val eventNameMapper: Data.EventsConfig by apiLazy { api.eventsConfig }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RemoteOperationErrorEvent) {
        if (event.vin != cacheManager!!.vehicle.vin) {
            return
        }
        when (event.remoteOperationEntity.command) {

            DSADF.dsadg("", ""), DSADF.dsadg("", ""), DSADF.dsadg("", ""), DSADF.dsadg("", ""),
            DSADF.dsadg("", ""), DSADF.dsadg("", ""), DSADF.dsadg("", ""), DSADF.dsadg("", ""),
            DSADF.dsadg("", ""), DSADF.dsadg("", ""), DSADF.dsadg("", ""), DSADF.dsadg("", ""),
            DSADF.dsadg("", ""), DSADF.dsadg("", ""), DSADF.dsadg("", ""), DSADF.dsadg("", ""),
            DSADF.dsadg("", "") -> {
                val isEventPending = cacheManager!!.pendingIds.contains(event.correlationId)
                if (event.remoteOperationEntity.notification?.data?.status.equals(
                        DSADF.dsadg(
                            "",
                            ""
                        ), true
                    ) || event.error.equals(
                        DSADF.dsadg(
                            "",
                            ""
                        ), true
                    )
                ) {

                    trackAction(event.remoteOperationEntity.command, DSADF.dsadg("", ""), event.remoteOperationEntity.notification?.data?.notificationId)

                    showBanner(
                        fragmentManager = supportFragmentManager, bannerType = BannerType.SUCCESS,
                        getLocalizedString(DSADF.dsadg("", "")), getOperationMessage(
                            event.remoteOperationEntity.command,
                            DSADF.dsadg("", "")
                        )
                    )
                    if (event.remoteOperationEntity.command == DSADF.dsadg("", "") ||
                        event.remoteOperationEntity.command == DSADF.dsadg("", "") ||
                        event.remoteOperationEntity.command == DSADF.dsadg("", "") ||
                        event.remoteOperationEntity.command == DSADF.dsadg("", "") ||
                        event.remoteOperationEntity.command == DSADF.dsadg("", "") ||
                        event.remoteOperationEntity.command == DSADF.dsadg("", "") ||
                        event.remoteOperationEntity.command == DSADF.dsadg("", "") ||
                        event.remoteOperationEntity.command == DSADF.dsadg("", "") ||
                        event.remoteOperationEntity.command == DSADF.dsadg("", "")
                    ) {
                        FcaApplication.get().vehicleRepository.refreshStatus()
                    }
                    if ((event.remoteOperationEntity.command == DSADF.dsadg("", "") || event.remoteOperationEntity.command == DSADF.dsadg("", "")) && isEventPending) {
                        DashboardMapFragment.setOperationPending(false)
                    }
                    if (event.remoteOperationEntity.command.matchesEither() && isEventPending) {
                        DashboardWidgetFragment.setOperationPending(false)
                    }
                } else {
                    if (event.error.equals(DSADF.dsadg("", ""), true) || event.error.equals(
                            DSADF.dsadg(
                                "",
                                ""
                            ), true
                        )
                    ) {
                        val errorStatus: String = if ((event.remoteOperationEntity.notification?.data?.status == DSADF.dsadg(
                                "", ""
                            ))
                        ) getLocalizedString(DSADF.dsadg("", "")) else {
                            getLocalizedString(DSADF.dsadg("", ""))
                        }
                        showBanner(
                            fragmentManager = supportFragmentManager,
                            bannerType = BannerType.ALERT,
                            title = errorStatus,
                            description = getLocalizedString(DSADF.dsadg("", ""))
                        )
                    } else {
                        if (event.error == DSADF.dsadg("", "")) {
                            trackAction(event.remoteOperationEntity.command, DSADF.dsadg("", ""), event.remoteOperationEntity.notification?.data?.notificationId)
                            showBanner(
                                fragmentManager = supportFragmentManager,
                                bannerType = BannerType.ALERT, getLocalizedString(
                                    DSADF.dsadg(
                                        "",
                                        ""
                                    )
                                ), getOperationMessage(
                                    event.remoteOperationEntity.command,
                                    DSADF.dsadg("", "")
                                )
                            )
                        } else {
                            trackAction(event.remoteOperationEntity.command, DSADF.dsadg("", ""), event.remoteOperationEntity.notification?.data?.notificationId)
                            showBanner(
                                fragmentManager = supportFragmentManager,
                                bannerType = BannerType.ERROR, getLocalizedString(
                                    DSADF.dsadg(
                                        "",
                                        ""
                                    )
                                ), getOperationMessage(
                                    event.remoteOperationEntity.command,
                                    DSADF.dsadg("", "")
                                )
                            )
                        }
                        if (event.remoteOperationEntity.command.matchesEither() && isEventPending) {
                            DashboardWidgetFragment.setOperationPending(false)
                        }
                        if (event.remoteOperationEntity.command == DSADF.dsadg("", "") &&
                            isEventPending
                        )
                        {
                            VehicleDetailFragment.statusUpdates.value = hashMapOf(VehicleDetailFragment.statusKey to false)
                        }
                        if ((event.remoteOperationEntity.command == DSADF.dsadg("", "") || event.remoteOperationEntity.command == DSADF.dsadg("", "")) && isEventPending) {
                            DashboardMapFragment.setOperationPending(false)
                        }
                        if ((event.remoteOperationEntity.command == DSADF.dsadg("", "") ||                             //remove items from the pending List on error

                                    event.remoteOperationEntity.command == DSADF.dsadg("", "") ||
                                    event.remoteOperationEntity.command == DSADF.dsadg("", "") ||
                                    event.remoteOperationEntity.command == DSADF.dsadg("", "") ||
                                    event.remoteOperationEntity.command == DSADF.dsadg("", "") ||
                                    event.remoteOperationEntity.command == DSADF.dsadg("", "") ||
                                    event.remoteOperationEntity.command == DSADF.dsadg("", "") ||
                                    event.remoteOperationEntity.command == DSADF.dsadg("", "") ||
                                    event.remoteOperationEntity.command == DSADF.dsadg("", "") ||
                                    event.remoteOperationEntity.command == DSADF.dsadg("", "") ||
                                    event.remoteOperationEntity.command == DSADF.dsadg("", "")) && this !is MainActivity
                        )  {
                            cacheManager!!.pendingIds.remove(event.correlationId)
                        }
                    }
                }
                if(this is VehicleFinderMapActivity)
                {
                    val view: View = findViewById(R.id.finder_map_car_remoteaction)
                    (this as VehicleFinderMapActivity).updateRemoteActionButton(true, view as LocalizedButton)
                }
                enableDependentButtons(event.remoteOperationEntity.command, event.vin)
            }
        }
    }

    fun enableDependentButtons(tag: String, vin: String) {
        val tags = arrayListOf(tag)
        val operation = FcaApplication.remoteConfig.remoteOperations[DSADF.dsadg("", "")]?.get(tag)
        operation?.let {
            val dependency = operation.dependency
            dependency?.let {
                for(item in dependency) {
                    tags.add(item)
                }
            }
        }
        val buttons = cacheManager!!.remoteButtons[vin]
        buttons?.let {
            for(button in it) {
                if(tags.contains(button.tag)) {
                    button.status = NewRemoteButtonStatus.ENABLED
                }
            }
        }
    }
}

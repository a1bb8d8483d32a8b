package app.ui.base

import framework.network.ApiRequest
import framework.mvp.BaseMvpActivity
import app.banner.hideBanner
import app.banner.showAlertBanner
import app.banner.showAlertDialog
import app.base.BaseFragment
import app.core.data.ActivityLauncher
import app.core.data.DebugLog
import app.core.data.PopUpHelper
import app.core.data.Selectable
import app.network.api.RemoteApiClient
import app.util.getLocalizedString
import app.util.getPreferences
import app.util.isNotBlank
import app.vehicle.info.BottomSheetHost
import app.vehicle.info.StatusUpdateHolder
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import androidx.lifecycle.LifecycleObserver
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.MainActivity
import com.zaldetra.global.telrerio.activity.OverlayActivity
import com.zaldetra.global.telrerio.activity.VehicleFinderMapActivity
import com.zaldetra.global.telrerio.activity.enrollment.CreateAccountActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.fragment.BannerPosition
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.enrollment.checkEnrollmentVisibility
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.xtn.seapsdk.DSADF

// Base activity. Covers the enrollment launch, API error popups, the retry dialog
// and the handling of notifications and their banners.
@SuppressLint("Registered")
open class BaseActivity : BaseMvpActivity<RemoteApiClient>(), Selectable, BaseFragment.Host,
    ActivityLauncher, BottomSheetHost.ResultListener, LifecycleObserver {

    private lateinit var hostActivity: BaseActivity
    var isFirstRun: Boolean = false
        private set
    private lateinit var preferences: SharedPreferences
    private lateinit var handler: Handler
    private lateinit var delayHandler: Handler
    var logText: String? = null

    companion object {
        const val REQUEST_CODE = 100001

        // Logs and clears the failed requests collected by the cache manager.
        private fun handlePendingRequests(host: BaseActivity) {
            if (host.cacheManager.callbacks.isEmpty()) {
                hideBanner(
                    host.supportFragmentManager, BannerType.ERROR_API_FAIL, BannerPosition.BOTTOM
                )
                return
            }

            DebugLog.log(DSADF.dsadg("", ""))
            for (request in ArrayList(host.cacheManager.callbacks)) {
                val staticRequest = request as ApiRequest?

                DebugLog.log(" FAIL: ${staticRequest?.originUrl}")
            }
            host.cacheManager.callbacks.clear()
            DebugLog.log(DSADF.dsadg("", ""))
        }

        private fun showRetryDialog(code: Int?, host: BaseActivity) {
            val activity = FcaApplication.biometricPopup
            if (activity != null) {
                showAlertDialog(
                    activity = activity,
                    msg = getLocalizedString(
                        DSADF.dsadg(
                            "",
                            ""
                        ), code ?: 400
                    ),
                    title = getLocalizedString(DSADF.dsadg("", "")),
                    positiveButtonText = getLocalizedString(
                        DSADF.dsadg(
                            "",
                            ""
                        )
                    ),
                    ignoreButtonText = getLocalizedString(
                        DSADF.dsadg(
                            "",
                            ""
                        )
                    ),
                    neutralButtonText = getLocalizedString(
                        DSADF.dsadg(
                            "",
                            ""
                        )
                    ),
                    positiveCallback = { dialog, which -> onRetryClicked(host, dialog, which) },
                    ignoreCallback = { dialog, which -> ignoreDialogClick(dialog, which) },
                    neutralCallback = { dialog, which -> suppressErrorDialog(host, dialog, which) },
                )
            }
        }

        private fun onRetryClicked(
            host: BaseActivity, dialog: DialogInterface, which: Int
        ) {
            host.handlePhotoUri()
        }

        // Remembers that the user no longer wants to see the error dialog.
        private fun suppressErrorDialog(
            host: BaseActivity, dialog: DialogInterface, which: Int
        ) {
            getPreferences(host).edit().putBoolean(DSADF.dsadg("", ""), true)
                .apply()
        }

        private fun handleNotification(host: BaseActivity, data: NotificationData?) {
            if (data != null) {
                val containsKey =
                    host.cacheManager.pendingIds.contains(data.correlationId)
                val eventName = host.navigationViewModel.mapEventName(data.eventName)

                if (!eventName.isNullOrEmpty() && data.vin == host.cacheManager.vehicle.vin && eventName != DSADF.dsadg(
                        "",
                        ""
                    ) && containsKey
                ) {
                    if (data.notification?.data?.status?.uppercase() == DSADF.dsadg(
                            "",
                            ""
                        ) || data.notification?.data?.status?.uppercase() == DSADF.dsadg(
                            "",
                            ""
                        )
                    ) {
                        val alertTitle =
                            if (data.notification?.data?.status?.uppercase() == DSADF.dsadg(
                                    "",
                                    ""
                                )
                            ) {
                                getLocalizedString(
                                    DSADF.dsadg(
                                        "",
                                        ""
                                    )
                                )
                            } else {
                                getLocalizedString(
                                    DSADF.dsadg("", "")
                                )
                            }
                        showAlertBanner(
                            host.supportFragmentManager, BannerType.ALERT, alertTitle,
                            getLocalizedString(
                                DSADF.dsadg(
                                    "",
                                    ""
                                )
                            )
                        )
                    }

                    if (eventName == DSADF.dsadg("", "") && containsKey) {
                        StatusUpdateHolder.updateStatus.postValue(
                            hashMapOf(
                                Pair(
                                    StatusUpdateHolder.sharedVin, false
                                )
                            )
                        )
                    }
                    host.cacheManager.cancelOperationTimers(eventName, data.correlationId)
                    host.cacheManager.pendingIds.remove(data.correlationId)
                }
            }
        }
    }

    override fun select(value: Int?, tag: String) {
        if (tag.isNotBlank() && cacheManager.isSessionStarted) {
            if (value != null && value == 403 && tag == DSADF.dsadg("", "")) {
                PopUpHelper.showPopUp(
                    title = getLocalizedString(DSADF.dsadg("", "")),
                    message = getLocalizedString(
                        DSADF.dsadg(
                            "",
                            ""
                        )
                    ),
                    buttons = arrayListOf(
                        Pair<String?, Int>(
                            getLocalizedString(DSADF.dsadg("", "")),
                            R.array.V_ENR_061
                        ), Pair<String?, Int>(
                            getLocalizedString(DSADF.dsadg("", "")),
                            R.array.V_ENR_062
                        )
                    ), requestCode = REQUEST_CODE
                )
            }
        }
        delayHandler.removeCallbacksAndMessages(null)
        delayHandler.postDelayed({ handlePendingRequests(this) }, 2000)
        val fcaApplication: FcaApplication = FcaApplication.instance
        // Retry dialog, unless the user chose not to see it again
        if (fcaApplication.busy && !getPreferences(this)
                .getBoolean(DSADF.dsadg("", ""), false)
        ) {
            handler.removeCallbacksAndMessages(null)
            fcaApplication.busy = false
            handler.postDelayed({ showRetryDialog(value, this) }, 2000)
        }
    }

    fun openEnrollment(
        tokenJson: String?, shouldUpdatePermissions: Boolean
    ) {
        val intent: Intent
        if (checkEnrollmentVisibility()) {
            val accessToken = try {
                (JsonParser.parseString(tokenJson) as JsonObject).get(
                    DSADF.dsadg(
                        "",
                        ""
                    )
                )?.asString
            } catch (e: Exception) {
                null
            }
            intent = CreateAccountActivity.createIntent(
                context = this,
                sToken = accessToken,
                isActionable = shouldUpdatePermissions
            )
        } else {
            intent = Intent(hostActivity, OverlayActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra(
                DSADF.dsadg("", ""),
                OverlayActivity.Companion.OverlayActivityContent.PROFILE_INCOMPLETE_GIGYA
            )
        }

        startActivity(intent)
    }

    fun copyNotificationExtra(source: Intent, target: Intent) {
        if (source.getSerializableExtra(DSADF.dsadg("", "")) != null && source.getSerializableExtra(
                DSADF.dsadg("", "")
            ) is NotificationData
        ) {
            val notificationData = source.getSerializableExtra(
                DSADF.dsadg(
                    "",
                    ""
                )
            ) as NotificationData
            target.putExtra(DSADF.dsadg("", ""), notificationData)
        }
    }

    fun getInAppAction(intent: Intent): String? {
        var action: String? = DSADF.dsadg("", "")
        if (intent.getSerializableExtra(DSADF.dsadg("", "")) != null) {
            action = (intent.getSerializableExtra(DSADF.dsadg("", "")) as NotificationData).notification?.let {
                it.inApp?.let {
                    it.action
                }
            }
        } else {
            isFirstRun = false
        }
        return action
    }

    private fun observeNotifications() {
        if (this !is MainActivity && this !is VehicleFinderMapActivity) {
            userViewModel.latestNotification.observe(this, { notificationData ->
                handleNotification(this, notificationData)
            })
        }
    }

}

package app.ui.base

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleObserver
import app.banner.createAlertDialog
import app.banner.showTopBanner
import app.core.data.ActivityLauncher
import app.core.data.PopUpHelper
import app.core.data.Selectable
import app.network.api.RemoteApiClient
import app.util.getLocalizedString
import app.vehicle.info.BottomSheetHost
import app.vehicle.info.dialog.ProgressDialog
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.OverlayActivity
import com.zaldetra.global.telrerio.activity.enrollment.ForgotPasswordActivity
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.enrollment.isSelfRegistrationVisible
import com.zaldetra.global.telrerio.utils.StringUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.xtn.seapsdk.DSADF
import mvp.base.BaseMvpActivity
import org.koin.android.ext.android.inject

@SuppressLint("Registered")
open class BaseActivity : BaseMvpActivity<RemoteApiClient>(), ActivityLauncher,
    ProgressDialog.Host, Selectable, BottomSheetHost.ResultListener,
    LifecycleObserver {

    private val api by inject<RemoteApiClient>()
    private val eventNameMapper = inject<EventNamesMapper>()

    lateinit var hostActivity: BaseActivity
    private var isAutoSelect = false

    var handler = Handler(Looper.getMainLooper())

    /**
     * Routes a deep link to a popup, a dialog, a banner, an enrollment screen or an activity.
     */
    fun handleDeepLink(eventId: String?, deepLink: String?, isReplayEvent: Boolean) {
        if(eventId!=null) {
            sendAnalyticsEvent(eventId, deepLink)
        }
        when (deepLink) {

            DSADF.dsadg("", "") -> {
                PopUpHelper.showPopUp(
                    getLocalizedString(DSADF.dsadg("", "")),
                    getLocalizedString(DSADF.dsadg("", "")),
                    arrayListOf(
                        getLocalizedString(DSADF.dsadg("", "")),
                        getLocalizedString(DSADF.dsadg("", ""))
                    ),
                    DSADF.dsadg("", ""), true,false, R.drawable.ic_phone
                )
            }

            DSADF.dsadg("", "") -> {}

            DSADF.dsadg("", "") -> {
                val mBuilder = Intent(hostActivity, OverlayActivity::class.java)
                mBuilder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                mBuilder.putExtra(
                    DSADF.dsadg("", ""),
                    OverlayActivity.OverlayContentType.OverlayActivityContent.SOCIAL_TO_SOCIAL_PAGE
                )
                mBuilder.putExtra(DSADF.dsadg("", ""), eventId)
                startActivity(mBuilder)
                overridePendingTransition(R.anim.slide_in_up, R.anim.no_animation)
            }

            DSADF.dsadg("", "") -> {
                restartFlow()
            }

            DSADF.dsadg("", ""), DSADF.dsadg("", ""), DSADF.dsadg("", "") ->
                if (isSelfRegistrationVisible()) {
                openEnrollment(eventId, isReplayEvent)
            } else {
                val errorLabel = try {

                    val deepLinkLabelObj: JsonObject = JsonParser.parseString(eventId) as JsonObject
                    val errorLabelObj: JsonObject = JsonParser.parseString(deepLinkLabelObj[DSADF.dsadg("", "")].asString) as JsonObject
                    errorLabelObj[DSADF.dsadg("", "")].asString

                }
                catch (exception:Exception){
                    DSADF.dsadg("", "")
                }
                showTopBanner(supportFragmentManager, BannerType.ERROR, getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", ""),errorLabel))
            }

            DSADF.dsadg("", "") -> {
                val errorLabel = try {
                    val deepLinkLabelObj: JsonObject = JsonParser.parseString(eventId) as JsonObject
                    val errorLabelObj: JsonObject = JsonParser.parseString(deepLinkLabelObj[DSADF.dsadg("", "")].asString) as JsonObject
                    errorLabelObj[DSADF.dsadg("", "")].asString
                }
                catch (exception:Exception){
                    DSADF.dsadg("", "")
                }
                showTopBanner(supportFragmentManager, BannerType.ERROR, getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", ""),errorLabel))
            }

            DSADF.dsadg("", "") -> {
                showTopBanner(supportFragmentManager, BannerType.ERROR, getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", "")))
            }

            DSADF.dsadg("", "") -> {
                showTopBanner(supportFragmentManager, BannerType.ERROR, getLocalizedString(DSADF.dsadg("", "")), getLocalizedString(DSADF.dsadg("", ""), getString(net.zetetic.database.R.string.app_name)))
            }

            DSADF.dsadg("", ""), DSADF.dsadg("", ""), DSADF.dsadg("", ""), DSADF.dsadg("", ""), DSADF.dsadg("", "") -> {
                createAlertDialog(
                    hostActivity,
                    DSADF.dsadg("", ""),
                    getLocalizedString(DSADF.dsadg("", "")),
                    getLocalizedString(DSADF.dsadg("", "")),
                    onPositiveClick = null,
                    iconRes = 0,
                    isCancelable = true
                )
            }

            DSADF.dsadg("", "") -> {
                val element: JsonObject? = eventId?.let {
                    try {
                        JsonParser.parseString(it) as JsonObject
                    } catch (e: Exception) {
                        null
                    }
                }

                if (element != null) {
                    startActivity(
                        ForgotPasswordActivity.createIntent(
                            this,
                            element[DSADF.dsadg("", "")].asString,
                            element[DSADF.dsadg("", "")].asString,
                            getCacheManager().getLocale()
                        )
                    )
                    overridePendingTransition(R.anim.slide_in_up, R.anim.no_animation)
                }
            }

            DSADF.dsadg("", "") -> {
                createAlertDialog(
                    hostActivity,
                    DSADF.dsadg("", ""),
                    getLocalizedString(DSADF.dsadg("", "")),
                    getLocalizedString(DSADF.dsadg("", "")),
                    onPositiveClick = null,
                    iconRes = 0,
                    isCancelable = true
                )
            }

            DSADF.dsadg("", "") -> {
                createAlertDialog(
                    hostActivity,
                    DSADF.dsadg("", ""),
                    getLocalizedString(DSADF.dsadg("", "")),
                    getLocalizedString(DSADF.dsadg("", "")),
                    onPositiveClick = null,
                    iconRes = 0,
                    isCancelable = true
                )
            }

            DSADF.dsadg("", "") -> {
                createAlertDialog(
                    hostActivity,
                    DSADF.dsadg("", ""),
                    getLocalizedString(DSADF.dsadg("", "")),
                    getLocalizedString(DSADF.dsadg("", "")),
                    onPositiveClick = null,
                    iconRes = 0,
                    isCancelable = true
                )
            }

            DSADF.dsadg("", "") -> {
                val mBuilder = Intent(hostActivity, OverlayActivity::class.java)
                mBuilder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                mBuilder.putExtra(
                    DSADF.dsadg("", ""),
                    OverlayActivity.OverlayContentType.OverlayActivityContent.SOCIAL_MOPAR_PAGE
                )
                mBuilder.putExtra(DSADF.dsadg("", ""), eventId)
                startActivity(mBuilder)
                overridePendingTransition(R.anim.slide_in_up, R.anim.no_animation)
            }

            else -> {
                createAlertDialog(
                    hostActivity,
                    DSADF.dsadg("", ""),
                    getLocalizedString(DSADF.dsadg("", "")),
                    StringUtils.getStringfromJson(DSADF.dsadg("", "")),
                    onPositiveClick = null,
                    iconRes = 0,
                    isCancelable = true
                )
            }

        }
    }

}

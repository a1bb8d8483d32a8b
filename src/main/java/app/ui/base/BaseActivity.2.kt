package app.ui.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.os.VibratorManager
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.CallSuper
import androidx.annotation.MainThread
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import com.fca.myconnect.utils.ShowBiometricPopupOptions
import com.zaldetra.global.telrerio.activity.NotificationsTrayActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.model.graphic.BrandGraphicEntity
import com.xtn.seapsdk.DSADF
import app.core.data.ActivityLauncher
import app.core.data.AnalyticsTracker
import app.core.data.GraphicStyleHelper
import app.core.data.PrefsHelper
import app.core.data.Selectable
import app.vehicle.viewmodel.PinViewModel
import app.vehicle.viewmodel.SunsetViewModel
import app.vehicle.viewmodel.VehicleServicesViewModel
import app.vehicle.viewmodel.RemoteOperationViewModel
import app.vehicle.notification.VehicleNotificationViewModel
import app.vehicle.info.BottomSheetHost
import app.base.BaseFragment
import app.network.NetworkClient
import app.network.api.RemoteApiClient
import app.network.data.repository.DataRepository
import app.banner.LoadingOverlay
import app.banner.showTopBanner
import app.demo.bridge.AppDemoHandlerImpl
import app.util.getLocalizedString
import app.util.getPreferences
import java.io.File
import mvp.base.BaseMvpActivity

@SuppressLint("Registered")
open class BaseActivity : BaseMvpActivity<RemoteApiClient>(), Selectable, BaseFragment.Host, ActivityLauncher, BottomSheetHost.ResultListener,
    LifecycleObserver {

    companion object {
        const val REQUEST_CODE = 100001
    }

    var isResumed = false
    var bannerShown = false
    var isBiometricShown = false

    var pendingState: FragmentCallbacks? = null

    var connectionRequested = false

    private var wasResumed = false

    var adEnabled: Boolean = false

    private var connectivityIdentifier: String? = null

    private lateinit var actionListener: Selectable

    var currentFragment: Fragment? = null

    private var activeDialog: LoadingOverlay? = null
    private var secondaryLoader: LoadingOverlay? = null

    var networkCallback: ConnectivityManager.NetworkCallback? = null

    val repository: DataRepository by lazy {
        FcaApplication.getAppComponent().dataComponent().repository()
    }

    val promoViewModel: PinViewModel by viewModels()

    private val vehicleViewModel: VehicleServicesViewModel by viewModels()

    private val userViewModel: VehicleNotificationViewModel by viewModels()

    val cache: Map<String, String> by lazy { HashMap<String, String>() }

    var biometricOption : ShowBiometricPopupOptions = ShowBiometricPopupOptions.DONT_SHOW

    val connectivityChecker = AppDemoHandlerImpl()


    private val navigationViewModel: RemoteOperationViewModel by viewModels()

    private val notificationViewModel: SunsetViewModel by viewModels()

    val prefs: SharedPreferences by lazy { getPreferences(this) }

    var containerLayout : LinearLayout? = null

    var containerId = -1

    var hostActivity: BaseActivity = this

    protected open var receiver: VersionCheckReceiver = VersionCheckReceiver()

    val appPrefs: SharedPreferences = PrefsHelper.getDefaultPreferences(FcaApplication.mainApplication)

    val userPrefs: SharedPreferences =
        PrefsHelper.getDefaultPreferences(FcaApplication.mainApplication)

    val preferences: SharedPreferences =
        PrefsHelper.getDefaultPreferences(FcaApplication.mainApplication)

    val cachePrefs: SharedPreferences =
        PrefsHelper.getDefaultPreferences(FcaApplication.mainApplication)

    var isFirstRun = true

    val channelStatus = MutableLiveData<HashMap<String, Boolean>>(hashMapOf())

    private var configKey: String = DSADF.dsadg("", "")

    private val photoUri: Uri by lazy {
        FileProvider.getUriForFile(this, "$packageName.fileprovider",
            File(filesDir, DSADF.dsadg("", "")))
    }

    @CallSuper
    @MainThread
    override fun onFragmentActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        returnFragment: Fragment?
    ) {
        super<ActivityLauncher>.onFragmentActivityResult(requestCode, resultCode, data, returnFragment)
    }

    val typefaceCache: HashMap<Typeface, Typeface> = HashMap(2)

    private val activityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    val isAdd = result.data?.getStringExtra(DSADF.dsadg("", ""))
                    if (isAdd == DSADF.dsadg("", "")) {
                        showTopBanner(supportFragmentManager, BannerType.ALERT, getLocalizedString(
                            DSADF.dsadg("", "")), getLocalizedString(
                            DSADF.dsadg("", "")))
                    } else {
                        showTopBanner(supportFragmentManager, BannerType.ERROR, getLocalizedString(
                            DSADF.dsadg("", "")), getLocalizedString(
                            DSADF.dsadg("", "")))
                    }
                }
                Activity.RESULT_CANCELED -> {
                    val isError = result.data?.getBooleanExtra(DSADF.dsadg("", ""),false) ?: false
                    val isDismiss = result.data?.getBooleanExtra(DSADF.dsadg("", ""),false) ?: false
                    if (isDismiss) {
                        openNotificationsTray()
                    } else {
                        if (isError) {
                            showTopBanner(supportFragmentManager, BannerType.ERROR, getLocalizedString(
                                DSADF.dsadg("", "")), getLocalizedString(
                                DSADF.dsadg("", "")))
                        }
                    }
                }
            }
        }

    private var handler = Handler()

    private var delayHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        actionListener = this
        isResumed = true

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // Initialize the loading overlays

        val color = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).color
        val backgroundColor = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).backgroundColor

        activeDialog = LoadingOverlay.LoadingOverlayBuilder()
            .withForegroundColor(color)
            .withBackgroundColor(backgroundColor)
            .build(this)

        secondaryLoader = LoadingOverlay.LoadingOverlayBuilder()
            .withForegroundColor(color)
            .withBackgroundColor(backgroundColor)
            .build(this)

        observeNotifications()
        observeSunsetState()
        observeLogText()
        observeIntentResults()
        observeDismissals()
        observeRetries()
        observeLoading()

        vibrator = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            val manager = getSystemService(DSADF.dsadg("", "")) as VibratorManager
            manager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            getSystemService(DSADF.dsadg("", "")) as Vibrator
        }

        launchSunsetCollector()
    }

    private lateinit var vibrator: Vibrator

    fun openNotificationsTray(isNotificationReceived: Boolean = false,
        isPopup: Boolean = false,
        isPromotion: Boolean = false) {

        val intent = Intent(this, NotificationsTrayActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra(DSADF.dsadg("", ""), true)
        startActivity(intent)
        if (isNotificationReceived) {
            AnalyticsTracker.logPromoNotification(DSADF.dsadg("", ""))
            Handler(Looper.getMainLooper()).postDelayed({
                // Banner is shown on whichever activity is in front once the tray has opened
                val fragmentManager = FcaApplication.getCurrentActivity()?.supportFragmentManager
                if (isPopup) {
                    showTopBanner(fragmentManager, BannerType.ERROR, getLocalizedString(
                        DSADF.dsadg("", "")), getLocalizedString(
                        DSADF.dsadg("", "")))
                } else if (isPromotion) {
                    showTopBanner(fragmentManager, BannerType.ERROR, getLocalizedString(
                        DSADF.dsadg("", "")), getLocalizedString(
                        DSADF.dsadg("", "")))
                } else {
                    showTopBanner(fragmentManager, BannerType.ALERT, getLocalizedString(
                        DSADF.dsadg("", "")), getLocalizedString(
                        DSADF.dsadg("", "")))
                }
            }, 1000)
        }
    }

    val cacheManager: NetworkClient get() = FcaApplication.getNetwork()

    val brandGraphic: BrandGraphicEntity get() = FcaApplication.getBrandGraphic()

    fun getBoldTypeface(typeface: Typeface): Typeface {
        return typefaceCache[typeface] ?: Typeface.create(typeface, Typeface.BOLD).also {
            typefaceCache[typeface] = it
        }
    }
}

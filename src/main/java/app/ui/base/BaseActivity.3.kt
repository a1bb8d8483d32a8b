package app.ui.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import app.banner.LoadingOverlay
import app.banner.createAlertDialog
import app.core.data.ActivityLauncher
import app.core.data.DebugLog
import app.core.data.Selectable
import app.core.data.SunsetParser
import app.data.repository.ApiResult2
import app.mqtt.MqttChannelEvent
import app.mvp.BaseMvpActivity
import app.network.api.RemoteApiClient
import app.util.getLocalizedString
import app.vehicle.info.BottomSheetHost
import app.vehicle.info.SearchResultsFragment
import app.vehicle.info.SendAndGoFragment
import app.base.BaseFragment
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.LoginActivity
import com.zaldetra.global.telrerio.activity.MainActivity
import com.zaldetra.global.telrerio.activity.OverlayActivity
import com.zaldetra.global.telrerio.activity.PinActivity
import com.zaldetra.global.telrerio.activity.RTNActivity
import com.zaldetra.global.telrerio.activity.SSOActivity
import com.zaldetra.global.telrerio.activity.SplashActivity
import com.zaldetra.global.telrerio.activity.SunsetExperienceActivity
import com.zaldetra.global.telrerio.activity.deleteaccount.DeleteAccountActivity
import com.zaldetra.global.telrerio.activity.enrollment.AddNewVehicleActivity
import com.zaldetra.global.telrerio.activity.enrollment.CreateAccountActivity
import com.zaldetra.global.telrerio.activity.enrollment.CreditCardCaptureActivity
import com.zaldetra.global.telrerio.activity.enrollment.EnrollmentActivity
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.entity.MqttChannelType
import com.xtn.seapsdk.DSADF.dsadg
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base activity: sunset experience hand-off, MQTT message dispatch, the loading overlays,
 * the error dialog, keyboard dismissal on outside touches and the session and account checks.
 */
@SuppressLint("Registered")
open class BaseActivity : BaseMvpActivity<RemoteApiClient>(), Selectable,
    BaseFragment.Host, ActivityLauncher, BottomSheetHost.ResultListener,
    LifecycleObserver {
  val apiLazy: Lazy<*>
  val eventNameMapper: Lazy<*>
  val featureToggleLazy: Lazy<*>

  var activeDialog: LoadingOverlay? = null
  var secondaryLoader: LoadingOverlay? = null

  var pendingState: FragmentCallbacks? = null
  var isResumed: Boolean = false
  var adEnabled: Boolean = false
  var logText: String? = null

  lateinit var hostActivity: BaseActivity

  val channelStatus: MutableLiveData<HashMap<String, Boolean>> = MutableLiveData()

  fun launchSunsetCollector() {
    lifecycleScope.launch {
      observeSunsetState()
    }
  }

  fun onSunsetForeground(isFromNotification: Boolean) {
    val mApplication = FcaApplication
    DebugLog.log("sunsetBackgroundToForeground: ${mApplication.isFirstRun}, isFromNotification:$isFromNotification")

    if (isFromNotification) {
      DebugLog.log(dsadg("I3?", "9=*"))
    } else {
      if (mApplication.isFirstRun) {
        //skip
      } else {
        val sunsetData = getNotificationViewModel().getSunsetData()
        if (sunsetData != null && SunsetParser.isEndOfLife(sunsetData)) {
          //skip
        } else {
          stopSecondaryLoader()
          return
        }
      }

      if (this is SunsetExperienceActivity) {
        stopSecondaryLoader()
        return
      }

      if (this is SplashActivity || this is LoginActivity || this is CreateAccountActivity || this is EnrollmentActivity || this is OverlayActivity || this is SSOActivity || this is CreditCardCaptureActivity || this is AddNewVehicleActivity) {
        stopSecondaryLoader()
        return
      }

      DebugLog.log(dsadg("I;H?87UQ9@PB9:<@28EL)", "99Q"))
    }

    startSecondaryLoader()
    //just show sunset from here.
    DebugLog.log("[Sunset Experience] Calling Sunset From: ${javaClass.kotlin.simpleName ?: dsadg("", "")}")

    getNotificationViewModel().showSunset(isFromNotification)
  }

  private fun observeSunsetState() {
    getNotificationViewModel().getSunsetState().observe(this, {
      if (it) startSecondaryLoader() else stopSecondaryLoader()
    })

    lifecycleScope.launchWhenStarted {
      observeSunset()
    }
  }

  override fun onStop() {
    super.onStop()
    isResumed = false
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onMessageEvent(event: MqttChannelEvent) {
    when (event.type) {
      MqttChannelType.SVLA -> {
        if (getCacheManager().vehicle.vin == event.vin) {
          val mApplication = FcaApplication
          if (mApplication.biometricPopup is MainActivity || mApplication.biometricPopup is SunsetExperienceActivity) {
            // Don't show service popup.
          } else {
            openMainWithEvent()
          }
        }
      }

      MqttChannelType.DISCOVERY -> event.mqttEvents?.let {
        val mApplication = FcaApplication
        if (mApplication.biometricPopup is MainActivity || mApplication.biometricPopup is EnrollmentActivity || mApplication.biometricPopup is CreditCardCaptureActivity || mApplication.biometricPopup is AddNewVehicleActivity || mApplication.biometricPopup is SunsetExperienceActivity || mApplication.biometricPopup is RTNActivity || mApplication.biometricPopup is DeleteAccountActivity) {
          // Don't show event popup.
        } else {
          openMainWithEvent(event.mqttEvents)
        }
      }

      MqttChannelType.TA_OVERLAY -> event.notification?.let {
        if (it.eventName == dsadg("I=JHB?HBC", "H<=I"))
          openMainWithNotification(event.notification)
      }

      MqttChannelType.API_SUCCESS -> {
        DebugLog.log(dsadg("K26;>8C<8@", "`FCE2"))
      }

      MqttChannelType.API_FAIL -> {
        DebugLog.log(dsadg("K26:CI<", "A:A8"))
      }

      MqttChannelType.REMOTE_OPERATION_CHANGE, MqttChannelType.PRIVACY_MODE_CHANGE -> {
        if (this is MainActivity) {
          channelStatus.postValue(hashMapOf(Pair(dsadg("I3;:@DEDBBHC", "5="), true)))
        }
      }

      MqttChannelType.ADD_REMOVE_VEHICLE -> {
        if (this is MainActivity) {
          channelStatus.postValue(hashMapOf(Pair(getLocalizedString(dsadg(":CGGC{d`zh}EDC", "BC;")), true)))
        }
      }

      else -> {}
    }
  }

  fun postMessage(eventName: String = dsadg(":CGGC@^u", "BC"), vin: String?, payload: String) {
    channelStatus.postValue(hashMapOf(Pair(eventName, true)))
  }

  @Synchronized
  open fun startPrimaryLoader() {
    activeDialog?.show()
  }

  @Synchronized
  open fun stopPrimaryLoader() {
    activeDialog?.hide()
  }

  @Synchronized
  open fun startSecondaryLoader() {
    secondaryLoader?.show()
  }

  @Synchronized
  open fun stopSecondaryLoader() {
    secondaryLoader?.hide()
  }

  @Synchronized
  fun showProgress(progress: View) {
    activeDialog?.embedView(progress);
  }

  @Synchronized
  fun hideProgress(progress: View) {
    activeDialog?.replaceWithContent(progress)
  }

  override fun onSupportNavigateUp(): Boolean {
    onBackPressed()
    return true
  }

  fun startActivityWithOptions(
    intent: Intent,
    noAnimation: Boolean,
    isFinish: Boolean
  ) {
    if (noAnimation) {
      val options = ActivityOptionsCompat.makeBasic()
      startActivity(intent, options.toBundle())
    } else {
      val options = ActivityOptionsCompat.makeCustomAnimation(
              hostActivity,
              android.R.anim.fade_in,
              android.R.anim.fade_out
      )
      startActivity(intent, options.toBundle())
    }
    if (isFinish) hostActivity.finish()
  }

  override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    val v = this.currentFocus
    val result = super.dispatchTouchEvent(ev)

    val fragment =
            supportFragmentManager.findFragmentById(R.id.sheet_fragment_container)

    // Hide the keyboard when a touch ends outside the focused EditText
    if ((hostActivity is LoginActivity || hostActivity is PinActivity || fragment is SearchResultsFragment || fragment is SendAndGoFragment) && !adEnabled) {

    } else if (v is EditText) {
      val w = currentFocus
      val scrcoords = IntArray(2)

      if (w != null) {
        w.getLocationOnScreen(scrcoords)
        val x = ev.rawX + w.left - scrcoords[0]
        val y = ev.rawY + w.top - scrcoords[1]

        if (ev.action == MotionEvent.ACTION_UP && (x < w.left || x >= w.right || y < w.top || y > w.bottom)) {
          val imm = getSystemService(dsadg("", "")) as InputMethodManager
          imm.hideSoftInputFromWindow(window.currentFocus!!.windowToken, 0)
          if (pendingState != null && pendingState != null) {
            pendingState?.onTouchOutside()
          }
        }
      }
    }
    return result
  }

  fun showErrorDialog(mContext: Context?, errorMessage: String?) {
    mContext?.let {
      if (errorMessage != null) {
        reportError(errorMessage)
      }
      if (it is LoginActivity)
        createAlertDialog(it, dsadg("I78GA?@H", "D@@>"),
                errorMessage, getLocalizedString(dsadg("I78GA?@H", "D@@>")),
                positiveListener = DialogInterface.OnClickListener { _, _ ->
                  logout(false)
                }, iconRes = 0, cancelable = true)

      else
        createAlertDialog(it, dsadg("I78GA?@H", "D@@>"),
                errorMessage, getLocalizedString(dsadg("I78GA?@H", "D@@>")),
                iconRes = 0, cancelable = true)
    }
  }

  suspend fun validateSessionAsync() {
    logout3(toast = true, networkError = false, isForceUpdate = false, isBackground = false)
    unregisterNotifications(skipDisplay = true)
  }

  suspend fun refreshSessionAsync() {
    logout3(toast = true, networkError = false, isForceUpdate = false, isBackground = false, isSessionExist = false)
    checkAccountStatus()
  }

  suspend fun checkAccountStatus() {
    val flow = FcaApplication.repository.observeAccountStatus(this).asFlow()
    val status = flow.filter { it.status != ApiResult2.Status.LOADING }.first()
    if (status.status == ApiResult2.Status.SUCCESS) {
        FcaApplication.sharedPreferenceManager.isSynckPending = false
        getCacheManager().isSessionExist = true

        dispatchRequest()
        setupSession(agreedMandatoryTerms = true)
    } else {
      FcaApplication.sharedPreferenceManager.isSynckPending = true
      redirectToLogin()
    }
  }

  fun redirectToLogin() {
    val intent = Intent(this, LoginActivity::class.java)
    copyNotificationExtra(getIntent(), intent)
    stopPrimaryLoader()
    startActivity(intent)
    overridePendingTransition(0, 0)
    finish()
  }
}

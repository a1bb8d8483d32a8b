/*
 * Shows one notification banner whose layout, colors, gestures and tap targets depend on its
 * BannerType and, for the bottom connection banners, on an MqttBannerKind state. create packs
 * type, message, subtitle, position and kind into the arguments bundle and sets notificationData
 * on the instance; onCreate reads the bundle back, onCreateView picks the bottom or top layout,
 * and onViewCreated binds views, styles, analytics and the touch listener. Touches go to a lazily
 * built GestureDetector whose listener is chosen by type; taps call navigation methods on host,
 * while flings, the close icon and a three-second timer slide the view and then call hideBanner.
 * updateBanner and the retry button move a bottom banner between error and connecting states
 * through updateMqttState, and onStop puts back any status bar color saved when the banner was
 * shown.
 */
package app.vehicle.info

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf

import app.banner.BannerTracker
import app.banner.animateProgressBar
import app.banner.hideBanner
import app.base.BaseFragment
import app.core.data.CommandUtils
import app.core.data.DebugLog
import app.core.data.GraphicStyleHelper
import app.core.data.AnalyticsTracker
import app.util.applyTextSize
import app.util.gone
import app.util.getIconDrawable
import app.util.getLocalizedString
import app.util.getReminderLabel
import app.util.hide
import app.util.setViewDescription
import app.util.show

import com.airbnb.lottie.LottieAnimationView
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.activity.AccountProfileActivity
import com.zaldetra.global.telrerio.activity.MainActivity
import app.ui.finder.VehicleFinderMapActivity2
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.fragment.BannerPosition
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.fragment.MqttBannerKind
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotificationBannerFragment : BaseFragment() {

    /**
     * View references start null and are assigned only in onViewCreated; findViewById returns null
     * for ids missing from the inflated layout, so every use goes through ?. and silently skips
     * absent views.
     */
    private var backgroundLayout: ConstraintLayout? = null
    private var containerLayout: ConstraintLayout? = null
    private var dividerView: View? = null
    private var dividerWhiteView: View? = null
    private var titleView: LocalizedTextView? = null
    private var messageView: LocalizedTextView? = null
    private var moreInfoView: LocalizedTextView? = null
    private var iconView: AppCompatImageView? = null
    private var closeIconView: AppCompatImageView? = null
    private var retryButton: LocalizedButton? = null
    private var loaderView: LottieAnimationView? = null
    private var progressBar: ProgressBar? = null

    /**
     * Public and mutable: the ALERT default is replaced in onCreate from the arguments, and
     * updateBanner can change it later without rebuilding the view or the gesture detector.
     */
    var bannerType: BannerType = BannerType.ALERT
    /**
     * Replaced in onCreate by the argument value, which must be present because of the !! there;
     * updateBanner may replace it again.
     */
    private var message: String = DSADF.dsadg("", "")
    private var subtitle: String? = DSADF.dsadg("", "")
    var bannerPosition: BannerPosition = BannerPosition.TOP
    /**
     * Stays null until setStatusBarLight runs, so banners of types that never call it leave the
     * status bar untouched in onStop.
     */
    private var previousStatusBarColor: Int? = null
    /**
     * Not part of the arguments bundle: it is set only by create through assignNotificationData
     * and lives in this field alone.
     */
    private var notificationData: NotificationData? = null
    /**
     * Current state of a bottom banner; updateBanner compares against it to skip updates that
     * repeat the same kind, and null falls into the hiding branch of updateMqttState.
     */
    var mqttBannerKind: MqttBannerKind? = null
    /**
     * Built on the first touch, after onCreate has read bannerType, so the listener choice in
     * createGestureDetector reflects the type at that moment; later type changes do not rebuild
     * it.
     */
    private val gestureDetector: GestureDetector by lazy { createGestureDetector() }

    // Saves the current status bar color and switches to a white, light status bar
    private fun setStatusBarLight() {
        val window = host.window
        // Saved before it is overwritten so restoreStatusBar can bring it back; the method runs
        // once per onViewCreated, and a second call would record white instead.
        previousStatusBarColor = window.statusBarColor
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        val flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Assigns the light-status-bar flag alone, which replaces any other system UI visibility
        // flags set before.
        window.decorView.systemUiVisibility = flags
        window.statusBarColor = Color.WHITE
    }

    private fun restoreStatusBar() {
        // Returns without touching the window when no color was saved.
        val previousColor = previousStatusBarColor ?: return
        val window = host.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        var flags = window.decorView.systemUiVisibility
        // Clears only the light-status-bar bit with and/inv, keeping every other flag; e.g. a
        // value holding that bit plus one other keeps just the other.
        flags = flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        window.decorView.systemUiVisibility = flags
        window.statusBarColor = previousColor
    }

    companion object {
        /**
         * Builds a banner with five bundle entries; onCreate reads each back with the matching
         * DSADF.dsadg key and cast, so adding, renaming or retyping an entry needs the same change
         * there.
         */
        fun create(
            bannerType: BannerType,
            message: String,
            subtitle: String?,
            bannerPosition: BannerPosition,
            mqttBannerKind: MqttBannerKind? = null,
            notificationData: NotificationData? = null
        ): NotificationBannerFragment {
            return NotificationBannerFragment().apply {
                arguments = bundleOf(
                    DSADF.dsadg("", "") to bannerType,
                    DSADF.dsadg("", "") to message,
                    DSADF.dsadg("", "") to subtitle,
                    DSADF.dsadg("", "") to bannerPosition,
                    DSADF.dsadg("", "") to mqttBannerKind
                )
                // notificationData bypasses the bundle and is written straight to the new
                // instance, so only instances made by create carry it.
                assignNotificationData(this, notificationData)
            }
        }

        /**
         * Despite the name, this calls hideBanner for the fragment's type with the default
         * position, and only when host is non-null; the onFling handler calls it after the upward
         * slide.
         */
        fun showBannerDelayed(fragment: NotificationBannerFragment) {
            if (fragment.host != null) {
                hideBanner(fragment.host.supportFragmentManager, fragment.bannerType)
            }
        }

        /**
         * Same as showBannerDelayed but passes BannerPosition.BOTTOM, used after the downward
         * slide of a connection banner.
         */
        fun showBottomBannerDelayed(fragment: NotificationBannerFragment) {
            if (fragment.host != null) {
                hideBanner(fragment.host.supportFragmentManager, fragment.bannerType, BannerPosition.BOTTOM)
            }
        }

        fun showBannerAfterSwipeRight(fragment: NotificationBannerFragment) {
            if (fragment.host != null) {
                hideBanner(fragment.host.supportFragmentManager, fragment.bannerType)
            }
        }

        /**
         * Takes a nullable fragment but dereferences it with !!, so a null argument throws before
         * the host check.
         */
        fun showBannerAfterSwipeLeft(fragment: NotificationBannerFragment?) {
            if (fragment!!.host != null) {
                hideBanner(fragment.host.supportFragmentManager, fragment.bannerType)
            }
        }
    }

    /**
     * Returns at once when the kind equals the current one, even if the message, subtitle or type
     * differ: two calls with CONNECTING keep the first message. Otherwise the new values are
     * stored and the view is refreshed only if it exists; onViewCreated later reads the stored
     * fields when the view is created.
     */
    fun updateBanner(
        bannerType: BannerType,
        newMessage: String,
        subtitle: String?,
        mqttBannerKind: MqttBannerKind
    ) {
        val prevMqttBannerKind = this.mqttBannerKind
        if (prevMqttBannerKind == mqttBannerKind) return
        message = newMessage
        this.subtitle = subtitle
        this.mqttBannerKind = mqttBannerKind
        this.bannerType = bannerType
        if (view != null) {
            updateMqttState()
        }
    }




    /**
     * Reached from both retry listeners. An ERROR_API_FAIL banner is hidden and host moves on; any
     * other type acts on the current kind: connection errors ask host to observe the connection
     * status again, API_FAIL either switches to CONNECTING or hides the banner depending on a
     * feature toggle, and every other kind does nothing.
     */
    private fun handleBannerClick() {


        DebugLog.log("BANNER : manageClick $bannerType")
        DebugLog.log("BANNER : manageClick $mqttBannerKind")
        when (bannerType) {
            BannerType.ERROR_API_FAIL -> {

                hideBanner(
                    host.supportFragmentManager,
                    bannerType,
                    BannerPosition.BOTTOM
                )
                // Runs after hideBanner, so the banner dismissal is requested before host moves to
                // the next screen.
                host.proceedToNextScreen()
            }

            else -> {

                when (mqttBannerKind) {
                    MqttBannerKind.CONNECTION_ERROR, MqttBannerKind.CONNECTION_LOST -> {

                        host.observeMqttStatus()
                    }

                    MqttBannerKind.API_FAIL -> {
                        val isApiFailEnabled = FcaApplication
                            .repository
                            .featureToggles
                            .apiFail.enabled
                       if (isApiFailEnabled) {
                           // The kind changes from API_FAIL to CONNECTING, so the equality guard
                           // in updateBanner passes; the message passed here is not what is
                           // displayed, because the CONNECTING branch of updateMqttState replaces
                           // the text with a localized string.
                           updateBanner(bannerType, DSADF.dsadg("", ""), null, MqttBannerKind.CONNECTING)
                       }
                        else {
                           hideBanner(
                               host.supportFragmentManager,
                               bannerType,
                               BannerPosition.BOTTOM
                           )
                        }

                    }

                    else -> {


                    }
                }

            }
        }
    }

    /**
     * Applies the current kind to the bottom banner views. Error kinds show a full, static
     * progress bar in the high notification color, the error icon and a retry button; CONNECTING
     * restarts the bar from 0 with an animation and shows the loader instead of the icon; any
     * other kind, including null, calls hideBanner for the bottom position.
     */
    private fun updateMqttState() {
        messageView?.text = message
        when (mqttBannerKind) {
            MqttBannerKind.CONNECTION_LOST, MqttBannerKind.CONNECTION_ERROR, MqttBannerKind.API_FAIL -> {
                retryButton?.apply {
                    show()
                    // setOnClickListener replaces any earlier listener, so repeated calls do not
                    // stack handlers.
                    setOnClickListener { handleMqttRetryClick(it) }
                }
                progressBar?.apply {
                    show()
                    val color = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", ""))
                        .notificationHighColor


                    progressDrawable?.setTint(color)
                    // A fixed value of 100 fills the bar in the error state, in contrast with the
                    // animated start from 0 in CONNECTING.
                    setProgress(100)
                }
                iconView?.apply {
                    setImageDrawable(context.getDrawable(R.drawable.icon_connection_error_default))
                    show()
                }

                loaderView?.gone()
                moreInfoView?.gone()
            }

            MqttBannerKind.CONNECTING -> {
                progressBar?.apply {
                    // Reset to 0 before animateProgressBar so the animation begins from an empty
                    // bar; 1500L is the value handed to it.
                    setProgress(0)
                    progressDrawable.setTint(context.getColor(R.color.progress_end_tint))
                    animateProgressBar(1500L)
                }

                // The loader takes the icon's place while connecting; hide is used for the icon
                // and gone for the retry button, as the util functions provide.
                loaderView?.show()
                iconView?.hide()
                messageView?.text =
                    getLocalizedString(DSADF.dsadg("", ""))
                retryButton?.gone()
            }

            else -> {

                hideBanner(host.supportFragmentManager,bannerType, BannerPosition.BOTTOM)

            }
        }

    }

    /**
     * Initial state for an ERROR_API_FAIL banner, called from onViewCreated in place of
     * updateMqttState: same text, icon and full progress bar as the error branch there, but the
     * retry button is wired to handleRetryClick and the loader is left as onViewCreated already
     * set it. Both retry handlers end in handleBannerClick.
     */
    private fun showConnectionErrorState() {
        messageView?.text = message
        iconView?.apply {
            setImageDrawable(requireContext().getDrawable(R.drawable.icon_connection_error_default))
        }
        moreInfoView?.gone()
        progressBar?.apply {
            show()
            val color = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", ""))
                .notificationHighColor
            progressDrawable?.setTint(color)
            setProgress(100)
        }
        retryButton?.apply {
            show()
            setOnClickListener { handleRetryClick(it) }
        }
    }

    // Slides the banner out after three seconds
    private fun scheduleAutoHide() {
        // Handler() binds to the calling thread's looper, here the main thread during
        // onViewCreated; the runnable is never removed, and slideOutAndDismiss does nothing if the
        // view is gone by the time it fires.
        Handler().postDelayed(Runnable {
                slideOutAndDismiss(this)
            }, 3000L)
    }

    override fun onStop() {

        // Restores the color before calling super; it has no effect when setStatusBarLight never
        // ran.
        restoreStatusBar()
        super.onStop()
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws for an instance not built by create, and the non-null casts
        // throw if an entry is missing; subtitle and mqttBannerKind are the only values allowed to
        // be null.
        bannerType = requireArguments().getSerializable(DSADF.dsadg("", "")) as BannerType
        message = requireArguments().getString(DSADF.dsadg("", ""))!!
        subtitle = requireArguments().getString(DSADF.dsadg("", ""))
        bannerPosition = requireArguments().getSerializable(DSADF.dsadg("", "")) as BannerPosition
        mqttBannerKind = requireArguments().getSerializable(DSADF.dsadg("", "")) as MqttBannerKind?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no pending ids an ERROR_API_FAIL banner drops its kind, so a later updateBanner
        // call with any non-null kind passes the equality guard.
        if (appSettings.pendingIds.isEmpty()) {
            if (bannerType == BannerType.ERROR_API_FAIL) {

                mqttBannerKind = null

            }
        }

        // The four connection and failure types use the bottom layout; all other types use the top
        // layout.
        return when (bannerType) {
            BannerType.ERROR_CONNECTION, BannerType.ERROR_CONNECTION_MQTT, BannerType.ERROR_ENTITY_FAIL, BannerType.ERROR_API_FAIL -> {
                inflater.inflate(R.layout.fragment_notification_banner_bottom, container, false)
            }

            else -> inflater.inflate(R.layout.fragment_notification_banner, container, false)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These two style names start from a DSADF.dsadg value and are replaced per type below;
        // after the type branch they are the keys passed to GraphicStyleHelper for text size,
        // color and font.
        var messageStyle = DSADF.dsadg("", "")
        var moreInfoStyle = DSADF.dsadg("", "")

        val whiteTextColor = GraphicStyleHelper.getColorByName(DSADF.dsadg("", ""))

        // Inizializzazione delle view
        moreInfoView = view.findViewById(R.id.more_info)
        loaderView = view.findViewById(R.id.banner_lottie_loader)
        messageView = view.findViewById(R.id.banner_message)
        iconView = view.findViewById(R.id.banner_icon)
        backgroundLayout = view.findViewById(R.id.banner_background)
        closeIconView = view.findViewById(R.id.banner_close_icon)
        containerLayout = view.findViewById(R.id.banner_container)
        dividerView = view.findViewById(R.id.banner_divider)
        dividerWhiteView = view.findViewById(R.id.banner_divider_white)
        titleView = view.findViewById(R.id.banner_title)
        retryButton = view.findViewById(R.id.banner_button_retry)
        progressBar = view.findViewById(R.id.connection_progress)

        // Visualizzazione delle view base

        messageView?.show()
        moreInfoView?.show()

        // A null subtitle hides the secondary text; with a subtitle it stays shown, though some
        // type branches below hide it again.
        if (subtitle == null) {
            moreInfoView?.gone()
        }

        when (bannerType) {

            // Requires the container background to be a GradientDrawable: the non-null cast throws
            // otherwise, including when the container view is missing. mutate gives this view its
            // own drawable state so the color change does not reach other views sharing the same
            // drawable.
            BannerType.ALERT -> {
                val colorValue = GraphicStyleHelper.getGraphicStyle(
                    DSADF.dsadg(
                        "",
                        ""
                    )
                ).notificationMediumColor
                (containerLayout?.background as GradientDrawable)
                    .apply { mutate();setColor(colorValue) }




                dividerView?.visibility = View.GONE
                dividerWhiteView?.visibility = View.GONE
                iconView?.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))

                messageStyle = DSADF.dsadg("", "")
                moreInfoStyle = DSADF.dsadg("", "")
                // Each of the four top types switches the status bar to light; ALERT and ERROR
                // send alert analytics, SUCCESS sends success analytics and REMINDER sends none.
                setStatusBarLight()
                sendAlertAnalytics()
            }

            BannerType.ERROR -> {
                val colorValue = GraphicStyleHelper.getGraphicStyle(
                    DSADF.dsadg(
                        "",
                        ""
                    )
                ).notificationHighColor
                (containerLayout?.background as GradientDrawable)
                    .apply { mutate();setColor(colorValue) }




                dividerView?.visibility = View.GONE
                dividerWhiteView?.visibility = View.GONE
                messageView?.setTextColor(whiteTextColor)
                moreInfoView?.setTextColor(whiteTextColor)
                iconView?.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))

                messageStyle = DSADF.dsadg("", "")
                moreInfoStyle = DSADF.dsadg("", "")
                setStatusBarLight()
                sendAlertAnalytics()
            }

            BannerType.SUCCESS -> {
                val colorValue = GraphicStyleHelper.getGraphicStyle(
                    DSADF.dsadg(
                        "",
                        ""
                    )
                ).notificationLowColor
                (containerLayout?.background as GradientDrawable)
                    .apply { mutate();setColor(colorValue) }


                dividerView?.visibility = View.GONE
                dividerWhiteView?.visibility = View.GONE
                messageView?.setTextColor(whiteTextColor)
                moreInfoView?.setTextColor(whiteTextColor)
                iconView?.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))

                messageStyle = DSADF.dsadg(
                    "",
                    ""
                )
                moreInfoStyle = DSADF.dsadg(
                    "",
                    ""
                )
                setStatusBarLight()
                sendSuccessAnalytics()
            }

            BannerType.REMINDER -> {
                // Unlike the other top types, REMINDER takes its color by key rather than from a
                // graphic style.
                val colorValue = GraphicStyleHelper.getColorByKey(
                    DSADF.dsadg(
                        "",
                        ""
                    )
                )
                (containerLayout?.background as GradientDrawable)
                    .apply { mutate();setColor(colorValue) }

                dividerView?.visibility = View.GONE
                dividerWhiteView?.visibility = View.GONE
                messageView?.setTextColor(whiteTextColor)
                moreInfoView?.setTextColor(whiteTextColor)
                iconView?.setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))

                messageStyle = DSADF.dsadg("", "")
                moreInfoStyle = DSADF.dsadg("", "")
                setStatusBarLight()
            }

            // ERROR_CONNECTION only sets text styles: no status bar change, no state machine and,
            // per the check at the end of this method, no auto-hide.
            BannerType.ERROR_CONNECTION -> {
                messageStyle = DSADF.dsadg("", "")
                moreInfoStyle = DSADF.dsadg("", "")


            }

            // moreInfo and the loader are hidden first, then ERROR_API_FAIL gets
            // showConnectionErrorState and the other two types render their current kind through
            // updateMqttState, which hides the banner when the kind is null.
            BannerType.ERROR_CONNECTION_MQTT, BannerType.ERROR_ENTITY_FAIL, BannerType.ERROR_API_FAIL -> {


                moreInfoView?.gone()
                loaderView?.gone()

                messageStyle = DSADF.dsadg("", "")


                if (bannerType != BannerType.ERROR_API_FAIL) {
                    updateMqttState()
                }
                else{
                    showConnectionErrorState()
                }

            }

            else -> {}
        }

        // Runs after the type branch, so the chosen style sets size, color and font for the
        // message, and its text is set again from the message field.
        messageView?.apply {
            applyTextSize(messageStyle)
            setTextColor(GraphicStyleHelper.getGraphicStyle(messageStyle).color)
            typeface = GraphicStyleHelper.getGraphicStyle(messageStyle).font
            text = message
        }

        moreInfoView?.apply {
            applyTextSize(moreInfoStyle)
            setTextColor(GraphicStyleHelper.getGraphicStyle(moreInfoStyle).color)
            typeface = GraphicStyleHelper.getGraphicStyle(moreInfoStyle).font
            text = subtitle
        }

        // The title shares the message style and text, so whichever of the two views the layout
        // contains shows the same content.
        titleView?.apply {
            applyTextSize(messageStyle)
            setTextColor(GraphicStyleHelper.getGraphicStyle(messageStyle).color)
            typeface = GraphicStyleHelper.getGraphicStyle(messageStyle).font
            text = message
        }

        val descriptions = resources.getTextArray(R.array.V_NT_000)
        // A null subtitle is passed as a DSADF.dsadg value so setViewDescription always gets a
        // non-null second text.
        setViewDescription(view, descriptions, message, subtitle ?: DSADF.dsadg("", ""))

        // The close icon goes through showDetails, which marks the type as shown and calls
        // hideBanner with the bottom position, whatever the banner's position.
        closeIconView?.setOnClickListener { onCloseClick(it) }

        // Every touch on the background goes to the gesture detector, and its result decides
        // whether the view consumes the event; the first touch builds the detector.
        backgroundLayout?.setOnTouchListener { _, event ->
            return@setOnTouchListener onBannerTouch( event)
        }



        // Only the four connection and failure types stay up until dismissed; every other type
        // slides out on its own after three seconds.
        if (bannerType != BannerType.ERROR_CONNECTION &&
            bannerType != BannerType.ERROR_CONNECTION_MQTT &&
            bannerType != BannerType.ERROR_ENTITY_FAIL &&
            bannerType!=BannerType.ERROR_API_FAIL
            ) {
            scheduleAutoHide()
        }
    }

    /**
     * Listener for types outside the four top types: only a downward fling counts. The fling must
     * travel more than 50 pixels down with vertical speed above 15; e.g. a start at y 10 and an
     * end at y 80 gives 70 and triggers showDetails. A missing first event counts as a start at 0.
     */
    inner class BannerSwipeListener : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            var result = false
            val startY = e1?.y ?: 0f
            val diffY = e2.y - startY

            if (diffY > 50 && java.lang.Math.abs(velocityY) > 15) {
                showDetailsFromSwipe(this@NotificationBannerFragment)
                result = true
            }

            return result
        }

        /**
         * Returning true from onDown makes the touch listener consume ACTION_DOWN; otherwise the
         * view would not receive the rest of the gesture and no fling would be reported.
         */
        override fun onDown(e: MotionEvent) = true
    }

    /**
     * Listener for the ALERT, ERROR, SUCCESS and REMINDER types. Taps choose a navigation by
     * banner type and notification action and then hide the banner; flings slide the view out in
     * the fling direction before hiding it.
     */
    inner class BannerTapListener() : GestureDetector.SimpleOnGestureListener() {
        private var flingHandled = false
        /**
         * Read once, when the listener is created on the first touch; resolveAction falls back to
         * the in-app action of the notification when this is null.
         */
        private val clickAction: String? =
            readNotificationData(this@NotificationBannerFragment)?.notification?.clickAction

        private fun resolveAction(): String? {
            return clickAction
                ?: readNotificationData(this@NotificationBannerFragment)?.notification?.inApp?.action
        }

        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onShowPress(e: MotionEvent) {
        }

        /**
         * Each TOP-position block below runs independently rather than as else-if, so for one type
         * every block whose constant matches the action performs its navigation. The banner is
         * hidden at the end in every case, with the bottom position for connection types and the
         * default position otherwise, and the tap is always consumed.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val action = resolveAction()
            if (bannerPosition == BannerPosition.TOP) {
                when (bannerType) {
                    BannerType.SUCCESS -> {
                        if (action == DSADF.dsadg(
                                "",
                                ""
                            )
                        ) {
                            openVehicleFinderFromTap(this@NotificationBannerFragment)
                        }
                    }

                    BannerType.ERROR -> {
                        if (action == DSADF.dsadg(
                                "",
                                ""
                            )
                        ) {
                            openVinScreen(this@NotificationBannerFragment)
                        }
                    }

                    else -> {}
                }
            }

            if (bannerPosition == BannerPosition.TOP) {
                when (bannerType) {
                    BannerType.SUCCESS -> {
                        if (action == DSADF.dsadg(
                                "",
                                ""
                            )
                        ) {
                            openHomeFromTap(this@NotificationBannerFragment)
                        }
                    }

                    else -> {}
                }
            }
            if (bannerPosition == BannerPosition.TOP) {
                when (bannerType) {
                    BannerType.SUCCESS, BannerType.REMINDER -> {
                        // SUCCESS and REMINDER open the event screen, with appointmentId passed as
                        // the event id and departmentId as the category id; any of the three
                        // values is null when notificationData is missing.
                        if (action == DSADF.dsadg("", "")) {
                            val reminderName =
                                readNotificationData(this@NotificationBannerFragment)?.let { getReminderLabel(it) }
                            val appointmentId =
                                readNotificationData(this@NotificationBannerFragment)?.notification?.data?.appointmentId
                            val departmentId =
                                readNotificationData(this@NotificationBannerFragment)?.notification?.data?.departmentId
                            openEventScreenFromTap(
                                this@NotificationBannerFragment,
                                appointmentId,
                                departmentId,
                                reminderName
                            )
                        }
                    }

                    else -> {}
                }
            }
            // ALERT accepts either of two actions; the notification screen opens only when
            // notificationData is non-null.
            val isNotificationActionSupported = action == DSADF.dsadg(
                "",
                ""
            ) || action == DSADF.dsadg(
                "",
                ""
            )
            if (bannerPosition == BannerPosition.TOP) {
                when (bannerType) {
                    BannerType.ALERT -> {
                        if (isNotificationActionSupported) {
                            readNotificationData(this@NotificationBannerFragment)?.let {
                                openNotificationScreenFromTap(this@NotificationBannerFragment, it)
                            }
                        }
                    }

                    else -> {}
                }
            }

            when (bannerType) {

                BannerType.ERROR_ENTITY_FAIL , BannerType.ERROR_CONNECTION_MQTT, BannerType.ERROR_CONNECTION,
                BannerType.ERROR_API_FAIL
                 -> {
                    hideBanner(
                        host.supportFragmentManager,
                        bannerType,
                        BannerPosition.BOTTOM
                    )

                }

                else -> hideBanner(host.supportFragmentManager, bannerType)
            }


            return true
        }

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            // Missing start coordinates count as 0. Vertical checks come first and return early,
            // so a fling meeting both a vertical and a horizontal threshold slides vertically.
            // Horizontal flings need more than 100 pixels: a start at (200, 300) and an end at
            // (60, 280) moves only 20 up but 140 left, so the view slides left.
            val startY = e1?.y ?: 0f
            val startX = e1?.x ?: 0f
            val endX = e2.x
            val endY = e2.y
            try {
                val y = endY - startY


                if ((bannerType == BannerType.ERROR_CONNECTION || bannerType == BannerType.ERROR_CONNECTION_MQTT || bannerType == BannerType.ERROR_ENTITY_FAIL) && y > 50 && java.lang.Math.abs(
                        velocityY
                    ) > 15
                ) {
                    // The view moves down by its own height over 200 ms, and the hide call is
                    // posted at 250 ms so the slide finishes before the banner is removed.
                    view!!.animate().translationYBy(view!!.height.toFloat()).setDuration(200)
                    Handler()
                        .postDelayed({ showBottomBannerDelayed(this@NotificationBannerFragment) }, 250)
                    return true
                } else if (startY - endY > 50 && java.lang.Math.abs(velocityY) > 15 && bannerType != BannerType.ERROR_CONNECTION_MQTT && bannerType != BannerType.ERROR_CONNECTION) {
                    view!!.animate().translationYBy(-view!!.height.toFloat()).setDuration(200)
                    Handler()
                        .postDelayed({ showBannerDelayed(this@NotificationBannerFragment) }, 250)
                    return true
                }

                if (startX - endX > 100 && java.lang.Math.abs(velocityX) > 15) {
                    view!!.animate().translationXBy(-view!!.width.toFloat()).setDuration(200)
                    Handler()
                        .postDelayed({ showBannerAfterSwipeLeft(this@NotificationBannerFragment) }, 250)
                } else if (endX - startX > 100 && java.lang.Math.abs(velocityX) > 15) {
                    view!!.animate().translationXBy(view!!.width.toFloat()).setDuration(200)
                    Handler()
                        .postDelayed({ showBannerAfterSwipeRight(this@NotificationBannerFragment) }, 250)
                }
            } catch (e: Exception) {
                // view!! throws once the view is destroyed; the exception is logged here and the
                // fling is still reported as handled.
                DebugLog.logError(e)
            }

            flingHandled = false
            // Every fling is consumed, whether or not it crossed a threshold.
            return true
        }

        /**
         * The overrides returning true consume these events so they do not reach views behind the
         * banner.
         */
        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            return true
        }

        override fun onLongPress(e: MotionEvent) {
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            return true
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            return true
        }

        override fun onContextClick(e: MotionEvent): Boolean {
            return true
        }
    }

    /**
     * Used by the auto-hide timer: slides the view up by its height over 200 ms and hides the
     * banner 250 ms later, after the animation ends; without a view it does nothing.
     */
    private fun slideOutAndDismiss(obj: NotificationBannerFragment) {
        if (obj.view != null) {
            obj.requireView().animate().translationYBy(-obj.requireView().height.toFloat()).setDuration(200)
            Handler().postDelayed({ showDelayedDetails(obj) }, 250)
        }
    }

    private fun showDelayedDetails(fragment: NotificationBannerFragment) {
        if (fragment.host != null) {
            hideBanner(fragment.host.supportFragmentManager, fragment.bannerType)
        }
    }

    /**
     * The four top types get the tap-and-swipe listener; every other type gets the listener that
     * reacts only to a downward fling.
     */
    private fun createGestureDetector(): GestureDetector =
        when (bannerType) {
            BannerType.ALERT, BannerType.ERROR,
            BannerType.SUCCESS, BannerType.REMINDER-> {
                GestureDetector(context, BannerTapListener())
            }

            else -> {
                GestureDetector(context, BannerSwipeListener())
            }
        }

    private fun showDetailsFromSwipe(fragment: NotificationBannerFragment) {
        fragment.showDetails()
    }

    /**
     * Skipped when host is an AccountProfileActivity. The shared host.cache map is cleared before
     * it is filled so entries from earlier events are not sent again. The label uses the subtitle,
     * or the message when there is none: a subtitle "Door locked" becomes "Door locked-success".
     */
    private fun sendSuccessAnalytics() {

        if (host !is AccountProfileActivity) {

            if (host.cache.isNotEmpty()) {
                host.cache.clear()
            }

            host.cache[DSADF.dsadg("", "")] = "${subtitle ?: message}-success"

            host.cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")
            AnalyticsTracker.trackAction(
                host,
                host.currentFragment,
                DSADF.dsadg("", ""),
                host.cache
            )






        }
    }

    /**
     * Same guard and cache reset as the success event; the message is sent as is, and a
     * notification id entry is added only when notificationData has an eventName that
     * CommandUtils.isKnownCommand accepts, falling back to a DSADF.dsadg value when the id is
     * null.
     */
    private fun sendAlertAnalytics() {
        if (host !is AccountProfileActivity) {

            if (host.cache.isNotEmpty()) {
                host.cache.clear()
            }
            host.cache[DSADF.dsadg("", "")] = message
            host.cache[DSADF.dsadg("", "")] = DSADF.dsadg("", "")

                notificationData?.let { data ->
                    data.eventName?.takeIf { CommandUtils.isKnownCommand(it) }?.let {
                        host.cache[DSADF.dsadg("", "")] =
                            data.notification?.data?.notificationId ?: DSADF.dsadg("", "")

                    }
                }

            AnalyticsTracker.trackAction(
                host,
                host.currentFragment,
                DSADF.dsadg("", ""),
                host.cache
            )






        }
    }

    /**
     * Records the type in BannerTracker before calling hideBanner with the bottom position; shared
     * by the close icon and the downward-fling listener.
     */
    private fun showDetails() {
        BannerTracker.markShown(bannerType)
        hideBanner(host.supportFragmentManager, bannerType, BannerPosition.BOTTOM)
    }

    /**
     * The detector is created on the first call through the lazy delegate.
     */
    private fun onBannerTouch( event: MotionEvent): Boolean {

        return gestureDetector.onTouchEvent(event)
    }

    private fun onCloseClick(v: View) {
        showDetails()
    }

    private fun handleRetryClick(v: View) {
        handleBannerClick()
    }
    private fun handleMqttRetryClick(v: View) {
        handleBannerClick()
    }


    /**
     * These wrappers take the fragment explicitly so the inner listeners can call its private
     * navigation methods.
     */
    private fun openVinScreen(fragment: NotificationBannerFragment) {
        fragment.openVinScreen()
    }

    private fun openVehicleFinderFromTap(fragment: NotificationBannerFragment) {
        fragment.openVehicleFinder()
    }

    private fun openHomeFromTap(fragment: NotificationBannerFragment) {
        fragment.openHome()
    }

    private fun openEventScreenFromTap(
        fragment: NotificationBannerFragment,
        appointmentId: String?,
        departmentId: String?,
        reminderName: String?
    ) {
        fragment.openEventScreen(appointmentId, departmentId, reminderName)
    }

    private fun openNotificationScreenFromTap(
        fragment: NotificationBannerFragment,
        data: NotificationData
    ) {
        fragment.openNotificationScreen(data)
    }

    private fun openVinScreen() {
        // Passes a DSADF.dsadg value in place of the VIN when no notificationData is attached.
        host.observeFleetAndSend(null, notificationData?.vin ?: DSADF.dsadg("", ""))
    }

    private fun assignNotificationData(
        fragment: NotificationBannerFragment,
        data: NotificationData?
    ) {
        fragment.notificationData = data
    }

    private fun readNotificationData(fragment: NotificationBannerFragment): NotificationData? =
        fragment.notificationData

    /**
     * Does nothing without a VIN in notificationData. For the current vehicle, MainActivity is
     * started with CLEAR_TOP and the finder map is started on top of it. For another vehicle, the
     * pending-VIN flag is set and an IO coroutine looks the vehicle up, selects the matching entry
     * from the settings list, opens the finder and finishes host.
     */
    private fun openVehicleFinder() {
            notificationData?.vin?.let { vin ->
                if (vin == FcaApplication.settings.currentVehicle().vin) {


                val finderIntent = Intent(host, VehicleFinderMapActivity2::class.java)
                // The custom extension travels as an intent extra only when present; both branches
                // attach it the same way.
                notificationData?.notification?.data?.customExtension?.let {
                    finderIntent.putExtra(DSADF.dsadg("", ""), it)
                }
                val mainIntent = Intent(host, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

                }
                // Order matters: MainActivity is started first so the finder activity sits above
                // it.
                host.startActivity(mainIntent)
                host.startActivity(finderIntent)
            } else {

                // Set before the lookup and not cleared here; if the lookup returns null or no
                // settings entry has that VIN, nothing else happens.
                FcaApplication.settings.markVinPending(true)
                // The coroutine is not tied to this fragment's lifecycle, so it uses the host
                // captured here even if the banner is dismissed meanwhile.
                GlobalScope.launch(Dispatchers.IO) {
                    FcaApplication.repository.getVehicleByVin(vin)?.let { vehicle ->
                        FcaApplication.settings.vehicles.firstOrNull { it.vin == vehicle.vin }
                            ?.let { selected ->
                                FcaApplication.repository.setCurrentVehicle(selected)
                                val finderIntent = Intent(
                                    host,
                                    VehicleFinderMapActivity2::class.java
                                )
                                notificationData?.notification?.data?.customExtension?.let {
                                    finderIntent.putExtra(DSADF.dsadg("", ""), it)
                                }
                                host.startActivity(finderIntent)
                                host.finish()
                            }
                    }
                }
            }
        }
    }



    private fun openHome() {
        host.goToServiceAndMaintenance(null)
    }

    /**
     * Public entry used by the tap listener; the three values are handed to host as they are,
     * nulls included.
     */
    fun openEventScreen(
        eventId: String?,
        eventCategoryId: String?,
        reminderName: String?
    ) {
        host.launchAsyncTask(null, eventId, eventCategoryId, reminderName)
    }

    fun openNotificationScreen(notificationData: NotificationData) {
        host.goToDkDeleteKeyAuthorization(notificationData)
    }

}

/*
 * Builds and shows the app's alert dialogs, tooltips, pickers and notification banners, plus a few
 * colour, animation and icon helpers. Most alert dialogs go through the full createAlertDialog,
 * which builds with the AlertDialog theme, shows the dialog unless a BaseActivity context is
 * finishing, and passes the message, title and button texts through applyDialogStyle. Banner
 * requests go through showNotificationBanner. It asks BannerTracker for permission and drops a
 * request identical to the last one held in the top-level banner fields. It then sends the request
 * to the top or bottom transaction helpers, which add, replace or update
 * NotificationBannerFragment instances in a container. Pickers inflate a picker view, preset it,
 * and hand the chosen value to a callback when the positive button is pressed.
 */
@file:JvmName("DialogsKt")

package app.banner

import app.base.BaseFragment
import app.core.data.AnalyticsTracker
import app.core.data.DebouncedClickListener
import app.core.data.DebugLog
import app.core.data.GraphicStyleHelper
import app.ui.base.BaseActivity
import app.util.applyTextStyle
import app.util.createLottieDrawable
import app.util.getLocalizedString
import app.util.setViewDescription
import app.vehicle.info.NotificationBannerFragment

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.text.format.DateFormat
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker

import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.bumptech.glide.Glide
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.NotificationData
import com.zaldetra.global.telrerio.databinding.DialogGenericPickerBinding
import com.zaldetra.global.telrerio.databinding.MarketplacePartnerInfoScreenBinding
import com.zaldetra.global.telrerio.fragment.BannerPosition
import com.zaldetra.global.telrerio.fragment.BannerType
import com.zaldetra.global.telrerio.fragment.MqttBannerKind
import com.zaldetra.global.telrerio.model.Banner
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.view.LocalizedImageView
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.xtn.seapsdk.DSADF

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The last banner request accepted by showNotificationBanner. Together these five fields act as a
 * duplicate filter: a call whose title, subtitle, type, kind and position all equal the stored
 * values is dropped. They are top-level and shared by every caller in the process.
 */
var bannerTitle: String? = null
var bannerSubtitle: String? = null
var bannerType: BannerType? = null
var bannerKind: MqttBannerKind? = null
var bannerPosition: BannerPosition? = null

/**
 * Default container for top banners and for showBanner. The bottom-banner helpers and hideBanner
 * look up android.R.id.content directly instead of this field.
 */
@JvmField
val contentViewId: Int = android.R.id.content
/**
 * Context-receiver form of the full createAlertDialog. It forwards every argument and discards the
 * returned dialog, so callers cannot set CTA descriptions through it.
 */
internal fun Context.showAlertDialog(
    title: String = DSADF.dsadg("", ""),
    message: String?,
    positive: String,
    negative: String = DSADF.dsadg("", ""),
    neutral: String = DSADF.dsadg("", ""),
    onPositive: DialogInterface.OnClickListener? = null,
    onNegative: DialogInterface.OnClickListener? = null,
    onNeutral: DialogInterface.OnClickListener? = null,
    icon: Int = 0,
    cancelable: Boolean = true,
    show: Boolean = true
) {
    createAlertDialog(
        this,
        title = title,
        message = message,
        positive = positive,
        negative = negative,
        neutral = neutral,
        onPositive = onPositive,
        onNegative = onNegative,
        onNeutral = onNeutral,
        icon = icon,
        cancelable = cancelable,
        show = show
    )
}
/**
 * Builds the dialog that most alert helpers here produce and returns it, whether or not it was
 * shown. An icon of 0 means no icon. The title is set only when it isn't blank. Message,
 * cancelability and all three buttons, with their listeners, are always passed to the builder. The
 * show flag lets a caller build now and show later.
 */
internal fun createAlertDialog(
    context: Context,
    title: String = DSADF.dsadg("", ""),
    message: String?,
    positive: String,
    negative: String? = DSADF.dsadg("", ""),
    neutral: String? = DSADF.dsadg("", ""),
    onPositive: DialogInterface.OnClickListener? = null,
    onNegative: DialogInterface.OnClickListener? = null,
    onNeutral: DialogInterface.OnClickListener? = null,
    icon: Int = 0,
    cancelable: Boolean = true,
    show: Boolean = true,
    positiveCta: Array<CharSequence>? = null,
    negativeCta: Array<CharSequence>? = null
): AlertDialog {
    val builder = AlertDialog.Builder(context, R.style.AlertDialogTheme)
    if (icon != 0)
        builder.setIcon(icon)
    if (title.isNotBlank())
        builder.setTitle(title)
    val alertDialog = builder
        .setMessage(message)
        .setCancelable(cancelable)
        .setPositiveButton(positive, onPositive)
        .setNegativeButton(negative, onNegative)
        .setNeutralButton(neutral, onNeutral)
        .create().apply {
            // A BaseActivity that is finishing suppresses the show. Any other Context fails the
            // safe cast and counts as not finishing, so the dialog is shown whenever show is true.
            if (!((context as? BaseActivity)?.isFinishing ?: false) && show)
                show()
        }

    // Accessibility descriptions are applied only when both arrays are supplied. Passing only one
    // of them applies neither.
    if (positiveCta != null && negativeCta != null) {
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setViewDescription(positiveCta)
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setViewDescription(negativeCta)
    }

    // Styling runs after the optional show. Any of the five views that the dialog doesn't contain
    // is skipped, because setTextIfNotNull accepts a null view.
    alertDialog.applyDialogStyle()
    return alertDialog
}

/**
 * Overload for Kotlin lambdas. Each lambda is wrapped in a DialogInterface.OnClickListener, and a
 * null lambda stays null. The neutral button text falls back to the full builder's default.
 */
fun createAlertDialog(
    context: Context,
    title: String,
    message: String?,
    positiveText: String,
    positiveAction: ((DialogInterface, Int) -> Unit)?,
    negativeText: String = DSADF.dsadg("", ""),
    negativeAction: ((DialogInterface, Int) -> Unit)? = null,
    icon: Int = 0,
    cancelable: Boolean = true,
    hideCloseButton: Boolean = false
): AlertDialog = createAlertDialog(
    context,
    title,
    message,
    positiveText,
    negativeText,
    onPositive = positiveAction?.let { DialogInterface.OnClickListener(it) },
    onNegative = negativeAction?.let { DialogInterface.OnClickListener(it) },
    icon = icon,
    cancelable = cancelable
)

/**
 * Context-receiver overload with default labels and optional lambda listeners. The title,
 * description, labels and listeners are forwarded. Icon, cancelability and show keep the full
 * builder's defaults, so the dialog is cancelable and shown right away.
 */
fun Context.createAlertDialog(
    title: String,
    description: String?,
    buttonPositiveLabel: String = DSADF.dsadg("", ""),
    buttonNegativeLabel: String = DSADF.dsadg("", ""),
    positiveButtonListener: ((DialogInterface, Int) -> Unit)? = null,
    negativeButtonListener: ((DialogInterface, Int) -> Unit)? = null
): AlertDialog = createAlertDialog(
    this,
    title,
    description,
    buttonPositiveLabel,
    buttonNegativeLabel,
    onPositive = positiveButtonListener?.let { DialogInterface.OnClickListener(it) },
    onNegative = negativeButtonListener?.let { DialogInterface.OnClickListener(it) }
)

/** As above, with an icon ([iconResId] <= 0 for none) and the dialog's cancelability. */
fun Context.createAlertDialog(
    title: String,
    description: String?,
    buttonPositiveLabel: String,
    buttonNegativeLabel: String,
    positiveButtonListener: ((DialogInterface, Int) -> Unit)?,
    negativeButtonListener: ((DialogInterface, Int) -> Unit)?,
    iconResId: Int,
    cancelable: Boolean
): AlertDialog = createAlertDialog(
    this,
    title,
    description,
    buttonPositiveLabel,
    buttonNegativeLabel,
    onPositive = positiveButtonListener?.let { DialogInterface.OnClickListener(it) },
    onNegative = negativeButtonListener?.let { DialogInterface.OnClickListener(it) },
    icon = if (iconResId > 0) iconResId else 0,
    cancelable = cancelable
)

/**
 * Passes the message, the title and the three standard buttons (ids button1 to button3) through
 * setDialogText. Only the title gets an explicit text argument; the others use setDialogText's
 * default.
 */
fun AlertDialog.applyDialogStyle() {
    setDialogText(this, android.R.id.message)
    setDialogText(this, androidx.appcompat.R.id.alertTitle, DSADF.dsadg("", ""))
    setDialogText(this, android.R.id.button1)
    setDialogText(this, android.R.id.button2)
    setDialogText(this, android.R.id.button3)
}

/**
 * Looks up a TextView by id inside the dialog and hands it, with the text, to setTextIfNotNull.
 */
fun setDialogText(dialog: AlertDialog, id: Int, text: String = DSADF.dsadg("", "")) {
    setTextIfNotNull(dialog.findViewById<TextView>(id), text)
}

/**
 * Calls applyTextStyle on the view with the given string. It does nothing when the text is null,
 * and the safe call also skips a null view.
 */
fun setTextIfNotNull(view: TextView?, text: String? = DSADF.dsadg("", "")) {
    text?.let { view?.applyTextStyle(it) }
}

/**
 * Shows a close-button tooltip containing text. isLarge picks the larger layout. textStyle is
 * applied to the message through setStyleFromJson, and infoDescription, when given, becomes the
 * close icon's accessibility description.
 */
internal fun Context.showTooltip(
    text: String,
    isLarge: Boolean = false,
    infoDescription: Array<CharSequence>? = null,
    textStyle: String = DSADF.dsadg("", "")
) {
    var alertDialog: AlertDialog? = null
    // The listener captures the var before the dialog exists. The var is assigned a few lines
    // later, before show, so a click always finds the dialog to dismiss. The debounced wrapper
    // guards against repeated taps.
    val onCloseClickListener = DebouncedClickListener {
        alertDialog?.dismiss()
    }
    val layoutId = if (isLarge) R.layout.dialog_tooltip_large else R.layout.dialog_tooltip
    // The layout is inflated with no parent, because the dialog's setView supplies the container.
    val layout =
        (getSystemService(DSADF.dsadg("", "")) as LayoutInflater)
            .inflate(layoutId, null)
    val tooltip = layout.findViewById<LocalizedTextView>(R.id.tooltip_message)
    // Both lookups are null-safe, so a layout without the message or close view still shows; the
    // missing part is simply left out.
    tooltip?.let {
        it.text = text
        it.setStyleFromJson(textStyle)
    }
    layout.findViewById<ImageView>(R.id.tooltip_close)?.let {
        it.setOnClickListener(onCloseClickListener)
        infoDescription?.let { descriptions -> it.setViewDescription(descriptions) }
    }
    alertDialog = AlertDialog.Builder(this, R.style.TooltipDialogTheme).create()
    // A transparent window background lets the inflated layout's own shape and margins show,
    // instead of the theme's dialog frame.
    alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    alertDialog.setView(layout)
    alertDialog.show()
    alertDialog.applyDialogStyle()
}

/**
 * Same flow as showTooltip, using a layout with a separate title. titleStyle and contentStyle
 * style the two texts independently, and closeCta labels the close icon.
 */
internal fun Context.showTooltipWithTitle(
    title: String,
    message: String,
    titleStyle: String = DSADF.dsadg("", ""),
    contentStyle: String = DSADF.dsadg("", ""),
    closeCta: Array<CharSequence>? = null
) {
    var alertDialog: AlertDialog? = null
    val onCloseClickListener = DebouncedClickListener {
        alertDialog?.dismiss()
    }
    val layout =
        (getSystemService(DSADF.dsadg("", "")) as LayoutInflater)
            .inflate(R.layout.dialog_tooltip_title, null)
    layout.findViewById<LocalizedTextView>(R.id.tooltip_title)?.apply {
        text = title
        setStyleFromJson(titleStyle)
    }
    layout.findViewById<LocalizedTextView>(R.id.tooltip_message)?.apply {
        text = message
        setStyleFromJson(contentStyle)
    }
    layout.findViewById<ImageView>(R.id.tooltip_close)?.let {
        it.setOnClickListener(onCloseClickListener)
        closeCta?.let { descriptions ->
            it.setViewDescription(descriptions)
        }
    }

    alertDialog = AlertDialog.Builder(this, R.style.TooltipDialogTheme).create()
    alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    alertDialog.setView(layout)
    alertDialog.show()
    alertDialog.applyDialogStyle()
}

/**
 * Shows a fixed recall explainer. Each title and message in the layout is filled from
 * getLocalizedString. Every title gets titleStyle and every body gets contentStyle. The close,
 * background and show steps match the other tooltips.
 */
internal fun Context.showRecallInfo(
    titleStyle: String = DSADF.dsadg("", ""),
    contentStyle: String = DSADF.dsadg("", ""),
    closeCta: Array<CharSequence>? = null
) {
    var alertDialog: AlertDialog? = null
    val onCloseClickListener = DebouncedClickListener {
        alertDialog?.dismiss()
    }
    val layout =
        (getSystemService(DSADF.dsadg("", "")) as LayoutInflater)
            .inflate(R.layout.dialog_recall_info, null)
    // Each lookup uses a safe call, so a view that is absent from the layout is skipped and the
    // others are still filled.
    layout.findViewById<LocalizedTextView>(R.id.tooltip_title_recall)?.apply {
        text = getLocalizedString(DSADF.dsadg("", ""))
        setStyleFromJson(titleStyle)
    }
    layout.findViewById<LocalizedTextView>(R.id.tooltip_title_safety_recall)?.apply {
        text = getLocalizedString(DSADF.dsadg("", ""))
        setStyleFromJson(titleStyle)
    }
    layout.findViewById<LocalizedTextView>(R.id.tooltip_message_safety_recall)?.apply {
        text = getLocalizedString(DSADF.dsadg("", ""))
        setStyleFromJson(contentStyle)
    }
    layout.findViewById<LocalizedTextView>(R.id.tooltip_title_emissions_recall)?.apply {
        text = getLocalizedString(DSADF.dsadg("", ""))
        setStyleFromJson(titleStyle)
    }
    layout.findViewById<LocalizedTextView>(R.id.tooltip_message_emissions_recall)?.apply {
        text = getLocalizedString(DSADF.dsadg("", ""))
        setStyleFromJson(contentStyle)
    }
    layout.findViewById<LocalizedTextView>(R.id.tooltip_title_customer_satisfaction)?.apply {
        text = getLocalizedString(DSADF.dsadg("", ""))
        setStyleFromJson(titleStyle)
    }
    layout.findViewById<LocalizedTextView>(R.id.tooltip_message_customer_satisfaction)?.apply {
        text = getLocalizedString(DSADF.dsadg("", ""))
        setStyleFromJson(contentStyle)
    }
    layout.findViewById<LocalizedTextView>(R.id.tooltip_title_warranty_extensions)?.apply {
        text = getLocalizedString(DSADF.dsadg("", ""))
        setStyleFromJson(titleStyle)
    }
    layout.findViewById<LocalizedTextView>(R.id.tooltip_message__warranty_extensions)?.apply {
        text = getLocalizedString(DSADF.dsadg("", ""))
        setStyleFromJson(contentStyle)
    }
    layout.findViewById<ImageView>(R.id.tooltip_close)?.let {
        it.setOnClickListener(onCloseClickListener)
        closeCta?.let { descriptions ->
            it.setViewDescription(descriptions)
        }
    }

    alertDialog = AlertDialog.Builder(this, R.style.TooltipDialogTheme).create()
    alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    alertDialog.setView(layout)
    alertDialog.show()
    alertDialog.applyDialogStyle()
}

/**
 * Tooltip with a title, a message and an image resource. Unlike the other tooltips, these lookups
 * have no safe call, so the layout must contain all four views, and drawable must be a valid
 * drawable resource id.
 */
@SuppressLint("")
internal fun Context.showTooltipWithImage(
    title: String,
    titleStyle: String,
    message: String,
    contentStyle: String,
    drawable: Int
) {
    var alertDialog: AlertDialog? = null
    val onCloseClickListener = DebouncedClickListener {
        alertDialog?.dismiss()
    }
    val layout =
        (getSystemService(DSADF.dsadg("", "")) as LayoutInflater)
            .inflate(R.layout.dialog_tooltip_title_and_image, null)
    layout.findViewById<LocalizedTextView>(R.id.tooltip_title).apply {
        text = title
        setStyleFromJson(titleStyle)
    }
    layout.findViewById<LocalizedTextView>(R.id.tooltip_message).apply {
        text = message
        setStyleFromJson(contentStyle)
    }
    layout.findViewById<LocalizedImageView>(R.id.tooltip_image).apply {
        // The drawable is resolved against the inflated layout's context, so it picks up that
        // context's theme and configuration.
        setImageDrawable(ContextCompat.getDrawable(layout.context, drawable))
    }
    // No accessibility description is set on this close icon.
    layout.findViewById<LocalizedImageView>(R.id.tooltip_close).apply {
        setOnClickListener(onCloseClickListener)
    }

    alertDialog = AlertDialog.Builder(this, R.style.TooltipDialogTheme).create()
    alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    alertDialog.setView(layout)
    alertDialog.show()
    alertDialog.applyDialogStyle()
}

/**
 * Full-screen partner info sheet. It shows the message as scrollable text, uses the name as the
 * header, and loads the partner logo with Glide. After showing, it sends an analytics event. The
 * receiver must be a BaseActivity, because it is cast for the tracking call, and the cast throws
 * for any other Context.
 */
fun Context.showMarketplaceInfo(
    message: String,
    name: String,
    logo: String?,
    isScaleLarge: Boolean
) {
    var alertDialog: AlertDialog? = null
    val onCloseClickListener = DebouncedClickListener {
        alertDialog?.dismiss()
    }
    val layoutInflater = getSystemService(DSADF.dsadg("", "")) as LayoutInflater
    val infoScreenBinding = MarketplacePartnerInfoScreenBinding.inflate(layoutInflater, null, false)
    infoScreenBinding.infoMessage.setText(message)
    // ScrollingMovementMethod lets a long message scroll inside its own view, which stays within
    // the sheet's layout.
    infoScreenBinding.infoMessage.movementMethod = ScrollingMovementMethod()
    infoScreenBinding.infoHeader.text = name

    // While the logo loads, a Lottie loader drawable is shown. If the load fails, the error
    // drawable replaces it.
    val placeholder =
        createLottieDrawable(R.raw.lottie_fsloaderv2)
    // The raw logo value and the scale flag are turned into the URL actually loaded. A null logo
    // is passed through to getFormattedImageUrl.
    val highResolutionUrl = MarketplaceModel.getFormattedImageUrl(logo, isScaleLarge)
    Glide.with(this)
        .load(highResolutionUrl)
        .placeholder(placeholder)
        .error(R.drawable.marketplace_error_placeholder)
        .fitCenter()
        .into(infoScreenBinding.imageLogo)

    infoScreenBinding.infoClose.setOnClickListener(onCloseClickListener)
    infoScreenBinding.infoClose.setViewDescription(
        resources.getTextArray(
            R.array.V_MKT_012
        )
    )

    alertDialog =
        AlertDialog.Builder(this, R.style.FullScreenWhiteDialog).create()
    alertDialog.setView(infoScreenBinding.root)
    alertDialog.show()
    alertDialog.applyDialogStyle()
    // The event slug is built from the partner name. For example, a name of Partner gives the text
    // Partner-info, which is then passed through normalizeSlug.
    AnalyticsTracker.sendTrackingEvent(
        this as BaseActivity,
        null,
        AnalyticsTracker.normalizeSlug("$name-info")
    )
}

/**
 * Installs a ColoredListAdapter on the spinner, using the given item layout and the application
 * instance. Any previous adapter is replaced.
 */
internal fun populateSpinner(
    spinner: Spinner,
    list: List<String>,
    layout: Int = R.layout.simple_list_item_1
) {
    spinner.adapter =
        ColoredListAdapter(
            resource = layout,
            items = list,
            spinner = spinner,
            application = FcaApplication.getInstance()
        )
}

/**
 * Replaces the spinner's adapter with a LocaleSpinnerAdapter over the given locales. The spinner
 * itself is passed to the adapter as well.
 */
internal fun Spinner.populateLocaleSpinner(list: List<Locale>) {
    Spinner@ this.adapter = LocaleSpinnerAdapter(
        locales = list,
        spinner = this,
        application = FcaApplication.getInstance()
    )
}

/**
 * Replaces the spinner's adapter with a ColoredStringArrayAdapter. The color argument is a color
 * resource id, not a resolved color value.
 */
internal fun Spinner.populateColoredSpinner(stringArray: Array<String>, @ColorRes color: Int) {
    Spinner@ this.adapter = ColoredStringArrayAdapter(
        items = stringArray,
        spinner = this,
        color = color,
        application = FcaApplication.getInstance()
    )
}

/** Shows a dialog titled [title] that lists [items], closed by the [positive] button. */
fun showOptionsDialog(
    context: Context?,
    title: String,
    positive: String,
    items: Array<out CharSequence>
): AlertDialog =
    AlertDialog.Builder(requireNotNull(context), R.style.AlertDialogTheme)
        .setTitle(title)
        .setItems(items, null)
        .setPositiveButton(positive) { dialog, _ -> dialog.dismiss() }
        .show()

/** Builds and shows an alert dialog; [dialogStyle] 0 uses the app theme, [showLink] makes links in the message clickable. */
fun showAlertDialog(
    context: Context?,
    dialogHeader: String = DSADF.dsadg("", ""),
    dialogMessage: String?,
    dialogPositiveButton: String,
    dialogNegativeButton: String = DSADF.dsadg("", ""),
    positiveButtonClickListener: DialogInterface.OnClickListener? = null,
    negativeButtonClickListener: DialogInterface.OnClickListener? = null,
    dialogStyle: Int = 0,
    showLink: Boolean = false
): AlertDialog {
    // A null context throws IllegalArgumentException instead of failing silently.
    val ctx = requireNotNull(context)
    // A dialogStyle of 0 falls back to the app's alert theme. Any other value is used as the theme
    // resource.
    val builder = AlertDialog.Builder(ctx, if (dialogStyle != 0) dialogStyle else R.style.AlertDialogTheme)
    if (dialogHeader.isNotBlank())
        builder.setTitle(dialogHeader)
    // The negative button is added only when its label isn't blank. The positive button is always
    // added.
    if (dialogNegativeButton.isNotBlank())
        builder.setNegativeButton(dialogNegativeButton, negativeButtonClickListener)
    val alertDialog = builder
        .setMessage(dialogMessage)
        .setPositiveButton(dialogPositiveButton, positiveButtonClickListener)
        .create()
    // The dialog isn't shown while a BaseActivity context is finishing, but it is still styled and
    // returned.
    if (!((ctx as? BaseActivity)?.isFinishing ?: false))
        alertDialog.show()
    alertDialog.applyDialogStyle()
    // LinkMovementMethod is attached after the show, so the message view can be found. It makes
    // link spans in the message respond to taps.
    if (showLink)
        alertDialog.findViewById<TextView>(android.R.id.message)?.movementMethod =
            android.text.method.LinkMovementMethod.getInstance()
    return alertDialog
}

/** Shows a message dialog with a single button. */
fun Context.showMessageDialog(title: String, message: String?, positive: String): AlertDialog =
    createAlertDialog(this, title = title, message = message, positive = positive)

/**
 * Shows a time picker whose minute wheel moves in steps of interval minutes. Inside the picker,
 * minutes are stored as step indexes and scaled back to minutes for the callback. The inflated
 * root must be a TimePicker, because it is cast directly.
 */
fun Context.showTimePickerDialog(
    interval: Int,
    initialHour: Int? = null,
    initialMinute: Int? = null,
    callback: (timePicker: View, hourOfDay: Int, minute: Int) -> Unit
) {
    val inflater = getSystemService(DSADF.dsadg("", "")) as LayoutInflater
    val view = inflater.inflate(R.layout.dialog_time_picker_custom, null)
    val timePicker = view as TimePicker
    timePicker.setIs24HourView(DateFormat.is24HourFormat(timePicker.context))
    // The minute wheel is reconfigured before the initial time is set, so the initial index falls
    // inside the new range.
    configureMinutePicker(timePicker, interval)
    if (initialHour != null && initialMinute != null) {
        // An initial minute becomes a step index by integer division. For example, 37 with an
        // interval of 15 gives 37 / 15 = 2, which shows the 30 entry. An interval of 0 is treated
        // as 1. The preset applies only when both hour and minute are given.
        val minute = initialMinute / if (interval != 0) interval else 1
        timePicker.minute = minute
        timePicker.hour = initialHour
    }

    val dialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        .setView(timePicker)
        .setPositiveButton(
            StringUtils.getStringfromJson(DSADF.dsadg("", ""))
        ) { _, _ ->
            callback(timePicker, timePicker.hour, timePicker.minute * if (interval != 0) interval else 1)
        }
        .setNegativeButton(
            StringUtils.getStringfromJson(DSADF.dsadg("", "")),
            null
        )
        .show()

    // Styling runs after show, so the button views can be found.
    dialog.applyDialogStyle()
}

/**
 * Shows a wheel over values. The callback receives the selected index into values, not the string.
 * Values must be non-empty, because a maxValue of -1 is rejected by NumberPicker.
 */
fun showNumberPickerDialog(
    context: Context,
    values: Array<String>,
    callback: (value: Int) -> Unit
) {
    val binding = DialogGenericPickerBinding.inflate(LayoutInflater.from(context))
    val picker = binding.picker
    // Wrapping is turned off, so the wheel stops at the first and last entries.
    picker.wrapSelectorWheel = false
    picker.minValue = 0
    picker.maxValue = values.size - 1
    picker.displayedValues = values

    // The picker's child at index 1 is resized only when it is an EditText. Other layouts are left
    // unchanged.
    if (picker.getChildAt(1) is EditText) {
        (picker.getChildAt(1) as EditText).textSize = GraphicStyleHelper.dpToPxFloat(23)
    }

    val dialog = AlertDialog.Builder(context, R.style.AlertDialogTheme)
        .setView(binding.root)
        .setPositiveButton(
            StringUtils.getStringfromJson(DSADF.dsadg("", ""))
        ) { _, _ ->
            callback(binding.picker.value)
        }
        .setNegativeButton(
            StringUtils.getStringfromJson(DSADF.dsadg("", "")),
            null
        )
        .show()

    dialog.applyDialogStyle()
}
/**
 * Shows a temperature wheel over items, preselects the initial temperature when a matching entry
 * exists, and reports the chosen index to the callback.
 */
fun Context.showTemperaturePickerDialog(
    isCelsius: Boolean,
    items: List<String>,
    initialTemperatureDecimal: Double? = null,
    initialTemperatureInt: Int? = null,
    callback: (timePicker: View, indexSelected: Int) -> Unit
) {
    val inflater = getSystemService(DSADF.dsadg("", "")) as LayoutInflater
    val view = inflater.inflate(R.layout.dialog_temperature_picker_custom, null)
    val numberPicker = view as NumberPicker
    numberPicker.minValue = 0
    numberPicker.maxValue = items.size - 1
    numberPicker.wrapSelectorWheel = false
    numberPicker.displayedValues = items.toTypedArray()

    var index: String? = null

    // The preset is found by comparing strings. In Celsius it uses Double.toString, so 21.5
    // matches 21.5, but 21.0 needs an entry that reads 21.0 rather than 21. Otherwise it uses the
    // Int, so 70 matches 70. When the unit's value is null, or has no match, the wheel stays at
    // index 0.
    if (isCelsius && initialTemperatureDecimal != null) {
        index = initialTemperatureDecimal.toString()
    } else if (!isCelsius && initialTemperatureInt != null) {
        index = initialTemperatureInt.toString()
    }

    if (index != null) {
        if (items.contains(index))
            numberPicker.value = items.indexOf(index)
    }

    val dialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        .setView(numberPicker)
        .setPositiveButton(
            StringUtils.getStringfromJson(DSADF.dsadg("", ""))
        ) { _, _ ->
            callback(numberPicker, numberPicker.value)
        }
        .setNegativeButton(
            StringUtils.getStringfromJson(DSADF.dsadg("", "")),
            null
        )
        .show()

    dialog.applyDialogStyle()
}

/**
 * Entry point for banners. A request proceeds only when BannerTracker allows the type and the
 * request differs in some field from the last one stored. It is then recorded and shown at the top
 * or the bottom. A position that is neither TOP nor BOTTOM records the request but shows nothing.
 */
fun showNotificationBanner(
    manager: FragmentManager?,
    type: BannerType,
    title: String,
    subtitle: String?,
    position: BannerPosition = BannerPosition.TOP,
    kind: MqttBannerKind? = null,
    notif: NotificationData? = null,
    target: Int = contentViewId
) {
    if (BannerTracker.canShow(type)) {
        DebugLog.log("BANNER : showNotificationBanner $type $position")
        if (bannerTitle != title || bannerSubtitle != subtitle || bannerType != type || bannerKind != kind || bannerPosition != position) {
            bannerTitle = title
            bannerSubtitle = subtitle
            bannerType = type
            bannerKind = kind
            bannerPosition = position

            // Each new request launches delayedResetTask on the IO dispatcher in GlobalScope, so
            // the task isn't tied to any screen's lifecycle.
            GlobalScope.launch(Dispatchers.IO) {
                delayedResetTask()
            }
            // A supplied manager is used directly, and only this path passes target through to the
            // top banner.
            if (manager != null) {
                if (position == BannerPosition.TOP) {
                    showTopBanner(manager, type, title, subtitle, notif, target)
                } else if (position == BannerPosition.BOTTOM) {
                    showBottomBanner(manager, type, title, subtitle, kind)
                }
            } else {
                // Without a manager, the biometricPopup activity's fragment manager is used. The
                // request has already been recorded at this point, even if that activity is
                // missing and the call returns without showing.
                if (FcaApplication.biometricPopup == null) {
                    DebugLog.log(DSADF.dsadg("", ""))
                    return
                }
                val activity = FcaApplication.biometricPopup
                val fragmentManager = activity?.supportFragmentManager
                if (fragmentManager != null) {
                    if (position == BannerPosition.TOP) {
                        showTopBanner(fragmentManager, type, title, subtitle, notif)
                    } else if (position == BannerPosition.BOTTOM) {
                        showBottomBanner(fragmentManager, type, title, subtitle, kind)
                    }
                }
            }
        }
    }
}

/**
 * Shows a top banner through the dedup entry point, with no kind or notification.
 */
fun FragmentManager.showNotificationBanner(bannerType: BannerType, title: String, message: String?) {
    showNotificationBanner(this, bannerType, title, message)
}

/**
 * Same as above, but the caller picks the position.
 */
fun FragmentManager.showNotificationBanner(
    bannerType: BannerType,
    headerTitle: String,
    contentText: String?,
    bannerPosition: BannerPosition = BannerPosition.TOP
) {
    showNotificationBanner(this, bannerType, headerTitle, contentText, bannerPosition)
}

/**
 * Bypasses showNotificationBanner, so BannerTracker and the duplicate filter are skipped and the
 * banner is shown at the top directly.
 */
fun FragmentManager.showTopBanner(bannerType: BannerType, header: String, text: String?) {
    showTopBanner(this, bannerType, header, text)
}

/**
 * Forwards unchanged to showNotificationBanner, exactly like showAlertBanner.
 */
fun showErrorBanner(
    fragmentManager: FragmentManager?,
    bannerType: BannerType,
    title: String,
    description: String?,
    position: BannerPosition = BannerPosition.TOP
) {
    showNotificationBanner(fragmentManager, bannerType, title, description, position)
}

/**
 * Forwards unchanged to showNotificationBanner, exactly like showErrorBanner.
 */
fun showAlertBanner(
    fragmentManager: FragmentManager?,
    bannerType: BannerType,
    title: String,
    description: String?,
    position: BannerPosition = BannerPosition.TOP
) {
    showNotificationBanner(fragmentManager, bannerType, title, description, position)
}

/**
 * Uses only the banner's type, title and subtitle. The position is always TOP, with no kind or
 * notification.
 */
fun showBanner(manager: FragmentManager?, banner: Banner) {
    showNotificationBanner(
        manager = manager,
        type = banner.type,
        title = banner.title,
        subtitle = banner.subtitle
    )
}

/**
 * Full forwarding form that lets the caller choose kind and container. The notification data is
 * always null.
 */
fun showBanner(
    fragmentManager: FragmentManager?,
    bannerType: BannerType,
    title: String,
    description: String?,
    bannerPosition: BannerPosition = BannerPosition.TOP,
    mqttBannerKind: MqttBannerKind? = null,
    container: Int = contentViewId
) {
    showNotificationBanner(fragmentManager, bannerType, title, description, bannerPosition, mqttBannerKind, null, container)
}

/**
 * Fragment-manager receiver form that uses the default container.
 */
fun FragmentManager.showBanner(
    type: BannerType,
    title: String,
    message: String?,
    position: BannerPosition = BannerPosition.TOP
) {
    showBanner(this, type, title, message, position)
}

/**
 * Adds a top NotificationBannerFragment to target, first removing any top banner found there. A
 * null manager does nothing. No duplicate filter applies here.
 */
fun showTopBanner(
    manager: FragmentManager?,
    type: BannerType,
    title: String,
    subtitle: String?,
    notif: NotificationData? = null,
    target: Int = contentViewId
) {
    if (manager == null) return
    DebugLog.log("BANNER : showTopBanner $type $title $subtitle")
    val transaction = manager.beginTransaction()
    // The four animations are enter, exit, pop-enter and pop-exit. The same slide pair is reused
    // for the back-stack direction.
    transaction.setCustomAnimations(
        R.anim.slide_in,
        R.anim.slide_out, // Slide in/out from the top
        R.anim.slide_in,
        R.anim.slide_out // Slide in/out from the top (reverse)
    )

    val existingFragment = manager.findFragmentById(target)

    // Only a top banner is removed. A bottom banner that findFragmentById reports for the
    // container stays, and the new one is added beside it.
    if (existingFragment is NotificationBannerFragment && existingFragment.bannerPosition == BannerPosition.TOP) {
        DebugLog.log(DSADF.dsadg("", ""))
        transaction.remove(existingFragment)
    }

    DebugLog.log(DSADF.dsadg("", ""))

    transaction.add(
        target, NotificationBannerFragment.create(
            type,
            title,
            subtitle,
            BannerPosition.TOP,
            null,
            notif
        )
    )
    // commitAllowingStateLoss lets the banner appear even after the activity has saved its state.
    // The transaction may be lost if the state is later restored.
    transaction.commitAllowingStateLoss()
}

/**
 * Sends MQTT connection errors to their own handler. All other bottom banners go to
 * showOtherBottomBanner.
 */
fun showBottomBanner(
    manager: FragmentManager,
    type: BannerType,
    title: String,
    subtitle: String?,
    kind: MqttBannerKind? = null
) {
    DebugLog.log("BANNER : showBotBanner $type")
    if (type == BannerType.ERROR_CONNECTION_MQTT) {
        manager.showMqttBanner(type, title, subtitle, kind)
    } else {
        manager.showOtherBottomBanner(type, title, subtitle, kind)
    }
}

/**
 * Shows or updates the bottom connection banner. A null kind does nothing. If a connection or
 * entity-failure banner is already in the content container, it is updated in place only when its
 * kind differs. Otherwise a new bottom fragment is added.
 */
fun FragmentManager.showMqttBanner(
    type: BannerType,
    title: String,
    subtitle: String?,
    kind: MqttBannerKind?
) {
    DebugLog.log("BANNER : showMqttBanner $type")
    if (kind != null) {
        val transaction = beginTransaction()
        transaction.setCustomAnimations(
            R.anim.slide_in_up, R.anim.slide_out_down,
            R.anim.slide_in_up, R.anim.slide_out_down
        )

        val existingFragment = findFragmentById(android.R.id.content)
        if (existingFragment is NotificationBannerFragment &&
            (existingFragment.bannerType == BannerType.ERROR_CONNECTION_MQTT || existingFragment.bannerType == BannerType.ERROR_ENTITY_FAIL)
        ) {
            DebugLog.log(DSADF.dsadg("", ""))
            // When the existing banner already shows this kind, nothing changes. The transaction
            // begun above is abandoned uncommitted, which has no effect.
            if (existingFragment.mqttBannerKind != kind) {
                existingFragment.updateBanner(type, title, subtitle, kind)
                DebugLog.log(DSADF.dsadg("", ""))
            }
            return
        } else {
            DebugLog.log(DSADF.dsadg("", ""))
            DebugLog.log(DSADF.dsadg("", ""))
            // Nothing is removed before this add, so a non-connection banner in the container
            // stays alongside the new one.
            transaction.add(
                android.R.id.content, NotificationBannerFragment.create(
                    type,
                    title,
                    subtitle,
                    BannerPosition.BOTTOM,
                    kind,
                    null
                )
            )
            transaction.commitAllowingStateLoss()
        }
    }
}

/**
 * Bottom banners other than the MQTT connection type. A null kind only logs. An existing banner of
 * the same type is updated in place when its kind differs. A different bottom banner is removed
 * and replaced.
 */
fun FragmentManager.showOtherBottomBanner(
    type: BannerType,
    title: String,
    subtitle: String?,
    kind: MqttBannerKind?
) {
    DebugLog.log("BANNER : showOtherBottomBanner $type")
    if (kind != null) {
        val transaction = beginTransaction()
        transaction.setCustomAnimations(
            R.anim.slide_in_up, R.anim.slide_out_down,
            R.anim.slide_in_up, R.anim.slide_out_down
        )

        val existingFragment = findFragmentById(android.R.id.content)
        if (existingFragment is NotificationBannerFragment &&
            existingFragment.bannerType == type
        ) {
            if (existingFragment.mqttBannerKind != kind) {
                existingFragment.updateBanner(type, title, subtitle, kind)
            }
            return
        }

        // Only a bottom banner is replaced. A top banner in the content container is kept.
        if (existingFragment is NotificationBannerFragment &&
            existingFragment.bannerPosition == BannerPosition.BOTTOM
        ) {
            DebugLog.log(DSADF.dsadg("", ""))
            transaction.remove(existingFragment)
        }

        DebugLog.log(DSADF.dsadg("", ""))
        transaction.add(
            android.R.id.content, NotificationBannerFragment.create(
                type,
                title,
                subtitle,
                BannerPosition.BOTTOM,
                kind,
                null
            )
        )
        transaction.commitAllowingStateLoss()
    } else {
        DebugLog.log(DSADF.dsadg("", ""))
        return
    }
}

/**
 * Removes the banner the content container reports, but only when it is a
 * NotificationBannerFragment of the given type. position only chooses the exit animation and isn't
 * compared with the fragment's own position. A null manager only logs.
 */
fun hideBanner(manager: FragmentManager?, type: BannerType, position: BannerPosition = BannerPosition.TOP) {
    manager?.let { fragmentManager ->
        val transaction = fragmentManager.beginTransaction()
        if (position == BannerPosition.TOP) {
            transaction.setCustomAnimations(
                R.anim.slide_in,
                R.anim.slide_out, // Slide in/out from the top
                R.anim.slide_in,
                R.anim.slide_out
            )
        } else if (position == BannerPosition.BOTTOM) {
            transaction.setCustomAnimations(
                R.anim.slide_in_up, R.anim.slide_out_down,
                R.anim.slide_in_up, R.anim.slide_out_down
            )
        }

        val existingFragment = fragmentManager.findFragmentById(android.R.id.content)
        if (existingFragment is NotificationBannerFragment && existingFragment.bannerType == type) {
            DebugLog.log("BANNER : hideNotificationBannerPerType ${existingFragment.javaClass.simpleName} ${existingFragment.bannerType}")
            transaction.remove(existingFragment)
            transaction.commitAllowingStateLoss()
        }
    } ?: DebugLog.log(DSADF.dsadg("", ""))
}

/**
 * Animates progress from 0 up to the bar's current max over duration milliseconds and starts
 * immediately. For example, a max of 100 over 2000 ms advances about 50 per second. The animator
 * isn't kept, so callers can't cancel it.
 */
fun ProgressBar.animateProgressBar(duration: Long) {
    val animator = ValueAnimator.ofInt(0, max)
    animator.duration = duration
    animator.addUpdateListener { updatedAnimation ->
        progress = updatedAnimation.animatedValue as Int
    }
    animator.start()
}

/**
 * Replaces the minute wheel's entries with multiples of the step, using two digits. For example,
 * an interval of 15 gives 00, 15, 30 and 45 with maxValue 3. An interval of 7 gives 8 entries,
 * from 00 to 49. An interval of 0 is treated as 1.
 */
fun configureMinutePicker(timePicker: TimePicker, interval: Int = 1) {
    val step = if (interval != 0) interval else 1
    val minutesPerInterval = 60 / step
    val displayValues = mutableListOf<String>()
    for (i in 0 until minutesPerInterval) {
        val minuteValue = (i * step).toString()
        displayValues.add(if (minuteValue.length < 2) "0$minuteValue" else minuteValue)
    }

    val systemResources = Resources.getSystem()
    // The minute NumberPicker is found through a platform resource id resolved from the system
    // resources. If the id isn't found, or the view isn't a NumberPicker, the wheel is left
    // unchanged.
    val minuteNumberPickerId = systemResources.getIdentifier(
        DSADF.dsadg("", ""),
        DSADF.dsadg("", ""),
        DSADF.dsadg("", "")
    )
    (timePicker.findViewById<View>(minuteNumberPickerId) as? NumberPicker)?.let {
        it.minValue = 0
        it.maxValue = minutesPerInterval - 1
        it.displayedValues = displayValues.toTypedArray()
    }
}

/**
 * Java-visible name for the non-extension form. Without it, this function and the extension would
 * compile to the same static signature in DialogsKt.
 */
@JvmName("applyLottieColorFilterTo")
internal fun applyLottieColorFilter(view: LottieAnimationView, color: Int) = view.applyLottieColorFilter(color)

/**
 * Registers a color-filter callback on the layers the KeyPath matches. SRC_ATOP paints the color
 * only where the layers are already drawn, so their shapes and transparency are kept.
 */
internal fun LottieAnimationView.applyLottieColorFilter(color: Int) {
    addValueCallback(KeyPath(DSADF.dsadg("", "")), LottieProperty.COLOR_FILTER) {
        PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }
}

/**
 * Plays the animation from a start marker to a marker named after the percent. A null percent does
 * nothing. A negative percent becomes 0 for the marker. Locale.ENGLISH symbols keep the marker
 * name in ASCII digits in any locale. The tint comes from the percent as passed in.
 */
fun LottieAnimationView.playProgressAnimation(percent: Int?) {
    percent?.let {
        setMinAndMaxFrame(
            DSADF.dsadg("", ""),
            DecimalFormat(
                DSADF.dsadg("", ""), DecimalFormatSymbols(Locale.ENGLISH)
            ).format(maxOf(it, 0)),
            true
        )
        applyLottieColorFilter(
            it.getProgressColor(context)
        )
        // The frame range is set before play, so playback stops at the end marker. The third
        // argument set to true makes the end marker's start frame the final frame.
        playAnimation()
    }
}

/**
 * Maps a percentage to a color: 0 is grey, 1 to 39 uses the style's notificationHighColor, and 40
 * to 69 uses a fixed color resource. Everything else, including negatives and values of 70 and
 * above, uses notificationLowColor. For example, 25 gives the high color and 85 gives the low
 * color.
 */
fun Int.getProgressColor(context: Context): Int {
    return when {
        this == 0 -> ContextCompat.getColor(context, R.color.grey_bd)
        this in 1 until 40 ->
            GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationHighColor

        this in 40 until 70 -> ContextCompat.getColor(context, R.color.jeep_primary)
        else -> GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", ""))
            .notificationLowColor
    }
}

/**
 * Colors the indicator by percent: 1 to 39 is red and 40 to 69 is the primary color resource. Any
 * other value, including 0, negatives and 70 and above, is green. The track always uses the
 * marketplace placeholder color.
 */
fun LinearProgressIndicator.setProgressIndicatorColor(percent: Int) {
    val tintColorResId = when {
        percent in 1 until 40 -> R.color.aa_red
        percent in 40 until 70 -> R.color.jeep_primary
        else -> R.color.aa_green
    }
    val indicatorColor = ContextCompat.getColor(context, tintColorResId)
    indicatorColor?.let {
        setIndicatorColor(indicatorColor)
    }
    setTrackColor(resources.getColor(R.color.marketplace_placeholder_color, null))
}

/**
 * Shows a non-cancelable retry dialog, so the user must choose one of its two buttons. The
 * fragment's context is force-unwrapped, so calling this while the fragment is detached throws.
 */
fun BaseFragment.showRetryDialog(
    onRetry: () -> Unit
) {
    context!!.showAlertDialog(
        title = getLocalizedString(DSADF.dsadg("", "")),
        message = getLocalizedString(DSADF.dsadg("", "")),
        positive = getLocalizedString(DSADF.dsadg("", "")),
        negative = getLocalizedString(DSADF.dsadg("", "")),
        onPositive = { _, _ ->
            try {
                // Exceptions thrown by the retry action are logged instead of escaping the click
                // handler. The dialog is dismissed either way.
                onRetry.invoke()
            } catch (e: Throwable) {
                DebugLog.logError(e)
            }
        },
        onNegative = { _, _ ->
            try {
                // Going back is guarded the same way, so a failing navigation is logged instead of
                // thrown.
                goBack()
            } catch (e: Throwable) {
                DebugLog.logError(e)
            }
        },
        cancelable = false
    )
}

fun String.normalizeText(): String {
    return if (this.uppercase().contains(DSADF.dsadg("", "")) && !this.uppercase()
            .contains(DSADF.dsadg("", ""))
    ) {
        "$this"
    } else {
        this
    }
}

/**
 * Returns the drawable for a connector type. Both CCS variants share the type 2 CCS icon, and any
 * type not listed gets the industrial icon.
 */
fun getConnectorIcon(connectorType: ChargeStationLocatorModel.ConnectorType): Int {
    return when (connectorType) {
        ChargeStationLocatorModel.ConnectorType.TYPE_1_YAZAKI -> R.drawable.ic_connector_type_1_yazaki
        ChargeStationLocatorModel.ConnectorType.TYPE_2_MENNEKES -> R.drawable.ic_connector_type_2_mennekes
        ChargeStationLocatorModel.ConnectorType.GBT_PART_2 -> R.drawable.ic_connector_china_part_2_gbt_part_2
        ChargeStationLocatorModel.ConnectorType.TYPE_1_CCS,
        ChargeStationLocatorModel.ConnectorType.TYPE_2_CCS -> R.drawable.ic_connector_type_2_ccs
        ChargeStationLocatorModel.ConnectorType.CHADEMO -> R.drawable.ic_connector_cdemo
        ChargeStationLocatorModel.ConnectorType.GBT_PART_3 -> R.drawable.ic_connector_china_part_3_gbt_part_3
        ChargeStationLocatorModel.ConnectorType.NEMA_5_20 -> R.drawable.ic_connector_nema_520_ampere
        else -> R.drawable.ic_connector_industrial
    }
}

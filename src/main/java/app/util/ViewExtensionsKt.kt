/*
 * Collects extension and top-level helpers for Android views: visibility changes, text styling
 * from GraphicStyleHelper attributes, Glide image loading, accessibility descriptions, focus and
 * click listeners, and spanned text. Most visibility helpers return the receiver so calls can be
 * chained, and the conditional ones (hideIf, goneIf, toggleGone, toggleInvisible) all go through
 * show, hide and gone. Each styling helper fetches one graphic style by its attribute name and
 * copies its color, its size in sp and its font onto the view. The @JvmName wrappers give Java
 * callers plain static functions that delegate to the extension forms.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.transition.AutoTransition
import android.transition.Transition
import android.transition.TransitionManager
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.Group
import androidx.core.text.buildSpannedString
import androidx.recyclerview.widget.RecyclerView
import app.core.data.DebugLog
import app.core.data.GraphicStyleHelper
import app.core.data.StyledTextSpan
import app.core.data.getSplitRegex
import app.core.data.getUnitSystem
import app.core.data.openExternalUri
import com.fca.myconnect.utils.VIN_LONG_REGEX
import app.core.data.to12HourTime
import app.format.getLocaleFor
import app.geometry.HorizontalSpacingDecoration
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.extensions.FitStyle
import com.zaldetra.global.telrerio.view.ExpandableWidgetView
import com.zaldetra.global.telrerio.view.LocalizedCheckBox
import com.zaldetra.global.telrerio.view.LocalizedTextInputLayout
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.xtn.seapsdk.DSADF
import java.util.Locale

/**
 * Computed once, when this file's top-level properties are first initialized; setExpandIconLayout
 * uses it as both the width and the height of the expand icon, and also as its end margin.
 */
private val iconSize = GraphicStyleHelper.dpToPxCeil(16)

/**
 * Top margin for the expand icon in setExpandIconLayout, converted from 4 dp with rounding up.
 */
private val iconMargin = GraphicStyleHelper.dpToPxCeil(4)

/**
 * Each of these three checks compares against one exact visibility constant and reads only the
 * view's own flag, so a child of a GONE parent still reports VISIBLE here.
 */
fun View.isVisible(): Boolean {

    return visibility == View.VISIBLE
}

fun View.isInvisible(): Boolean {

    return visibility == View.INVISIBLE
}

fun View.isGone(): Boolean {

    return visibility == View.GONE
}

/**
 * Returns the receiver so callers can chain further calls, for example show().animateView().
 */
fun View.show(): View {
    visibility = View.VISIBLE

    return this
}

/**
 * Despite its name, delay is passed on as the transition's duration in milliseconds, and -1 means
 * the transition keeps its own duration.
 */
fun View.beginTransitionOnParent(
    fromView: ViewGroup? = null,
    delay: Long = -1,
    transition: Transition? = null,
) {

    // An explicit fromView takes priority and ends the call, so the parent is not animated as
    // well.
    fromView?.let {
        it.beginDelayedTransition(delay, transition)
        return
    }

    // If the parent is not a ViewGroup (for example a detached view with no parent), nothing is
    // started.
    if (parent is ViewGroup) {
        (parent as ViewGroup).beginDelayedTransition(delay, transition)
    }
}

/**
 * Starts a delayed transition on this [ViewGroup], typically the parent view of the
 * element affected by the transition.
 *
 * @param endCallback block containing transition end logic
 */
fun ViewGroup.beginDelayedTransition(
    delay: Long = -1,
    transition: Transition? = null,
    endCallback: (() -> Unit)? = null,
) {
    // Without a supplied transition, an AutoTransition animates the fades and bounds changes that
    // the caller makes next.
    val transitionToUse = transition ?: AutoTransition()
    if (delay != -1L) transitionToUse.duration = delay
    if (endCallback != null) {
        // The listener is added to the transition object itself, so a caller that reuses one
        // transition across calls adds another listener each time, and every one of them fires at
        // the end.
        transitionToUse.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(t: Transition) = Unit

            override fun onTransitionEnd(t: Transition) {
                endCallback()
            }

            override fun onTransitionCancel(t: Transition) = Unit

            override fun onTransitionPause(t: Transition) = Unit

            override fun onTransitionResume(t: Transition) = Unit
        })
    }
    // Must run before the caller changes the views; the framework records the current state now
    // and animates the changes made before the next frame.
    TransitionManager.beginDelayedTransition(this, transitionToUse)
}

fun setVisible(view: View, visible: Boolean) {
    // false gives GONE, so the view also gives up its layout space; use hideIf to keep the space.
    view.visibility = if (visible) View.VISIBLE else View.GONE
}

@JvmName("setVisibleExt")
fun View.setVisible(visible: Boolean) = setVisible(this, visible)

@JvmName("showView")
fun show(view: View): View = view.show()

@JvmName("goneView")
fun gone(view: View): View = view.gone()

fun View.gone(gone: Boolean): View = goneIf(gone)

/**
 * true makes the view INVISIBLE (hidden but still taking up space), despite the parameter name;
 * false makes it VISIBLE.
 */
fun View.setInvisibleIf(isGone: Boolean): View = hideIf(isGone)

@JvmName("setInvisibleIfView")
fun setInvisibleIf(view: View, isGone: Boolean): View = view.hideIf(isGone)

@JvmName("applyTextStyleTo")
fun applyTextStyle(view: TextView, textStyleAttribute: String) = view.applyTextStyle(textStyleAttribute)

fun View.hide(): View {
    visibility = View.INVISIBLE

    return this
}

fun View.gone(): View {
    visibility = View.GONE

    return this
}

/**
 * Only VISIBLE counts as shown, so an INVISIBLE view is made VISIBLE here rather than GONE.
 */
fun View.toggleGone(): View {
    if (isVisible()) {
        gone()
        return this
    }
    show()

    return this
}

/**
 * As in toggleGone, a GONE view becomes VISIBLE rather than INVISIBLE.
 */
fun View.toggleInvisible(): View {
    if (isVisible()) {
        hide()
        return this
    }
    show()

    return this
}

/**
 * Both branches return the receiver; false always forces VISIBLE, even if the view was GONE
 * before.
 */
fun View.hideIf(hidden: Boolean): View {
    if (hidden) {
        hide()
        return this
    }
    show()

    return this
}

fun View.goneIf(isGone: Boolean): View {
    if (isGone) {
        gone()
        return this
    }
    show()

    return this
}

fun View.getResourceString(resId: Int): String {

    return resources.getString(resId)
}

/**
 * The style size is read as sp, so it follows the user's font scale setting.
 */
fun TextView.applyTextSize(textSizeAttribute: String) {
    val textSize = GraphicStyleHelper.getGraphicStyle(textSizeAttribute).size.toFloat()
    setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
}

/**
 * Hint text gets the same color as the main text; size is in sp and the typeface comes from the
 * style's font.
 */
fun TextView.applyTextStyle(textStyleAttribute: String) {
    val textStyle = GraphicStyleHelper.getGraphicStyle(textStyleAttribute)
    this.setTextColor(textStyle.color)
    this.setHintTextColor(textStyle.color)
    val size = textStyle.size.toFloat()
    this.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    this.typeface = textStyle.font
}

fun TextView.isEllipsized(): Boolean {
    // Reads the per-line ellipsis count from the text layout, so it gives a meaningful result only
    // once the view has been laid out; lineCount is zero before that, which yields false.
    for (i in 0..<lineCount) {
        val ellipsisCount = layout.getEllipsisCount(i)
        if (ellipsisCount > 0) {
            return true
        }
    }

    return false
}

fun TextView.setLinkText(
    text: String,
    url: String? = null,
) {
    this.movementMethod = LinkMovementMethod.getInstance()
    setText(text)
}

fun getVinPattern(): Regex = VIN_LONG_REGEX

/**
 * Acts only when note is non-empty and the whole note matches the pattern from getVinPattern
 * (Regex.matches needs a full match), and then passes the note to openExternalUri.
 */
fun validateTextInput(note: String?, view: View) {
    if (!note.isNullOrEmpty()) {
        val defaultNote = note ?: DSADF.dsadg("", "")
        val vinRegex = getVinPattern()
        if (vinRegex.matches(defaultNote)) openExternalUri(note)
    }
}

/**
 * Same mapping as applyTextStyle, applied to a Chip.
 */
fun Chip.applyChipStyle(textStyleAttribute: String) {
    val textStyle = GraphicStyleHelper.getGraphicStyle(textStyleAttribute)
    this.setTextColor(textStyle.color)
    this.setHintTextColor(textStyle.color)
    val size = textStyle.size.toFloat()
    this.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    this.typeface = textStyle.font
}

/**
 * Text appearances are found by resource name, built as TextSize followed by the style size;
 * getIdentifier returns 0 when no resource has that name.
 */
fun TextInputLayout.applyInputLayoutStyle(textStyleAttribute: String) {
    val textStyle = GraphicStyleHelper.getGraphicStyle(textStyleAttribute)
    this.setDefaultHintTextColor(ColorStateList.valueOf(textStyle.color))
    this.setHintTextColor(ColorStateList.valueOf(textStyle.color))
    this.typeface = textStyle.font
    // The hint and the helper text share the lookup made from the caller's style.
    this.setHintTextAppearance(
        this.resources.getIdentifier(
            "TextSize${textStyle.size}",
            DSADF.dsadg("", ""),
            context.packageName,
        ),
    )
    this.setHelperTextTextAppearance(
        this.resources.getIdentifier(
            "TextSize${textStyle.size}",
            DSADF.dsadg("", ""),
            context.packageName,
        ),
    )

    // error state
    val errorStyle = GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", ""))
    // The error text uses its own fixed graphic style, separate from textStyleAttribute, for both
    // its size appearance and its color.
    this.setErrorTextAppearance(
        this.resources.getIdentifier(
            "TextSize${errorStyle.size}",
            DSADF.dsadg("", ""),
            context.packageName,
        ),
    )
    this.setErrorTextColor(ColorStateList.valueOf(errorStyle.color))
}

/**
 * Same mapping as applyTextStyle, applied to an AutoCompleteTextView.
 */
fun AutoCompleteTextView.applyAutoCompleteStyle(textStyleAttribute: String) {
    val textStyle = GraphicStyleHelper.getGraphicStyle(textStyleAttribute)
    this.setTextColor(textStyle.color)
    this.setHintTextColor(textStyle.color)
    this.setTextSize(TypedValue.COMPLEX_UNIT_SP, textStyle.size.toFloat())
    this.typeface = textStyle.font
}

/**
 * The receiver is declared nullable but is forced with !!, so callers must pass a non-null parent
 * or a NullPointerException is thrown.
 */
fun ViewGroup?.inflateLayout(
    @LayoutRes resId: Int,
    attachToRoot: Boolean = false,
): View {
    // With attachToRoot false, the parent only supplies layout params, and the returned view is
    // the inflated root, not yet added.
    return LayoutInflater.from(this!!.context).inflate(resId, this, attachToRoot)
}

@SuppressLint("CheckResult")
fun ImageView?.loadImage(
    imageUrl: String?,
    placeHolder: Drawable? = null,
    failHolder: Drawable? = null,
    fitStyle: FitStyle? = null,
    requestListener: RequestListener<Drawable>? = null,
) {
    // A null ImageView makes the call a no-op, so callers can pass an optional binding view
    // directly.
    if (this == null) {
        return
    }

    // A context that is not an Activity gives null here and the load goes ahead; only a destroyed
    // Activity stops it, so Glide is never started for a destroyed Activity.
    val activity = this.context as? Activity
    if (activity?.isDestroyed == true) {
        return
    }

    val requestOptions = RequestOptions().apply {
        if (placeHolder != null) {
            placeholder(placeHolder)
        }

        // The same drawable serves as the error image and as the fallback Glide shows for a null
        // model, so a null imageUrl also shows failHolder.
        if (failHolder != null) {
            error(failHolder)
            fallback(failHolder)
        }

        // A null or unlisted fitStyle applies no transformation, leaving Glide's default scaling.
        when (fitStyle) {
            FitStyle.CENTER_CROP -> centerCrop()
            FitStyle.CENTER_INSIDE -> centerInside()
            FitStyle.CIRCLE_CROP -> circleCrop()
            FitStyle.FIT_CENTER -> fitCenter()
            else -> {
                /*no-op*/
            }
        }
        // Loads that take longer than 7000 ms are given up.
        timeout(7000)
    }

    when {
        // listener() sets the request's single listener, unlike the addListener-based helpers
        // further down.
        requestListener == null -> Glide.with(this)
            .load(imageUrl)
        else -> Glide.with(this)
            .load(imageUrl)
            .listener(requestListener)
    }.apply(requestOptions).into(this)
}

/**
 * Sets the same click handler on every view listed in the Group; each referenced id must resolve
 * from rootView, because a missing view would make findViewById return null and crash. Returns the
 * group for chaining.
 */
fun Group.setGroupClickListener(onClick: (View) -> Unit): Group {
    referencedIds.forEach {
        rootView.findViewById<View>(it).setOnClickListener { view ->
            onClick(view)
        }
    }

    return this
}

/**
 * Used to add custom logic to specified [View].
 * Refer to [android.view.ViewTreeObserver.OnGlobalLayoutListener] for more details.
 *
 * @param action block run on the next global layout
 */
fun View.onGlobalLayout(action: () -> Unit) {
    val view = this
    // The listener removes itself before running action, so action runs exactly once, on the first
    // global layout after this call.
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            action()
        }
    })
}

/**
 * Visits the receiver first and then each child recursively, depth first, so function reaches
 * every view in the subtree, including the root.
 */
fun View.forEachView(function: (View) -> Unit) {
    function(this)
    if (this is ViewGroup) {
        for (i in 0 until childCount) {
            getChildAt(i)
                .forEachView(function)
        }
    }
}

/**
 * Because forEachView still visits the children of a LocalizedTextInputLayout, its inner EditText
 * is enabled or disabled even though the layout itself is skipped.
 */
fun View.setChildrenEnabled(enabled: Boolean) {
    forEachView {
        it.setEnabledState(enabled)
    }
}

/**
 * [LocalizedCheckBox] only has its isClickable property changed.
 *
 * [LocalizedTextInputLayout] is a ViewGroup which contains the [EditText] input, so it is left
 * as is and only its children are changed.
 *
 * @param enabled
 */
fun View.setEnabledState(enabled: Boolean) {
    // Order matters: the LocalizedCheckBox check has to come first, since a checkbox is also not a
    // LocalizedTextInputLayout and would otherwise have isEnabled changed.
    when (this) {
        is LocalizedCheckBox -> this.isClickable = enabled
        !is LocalizedTextInputLayout -> this.isEnabled = enabled
        else -> {
            /*no-op*/
        }
    }
}

@JvmName("setViewDescriptionOf")
fun setViewDescription(view: View, content: Array<out CharSequence>, vararg formatArgs: Any?) =
    view.setViewDescription(content, *formatArgs)

/**
 * The text built by formatPositional from content is used as the format pattern, and formatArgs
 * are filled in with String.format.
 */
fun View.setViewDescription(content: Array<out CharSequence>, vararg formatArgs: Any?) =
    run {
        contentDescription = formatPositional(content).format(*formatArgs)
    }

fun TabLayout.Tab.setTabDescription(content: Array<out CharSequence>, vararg formatArgs: Any) =
    run {
        contentDescription = formatPositional(content).format(*formatArgs)
    }

fun GoogleMap.setMapDescription(content: Array<out CharSequence>, vararg formatArgs: Any) =
    run {
        setContentDescription(formatPositional(content).format(*formatArgs))
    }

/**
 * Should be called again whenever the selection changes: the selected tab gets NO_HIDE_DESCENDANTS
 * (hidden together with its children), and every other tab gets YES.
 */
fun TabLayout.updateTabAccessibility() {
    repeat(tabCount) { index ->
        getTabAt(index)?.view?.importantForAccessibility =
            if (selectedTabPosition == index) View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS else View.IMPORTANT_FOR_ACCESSIBILITY_YES
    }
}

fun Marker.setMarkerTitle(content: Array<out CharSequence>, vararg formatArgs: Any?) =
    run {
        title = formatPositional(content).format(*formatArgs)
    }

fun View.setAccessibilityMode(isAccessible: Boolean) {
    // An accessible TextView is forced to YES; other accessible views get AUTO and leave the
    // decision to the framework; anything else gets NO.
    importantForAccessibility = when {
        this is TextView && isAccessible -> View.IMPORTANT_FOR_ACCESSIBILITY_YES
        isAccessible -> View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
        else -> View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }
}

/**
 * Disabled views are drawn at 30% opacity as well as ignoring input; enabling restores full
 * opacity.
 */
fun View.setEnabledAlpha(enabled: Boolean) {
    if (enabled) {
        this.isEnabled = true
        this.alpha = 1.0f
    } else {
        this.isEnabled = false
        this.alpha = 0.3f
    }
}

fun Int.formatDistance(): String {

    // Picks the branch by the ordinal of the unit system: ordinal 0 divides meters by 1000, any
    // other ordinal divides by 1609.
    return when (getUnitSystem().ordinal) {
        0 -> {
            val convertedDistance: Double = this / 1000.0
            when {
                // Values in [1.0, 1.1) use the singular form with the number 1, for example 1050
                // gives 1.05, which shows as 1; 2500 gives 2.5, which goes through the format
                // pattern.
                convertedDistance >= 1.0 && convertedDistance < 1.1 -> getLocalizedString(DSADF.dsadg("", ""), 1)
                else -> getLocalizedString(DSADF.dsadg("", ""), String.format(DSADF.dsadg("", ""), convertedDistance))
            }
        }
        else -> {
            val convertedDistance: Double = this / 1609.0
            when {
                // Same rule after dividing by 1609: 1700 gives about 1.057, which uses the
                // singular form, while 3218 gives 2.0, which is formatted.
                convertedDistance >= 1.0 && convertedDistance < 1.1 -> getLocalizedString(DSADF.dsadg("", ""), 1)
                else -> getLocalizedString(DSADF.dsadg("", ""), String.format(DSADF.dsadg("", ""), convertedDistance))
            }
        }
    }
}

/**
 * Fades the receiver view (not the sheet) as the sheet slides; the callback is added and never
 * removed, so it lasts as long as the behavior does.
 */
fun <T : View> View.addBottomSheetFade(
    dialog: BottomSheetBehavior<T>,
) {
    val callback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) = Unit

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            this@addBottomSheetFade.alpha = computeFadeAlpha(slideOffset)
        }
    }
    dialog.addBottomSheetCallback(callback)
}

/**
 * Offsets up to 0.5 keep full opacity, and above that alpha falls three times as fast as the
 * offset rises: 0.6 gives 0.7, 0.8 gives 0.1, and from about 0.833 on it stays clamped at 0.
 */
private fun computeFadeAlpha(slideOffset: Float): Float {
    return when {
        slideOffset > 0.5f -> 0f.coerceAtLeast(1f - (slideOffset - 0.5f) * 3f)
        else -> 1f
    }
}

fun EditText.onFocusLost(
    action: (String?) -> Unit,
) {
    // This replaces any focus change listener already set on the EditText, and action receives the
    // current text whenever focus is lost.
    setOnFocusChangeListener { v, hasFocus ->
        if (!hasFocus) {
            action(this.text?.toString())
        }
    }
}

fun TextInputLayout.onEditTextFocusLost(
    action: (String?) -> Unit,
) {
    // Does nothing if the layout has no EditText yet.
    this.editText?.onFocusLost(action)
}

/**
 * Sets text to the [View] with similar value optimization.
 * If [text] differs to the current contents of this [View], the assignment is made. Otherwise, if
 * it is equal, the assignment is omitted.
 *
 * @param text Input string to be assigned to the [View].
 */
infix fun EditText.setTextIfChanged(text: String?) {
    // Skipping an equal value avoids a setText call that would reset the cursor and notify text
    // watchers again, which helps stop loops when state is written back into the field.
    if (this.text?.toString() == text) return
    setText(text.toEditable())
}

infix fun TextInputLayout.setEditTextIfChanged(text: String?) {
    this.editText?.setTextIfChanged(text)
}

/**
 * filter is passed to setText(CharSequence, Boolean), which decides whether the new text triggers
 * dropdown filtering.
 */
fun AutoCompleteTextView.setAutoCompleteTextIfChanged(text: String?, filter: Boolean) {
    if (this.text?.toString() == text) return
    setText(text, filter)
}

/**
 * Shows a success or error end icon depending on the validity of the input.
 * A null [isValid] hides the icon and clears the error.
 *
 * @param isValid Flag to determine the end icon
 * @param errorMessage Error shown when [isValid] is false
 */
fun TextInputLayout.setValidationState(isValid: Boolean?, errorMessage: String) {
    when {
        isValid == null -> {
            this.isEndIconVisible = false
            this.error = null
        }
        isValid -> {
            this.setEndIconDrawable(R.drawable.ic_check_circle)
            this.isEndIconVisible = true
            this.error = null
        }
        else -> {
            this.setEndIconDrawable(R.drawable.ic_exclamation_circle)
            this.isEndIconVisible = true
            this.error = errorMessage
        }
    }
}

/**
 * The assignment is skipped when the state already matches, so no change is made for an equal
 * value.
 */
fun CompoundButton.setCheckedIfChanged(checked: Boolean) {
    if (this.isChecked == checked) return
    this.isChecked = checked
}

/**
 * The expand icon must exist under this view with id icon_expand; it is sized 16 dp square, placed
 * at the end and centered vertically, with a 4 dp top margin and an end margin equal to the icon
 * size.
 */
fun ExpandableWidgetView.setExpandIconLayout() {
    val params = FrameLayout.LayoutParams(iconSize, iconSize).apply {
        setMargins(0, iconMargin, iconSize, 0)
        gravity = Gravity.CENTER_VERTICAL or Gravity.END
    }
    val iconId = R.id.icon_expand
    val expandIcon = this.findViewById<View>(iconId)
    expandIcon.layoutParams = params
}

fun TextView.setTextOrHide(string: CharSequence?) {
    // For null or empty input, only the visibility changes; the previous text stays in the view.
    if (string.isNullOrEmpty()) {
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
        text = string
    }
}

fun TextView.setUnderlinedLink(label: CharSequence, url: String) {
    isClickable = true
    // start is taken before the label is appended, so the underline covers exactly the appended
    // label.
    val spannedLabel = buildSpannedString {
        val start = length
        appendUrlSpan(url) { append(label) }
        setSpan(UnderlineSpan(), start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    text = spannedLabel
}

fun TextView?.setTimeText(time: String?) = setSplitText(time)

/**
 * A null TextView is a no-op. Non-null text goes through to12HourTime and is split with
 * getSplitRegex; the first part is trimmed, and any second part is uppercased and appended after a
 * space with a StyledTextSpan.
 */
fun TextView?.setSplitText(text: String?, showTemperatureValue: Boolean = false) {
    if (this == null) return
    if (text != null) {
        val formattedTime = to12HourTime(text)
        val timeParts = formattedTime.split(getSplitRegex())
        val time = SpannableStringBuilder().apply {
            // With showTemperatureValue set, the split parts are not used and fixed text is
            // appended instead.
            if (showTemperatureValue) {
                append(DSADF.dsadg("", ""))
                append(
                    DSADF.dsadg("", ""),
                    StyledTextSpan(DSADF.dsadg("", "")),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            } else {
                append(timeParts[0].trim())
                if (timeParts.size > 1) {
                    val ampm = timeParts[1].uppercase(getLocaleFor(DSADF.dsadg("", "")))
                    append(" $ampm", StyledTextSpan(DSADF.dsadg("", "")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        setText(time)
    } else {
        // Null text puts a fixed fallback string in place of the time.
        setText(DSADF.dsadg("", ""))
    }
}

fun ImageView.loadImageWith(
    imageUrl: String,
    applyGlide: (RequestBuilder<Drawable>) -> Unit,
) {
    // The builder passed to applyGlide is the same one later given to into, and the lambda's
    // return value is discarded, so only changes made on that instance take effect.
    Glide.with(this)
        .load(imageUrl)
        .also(applyGlide)
        .into(this)
}

fun ImageView.setStatusIcon(tag: String?) {
    // The first matching tag wins; each matching branch makes the view visible and sets its icon,
    // while an unmatched or null tag hides the view but keeps its space.
    when (tag) {
        DSADF.dsadg("", "") -> {
            show()
            setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
        }
        DSADF.dsadg("", "") -> {
            show()
            setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
        }
        DSADF.dsadg("", "") -> {
            show()
            setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
        }
        DSADF.dsadg("", "") -> {
            show()
            setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
        }
        DSADF.dsadg("", "") -> {
            show()
            setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
        }
        DSADF.dsadg("", "") -> {
            show()
            setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
        }
        DSADF.dsadg("", "") -> {
            show()
            setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
        }
        DSADF.dsadg("", "") -> {
            show()
            setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
        }
        DSADF.dsadg("", "") -> {
            show()
            setImageDrawable(getIconDrawable(DSADF.dsadg("", "")))
        }
        else -> hide()
    }
}

fun RecyclerView.setItemSpacing(
    verticalSpace: Int,
    horizontalSpace: Int,
    topSpace: Int,
) {
    // Clears every existing decoration first, so repeated calls replace the spacing rather than
    // stacking it.
    while (itemDecorationCount > 0) {
        removeItemDecorationAt(0)
    }
    // The three dp values are converted to pixels with rounding up before being passed to
    // HorizontalSpacingDecoration.
    addItemDecoration(
        HorizontalSpacingDecoration(
            GraphicStyleHelper.dpToPxCeil(verticalSpace),
            GraphicStyleHelper.dpToPxCeil(horizontalSpace),
            GraphicStyleHelper.dpToPxCeil(topSpace),
        ),
    )
}

fun <T : View> BottomSheetBehavior<T>.isBottomSheetHidden(): Boolean {

    // A collapsed sheet also counts as hidden here, not only STATE_HIDDEN.
    return state == BottomSheetBehavior.STATE_COLLAPSED || state == BottomSheetBehavior.STATE_HIDDEN
}

fun <T : Any> RequestBuilder<T>.addRequestErrorListener(
    action: (
        e: GlideException?,
        model: Any?,
        target: Target<T>,
        isFirstResource: Boolean,
    ) -> Unit,
): RequestBuilder<T> {
    // Returning false from both callbacks leaves the request's normal handling in place, so error
    // drawables and targets still run after action.
    val listener = object : RequestListener<T> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<T>,
            isFirstResource: Boolean,
        ): Boolean {
            action(e, model, target, isFirstResource)
            return false
        }

        override fun onResourceReady(
            resource: T,
            model: Any,
            target: Target<T>?,
            dataSource: DataSource,
            isFirstResource: Boolean,
        ): Boolean = false
    }
    // addListener adds alongside any existing listeners instead of replacing them.
    return addListener(listener)
}

fun <T : Any> RequestBuilder<T>.addRequestListener(
    action: (
        resource: T?,
        model: Any?,
        target: Target<T>?,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ) -> Unit,
): RequestBuilder<T> {
    // Only successful loads call action; failures return false and go on as usual.
    val listener = object : RequestListener<T> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<T>,
            isFirstResource: Boolean,
        ): Boolean = false

        override fun onResourceReady(
            resource: T,
            model: Any,
            target: Target<T>?,
            dataSource: DataSource,
            isFirstResource: Boolean,
        ): Boolean {
            action(resource, model, target, dataSource, isFirstResource)
            return false
        }
    }
    return addListener(listener)
}

fun ImageView.setEntityIcon(icon: String?) {
    // The entity name is normalized with nonBlankOrEmpty before the lookup, and the icon is read
    // from the entity's icons map by a fixed key.
    this.setImageDrawable(
        GraphicStyleHelper.resolveDrawable(
            GraphicStyleHelper.getGraphicEntity(entityName = icon.nonBlankOrEmpty())
                .icons[DSADF.dsadg("", "")],
        ),
    )
}

fun ImageView?.setDefaultIcon(
    position: String?,
    mediaUrl: String?,
) {
    // The default brand icon is used only when there is no mediaUrl and the view has a context.
    if (mediaUrl != null || this?.context == null) {
        /*no-op*/
    } else {
        val drawable = GraphicStyleHelper.resolveDrawable(
            FcaApplication.brandGraphicEntity.icons[DSADF.dsadg("", "")],
        )
        position?.lowercase(Locale.ROOT) == DSADF.dsadg("", "")
        // mutate() gives this drawable its own state, so the black tint does not spread to other
        // users of the same drawable.
        drawable?.mutate()
            ?.setTint(context.getColorCompat(R.color.black))
        return this.setImageDrawable(drawable)
    }

    // Reached when mediaUrl is non-null or the view is null; a null view is skipped, and otherwise
    // the URL is loaded through loadImage.
    if (this != null) {
        loadImage(mediaUrl)
    }
}

/**
 * Injects the OneTrust consent script into the loaded page.
 */
fun WebView.injectConsentScript() {
    // Uses the script from the SDK when one is available, and otherwise a fixed fallback string.
    val consentScript = FcaApplication.getInstance().oneTrustSdk.otConsentJSForWebView
        ?: DSADF.dsadg("", "")
    DebugLog.d("OneTrust_log Injecting consent: $consentScript")
    // The null callback means the script's result is ignored.
    evaluateJavascript(consentScript, null)
}

fun TextView.setClickableLink(
    label: String,
    linkText: String? = null,
    action: () -> Unit,
) {
    when {
        // A blank or missing linkText shows only the label, and clearing movementMethod stops the
        // view from handling link clicks.
        linkText.isNullOrBlank() -> {
            setText(label)
            this.movementMethod = null
        }
        else -> {
            val spannedLink = buildSpannedString {
                append(label)

                val spannableStart = length
                appendUrlSpan(DSADF.dsadg("", "")) {
                    append(DSADF.dsadg("", ""))
                    append(linkText)
                }
                // The ClickableSpan covers everything appended after the label, so only the link
                // part calls action.
                setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            action()
                        }
                    },
                    spannableStart,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
            setText(spannedLink)
            // LinkMovementMethod is needed for ClickableSpan clicks to reach onClick; the
            // transparent highlight hides the color shown on press.
            this.movementMethod = LinkMovementMethod.getInstance()
            this.highlightColor = Color.TRANSPARENT
        }
    }
}

/**
 * Animates the visibility this view was just given: a visible view fades in, a hidden one stays hidden.
 * Returns the view so calls can be chained after show()/gone().
 */
fun View.animateView(duration: Long = 250L): View {
    // Only a view that is VISIBLE at call time is faded in from 0 to 1 over duration milliseconds;
    // views that are INVISIBLE or GONE are returned unchanged.
    if (visibility == View.VISIBLE) {
        alpha = 0f
        animate().alpha(1f).setDuration(duration).start()
    }
    return this
}

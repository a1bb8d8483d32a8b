/*
 * A button that reads style flags and localized-text attributes from XML, passes its text, hint
 * and content description through localization helpers, and then tints or replaces its background
 * to match a style. The style comes from the first XML flag that is set, or later from setStyle or
 * setStyles. setStyles pairs a style with each enabled state, so every setEnabled call re-applies
 * the matching one. setLoading swaps the text for a looping Lottie drawable. While the button is
 * attached, a pre-draw listener keeps that drawable within the button height and centers it with
 * left padding. enableButton and disableButton apply named graphic styles on top of whatever
 * setEnabled applied.
 */
package com.zaldetra.global.telrerio.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatButton
import app.core.data.DebugLog
import app.core.data.GraphicStyleHelper
import app.nav.alertdialog.StyleableIds
import app.util.applyTextSize
import app.util.applyTextStyle
import app.util.capitalizeAndJoin
import app.util.getColorCompat
import app.util.getDrawableCompat
import app.util.getLocalizedString
import app.util.isNotBlank
import app.util.isNotNullOrBlank
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.utils.StringUtils
import com.xtn.seapsdk.DSADF
import android.graphics.PorterDuff

class LocalizedButton : AppCompatButton {
    /**
     * Each value maps to one apply method in setStyle. GREY, GREY_SEMIBOLD and BLACK_SEMIBOLD have
     * no XML flag, so only setStyle or setStyles can reach them.
     */
    enum class Style {
        WHITE,
        GREY,
        GREY_SEMIBOLD,
        BLACK,
        BLACK_SEMIBOLD,
        DEEPGRAY,
        PRIMARY,
        BRAND,
        TRANSPARENT,
        TRANSPARENT_RED,
        TRANSPARENT_WHITE,
        DISABLED,
        DISABLED_DARK
    }

    /**
     * Toggled by setLoading and read by the pre-draw listener before each frame; it guards both
     * the saved text and the compound drawable cast in adjustLoadingDrawable.
     */
    @Volatile
    private var loading = false
    /**
     * Holds the button text while the loading state replaces it, and is written back when loading
     * ends.
     */
    @Volatile
    private var savedText: CharSequence = DSADF.dsadg("", "")
    /**
     * Only readAttributes writes the style flags. brand defaults to true, so a button with no flag
     * set gets the brand style.
     */
    var brand: Boolean = true
        private set
    var primary: Boolean = false
        private set
    var white: Boolean = false
        private set
    var black: Boolean = false
        private set
    var deepGray: Boolean = false
        private set
    var transparentRed: Boolean = false
        private set
    var transparent: Boolean = false
        private set
    var transparentWhite: Boolean = false
        private set
    /**
     * Text-style name read from the LocalizedText attributes. It is applied after the flag style,
     * so it overrides that style's text look, and the transparent red style also uses it.
     */
    private var label: String? = null

    private var contentDescriptionText: String? = null

    var disabled: Boolean = false
        private set

    var disabledDark: Boolean = false
        private set

    /**
     * Only setStyles sets these. While both are null, setEnabled leaves the styling unchanged.
     */
    private var enabledStyle: Style? = null
    private var disabledStyle: Style? = null

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        readAttributes(context, attrs)
    }

    /**
     * Only the attribute constructors call this, so a button built from a Context alone keeps the
     * platform background and gets no style.
     */
    fun readAttributes(context: Context, attrs: AttributeSet) {
        val attributes = context.obtainStyledAttributes(
            attrs,
            StyleableIds.ButtonStyleable.LocalizedButton
        )
        // The indices are positions in the styleable array; they do not follow the order in which
        // the flags are checked below.
        brand = attributes.getBoolean(1, true)
        primary = attributes.getBoolean(5, false)
        white = attributes.getBoolean(6, false)
        black = attributes.getBoolean(0, false)
        deepGray = attributes.getBoolean(2, false)
        transparent = attributes.getBoolean(7, false)
        transparentRed = attributes.getBoolean(8, false)
        transparentWhite = attributes.getBoolean(9, false)
        disabled = attributes.getBoolean(3, false)
        disabledDark = attributes.getBoolean(4, false)
        attributes.recycle()

        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            StyleableIds.ButtonStyleable.LocalizedText,
            0, 0
        )
        label = typedArray.getString(2)
        typedArray.recycle()
        // Non-blank XML text and hint go through StringUtils.getStringfromJson before they are
        // shown; blank values are left as they are.
        if (isNotBlank(text)) setText(StringUtils.getStringfromJson(text.toString()))
        if (isNotBlank(hint)) hint = StringUtils.getStringfromJson(hint.toString())

        // Tint-based styles tint this drawable, while the transparent styles replace it.
        background = getDrawableCompat(context, R.drawable.button_background)

        // The first style flag that is set wins
        when {
            white -> applyWhiteStyle()
            black -> applyBlackStyle()
            primary -> applyPrimaryStyle()
            transparentRed -> applyTransparentRedStyle()
            transparent -> applyTransparentStyle()
            transparentWhite -> applyTransparentWhiteStyle()
            deepGray -> applyDeepGrayStyle()
            disabled -> applyDisabledStyle()
            disabledDark -> applyDisabledDarkStyle()
            brand -> applyBrandStyle()
        }

        if (isNotNullOrBlank(label)) {
            applyTextStyle(this, label!!)
        }

        val ta = context.theme.obtainStyledAttributes(
            attrs,
            StyleableIds.ButtonStyleable.LocalizedText,
            0, 0
        )
        // Entry 0 of LocalizedText is read as a text array and joined by capitalizeAndJoin. The
        // overridden setContentDescription then localizes it; a missing array gives null.
        contentDescriptionText = ta.getTextArray(0)?.capitalizeAndJoin()
        setContentDescription(contentDescriptionText)
        ta.recycle()
    }

    /**
     * Every description, from XML or from callers, goes through getLocalizedString; null stays
     * null.
     */
    override fun setContentDescription(contentDescription: CharSequence?) {
        super.setContentDescription(
            contentDescription?.toString()?.let {
                getLocalizedString(it)
            }
        )
    }

    /**
     * Builds a fresh animation drawable when loading is on, for example after the compound
     * drawables were replaced; otherwise it does nothing.
     */
    fun refreshLoading() {
        if (loading) {
            DebugLog.log(DSADF.dsadg("", ""))
            showLoadingAnimation()
        }
    }

    fun setLoading(load: Boolean) {
        // This guard stops a repeated setLoading(true) from overwriting savedText with the
        // loading-state text.
        if (load == isLoading) return
        loading = load
        if (loading) {
            savedText = text
            text = DSADF.dsadg("", "")
            showLoadingAnimation()

        } else {
            // Removing the drawable and zeroing all padding undoes the left padding that
            // adjustLoadingDrawable set for centering.
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            setPadding(0, 0, 0, 0)
            text = savedText
        }
    }

    private val isLoading: Boolean
        get() = loading

    /**
     * Each call loads the composition synchronously on the calling thread into a new drawable. The
     * drawable starts at LOTTIE_SCALE and loops forever, and the pre-draw listener later shrinks
     * and centers it.
     */
    private fun showLoadingAnimation() {
        val drawable =
            LottieDrawable()
        drawable.setComposition(
            LottieCompositionFactory.fromRawResSync(
                context,
                R.raw.lottie_fsloaderv2
            ).value
        )
        drawable.repeatCount = LottieDrawable.INFINITE
        drawable.scale = LOTTIE_SCALE
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        drawable.playAnimation()
    }

    /**
     * When a pre-draw listener returns false, the current draw is cancelled, so the next pass uses
     * the new scale or padding.
     */
    private val preDrawListener =
        ViewTreeObserver.OnPreDrawListener { adjustLoadingDrawable(this) }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener is registered only while attached, so it never runs for a detached button.
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        super.onDetachedFromWindow()
    }

    /**
     * Every enable change, including those from enableButton and disableButton, re-applies the
     * matching style stored by setStyles.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        setEnablingStyle(enabled)
    }

    private fun setEnablingStyle(enabled: Boolean) {
        val style = if (enabled) enabledStyle else disabledStyle
        if (style != null) setStyle(style)
    }

    /**
     * Applies the style at once without storing it, so a later setEnabled call brings back
     * whatever setStyles stored.
     */
    fun setStyle(style: Style) {
        when (style) {
            Style.WHITE -> applyWhiteStyle()
            Style.GREY -> applyGreyStyle()
            Style.GREY_SEMIBOLD -> applyGreySemiboldStyle()
            Style.BLACK -> applyBlackStyle()
            Style.BLACK_SEMIBOLD -> applyBlackSemiboldStyle()
            Style.DEEPGRAY -> applyDeepGrayStyle()
            Style.PRIMARY -> applyPrimaryStyle()
            Style.BRAND -> applyBrandStyle()
            Style.TRANSPARENT -> applyTransparentStyle()
            Style.TRANSPARENT_RED -> applyTransparentRedStyle()
            Style.TRANSPARENT_WHITE -> applyTransparentWhiteStyle()
            Style.DISABLED -> applyDisabledStyle()
            Style.DISABLED_DARK -> applyDisabledDarkStyle()
        }
    }

    /**
     * disabledStyle defaults to enabledStyle, so a single argument gives the same look in both
     * states.
     */
    fun setStyles(enabledStyle: Style, disabledStyle: Style = enabledStyle) {
        this.enabledStyle = enabledStyle
        this.disabledStyle = disabledStyle
        setEnablingStyle(isEnabled)
    }

    /**
     * Each apply method sets a text style first and then a background. The tinted variants rely on
     * the drawable set in readAttributes.
     */
    private fun applyWhiteStyle() {
        applyTextStyle(this, DSADF.dsadg("", ""))
        backgroundTintList = ColorStateList.valueOf(getColorCompat(context, R.color.white))
    }

    private fun applyGreyStyle() {
        applyTextStyle(this, DSADF.dsadg("", ""))
        backgroundTintList = ColorStateList.valueOf(getColorCompat(context, R.color.grey_b4))
    }

    private fun applyGreySemiboldStyle() {
        applyTextStyle(this, DSADF.dsadg("", ""))
        backgroundTintList = ColorStateList.valueOf(getColorCompat(context, R.color.grey_b4))
    }

    fun applyDeepGrayStyle() {
        applyTextStyle(this, DSADF.dsadg("", ""))
        backgroundTintList = ColorStateList.valueOf(getColorCompat(context, R.color.deepGrey))
    }

    private fun applyDisabledStyle() {
        applyTextStyle(this, DSADF.dsadg("", ""))
        backgroundTintList = ColorStateList.valueOf(getColorCompat(context, R.color.light_grey))
    }

    fun applyDisabledDarkStyle() {
        applyTextStyle(this, DSADF.dsadg("", ""))
        backgroundTintList = ColorStateList.valueOf(getColorCompat(context, R.color.gray_747474))
        // Unlike the other styles, this one also sets an explicit text color, taken from a named
        // color in GraphicStyleHelper.
        setTextColor(GraphicStyleHelper.getColorByName(DSADF.dsadg("", "")))
    }

    fun applyBlackStyle() {
        applyTextStyle(this, DSADF.dsadg("", ""))
        backgroundTintList = ColorStateList.valueOf(getColorCompat(context, R.color.black))
    }

    fun applyBlackSemiboldStyle() {
        applyTextStyle(this, DSADF.dsadg("", ""))
        backgroundTintList = ColorStateList.valueOf(getColorCompat(context, R.color.black))
    }

    private fun applyPrimaryStyle() {
        applyTextStyle(this, DSADF.dsadg("", ""))
        backgroundTintList = ColorStateList.valueOf(getColorCompat(context, R.color.uconnectPrimary))
    }

    private fun applyBrandStyle() {
        applyTextStyle(this, DSADF.dsadg("", ""))
        backgroundTintList = ColorStateList.valueOf(getColorCompat(context, R.color.black))
    }

    private fun applyTransparentRedStyle() {
        // The label from XML, when present, takes the place of the default text style.
        applyTextStyle(this, label ?: DSADF.dsadg("", ""))
        // This replaces the background drawable, so a later tint-based style tints this drawable
        // instead of button_background.
        background = getDrawableCompat(context, R.drawable.backgroud_red_button)
    }


    private fun applyTransparentWhiteStyle() {
        applyTextStyle(this, DSADF.dsadg("", ""))
        background = getDrawableCompat(context, R.drawable.background_white_button)
    }


    private fun applyTransparentStyle() {
        applyTextStyle(this, DSADF.dsadg("", ""))
        background = getDrawableCompat(context, R.drawable.background_black_button)
    }

    /**
     * Setting isEnabled goes through the setEnabled override first, so the graphic style below
     * wins over any setStyles style. SRC_ATOP draws the color over the opaque pixels of the
     * background.
     */
    fun disableButton() {
        isEnabled = false
        applyTextSize(DSADF.dsadg("", ""))
        setTextColor(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).color)
        setTypeface(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).font)
        background.setColorFilter(
            GraphicStyleHelper.getGraphicStyle(
                DSADF.dsadg("", "")
            ).backgroundColor, PorterDuff.Mode.SRC_ATOP
        )
    }

    /**
     * Mirrors disableButton using the enabled graphic styles. Its color filter replaces the one
     * that disableButton set.
     */
    fun enableButton() {
        isEnabled = true
        applyTextSize(DSADF.dsadg("", ""))
        setTextColor(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).color)
        setTypeface(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).font)
        background.setColorFilter(
            GraphicStyleHelper.getGraphicStyle(
                DSADF.dsadg("", "")
            ).backgroundColor, PorterDuff.Mode.SRC_ATOP
        )
    }

    companion object {
        /**
         * Base scale for the loading drawable; adjustLoadingDrawable only ever lowers it.
         */
        const val LOTTIE_SCALE = 0.23f
        /**
         * Runs before each draw. It returns false whenever it changed the scale or padding, so the
         * frame is redrawn and checked again until both are stable.
         */
        fun adjustLoadingDrawable(button: LocalizedButton): Boolean {
            var result = true
            if (button.isLoading) {
                val drawable = button.compoundDrawables[0] as LottieDrawable
                // Shrink the animation when it is taller than the button
                if (drawable.intrinsicHeight > button.height) {
                    // For a button 100 high and a drawable 200 high: (100 / 200 - 0.2) * 0.23 =
                    // 0.069.
                    drawable.scale = (button.height / drawable.intrinsicHeight.toFloat() - 0.2f) * LOTTIE_SCALE
                    button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                    result = false
                }
                // Center the drawable horizontally
                val offsetToCenterDrawable = (button.width / 2) - (drawable.intrinsicWidth / 2)
                if (button.paddingLeft != offsetToCenterDrawable) {
                    button.setPadding(offsetToCenterDrawable, 0, 0, 0)
                    return false
                }
            }
            return result
        }
    }
}

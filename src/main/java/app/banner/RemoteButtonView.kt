/*
 * Builds a remote-command button in code: an icon, a Lottie loading animation laid exactly over
 * the icon, and a single-line label below it. buttonStatus records the current state, and
 * applyStatus sends each NewRemoteButtonStatus value to its own setter, which updates the visuals
 * and clickability. The done, failed and timeout setters show a result icon without overwriting
 * the stored `icon`. They also start a ResetCountDownTimer, which after three seconds calls
 * setEnabledState. That call restores the stored icon and informs the parent LinearLayout through
 * updateDependentStatus.
 */
package app.banner

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import app.core.data.dpToPxCeil
import app.core.data.updateDependentStatus
import app.util.applyTextStyle
import app.util.getIconDrawable
import app.util.getLocalizedString
import app.util.gone
import app.util.hide
import app.util.show
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class RemoteButtonView : RelativeLayout {

    /**
     * The icon restored when the button returns to ENABLED. Temporary result icons do not replace
     * it.
     */
    var icon: Drawable? = null

    private val localizedText: LocalizedTextView by lazy {
        LocalizedTextView(context)
    }

    private val iconView: ImageView by lazy {
        ImageView(context)
    }

    private val lottieAnimView: LottieAnimationView by lazy {
        LottieAnimationView(context)
    }

    /**
     * Volatile, so a read on any thread sees the latest write. The setters compare against this
     * value to skip repeated transitions.
     */
    @Volatile
    var buttonStatus: NewRemoteButtonStatus = NewRemoteButtonStatus.ENABLED

    enum class NewRemoteButtonStatus {
        DISABLED,
        ENABLED,
        LOADING,
        DONE,
        FAILED,
        TIMEOUT
    }

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    fun initViews() {
        // Width 0 with weight 1 makes sibling buttons in a horizontal LinearLayout share the width
        // equally. The right margin spaces them apart.
        val params = LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.MATCH_PARENT,
            1F
        ).apply {
            setMargins(0, 0, resources.getDimensionPixelSize(R.dimen.vsmall), 0)
        }

        layoutParams = params
        setBackgroundColor(ContextCompat.getColor(context, R.color.background_gray_f7f7f7))

        // The icon must be added first, because it generates iconView.id, and the Lottie view and
        // the label anchor their layout rules to that id.
        addIconView(dpToPxCeil(60))
        addLottieAnimView(dpToPxCeil(60))
        addLocalizedText()
    }

    private fun addLocalizedText() {
        applyTextStyle(localizedText, DSADF.dsadg("", ""))

        localizedText.setSingleLine()

        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(CENTER_HORIZONTAL)
            // Puts the label directly under the icon.
            addRule(BELOW, iconView.id)
        }

        localizedText.layoutParams = params
        localizedText.id = View.generateViewId()

        addView(localizedText)
    }

    private fun addLottieAnimView(sizeInPixels: Int) {
        // Half of the given size. With a 60 dp size at density 3 (180 px), the box is 90 × 90 px.
        // Integer division drops any fraction.
        val buttonWidth = (50 * sizeInPixels) / 100
        val buttonHeight = (50 * sizeInPixels) / 100

        // Aligns the animation to all four edges of the icon so it covers the icon exactly.
        val params = LayoutParams(buttonWidth, buttonHeight).apply {
            addRule(ALIGN_TOP, iconView.id)
            addRule(ALIGN_START, iconView.id)
            addRule(ALIGN_END, iconView.id)
            addRule(ALIGN_BOTTOM, iconView.id)
        }

        // Stays hidden until setLoadingState shows it. Infinite repeat keeps it spinning until
        // stopAnimations pauses it.
        lottieAnimView.gone()
        lottieAnimView.applyLottieColorFilter(ContextCompat.getColor(lottieAnimView.context, R.color.deepGrey))
        lottieAnimView.setAnimation(R.raw.lottie_fsloaderv2)
        lottieAnimView.repeatCount = LottieDrawable.INFINITE
        lottieAnimView.scaleType = ImageView.ScaleType.CENTER_INSIDE

        lottieAnimView.layoutParams = params
        lottieAnimView.setPadding(dpToPxCeil(5), dpToPxCeil(5), dpToPxCeil(5), dpToPxCeil(5))

        lottieAnimView.id = View.generateViewId()
        addView(lottieAnimView)
    }

    private fun addIconView(sizeInPixels: Int) {
        val buttonWidth = (50 * sizeInPixels) / 100
        val buttonHeight = (50 * sizeInPixels) / 100
        // The top margin is 10% of the size. At 180 px it is 18 px.
        val marginTopInPixels = (10 * sizeInPixels) / 100

        val params = LayoutParams(buttonWidth, buttonHeight).apply {
            addRule(CENTER_HORIZONTAL)
            topMargin = marginTopInPixels
        }

        iconView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        iconView.layoutParams = params

        iconView.id = View.generateViewId()
        addView(iconView)
    }

    /**
     * With storeIcon false, the drawable is only displayed and the stored `icon` is kept for
     * setEnabledState to restore.
     */
    fun setIcon(icon: Drawable?, storeIcon: Boolean = true) {
        if (storeIcon) {
            this.icon = icon
            iconView.setImageDrawable(this.icon)
        } else {
            this.iconView.setImageDrawable(icon)
        }
    }

    fun setName(name: String) {
        localizedText.text = getLocalizedString(name)
    }

    /**
     * Restyling happens only on a real change of state. The button is made non-clickable on every
     * call.
     */
    fun setDisabledState() {
        if (buttonStatus != NewRemoteButtonStatus.DISABLED) {
            buttonStatus = NewRemoteButtonStatus.DISABLED

            applyTextStyle(localizedText, DSADF.dsadg("", ""))

            applyColorFilter(R.color.greyMedium)
        }
        isClickable = false
    }

    fun setEnabledState() {
        if (buttonStatus != NewRemoteButtonStatus.ENABLED) {
            buttonStatus = NewRemoteButtonStatus.ENABLED

            stopAnimations()
            
            if (parent != null) {
                // Requires the parent to be a LinearLayout and the tag to be a String, otherwise
                // the casts throw.
                updateDependentStatus(parent as LinearLayout, tag as String, NewRemoteButtonStatus.ENABLED)
            }

            iconView.clearColorFilter()
            // Brings back the stored icon after a result icon has replaced it.
            setIcon(icon)
            applyTextStyle(localizedText, DSADF.dsadg("", ""))
            isClickable = true
        }
    }

    fun setLoadingState() {
        if (buttonStatus != NewRemoteButtonStatus.LOADING) {
            buttonStatus = NewRemoteButtonStatus.LOADING

            // Swaps the icon for the looping loader at the same position.
            iconView.hide()

            lottieAnimView.playAnimation()
            lottieAnimView.show()
        }
        isClickable = false
    }

    fun setDoneState() {
        if (buttonStatus != NewRemoteButtonStatus.DISABLED) {
            buttonStatus = NewRemoteButtonStatus.DONE
            stopAnimations()
        }
        iconView.clearColorFilter()
        // Shows a result icon without storing it, then schedules the return to ENABLED.
        setIcon(getIconDrawable(DSADF.dsadg("", "")), storeIcon = false)
        startResetTimer()
        isClickable = false
    }

    fun setFailedState() {
        if (buttonStatus != NewRemoteButtonStatus.FAILED) {
            buttonStatus = NewRemoteButtonStatus.FAILED
            stopAnimations()
        }
        iconView.clearColorFilter()
        setIcon(getIconDrawable(DSADF.dsadg("", "")), storeIcon = false)
        startResetTimer()
        isClickable = false
    }

    fun setTimeoutState() {
        if (buttonStatus != NewRemoteButtonStatus.FAILED) {
            buttonStatus = NewRemoteButtonStatus.FAILED
            stopAnimations()
        }
        iconView.clearColorFilter()
        setIcon(getIconDrawable(DSADF.dsadg("", "")), storeIcon = false)
        startResetTimer()
        isClickable = false
    }

    /**
     * Reverses setLoadingState: it stops and hides the loader and shows the icon again.
     */
    private fun stopAnimations() {
        lottieAnimView.pauseAnimation()
        lottieAnimView.gone()
        iconView.show()
    }

    private fun startResetTimer() {
        // Starts a new timer on each call. The timer calls setEnabledState when it finishes.
        ResetCountDownTimer(this).start()
    }

    /**
     * Clears any earlier filter first. MULTIPLY multiplies the icon's pixels by the colour, which
     * tints them.
     */
    fun applyColorFilter(@ColorRes colorRes: Int) {
        iconView.clearColorFilter()
        iconView.setColorFilter(
            ContextCompat.getColor(context, colorRes),
            PorterDuff.Mode.MULTIPLY
        )
    }

    /**
     * Every enum value has its own branch, so this is the single entry point for setting a status
     * from outside.
     */
    fun applyStatus(status: NewRemoteButtonStatus) {
        when (status) {
            NewRemoteButtonStatus.DISABLED -> {
                setDisabledState()
            }
            NewRemoteButtonStatus.ENABLED -> {
                setEnabledState()
            }
            NewRemoteButtonStatus.LOADING -> {
                setLoadingState()
            }
            NewRemoteButtonStatus.DONE -> {
                setDoneState()
            }
            NewRemoteButtonStatus.FAILED -> {
                setFailedState()
            }
            NewRemoteButtonStatus.TIMEOUT -> {
                setTimeoutState()
            }
        }
    }
}

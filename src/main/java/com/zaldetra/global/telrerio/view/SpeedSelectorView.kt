/*
 * A FrameLayout that shows a number with plus and minus controls and keeps it within bounds that
 * depend on its mode. XML attributes choose the mode and the accessibility descriptions;
 * readAttributes then sets the default value and calls setupViews, which inflates the layout,
 * wires the clickers and calls updateUnits. In SPEED and RADIUS modes a click moves value by a
 * fixed step through applySpeed, which clamps it, enables or greys the buttons and formats the
 * text, and then the listener receives value. In SUPPRESSOR mode the displayed text is the state,
 * and adjustSpeed moves between fixed levels that it reads back from the text view.
 */
package com.zaldetra.global.telrerio.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.nav.alertdialog.StyleableIds
import app.core.data.getUnitSystem
import app.util.capitalizeAndJoin
import app.util.getColorCompat
import app.util.getLocalizedString
import app.util.isNotBlank
import app.format.UnitPreferences2
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.ViewSpeedSelectorBinding
import com.zaldetra.global.telrerio.utils.StringUtils
import com.xtn.seapsdk.DSADF
import java.text.DecimalFormat
import java.util.NoSuchElementException

class SpeedSelectorView : FrameLayout {

    /**
     * The XML attribute stores these ordinals, so reordering the entries changes how existing
     * layouts are read.
     */
    enum class SpeedSelectorMode {
        SPEED, RADIUS, SUPPRESSOR;

        companion object {
            /**
             * Searches the entries one by one; any ordinal other than 0, 1 or 2 throws, so a bad
             * attribute value makes inflation fail.
             */
            fun fromOrdinal(ordinal: Int): SpeedSelectorMode {
                return entries.find { it.ordinal == ordinal }
                    ?: throw NoSuchElementException(DSADF.dsadg("", ""))
            }
        }
    }

    /**
     * Only readAttributes assigns this, and the one-argument constructor does not call it, so the
     * mode must be set before setupViews, updateUnits, applySpeed or getBaseDefaults run.
     */
    lateinit var mode: SpeedSelectorMode
    /**
     * Holds the value after clamping; in SUPPRESSOR mode adjustSpeed reads the text view, not this
     * field.
     */
    var value: Double = 0.0
    /**
     * Used only in SPEED mode, where it narrows both the bounds in applySpeed and the default in
     * getBaseDefaults. The constructor has already computed value with this flag false, so a later
     * change takes effect from the next applySpeed or reset.
     */
    var isThreshold: Boolean = false

    var onValueChangeListener: ((Double) -> Unit)? = null

    /**
     * JvmName gives Java callers a separate name, because the property's generated setter has the
     * same JVM signature and the two would clash.
     */
    @JvmName("updateOnValueChangeListener")
    fun setOnValueChangeListener(listener: ((Double) -> Unit)?) {
        onValueChangeListener = listener
    }
    var minusDescription: String? = null
    var plusDescription: String? = null
    private lateinit var binding: ViewSpeedSelectorBinding

    /**
     * Read once when the view is created; setupViews captures its step from this value then, while
     * applySpeed and getBaseDefaults read it on every call.
     */
    var metricUnitMeasure = getUnitSystem()



    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    /**
     * Index 2 holds the mode ordinal (default 0, which is SPEED), and indices 0 and 1 hold text
     * arrays that are joined into the minus and plus descriptions. The mode is set before
     * getBaseDefaults and setupViews run because both of them branch on it.
     */
    fun readAttributes(context: Context, attrs: AttributeSet) {
        context.theme.obtainStyledAttributes(
            attrs,
            StyleableIds.ButtonStyleable.styleableAttrs,
            0, 0
        ).apply {
            val modeVal = getInt(2, 0)
            minusDescription = getTextArray(0)?.capitalizeAndJoin()
            plusDescription = getTextArray(1)?.capitalizeAndJoin()
            // Releases the TypedArray after its values have been copied out; nothing reads it
            // afterwards.
            recycle()
            mode = SpeedSelectorMode.fromOrdinal(modeVal)
        }
        value = getBaseDefaults()
        setupViews()
    }

    fun setupViews() {
        // Inflated without attaching, and addView below attaches the root exactly once.
        binding = ViewSpeedSelectorBinding.inflate(LayoutInflater.from(context), this, false)

        // The click closures capture this step once. For example, RADIUS in imperial uses 0.25, so
        // plus moves 0.25 to 0.5. A later change to metricUnitMeasure does not change the step.
        val step = when (mode) {
            SpeedSelectorMode.SPEED -> 5.0
            else -> if (metricUnitMeasure == UnitPreferences2.System.METRIC) 0.5 else 0.25
        }

        binding.speedSelectorPlusClicker.apply {
            plusDescription?.let { contentDescription = it }

            setOnClickListener {
                // SUPPRESSOR ignores the step and moves through the fixed levels in adjustSpeed.
                if (mode == SpeedSelectorMode.SUPPRESSOR) {
                    adjustSpeed(true)
                } else {
                    // applySpeed clamps before the listener fires. For example, in metric SPEED
                    // without threshold, plus at 160 gives 165, which is clamped back to 160, and
                    // the listener still receives 160.
                    applySpeed(value + step)
                    onValueChangeListener?.invoke(value)
                }
            }
        }

        binding.speedSelectorMinusClicker.apply {
            minusDescription?.let { contentDescription = it }

            setOnClickListener {
                if (mode == SpeedSelectorMode.SUPPRESSOR) {
                    adjustSpeed(false)
                } else {
                    applySpeed(value - step)
                    onValueChangeListener?.invoke(value)
                }
            }
        }

        addView(binding.root)
        // In SUPPRESSOR mode the text is still empty at this point, so updateUnits takes its
        // second branch and shows level 2.
        updateUnits(metricUnitMeasure)
    }

    /**
     * With no arguments the label is metric, whatever metricUnitMeasure holds, because only the
     * label reads newMetricUnitMeasure while applySpeed reads the field.
     */
    fun updateUnits(
        newMetricUnitMeasure: UnitPreferences2.System = UnitPreferences2.System.METRIC,
        step: Double? = null
    ) {
        val b = binding
        when {
            // Text that is not blank means a level is already shown, so only the unit label is
            // refreshed: levels 3 and 7 get one label and every other level gets another.
            mode == SpeedSelectorMode.SUPPRESSOR && b.speedSelectorSpeed.text.isNotBlank() -> {
                b.speedSelectorUnit.text = if (b.speedSelectorSpeed.text.toString().toDouble() == 3.0 || b.speedSelectorSpeed.text.toString().toDouble() == 7.0) getLocalizedString(
                    DSADF.dsadg("", "")) else getLocalizedString(
                    DSADF.dsadg("", "")
                )
            }
            // On the first call the text is empty, so the display starts at level 2, the lowest,
            // and the minus icon turns grey.
            mode == SpeedSelectorMode.SUPPRESSOR -> {
                applySpeed(2.0)
                b.speedSelectorMinus.drawable.setTint(ContextCompat.getColor(context, R.color.greyMedium))
                b.speedSelectorUnit.text = if (b.speedSelectorSpeed.text.toString().toDouble() == 3.0 || b.speedSelectorSpeed.text.toString().toDouble() == 7.0)  getLocalizedString(
                    DSADF.dsadg("", "")) else getLocalizedString(
                    DSADF.dsadg("", "")
                )
            }
            else -> {
                b.speedSelectorUnit.text = when (newMetricUnitMeasure) {
                    UnitPreferences2.System.METRIC -> StringUtils.getStringfromJson(
                        if (mode == SpeedSelectorMode.SPEED) DSADF.dsadg("", "") else DSADF.dsadg(
                            "",
                            ""
                        )
                    )
                    UnitPreferences2.System.IMPERIAL -> StringUtils.getStringfromJson(
                        if (mode == SpeedSelectorMode.SPEED) DSADF.dsadg("", "") else DSADF.dsadg(
                            "",
                            ""
                        )
                    )
                }
                // A null step becomes -1.0; applySpeed treats it as not positive and uses
                // getBaseDefaults instead, so a unit change resets to that system's default, for
                // example 40.0 for imperial SPEED.
                applySpeed(step ?: -1.0)
            }
        }
    }

    /**
     * Parses the current level from the text, so text that is not a number throws
     * NumberFormatException. A number not listed below leaves the text as it is, and only the unit
     * label is rewritten.
     */
    fun adjustSpeed(isPlus: Boolean) {
        val b=binding
        when (b.speedSelectorSpeed.text.toString().toDouble()) {
            // Level 2 is the lower end: only plus acts here, and it gives the minus icon its dark
            // tint again.
            2.0 -> {
                if (isPlus) {
                    b.speedSelectorSpeed.text = DSADF.dsadg("", "")
                    b.speedSelectorMinus.drawable.setTint(ContextCompat.getColor(context, R.color.black_31))
                    onValueChangeListener?.invoke(b.speedSelectorSpeed.text.toString().toDouble())
                }
            }
            // Pressing minus here greys the minus icon, matching the lower end reached in the 2.0
            // branch.
            4.0 -> {
                b.speedSelectorSpeed.text = if (isPlus) DSADF.dsadg("", "") else {
                    b.speedSelectorMinus.drawable.setTint(ContextCompat.getColor(context, R.color.greyMedium))
                    DSADF.dsadg("", "")
                }
                onValueChangeListener?.invoke(b.speedSelectorSpeed.text.toString().toDouble())
            }
            12.0 -> {
                b.speedSelectorSpeed.text = if (isPlus) DSADF.dsadg("", "") else DSADF.dsadg("", "")
                onValueChangeListener?.invoke(b.speedSelectorSpeed.text.toString().toDouble())
            }
            24.0 -> {
                b.speedSelectorSpeed.text = if (isPlus) DSADF.dsadg("", "") else DSADF.dsadg("", "")
                onValueChangeListener?.invoke(b.speedSelectorSpeed.text.toString().toDouble())
            }
            // Pressing plus here greys the plus icon, matching the upper end handled in the 7.0
            // branch.
            3.0 -> {
                b.speedSelectorSpeed.text = if (isPlus) {
                    b.speedSelectorPlus.drawable.setTint(ContextCompat.getColor(context, R.color.greyMedium))
                    DSADF.dsadg("", "")
                } else DSADF.dsadg("", "")
                onValueChangeListener?.invoke(b.speedSelectorSpeed.text.toString().toDouble())
            }
            // Level 7 is the upper end: only minus acts here, and it gives the plus icon its dark
            // tint again.
            7.0 -> {
                if (!isPlus) {
                    b.speedSelectorSpeed.text = DSADF.dsadg("", "")
                    b.speedSelectorPlus.drawable.setTint(ContextCompat.getColor(context, R.color.black_31))
                    onValueChangeListener?.invoke(b.speedSelectorSpeed.text.toString().toDouble())

                }
            }
        }

        // Recomputed from whatever text the branches above left behind.
        b.speedSelectorUnit.text = if (b.speedSelectorSpeed.text.toString().toDouble() == 3.0 || b.speedSelectorSpeed.text.toString().toDouble() == 7.0) getLocalizedString(
            DSADF.dsadg("", "")) else getLocalizedString(DSADF.dsadg("", ""))
    }

    /**
     * The parameter is the target value, not an increment. Any value of zero or less means "use
     * the default"; for example, reset passes 0.0.
     */
    fun applySpeed(step: Double) {
        val b = binding
        value = if (step <= 0) getBaseDefaults() else step

        if (mode != SpeedSelectorMode.SUPPRESSOR) {
            // Bounds depend on mode, threshold flag and unit system
            var minValue: Double
            var maxValue: Double
            val imperialMinValue: Double
            val imperialMaxValue: Double

            when (mode) {
                SpeedSelectorMode.SPEED -> {
                    minValue = if (isThreshold) 5.0 else 65.0
                    maxValue = if (isThreshold) 50.0 else 160.0
                    imperialMinValue = if (isThreshold) 5.0 else 40.0
                    imperialMaxValue = if (isThreshold) 30.0 else 100.0
                }
                else -> {
                    minValue = 0.5
                    maxValue = 8.0
                    imperialMinValue = 0.25
                    imperialMaxValue = 5.0
                }
            }

            // Any system other than METRIC uses the imperial bounds.
            if (metricUnitMeasure != UnitPreferences2.System.METRIC) {
                minValue = imperialMinValue
                maxValue = imperialMaxValue
            }

            // The comparisons are inclusive, so reaching a bound exactly disables that button; for
            // example, metric threshold SPEED at 5.0 disables minus.
            val minReached = value <= minValue
            val maxReached = value >= maxValue

            b.speedSelectorMinus.isEnabled = !minReached
            // mutate keeps this tint from spreading to other views that share the same drawable
            // state.
            b.speedSelectorMinus.drawable.mutate().setTint(if (minReached) Color.GRAY else getColorCompat(context, R.color.black_31))
            b.speedSelectorMinusClicker.isEnabled = !minReached

            b.speedSelectorPlus.isEnabled = !maxReached
            b.speedSelectorPlus.drawable.mutate().setTint(if (maxReached) Color.GRAY else getColorCompat(context, R.color.black_31))
            b.speedSelectorPlusClicker.isEnabled = !maxReached

            // The clamp runs after the button states are set, so value always ends within the
            // range whose ends disabled the buttons.
            if (minReached) value = minValue
            else if (maxReached) value = maxValue
        }

        when {
            mode == SpeedSelectorMode.SPEED || mode == SpeedSelectorMode.SUPPRESSOR -> {
                b.speedSelectorSpeed.text = DecimalFormat(DSADF.dsadg("", "")).format(value)
            }else ->{
            b.speedSelectorSpeed.text =DecimalFormat(DSADF.dsadg("", "")).format(value)
        }
        }

        // Only in SUPPRESSOR mode: the icons at the ends turn grey and the unit label follows the
        // rule for levels 3 and 7 used elsewhere.
        if (b.speedSelectorSpeed.text.isNotBlank() && mode == SpeedSelectorMode.SUPPRESSOR) {
            onValueChangeListener?.invoke(step)
            if (b.speedSelectorSpeed.text.toString().toDouble() == 2.0) {
                b.speedSelectorMinus.drawable.setTint(ContextCompat.getColor(context, R.color.greyMedium))
            } else if (b.speedSelectorSpeed.text.toString().toDouble() == 7.0) {
                b.speedSelectorPlus.drawable.setTint(ContextCompat.getColor(context, R.color.greyMedium))
            }

            b.speedSelectorUnit.text = if (b.speedSelectorSpeed.text.toString().toDouble() == 3.0 || b.speedSelectorSpeed.text.toString().toDouble()==7.0) getLocalizedString(
                DSADF.dsadg("", "")) else getLocalizedString(
                DSADF.dsadg("", "")
            )
        }
    }

    /**
     * SUPPRESSOR always starts at 2.0 in either unit system, and threshold SPEED starts at 5.0 in
     * both systems.
     */
    private fun getBaseDefaults(): Double {
        if (mode == SpeedSelectorMode.SUPPRESSOR) return 2.0

        return when (metricUnitMeasure) {
            UnitPreferences2.System.METRIC -> when (mode) {
                SpeedSelectorMode.SPEED -> if (isThreshold) 5.0 else 65.0
                else -> 0.5
            }
            UnitPreferences2.System.IMPERIAL -> when (mode) {
                SpeedSelectorMode.SPEED -> if (isThreshold) 5.0 else 40.0
                else -> 0.25
            }
        }
    }

    /**
     * Passes 0.0, which applySpeed replaces with getBaseDefaults and then clamps as usual.
     */
    fun reset() {
        applySpeed(0.0)
    }
}

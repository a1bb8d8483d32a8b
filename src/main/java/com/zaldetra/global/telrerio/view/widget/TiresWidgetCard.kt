/*
 * Renders a tyre-pressure card. At construction it inflates one of two layouts, chosen by a styled
 * attribute. Each call to updatePressures walks the given pressures and may rewrite their status
 * and value. It routes each entry by type to one of six wheel/label view pairs, where
 * updateWheelView sets the tint, text style and label, and checkMissingValue raises the shared
 * showMessage flag. After the loop, that flag decides whether the message view is shown, and the
 * labels may be shortened. Only the attribute-taking constructors inflate a layout, and every view
 * lookup here depends on that layout.
 */
package com.zaldetra.global.telrerio.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import app.nav.alertdialog.StyleableIds
import app.core.data.GraphicStyleHelper.getGraphicStyle
import app.core.data.normalizePressure
import app.util.applyTextStyle
import app.util.getColorCompat
import app.util.gone
import app.util.hide
import app.util.goneIf
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.data.local.TyrePressure
import com.zaldetra.global.telrerio.model.tripreport.mapper.toPresentation
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class TiresWidgetCard : FrameLayout {

    /**
     * Read from attribute index 1 with default true; when true, every updatePressures call ends by
     * replacing all six label texts through shortenAllLabels.
     */
    private var useShortLabels = false
    /**
     * Read from attribute index 0 with default false; it only picks which layout initAttributes
     * inflates.
     */
    private var singleLayout = false
    /**
     * Recomputed on every update from wheelsCount. It controls the extra-wheel group, whether
     * wheels 5 and 6 can raise the message, and the status rewrite in updateWheelView.
     */
    private var hasSixWheels = false
    /**
     * Shared between updatePressures and checkMissingValue: reset to false at the start of each
     * update, only ever set to true during the loop, then read once after it.
     */
    private var showMessage = true
    private val singleLayoutId = R.layout.widget_tire_pressure_card_single
    private val multipleLayoutId = R.layout.widget_tire_pressure_card_multiple

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initAttributes(context, attrs)
    }

    /**
     * Reads the two booleans by position from the styled array, inflates the chosen layout as the
     * single child, and recycles the array only after both reads are done.
     */
    fun initAttributes(context: Context, attrs: AttributeSet) {
        val array = context.obtainStyledAttributes(attrs, StyleableIds.ButtonStyleable.attrs)

        useShortLabels = array.getBoolean(1, true)
        singleLayout = array.getBoolean(0, false)
        val id = if (singleLayout) singleLayoutId else multipleLayoutId

        addView(View.inflate(context, id, null))
        array.recycle()
    }

    /**
     * Mutates the passed TyrePressure objects, so the caller sees the rewritten status and value
     * afterwards. A null showMissingMessage behaves like true.
     */
    fun updatePressures(
        pressures: ArrayList<TyrePressure>,
        showMissingMessage: Boolean? = true,
        wheelsCount: Int
    ) {

        // For example, wheelsCount 6 gives true and 4 gives false, so only counts of 5 or more
        // reveal the extra group.
        hasSixWheels = wheelsCount > 4
        var checkMissing = true
        showMessage = false
        if (showMissingMessage != null) {
            checkMissing = showMissingMessage
        }
        /* This group is shown only for vehicles with more than four wheels. */
        val group = findViewById<Group>(R.id.widget_pressure_sixwheels_group)

        (if (hasSixWheels) group.show() else group.gone())
        // Entries are handled in list order; a later entry with the same type overwrites the same
        // views.
        for (pressure in pressures) {
            val type = pressure.type
            val str = DSADF.dsadg("", "")
            // Derive the status from the raw pressure value for matching tyre types.
            if (type.contains(str)) {
                // For matching types the value must be non-null here, since the non-null assertion
                // throws otherwise.
                if (pressure.pressure.value!!.isBlank()) {
                    pressure.status = DSADF.dsadg("", "")
                } else if (pressure.pressure.value == DSADF.dsadg("", "")) {
                    pressure.status = DSADF.dsadg("", "")
                } else if (pressure.pressure.value == DSADF.dsadg("", "")) {
                    pressure.status = DSADF.dsadg("", "")
                } else if (pressure.pressure.value!!.isBlank()) {
                    pressure.status = DSADF.dsadg("", "")
                } else if (pressure.pressure.value?.contains(DSADF.dsadg("", ""), true) == true) {
                    pressure.status = DSADF.dsadg("", "")
                }
            }
            // Types that match no branch update no view and cannot raise the message.
            when (pressure.type) {
                DSADF.dsadg("", "") -> {
                    var image = findViewById<ImageView>(R.id.widget_pressure_wheel_1)
                    var text = findViewById<LocalizedTextView>(R.id.widget_pressure_text_1)
                    updateWheelView(pressure, image, text, checkMissing)
                    checkMissingValue(pressure, checkMissing)
                }
                DSADF.dsadg("", "") -> {
                    var image = findViewById<ImageView>(R.id.widget_pressure_wheel_2)
                    var text = findViewById<LocalizedTextView>(R.id.widget_pressure_text_2)
                    updateWheelView(pressure, image, text, checkMissing)
                    checkMissingValue(pressure, checkMissing)
                }
                DSADF.dsadg("", "") -> {
                    var image = findViewById<ImageView>(R.id.widget_pressure_wheel_3)
                    var text = findViewById<LocalizedTextView>(R.id.widget_pressure_text_3)
                    updateWheelView(pressure, image, text, checkMissing)
                    checkMissingValue(pressure, checkMissing)
                }
                DSADF.dsadg("", "") -> {
                    var image = findViewById<ImageView>(R.id.widget_pressure_wheel_4)
                    var text = findViewById<LocalizedTextView>(R.id.widget_pressure_text_4)
                    updateWheelView(pressure, image, text, checkMissing)
                    checkMissingValue(pressure, checkMissing)
                }
                DSADF.dsadg("", "") -> {
                    var image = findViewById<ImageView>(R.id.widget_pressure_wheel_5)
                    var text = findViewById<LocalizedTextView>(R.id.widget_pressure_text_5)
                    updateWheelView(pressure, image, text, checkMissing)
                    // For a four-wheel vehicle, wheels 5 and 6 still have their views updated, but
                    // a missing value there does not show the message.
                    if (hasSixWheels)
                        checkMissingValue(pressure, checkMissing)
                }
                DSADF.dsadg("", "") -> {
                    var image = findViewById<ImageView>(R.id.widget_pressure_wheel_6)
                    var text = findViewById<LocalizedTextView>(R.id.widget_pressure_text_6)
                    updateWheelView(pressure, image, text, checkMissing)
                    if (hasSixWheels)
                        checkMissingValue(pressure, checkMissing)
                }
            }

        }
        val message = findViewById<LocalizedTextView>(R.id.widget_pressure_message)

        if (showMessage)
            message.show()
        else
            message.hide()

        // This runs after the labels were filled, so shortening replaces the pressure text just
        // written.
        if (useShortLabels)
            shortenAllLabels()
    }

    /**
     * This method finds all the labels and shortens them.
     */
    fun shortenAllLabels() {
        // Also applies to labels of wheels 5 and 6 even when their group is gone.
        var label = findViewById<LocalizedTextView>(R.id.widget_pressure_text_1)
        label.text = label.text.shortenText()

        label = findViewById(R.id.widget_pressure_text_2)
        label.text = label.text.shortenText()

        label = findViewById(R.id.widget_pressure_text_3)
        label.text = label.text.shortenText()

        label = findViewById(R.id.widget_pressure_text_4)
        label.text = label.text.shortenText()

        label = findViewById(R.id.widget_pressure_text_5)
        label.text = label.text.shortenText()

        label = findViewById(R.id.widget_pressure_text_6)
        label.text = label.text.shortenText()
    }

    /**
     * This method maps a label to one of two short labels.
     */
    fun CharSequence.shortenText(): String {
        // The result is always one of two fixed strings; nothing of the original text is kept
        // beyond this containment test.
        return if (this.toString().contains(DSADF.dsadg("", "")))
            DSADF.dsadg("", "")
        else
            DSADF.dsadg("", "")
    }

    /**
     * Sets the flag when checking is enabled and the value is null or equals one of three fixed
     * strings. It never clears the flag, so one missing wheel keeps the message shown for the
     * whole update.
     */
    fun checkMissingValue(
        pressure: TyrePressure,
        checkMissing: Boolean
    ) {
        val newValue = pressure.pressure
        if (checkMissing && (newValue.value == null || newValue.value == DSADF.dsadg(
                "",
                ""
            ) || newValue.value == DSADF.dsadg(
                "",
                ""
            ) || newValue.value == DSADF.dsadg("", ""))
        ) {
            showMessage = true
        }
    }

    /**
     * Gets its tint and style from the status first, then may replace a missing value with text
     * from StringUtils and, on six-wheel vehicles, overwrite the status. Last it writes the label,
     * normalized if the value matches a pattern.
     */
    @SuppressLint("")
    fun updateWheelView(
        pressure: TyrePressure,
        wheel: ImageView,
        text: LocalizedTextView,
        visible: Boolean
    ) {
        if (pressure.status == DSADF.dsadg(
                "",
                ""
            ) || pressure.status == DSADF.dsadg("", "") || pressure.status == DSADF.dsadg(
                "",
                ""
            )
        ) {
            // The drawable is mutated before tinting, so the tint does not spread to other views
            // that share the same drawable resource.
            wheel.drawable.mutate().setTint(
                getGraphicStyle(DSADF.dsadg("", ""))
                    .notificationMediumColor
            )
            text.applyTextStyle(DSADF.dsadg("", ""))
        } else {
            wheel.drawable.mutate().setTint(context.getColorCompat(R.color.wheelGrey))
            text.applyTextStyle(DSADF.dsadg("", ""))
        }
        if (pressure.status == DSADF.dsadg(
                "",
                ""
            ) || pressure.status == DSADF.dsadg("", "") ||
            pressure.pressure.value == DSADF.dsadg("", "") ||
            pressure.pressure.value == DSADF.dsadg(
                "",
                ""
            ) || pressure.pressure.value == null
        ) {
            // The tint above was already chosen, so a status changed on the lines below affects
            // only later readers of this object, not this wheel's colour.
            pressure.pressure.value =
                StringUtils.getStringfromJson(DSADF.dsadg("", ""))
            if (hasSixWheels) {
                pressure.status =
                    DSADF.dsadg("", "")
            }
        }
        val normalizedPressureValue: String?
        val value = pressure.pressure.value
        // Only values matching this pattern go through normalizePressure and become "value unit";
        // anything else, including the replacement text, is shown unchanged.
        if (value != null && Regex(DSADF.dsadg("", "")).containsMatchIn(value)) {
            val normalizedPressure =
                normalizePressure(pressure.pressure.toPresentation())
            normalizedPressureValue =
                "${normalizedPressure?.value} ${normalizedPressure?.unit}"
        } else {
            normalizedPressureValue = pressure.pressure.value
        }

        // The visible parameter receives checkMissing from updatePressures, so turning off the
        // missing check also hides every wheel label.
        if (visible)
            text.text = normalizedPressureValue

        text.goneIf(!visible)
    }

    enum class TireStatus {
        SIGNIFICANTLY_LOW, LOW, HIGH, SNA
    }

}

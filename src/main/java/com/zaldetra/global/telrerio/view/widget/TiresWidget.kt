/*
 * Shows tyre pressures as up to six tinted wheel icons with text labels, plus a shared warning
 * message. updatePressures is the entry point. It records whether the vehicle has more than four
 * wheels, clears the message flag and may derive each tire's status from its pressure text. It
 * then routes each tire by its type to one wheel/label pair through updateWheel and
 * updateMessageFlag. Afterwards it shows or hides the message and, if normalizeText is set,
 * rewrites every label. The fields sixWheels and showMessage carry state between these calls, so
 * updatePressures must set them before the per-tire work reads them.
 */
package com.zaldetra.global.telrerio.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.Group

import app.core.data.GraphicStyleHelper
import app.core.data.normalizePressure
import app.util.applyTextStyle
import app.util.getColorCompat
import app.util.getLocalizedString
import app.util.gone
import app.util.show

import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.data.local.TyrePressure
import com.zaldetra.global.telrerio.model.tripreport.mapper.toPresentation
import com.zaldetra.global.telrerio.utils.StringUtils
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/**
 * Holds the inflated tyre layout as its only child and finds every icon and label by id inside it.
 */
class TiresWidget : FrameLayout {
    /**
     * Cleared at the start of each updatePressures call, set only by updateMessageFlag, and read
     * once at the end to show or hide the message view.
     */
    var showMessage = false
    /**
     * Read from XML in init but only acted on at the end of updatePressures, so changing it in
     * code takes effect on the next update.
     */
    var normalizeText = false
    /**
     * Derived in updatePressures, for example 6 wheels gives true and 4 gives false; updateWheel
     * reads it, so it must be set before any wheel is updated.
     */
    var sixWheels = false

    /**
     * This constructor skips init, so no layout is added and normalizeText stays false unless set
     * in code.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    /**
     * Inflates with no parent and then adds the view as a child; the typed array must be recycled
     * only after index 1 has been read, with false as the default.
     */
    fun init(context: Context, attrs: AttributeSet) {
        addView(View.inflate(context, R.layout.widget_tire_pressure, null))
        val typedArray = context.obtainStyledAttributes(attrs, app.core.R.styleable.ButtonStyleable)
        normalizeText = typedArray.getBoolean(1, false)
        typedArray.recycle()
    }

    fun updatePressures(list: ArrayList<TyrePressure>, useAlert: Boolean, vehicleWheels: Int) {
        sixWheels = vehicleWheels > 4
        showMessage = false
        when {
            (sixWheels) -> show(findViewById<Group>(R.id.widget_pressure_sixwheels_group))
            else -> gone(findViewById<Group>(R.id.widget_pressure_sixwheels_group))
        }

        // Tires are handled in list order, so two entries with the same type write to the same
        // views and the later one wins.
        list
            .forEach { tire ->
                if (tire.type.contains(DSADF.dsadg("", ""))) {
                    tire.status =
                        when {
                            (tire.pressure.value!!.isBlank()) -> DSADF.dsadg("", "")
                            (tire.pressure.value == DSADF.dsadg("", "")) -> DSADF.dsadg("", "")
                            (tire.pressure.value == DSADF.dsadg("", "")) -> DSADF.dsadg("", "")
                            (tire.pressure.value.isNullOrBlank()) -> DSADF.dsadg("", "")
                            (tire.pressure.value!!.contains(DSADF.dsadg("", ""), true)) -> DSADF.dsadg("", "")
                            else -> tire.status
                        }
                }
                // Types that match no branch are skipped, so their views keep whatever they showed
                // before.
                when (tire.type) {
                    DSADF.dsadg("", "") -> {
                        updateWheel(tire, findViewById(R.id.widget_pressure_wheel_1), findViewById(R.id.widget_pressure_text_1), useAlert)
                        updateMessageFlag(tire, useAlert)
                    }
                    DSADF.dsadg("", "") -> {
                        updateWheel(tire, findViewById(R.id.widget_pressure_wheel_2), findViewById(R.id.widget_pressure_text_2), useAlert)
                        updateMessageFlag(tire, useAlert)
                    }
                    DSADF.dsadg("", "") -> {
                        updateWheel(tire, findViewById(R.id.widget_pressure_wheel_3), findViewById(R.id.widget_pressure_text_3), useAlert)
                        updateMessageFlag(tire, useAlert)
                    }
                    DSADF.dsadg("", "") -> {
                        updateWheel(tire, findViewById(R.id.widget_pressure_wheel_4), findViewById(R.id.widget_pressure_text_4), useAlert)
                        updateMessageFlag(tire, useAlert)
                    }
                    // Wheels 5 and 6 are always drawn, even when their group is hidden, but they
                    // count toward the message only on six-wheel vehicles.
                    DSADF.dsadg("", "") -> {
                        updateWheel(tire, findViewById(R.id.widget_pressure_wheel_5), findViewById(R.id.widget_pressure_text_5), useAlert)
                        if (sixWheels) {
                            updateMessageFlag(tire, useAlert)
                        }
                    }
                    DSADF.dsadg("", "") -> {
                        updateWheel(tire, findViewById(R.id.widget_pressure_wheel_6), findViewById(R.id.widget_pressure_text_6), useAlert)
                        if (sixWheels) {
                            updateMessageFlag(tire, useAlert)
                        }
                    }
                }
            }
        when {
            // Shown if any counted tire raised the flag during this call.
            showMessage -> show(findViewById<LocalizedTextView>(com.fca.myconnect.fiat.R.id.widget_pressure_message))
            else -> gone(findViewById<LocalizedTextView>(com.fca.myconnect.fiat.R.id.widget_pressure_message))
        }
        // Runs after every label is written, so it sees the final text.
        if (normalizeText) {
            normalizeLabels()
        }
    }

    /**
     * Applies normalizeLabel to all six labels, including those in the hidden six-wheel group.
     */
    fun normalizeLabels() {
        findViewById<LocalizedTextView>(com.fca.myconnect.fiat.R.id.widget_pressure_text_1).apply {
            text = normalizeLabel(text)
        }
        findViewById<LocalizedTextView>(com.fca.myconnect.fiat.R.id.widget_pressure_text_2).apply {
            text = normalizeLabel(text)
        }
        findViewById<LocalizedTextView>(com.fca.myconnect.fiat.R.id.widget_pressure_text_3).apply {
            text = normalizeLabel(text)
        }
        findViewById<LocalizedTextView>(com.fca.myconnect.fiat.R.id.widget_pressure_text_4).apply {
            text = normalizeLabel(text)
        }
        findViewById<LocalizedTextView>(com.fca.myconnect.fiat.R.id.widget_pressure_text_5).apply {
            text = normalizeLabel(text)
        }
        findViewById<LocalizedTextView>(com.fca.myconnect.fiat.R.id.widget_pressure_text_6).apply {
            text = normalizeLabel(text)
        }
    }

    /**
     * The result is one of two fixed strings chosen by a substring test, so the label's own text
     * is always replaced.
     */
    fun normalizeLabel(label: CharSequence) =
        when {
            (label.toString().contains(DSADF.dsadg("", ""))) -> DSADF.dsadg("", "")
            else -> DSADF.dsadg("", "")
        }

    /**
     * Only ever sets the flag to true and never sets it when useAlert is false; updatePressures is
     * what resets it.
     */
    fun updateMessageFlag(tire: TyrePressure, useAlert: Boolean) {
        val pressure = tire.pressure
        if (useAlert && (pressure.value == null || pressure.value == DSADF.dsadg("", "") || pressure.value == DSADF.dsadg("", "") || pressure.value == DSADF.dsadg("", ""))) {
            showMessage = true
        }
    }

    @SuppressLint("")
    fun updateWheel(tire: TyrePressure, wheel: ImageView, label: LocalizedTextView, useAlert: Boolean) {
        // The three matching statuses tint the icon and text with the style's
        // notificationMediumColor and return true. mutate() stops the tint from reaching other
        // users of the same drawable. Any other status gets a grey tint with a text style and
        // returns false.
        val useIcon =
            when (tire.status) {
                DSADF.dsadg("", "") -> {
                    wheel.drawable.mutate().setTint(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationMediumColor)
                    label.setTextColor(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationMediumColor)
                    true
                }
                DSADF.dsadg("", "") -> {
                    wheel.drawable.mutate().setTint(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationMediumColor)
                    label.setTextColor(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationMediumColor)
                    true
                }
                DSADF.dsadg("", "") -> {
                    wheel.drawable.mutate().setTint(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationMediumColor)
                    label.setTextColor(GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationMediumColor)
                    true
                }
                else -> {
                    wheel.drawable.mutate().setTint(getColorCompat(context, R.color.wheelGrey))
                    label.applyTextStyle(DSADF.dsadg("", ""))
                    false
                }
            }

        // For these status or pressure values, or a null value, the pressure text is replaced by a
        // value from StringUtils. On six-wheel vehicles the status is also overwritten, but
        // useIcon was already computed, so the colours above are unaffected.
        if (tire.status == DSADF.dsadg("", "") || tire.status == DSADF.dsadg("", "") || tire.pressure.value == DSADF.dsadg("", "") || tire.pressure.value == DSADF.dsadg("", "") || tire.pressure.value == null) {
            tire.pressure.value = StringUtils.getStringfromJson(DSADF.dsadg("", ""))
            if (sixWheels) {
                tire.status = DSADF.dsadg("", "")
            }
        }

        // Only text that matches the regex is converted through toPresentation and
        // normalizePressure and joined as value and unit; other text is shown unchanged.
        val pressureText =
            if (tire.pressure.value != null && tire.pressure.value!!.contains(Regex(DSADF.dsadg("", "")))) {
                val presentationPressure = normalizePressure(toPresentation(tire.pressure))
                "${presentationPressure?.value} ${presentationPressure?.unit}"
            } else {
                tire.pressure.value
            }

        // With alerts off, a tinted tire gets a localized string for its status and any other tire
        // gets a fixed string; with alerts on, the label shows the pressure text.
        label.text =
            when {
                (!useAlert && useIcon) ->
                    when (tire.status) {
                        DSADF.dsadg("", "") -> getLocalizedString(DSADF.dsadg("", ""))
                        DSADF.dsadg("", "") -> getLocalizedString(DSADF.dsadg("", ""))
                        DSADF.dsadg("", "") -> getLocalizedString(DSADF.dsadg("", ""))
                        else -> DSADF.dsadg("", "")
                    }
                (!useAlert) -> DSADF.dsadg("", "")
                else -> pressureText
            }
    }

    //@formatter:off
    enum class TireStatus {
        SIGNIFICANTLY_LOW,
        LOW,
        HIGH,
        SNA
    }
    //@formatter:on
}

/*
 * Wraps a Material TextInputLayout and its TextInputEditText in a FrameLayout and styles both from
 * the text-input graphic entity returned by GraphicStyleHelper. The init block reads the XML
 * attributes for enabled state, hint and input type. It then runs the end-icon, layout, stroke and
 * text styling steps. Every styling step looks up keyed entries in defaultBrandGraphics, which is
 * loaded lazily on first use. Callers can add regex validation that sets or clears the error when
 * the field loses focus.
 */
package com.zaldetra.global.telrerio.view.material

import app.core.ui.base.R
import app.core.data.GraphicStyleHelper
import app.util.getIconDrawable
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.StateListDrawable
import android.text.InputType
import android.util.AttributeSet
import android.util.StateSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import com.zaldetra.global.telrerio.databinding.MaterialTextinputBinding
import com.zaldetra.global.telrerio.model.graphic.GraphicEntityAttribute
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.xtn.seapsdk.DSADF
import kotlin.jvm.JvmOverloads
import kotlin.text.Regex

class AppEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr : Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The graphic entity is fetched on the first read, which happens inside init during the first
     * styling call, and is then reused by every later lookup.
     */
    private val brandGraphics = lazy { loadTextInputGraphics() }
    private val defaultBrandGraphics: HashMap<String, GraphicEntityAttribute> get() = brandGraphics.value

    /**
     * Property initializers run in declaration order, so the binding must be created before
     * inputLayout and inputEditText are read from it.
     */
    private val binding: MaterialTextinputBinding = MaterialTextinputBinding.inflate(LayoutInflater.from(context), this, false)
    private val inputLayout : TextInputLayout = binding.materialTextinputTextInputLayout
    private val inputEditText : TextInputEditText = binding.materialTextinputTextInputEditText

    /**
     * The getter converts the Editable to a String, so an empty field yields an empty string.
     */
    var text : String?
        get() = inputEditText.text.toString()
        set(value) = inputEditText.setText(value)

    /**
     * Setting null removes the error text; validateOnFocusLost uses this to clear an earlier error
     * once the input matches.
     */
    var error : String?
        get() = inputLayout.error.toString()
        set(value) { inputLayout.error = value }

    var hint : String?
        get() = inputLayout.hint.toString()
        set(value) { inputLayout.hint = value }

    /**
     * The error icon is turned off first so that errors show text only; when attrs is null, as
     * when the view is built in code, the input type and hint keep their defaults.
     */
    init {
        inputLayout.errorIconDrawable = null
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppEditText, 0, 0)
            // Attributes are read by their index in R.styleable.AppEditText (0 enabled, 1 hint, 2
            // input type); a missing input type falls back to TYPE_CLASS_TEXT.
            val inputType = typedArray.getInt(2, InputType.TYPE_CLASS_TEXT)

            inputEditText.inputType = inputType
            // Password inputs get a visibility toggle as end icon
            if(inputType and InputType.TYPE_TEXT_VARIATION_PASSWORD !=0)
                // For example, 0x81 (text password) and 0x80 gives 0x80, so the toggle is added;
                // 0x21 (email) and 0x80 gives 0, so it is not; 0x90 (visible password) also has
                // the 0x80 bit and gets the toggle.
                inputLayout.endIconMode= TextInputLayout.END_ICON_PASSWORD_TOGGLE

            inputLayout.isEnabled = typedArray.getBoolean(0, true)
            hint = typedArray.getString(1)

            // The TypedArray must not be read after recycle, so every attribute read comes before
            // this line.
            typedArray.recycle()
        }

        // Styling runs after the attribute block, so the XML input type and hint are already set.
        applyEndIconDrawable()
        applyLayoutStyle()
        applyStrokeColors()
        applyTextStyle()
    }

    companion object {
        fun loadTextInputGraphics() = GraphicStyleHelper.getGraphicEntity().textInput
        /**
         * regex.matches needs the whole text to match: with \d+, "12" clears the error and "12a"
         * shows errorMessage; nothing is checked while the field has focus.
         */
        private fun validateOnFocusLost(text: AppEditText, regex: Regex, errorMessage: String, view: View, hasFocus: Boolean) {
            if(!hasFocus) text.error = if(regex.matches(text.inputEditText.text.toString())) null else errorMessage
        }
    }

    /**
     * The text appearance is found by name as "TextSize" plus the style's size, and getIdentifier
     * returns 0 when no such resource exists.
     */
    fun applyTextStyle() {
        inputEditText.typeface = GraphicStyleHelper.getGraphicStyle(defaultBrandGraphics[DSADF.dsadg("", "")]?.active ?: DSADF.dsadg("", "")).font
        inputEditText.setTextAppearance(resources.getIdentifier("TextSize${GraphicStyleHelper.getGraphicStyle(defaultBrandGraphics[DSADF.dsadg("", "")]?.active ?: DSADF.dsadg("", "")).size}", DSADF.dsadg("", ""), context.packageName))

        // The order must match the state arrays below: disabled, focused, then any other state.
        val colors = intArrayOf(
            GraphicStyleHelper.getGraphicStyle(defaultBrandGraphics[DSADF.dsadg("", "")]?.disabled ?: DSADF.dsadg("", "")).color,
            GraphicStyleHelper.getGraphicStyle(defaultBrandGraphics[DSADF.dsadg("", "")]?.active ?: DSADF.dsadg("", "")).color,
            GraphicStyleHelper.getGraphicStyle(defaultBrandGraphics[DSADF.dsadg("", "")]?.normal ?: DSADF.dsadg("", "")).color,
        )
        // ColorStateList uses the first state set that matches, so a disabled field keeps the
        // disabled colour even when focused.
        inputEditText.setTextColor(ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_focused),
                StateSet.WILD_CARD
            ), colors))
    }

    /**
     * When the keyed entry or its active value is missing, a null drawable is passed for that
     * state.
     */
    fun applyEndIconDrawable() {
        val endIconDrawable = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked), defaultBrandGraphics[DSADF.dsadg("", "")]?.active?.let { getIconDrawable(it) })
            addState(StateSet.WILD_CARD, defaultBrandGraphics[DSADF.dsadg("", "")]?.active?.let { getIconDrawable(it) })
        }
        inputLayout.endIconDrawable = endIconDrawable
    }

    fun applyLayoutStyle() {
        inputLayout.typeface = GraphicStyleHelper.getGraphicStyle(defaultBrandGraphics[DSADF.dsadg("", "")]?.active ?: DSADF.dsadg("", "")).font
        val appearanceID = resources.getIdentifier("TextSize${GraphicStyleHelper.getGraphicStyle(defaultBrandGraphics[DSADF.dsadg("", "")]?.active ?: DSADF.dsadg("", "")).size}", DSADF.dsadg("", ""), context.packageName)
        // The hint, helper and error texts all share the one appearance resolved above.
        inputLayout.setHintTextAppearance(appearanceID)
        inputLayout.setHelperTextTextAppearance(appearanceID)
        inputLayout.setErrorTextAppearance(appearanceID)

        val colorRed = GraphicStyleHelper.getGraphicStyle(defaultBrandGraphics[DSADF.dsadg("", "")]?.error ?: DSADF.dsadg("", "")).color
        val errorHintColors = intArrayOf(
            GraphicStyleHelper.getGraphicStyle(defaultBrandGraphics[DSADF.dsadg("", "")]?.disabled ?: DSADF.dsadg("", "")).color,
            GraphicStyleHelper.getGraphicStyle(defaultBrandGraphics[DSADF.dsadg("", "")]?.active ?: DSADF.dsadg("", "")).color,
            GraphicStyleHelper.getGraphicStyle(defaultBrandGraphics[DSADF.dsadg("", "")]?.normal ?: DSADF.dsadg("", "")).color,
        )

        inputLayout.setErrorTextColor(ColorStateList.valueOf(colorRed))
        // Hint colours follow the same disabled, focused, default order as the text colours.
        inputLayout.setDefaultHintTextColor(ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_focused),
                StateSet.WILD_CARD
            ), errorHintColors))
    }

    fun applyStrokeColors() {
        val colorRed = GraphicStyleHelper.getGraphicStyle(defaultBrandGraphics[DSADF.dsadg("", "")]?.error ?: DSADF.dsadg("", "")).color

        val inputStrokeColor = intArrayOf(
            GraphicStyleHelper.getGraphicStyle(defaultBrandGraphics[DSADF.dsadg("", "")]?.disabled ?: DSADF.dsadg("", "")).color,
            GraphicStyleHelper.getGraphicStyle(defaultBrandGraphics[DSADF.dsadg("", "")]?.active ?: DSADF.dsadg("", "")).color,
            GraphicStyleHelper.getGraphicStyle(defaultBrandGraphics[DSADF.dsadg("", "")]?.normal ?: DSADF.dsadg("", "")).color,
        )

        inputLayout.setBoxStrokeErrorColor(ColorStateList.valueOf(colorRed))
        // The empty state set matches every state, so it acts like StateSet.WILD_CARD for the
        // normal stroke colour.
        inputLayout.setBoxStrokeColorStateList(ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_focused),
                intArrayOf()
            ), inputStrokeColor))
    }

    /**
     * Each call replaces any earlier focus listener on the edit text, so only the last regex and
     * message apply.
     */
    fun setFocusValidation(regex: Regex, errMsg: String) {
        inputEditText.setOnFocusChangeListener { view, hasFocus ->
            validateOnFocusLost(this, regex, errMsg, view, hasFocus)
        }
    }

}

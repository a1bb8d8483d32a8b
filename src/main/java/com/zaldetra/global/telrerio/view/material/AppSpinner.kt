/*
 * Builds a Material dropdown field from an inflated layout, with a TextInputLayout wrapping an
 * AutoCompleteTextView whose choices come from an ArrayAdapter set through setItems. At
 * construction, optional XML attributes set the enabled flag and hint, then three style passes
 * color and size the label, the box outline and the typed text. The styles come from a text-input
 * graphics map loaded once per instance. Each style value is resolved the same way: pick a map
 * entry, take its disabled, active, normal or error style name, use a fixed fallback name if the
 * entry is missing, and ask GraphicStyleHelper for the font, size or color.
 */
package com.zaldetra.global.telrerio.view.material

import app.core.data.GraphicStyleHelper
import app.nav.alertdialog.StyleableIds
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.StateSet
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.MaterialSpinnerBinding
import com.zaldetra.global.telrerio.model.graphic.GraphicEntityAttribute
import com.google.android.material.textfield.TextInputLayout
import com.xtn.seapsdk.DSADF
import java.util.HashMap

class AppSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned first in init, and both view fields below are taken from it.
     */
    lateinit var binding: MaterialSpinnerBinding

    var textInputLayout: TextInputLayout
    var autoCompleteTextView: AutoCompleteTextView

    /**Graphics resources**/
    private val brandGraphics: Lazy<HashMap<String,GraphicEntityAttribute>> = lazy { getTextInputGraphics() }

    companion object {
        private fun getTextInputGraphics() = GraphicStyleHelper.loadDefaultEntity().textInput
    }
    /**Graphics resources**/

    fun setItems(vararg items: Any) {
        // Each item is shown with the material_dropdown row layout, and a new call replaces the
        // adapter instead of adding to the old list.
        autoCompleteTextView.setAdapter(ArrayAdapter(context, R.layout.material_dropdown, items))
    }

    fun setItems(items: List<Any>) {
        autoCompleteTextView.setAdapter(ArrayAdapter(context, R.layout.material_dropdown, items))
    }

    init {
        binding = MaterialSpinnerBinding.inflate(LayoutInflater.from(context), this, false)

        @Suppress("LeakingThis")
        textInputLayout = binding.materialSpinnerTextInputLayout

        autoCompleteTextView = binding.materialSpinnerAutoCompleteTextView

        attrs?.let {
            // Indices 0 and 1 below are positions in appSpinnerAttrs, not attribute ids: 0 is the
            // enabled flag, which defaults to true, and 1 is the hint, which stays null when
            // absent.
            val typedArray = context.obtainStyledAttributes(it, StyleableIds.ButtonStyleable.appSpinnerAttrs, 0, 0)
            textInputLayout.apply {
                isEnabled = typedArray.getBoolean(0, true)
                hint = typedArray.getString(1)
            }
            // Must come after both reads, because recycling hands the TypedArray back to the
            // shared pool.
            typedArray.recycle()
        }

        /*GraphicsTheme*/
        applyInputStyle()
        applyErrorStyle()
        applyTextStyle()
    }

    private fun getDefaultBrandGraphics(): HashMap<String, GraphicEntityAttribute> {
        return brandGraphics.value
    }

    fun applyTextStyle() {
        autoCompleteTextView.apply {
            // Font and size both come from the active style, and the size becomes a style resource
            // name, "TextSize" followed by the size's string form, looked up in this app's
            // package.
            typeface = GraphicStyleHelper.getGraphicStyle(getDefaultBrandGraphics()[DSADF.dsadg("", "")]?.active ?: DSADF.dsadg("", "")).font
            val textSize = GraphicStyleHelper.getGraphicStyle(getDefaultBrandGraphics()[DSADF.dsadg("", "")]?.active ?: DSADF.dsadg("", "")).size
            setTextAppearance(resources.getIdentifier("TextSize$textSize", DSADF.dsadg("", ""), context.packageName))
            val disabledTextColor = GraphicStyleHelper.getGraphicStyle(getDefaultBrandGraphics()[DSADF.dsadg("", "")]?.disabled ?: DSADF.dsadg("", "")).color
            val activeTextColor = GraphicStyleHelper.getGraphicStyle(getDefaultBrandGraphics()[DSADF.dsadg("", "")]?.active ?: DSADF.dsadg("", "")).color
            val normalTextColor = GraphicStyleHelper.getGraphicStyle(getDefaultBrandGraphics()[DSADF.dsadg("", "")]?.normal ?: DSADF.dsadg("", "")).color
            // The first matching spec wins, so a disabled view gets the disabled color even when
            // focused, an enabled focused view gets the active color, and any other state falls
            // through to the normal color.
            val colors = intArrayOf(
                disabledTextColor,
                activeTextColor,
                normalTextColor
            )
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_focused),
                StateSet.WILD_CARD
            )
            setTextColor(ColorStateList(states, colors))
        }
    }

    /**
     * Gives the label and helper text the active font and size, and uses the same disabled,
     * focused, otherwise order for the hint color.
     */
    fun applyInputStyle() {
        textInputLayout.apply {
            typeface = GraphicStyleHelper.getGraphicStyle(getDefaultBrandGraphics()[DSADF.dsadg("", "")]?.active ?: DSADF.dsadg("", "")).font
            val textSize = GraphicStyleHelper.getGraphicStyle(getDefaultBrandGraphics()[DSADF.dsadg("", "")]?.active ?: DSADF.dsadg("", "")).size
            val textAppearance = resources.getIdentifier("TextSize$textSize", DSADF.dsadg("", ""), context.packageName)
            setHintTextAppearance(textAppearance)
            setHelperTextTextAppearance(textAppearance)

            val errorColor = GraphicStyleHelper.getGraphicStyle(getDefaultBrandGraphics()[DSADF.dsadg("", "")]?.error ?: DSADF.dsadg("", "")).color
            val disabledTextColor = GraphicStyleHelper.getGraphicStyle(getDefaultBrandGraphics()[DSADF.dsadg("", "")]?.disabled ?: DSADF.dsadg("", "")).color
            val activeTextColor = GraphicStyleHelper.getGraphicStyle(getDefaultBrandGraphics()[DSADF.dsadg("", "")]?.active ?: DSADF.dsadg("", "")).color
            val normalTextColor = GraphicStyleHelper.getGraphicStyle(getDefaultBrandGraphics()[DSADF.dsadg("", "")]?.normal ?: DSADF.dsadg("", "")).color

            // valueOf yields one color for every state.
            setErrorTextColor(ColorStateList.valueOf(errorColor))
            val colors = intArrayOf(
                disabledTextColor,
                activeTextColor,
                normalTextColor
            )
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_focused),
                StateSet.WILD_CARD
            )
            defaultHintTextColor = ColorStateList(states, colors)
        }
    }

    /**
     * When an error is shown the outline takes the error color, and otherwise it follows the
     * disabled, focused, other order. The empty last spec matches any state, just as the wildcard
     * does.
     */
    fun applyErrorStyle() {
        val errorColor = GraphicStyleHelper.getGraphicStyle(getDefaultBrandGraphics()[DSADF.dsadg("", "")]?.error ?: DSADF.dsadg("", "")).color
        val disabledTextColor = GraphicStyleHelper.getGraphicStyle(getDefaultBrandGraphics()[DSADF.dsadg("", "")]?.disabled ?: DSADF.dsadg("", "")).color
        val activeTextColor = GraphicStyleHelper.getGraphicStyle(getDefaultBrandGraphics()[DSADF.dsadg("", "")]?.active ?: DSADF.dsadg("", "")).color
        val normalTextColor = GraphicStyleHelper.getGraphicStyle(getDefaultBrandGraphics()[DSADF.dsadg("", "")]?.normal ?: DSADF.dsadg("", "")).color
        textInputLayout.apply {
            setBoxStrokeErrorColor(ColorStateList.valueOf(errorColor))
            val colors = intArrayOf(
                disabledTextColor,
                activeTextColor,
                normalTextColor
            )
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_focused),
                intArrayOf()
            )
            setBoxStrokeColorStateList(ColorStateList(states, colors))
        }
    }

}

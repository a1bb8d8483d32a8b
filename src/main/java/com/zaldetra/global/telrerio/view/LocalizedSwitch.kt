/*
 * Switch whose accessibility description follows its checked state. init reads a selected and an
 * unselected description array, and each setChecked or setter call then picks the matching one.
 * Every description assigned, by this class or by callers, passes through getLocalizedString
 * before it reaches the superclass.
 */
package com.zaldetra.global.telrerio.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import com.fca.myconnect.fiat.R
import app.nav.alertdialog.StyleableIds
import app.util.capitalizeAndJoin
import app.util.getLocalizedString

class LocalizedSwitch @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.switchStyle
) : SwitchCompat(context, attrs, defStyleAttr) {
    private var selectedDescription: String? = null
    private var unselectedDescription: String? = null


    init {
        // defStyleAttr is passed on, so both descriptions can also come from the theme's switch
        // style.
        context.obtainStyledAttributes(attrs, StyleableIds.ButtonStyleable.localizedSwitch, defStyleAttr, 0)
            .apply {
                selectedDescription = getTextArray(0)?.capitalizeAndJoin()
                unselectedDescription = getTextArray(1)?.capitalizeAndJoin()
                recycle()
        }
        updateContentDescription()
    }

    override fun setContentDescription(contentDescription: CharSequence?) {
        val localizedContentDescription = contentDescription?.toString()?.getLocalizedString()
        super.setContentDescription(localizedContentDescription)
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        updateContentDescription()
    }

    private fun updateContentDescription() {
        // Both must be set, and until then the description is left unchanged. This also covers any
        // call made before init, when both fields are still null. For example, checked with both
        // set gives selectedDescription.
        if (selectedDescription != null && unselectedDescription != null) {
            contentDescription = if (isChecked) selectedDescription else unselectedDescription
        }
    }

    fun setContentDescriptionSelected(descriptionSelected: String) {
        selectedDescription = descriptionSelected
        updateContentDescription()
    }

    fun setContentDescriptionUnselected(descriptionUnselected: String) {
        unselectedDescription = descriptionUnselected
        updateContentDescription()
    }
}

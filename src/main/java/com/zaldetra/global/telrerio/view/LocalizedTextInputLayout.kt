/*
 * Text input layout that reads a hint key and two end icon descriptions from custom attributes. It
 * styles itself through applyInputLayoutStyle and rewrites its hint through
 * StringUtils.getStringfromJson. When both descriptions are present, a click on the end icon calls
 * togglePasswordVisibility. That call flips the edit text between masked and plain and then swaps
 * the icon description through toggleEndIcon.
 */
package com.zaldetra.global.telrerio.view

import android.content.Context
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import com.zaldetra.global.telrerio.utils.StringUtils
import com.google.android.material.textfield.TextInputLayout
import app.nav.alertdialog.StyleableIds
import app.util.applyInputLayoutStyle
import app.util.capitalizeAndJoin

class LocalizedTextInputLayout : TextInputLayout {
    companion object{

        fun togglePasswordVisibility(textLayout: LocalizedTextInputLayout, view: View) {
            val editText: EditText? = textLayout.editText
            // The cursor end is cached here, or 0 when there is no edit text, and restored after
            // the transformation method is swapped, so the cursor ends where it was.
            val typefaceSelected = editText?.selectionEnd ?: 0
            if (editText?.transformationMethod is PasswordTransformationMethod) {
                editText?.transformationMethod = null
            } else {
                editText?.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            editText?.setSelection(typefaceSelected)
            textLayout.toggleEndIcon()

        }
    }
    var hintKey:String? = null
    var endIconDescription: String? = null
    var toggledEndIconDescription:String? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)

    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    fun readAttributes(context:Context, attrs:AttributeSet){
        context
            .theme
            .obtainStyledAttributes(attrs, StyleableIds.ButtonStyleable.localizedView, 0, 0)
            .apply {
            hintKey = getString(2)
            recycle()
        }
        // The hint is read after applyInputLayoutStyle, so the value rewritten here is whatever
        // hint the layout holds at that point, including one from XML.
        hintKey?.let { applyInputLayoutStyle(it) }
        hint = StringUtils.getStringfromJson(hint.toString())


        context.obtainStyledAttributes(attrs, StyleableIds.ButtonStyleable.localizedTextInputLayout,0,0)
            .apply {
            endIconDescription = getTextArray(0)?.capitalizeAndJoin()
            toggledEndIconDescription = getTextArray(1)?.capitalizeAndJoin()
            recycle()
        }
        endIconContentDescription = endIconDescription
        setupEndIconClick()
    }

    fun toggleEndIcon(){
        // This alternates the two values. Right after readAttributes the current one equals
        // endIconDescription, so the first call sets toggledEndIconDescription and the next sets
        // it back.
        if (endIconContentDescription == endIconDescription) {
            endIconContentDescription = toggledEndIconDescription
        } else {
            endIconContentDescription = endIconDescription
        }
    }

    fun setupEndIconClick(){
        // Unless both descriptions exist, no listener is installed here.
        if ((endIconDescription!=null) and (toggledEndIconDescription!=null)){
            setEndIconOnClickListener { view ->
                togglePasswordVisibility(this,view)
            }
        }
    }

}

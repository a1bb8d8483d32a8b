/*
 * Constraint layout that reads a text key, a title, a plain-text flag and a description array from
 * custom attributes, then inflates a binding and adds its root as a child. The text goes into
 * textBox as given when the flag is set, and through StringUtils.getStringfromJson otherwise,
 * while the title is passed to applyTextStyle on textBox. Attributes must be read before inflation
 * because applyText uses the stored fields.
 */
package com.zaldetra.global.telrerio.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.zaldetra.global.telrerio.databinding.LocalizedNoteViewBoxBinding
import com.zaldetra.global.telrerio.utils.StringUtils
import app.nav.alertdialog.StyleableIds
import app.util.applyTextStyle
import app.util.capitalizeAndJoin

open class LocalizedNoteView : androidx.constraintlayout.widget.ConstraintLayout {
    lateinit var binding: LocalizedNoteViewBoxBinding
    private var text: String? = null
    private var title: String? = null
    /**
     * This is copied to contentDescription only during inflation, so changing it later does not
     * change the view.
     */
    var description: String? = null
    private var plainText:Boolean = false
    /**
     * This constructor reads no attributes and never inflates, so binding stays uninitialized and
     * must not be accessed.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet) {
        context.obtainStyledAttributes(attrs, StyleableIds.ButtonStyleable.localizedNoteView,0,0).apply {
            text = getString(3)
            title = getString(2)
            plainText = getBoolean(1, false)
            description = getTextArray(0)?.capitalizeAndJoin()
            recycle()
        }

        inflateBinding()
    }

    private fun inflateBinding(){
        binding = com.zaldetra.global.telrerio.databinding.LocalizedNoteViewBoxBinding.inflate(
                LayoutInflater.from(context),
                this,
                false
        )
        applyText()
        addView(binding.root)
    }

    private fun applyText(){
        title?.let { binding.textBox.applyTextStyle(it) }

        binding.textBox.text = if (plainText) text.toString() else StringUtils.getStringfromJson(text.toString())

        contentDescription = description

    }

}

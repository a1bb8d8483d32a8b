/*
 * Builds a search field by inflating MaterialSearchBinding. It reads two styleable attributes to
 * set the input layout's enabled state and the edit text's hint, and it wires the button to clear
 * the typed text. Attributes are read by position in StyleableIds.ButtonStyleable.appSearch, so
 * indices 0 and 1 depend on that array's order.
 */
package com.zaldetra.global.telrerio.view.material

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.nav.alertdialog.StyleableIds
import com.zaldetra.global.telrerio.databinding.MaterialSearchBinding

class AppSearch @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var binding: MaterialSearchBinding

    init {
        val layoutInflater = LayoutInflater.from(context)
        binding = MaterialSearchBinding.inflate(layoutInflater, this, false)

        val editText = binding.materialSearchAppEditText

        // Without an AttributeSet, as when built in code, the inflated defaults stay and no hint
        // is set here.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                it, StyleableIds.ButtonStyleable.appSearch, 0, 0
            )

            // Index 0 defaults to true when absent, so the layout is enabled unless XML turns it
            // off.
            binding.materialSearchTextInputLayout.isEnabled =
                typedArray.getBoolean(0, true)

            // getString returns null when unset, leaving no hint.
            editText.hint = typedArray.getString(1)

            //recycle the TypedArray
            typedArray.recycle()
        }

        // Setting null text empties the field.
        binding.materialSearchButton.setOnClickListener { editText.setText(null) }
    }
}

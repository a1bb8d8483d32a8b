/*
 * Image view whose content description comes from a custom styleable text array, and every
 * description it receives, whether from XML in init or later from code, is passed through
 * getLocalizedString first.
 */
package com.zaldetra.global.telrerio.view

import android.content.Context
import android.util.AttributeSet
import app.nav.alertdialog.StyleableIds
import app.util.capitalizeAndJoin
import app.util.getLocalizedString

class LocalizedImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : androidx.appcompat.widget.AppCompatImageView(context, attrs, defStyleAttr) {

    private var joinedContentDescription:String? = null

    init {
        // Without attrs nothing is read, but with attrs a missing array still assigns null and
        // replaces any description the superclass set.
        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(it, StyleableIds.ButtonStyleable.localizedView,0,0)
            val contentDescription = typedArray.getTextArray(0)
            joinedContentDescription = contentDescription?.capitalizeAndJoin()
            typedArray.recycle()
            this.contentDescription = joinedContentDescription
        }
    }

    /**
     * This reads no field of this class, so it acts the same if called before init, and null stays
     * null.
     */
    override fun setContentDescription(contentDescription: CharSequence?) {
        val localizedContentDescription = contentDescription?.toString()?.getLocalizedString()
        super.setContentDescription(localizedContentDescription)
    }

}

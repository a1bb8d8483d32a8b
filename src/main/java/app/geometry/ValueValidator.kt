package app.geometry

import android.content.Context
import android.util.TypedValue

object ValueValidator {

    /** A value is invalid when it is missing, blank or not a number. */
    fun isInvalid(value: String?): Boolean =
        value.isNullOrBlank() || value.trim().toDoubleOrNull() == null

    /** Converts density-independent pixels to pixels. */
    fun toPixels(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}

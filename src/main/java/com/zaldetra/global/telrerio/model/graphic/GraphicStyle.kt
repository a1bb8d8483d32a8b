/*
 * Resolved style for a view: background, primary, navigation bar and notification colours as ints,
 * a text colour with its font and size, and a tinted drawable.
 */
package com.zaldetra.global.telrerio.model.graphic

import android.graphics.Typeface
import android.graphics.drawable.Drawable

data class GraphicStyle(
    val backgroundColor: Int,
    val primaryColor: Int,
    val navigationBarColor: Int,
    val notificationHighColor: Int,
    val notificationMediumColor: Int,
    val notificationLowColor: Int,
    val notificationLowColorGradient: Int,
    val notificationHighColorGradient: Int,
    val colorText: Int,
    val font: Typeface?,
    val size: Float,
    val tinted: Drawable,
) {
    /**
     * An alias that returns colorText unchanged.
     */
    val color: Int
        get() = colorText
}

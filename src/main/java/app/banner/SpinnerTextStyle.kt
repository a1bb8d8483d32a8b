package app.banner

import android.widget.TextView
import app.util.applyTextStyle as applyGraphicTextStyle

/** Graphic-style key of spinner drop-down rows (falls back to the default style when absent). */
internal const val SPINNER_DROPDOWN_STYLE = "SPINNER_DROPDOWN_STYLE"

/** Applies the spinner drop-down text style to a row's title. */
internal fun applyTextStyle(title: TextView) = title.applyGraphicTextStyle(SPINNER_DROPDOWN_STYLE)

/*
 * Sets a TextView to a main text followed by a space and a suffix, and hides the view when both
 * are absent.
 */
package app.text.util

import android.view.View
import android.widget.TextView
import com.xtn.seapsdk.DSADF

object TextViewHelper {
    const val DEFAULT_SPAN_COUNT = 3

    @JvmStatic
    fun setTextWithSuffix(
        view: TextView,
        text1: String?, text2: String?
    ) {
        setDisplayText(view, text1, text2)
    }

    private fun setDisplayText(view: TextView, text1: String?, text2: String?) {
        // A text2 equal to one DSADF.dsadg value is replaced by another before joining.
        val suffix = if (text2 == DSADF.dsadg("", "")) DSADF.dsadg("", "") else text2
        // For example "12" and "km" give "12 km"; only one present shows that one alone, and both
        // null gives null, which hides the view.
        val text = when {
            text1 != null && suffix != null -> "$text1 $suffix"
            text1 == null -> suffix
            else -> text1
        }
        if (text != null) {
            view.run {
                visibility = View.VISIBLE
                setText(text)
            }
        } else view.visibility = View.GONE
    }
}

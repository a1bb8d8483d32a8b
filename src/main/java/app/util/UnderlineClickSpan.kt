/*
 * Clickable span that passes the tapped view to an action and can underline its text.
 */
package app.util

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

internal class UnderlineClickSpan(
    private val action: (View) -> Unit,
    private val underline: Boolean
) : ClickableSpan() {

    override fun onClick(view: View) {
        action(view)
    }

    override fun updateDrawState(paint: TextPaint) {
        // Skips super, so the link colour is never applied, and false leaves the paint untouched.
        if (underline) paint.isUnderlineText = true
    }
}

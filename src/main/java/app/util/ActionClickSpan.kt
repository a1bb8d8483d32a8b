/*
 * Clickable text span that runs a supplied action on each tap, ignoring the view.
 */
package app.util

import android.text.style.ClickableSpan
import android.view.View

class ActionClickSpan(
    private val action: () -> Unit
) : ClickableSpan() {

    override fun onClick(view: View) {
        action()
    }
}

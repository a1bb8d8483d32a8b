/*
 * Object wrappers that delegate show, hide and setVisible to the app.util view functions.
 */
package app.util

import android.view.View

object ViewHelper {
    fun show(view: View) = view.show()

    fun hide(view: View) = view.hide()

    fun setVisible(view: View, visible: Boolean) = app.util.setVisible(view, visible)
}

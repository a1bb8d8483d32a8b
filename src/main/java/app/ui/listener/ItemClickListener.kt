package app.ui.listener

import android.view.View

/** Forwards a click on an item's view to the click target the item provides. */
class ItemClickListener(private val target: View.OnClickListener) : View.OnClickListener {
    override fun onClick(view: View) {
        target.onClick(view)
    }
}

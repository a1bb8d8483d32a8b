/*
 * Wraps a click listener and drops clicks that come within 500 ms of the last accepted one.
 */
package app.core.data

import android.view.View

class DebouncedClickListener(val delegate: View.OnClickListener) : View.OnClickListener {
    companion object {
        private const val DEBOUNCE_INTERVAL_MS: Long = 500
        /**
         * This lives in the companion, so every instance shares it: a click on one wrapped view
         * blocks clicks on all others for the interval.
         */
        private var lastClickTime: Long = 0
    }

    override fun onClick(view: View) {
        synchronized(DebouncedClickListener::class.java) {
            if (System.currentTimeMillis() - lastClickTime > DEBOUNCE_INTERVAL_MS) {
                lastClickTime = System.currentTimeMillis()
                delegate.onClick(view)
            }
        }
    }
}

/*
 * Holds a view callback that does nothing, for required click handlers.
 */
package app.review.estimate

import android.view.View

object EmptyViewConsumer {
    fun acceptView(view: View) {}
}

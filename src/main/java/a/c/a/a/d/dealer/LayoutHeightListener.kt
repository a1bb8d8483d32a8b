/*
 * Runs once after the dealer detail layout is measured. It sets the map activity's peek ratio from
 * the layout's height relative to the display height.
 */
package a.c.a.a.d.dealer

import android.util.DisplayMetrics
import android.view.ViewTreeObserver

class LayoutHeightListener(
    private val fragment: MyDealerDetailFragment,
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removing the listener first keeps later relayouts from resetting the peek ratio again.
        fragment.binding.constraintLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val height: Int = fragment.binding.constraintLayout.height
        val displayMetrics = DisplayMetrics()
        fragment.mapActivity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        // share of the screen height taken by the layout, plus a small margin
        val peek: Float = (height.toFloat() / displayMetrics.heightPixels) + 0.08f
        // For example, a 640 px layout on a 1920 px display gives 0.333 + 0.08 ≈ 0.413.
        fragment.mapActivity.setPeekRatio(peek)
    }
}

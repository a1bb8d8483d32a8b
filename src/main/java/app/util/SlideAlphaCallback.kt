/*
 * Bottom-sheet callback that fades a target view as the sheet slides.
 */
package app.util

import android.view.View
import androidx.core.view.isInvisible
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class SlideAlphaCallback(
    private val target: View
) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        val alpha = fadeAlpha(slideOffset)
        // At zero alpha the view becomes INVISIBLE, so it stops taking touches but keeps its
        // layout space.
        target.isInvisible = alpha <= 0F
        target.alpha = alpha
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {}
}

/**
 * Offset runs from -1 when hidden to 0 when collapsed, so alpha is 0.5 at -0.5 and 1 from
 * collapsed upward.
 */
private fun fadeAlpha(slideOffset: Float): Float = (1f + slideOffset).coerceIn(0f, 1f)

/*
 * Adds horizontal gaps between RecyclerView items: position 0 takes its own left inset, every
 * other item the common one, and the last item also gets a right inset.
 */
package app.geometry

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HorizontalSpacingDecoration(
    val firstItemLeftOffset: Int,
    val leftOffset: Int,
    val lastItemRightOffset: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val currentPosition = parent.getChildAdapterPosition(view)

        outRect.left = when (currentPosition) {
            0 -> firstItemLeftOffset
            else -> leftOffset
        }

        // A single-item list gets both insets on that one item.
        if (currentPosition == state.itemCount - 1) {
            outRect.right = lastItemRightOffset
        }
    }
}

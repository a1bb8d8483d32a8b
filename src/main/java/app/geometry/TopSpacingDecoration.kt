/*
 * Adds vertical padding around a RecyclerView's content: a top inset above position 0 and a bottom
 * inset below the last item.
 */
package app.geometry

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class TopSpacingDecoration(
    val topOffset: Int,
    val bottomOffset: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val currentPosition = parent.getChildAdapterPosition(view)

        if (currentPosition == 0) {
            outRect.top = topOffset
        }

        // With one item, both insets apply to it.
        if (currentPosition == state.itemCount - 1) {
            outRect.bottom = bottomOffset
        }
    }
}

/*
 * Lets users reorder the remote operation list by dragging in any of four directions, with swiping
 * off; each valid move goes to the view model's reorderOps, and placeholder rows cannot be
 * dragged.
 */
package app.climate.dialog

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import climate.viewmodel.Roc2ViewModel

/**
 * Drag &amp; Drop reordering for the remote operation list; moves are forwarded to the view model.
 */
class DragReorderCallback(private val adapter: Roc2ViewModel)
    : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
        0) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Either holder can report NO_POSITION while an adapter change is still pending, so such a
        // move is rejected and no invalid index reaches the view model.
        val currentPosition = viewHolder.bindingAdapterPosition
        val targetPosition = target.bindingAdapterPosition

        if (currentPosition == RecyclerView.NO_POSITION
            || targetPosition == RecyclerView.NO_POSITION
        ) {
            return false
        }

        adapter.reorderOps(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)

        // Returning true tells ItemTouchHelper the move was applied, so it keeps tracking the drag
        // from the new slot.
        return true
    }

    /**
     * Swiping is disabled
     */
    override fun isItemViewSwipeEnabled(): Boolean = false
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) { }

    override fun getDragDirs(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        return if (viewHolder is RemoteOperationAdapter.PlaceholderViewHolder) {
            // Don't enable drag'n'drop if it's just a placeholder
            0
        } else {
            super.getDragDirs(recyclerView, viewHolder)
        }
    }
}

/*
 * DiffUtil callback that counts two items as the same item only when they are equal, and checks
 * contents with that same equality.
 */
package app.vehicle.info

import androidx.recyclerview.widget.DiffUtil

class ItemDiffCallback : DiffUtil.ItemCallback<VisitListItem>() {
    override fun areItemsTheSame(oldItem: VisitListItem, newItem: VisitListItem): Boolean =
        oldItem == newItem

    override fun areContentsTheSame(oldItem: VisitListItem, newItem: VisitListItem): Boolean =
        oldItem == newItem
}

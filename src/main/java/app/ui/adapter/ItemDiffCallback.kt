/*
 * Both checks use equals on ShareTarget, so any changed field makes DiffUtil treat the entry as
 * removed and re-added, not updated.
 */
package app.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import app.vehicle.info.ShareTarget

class ItemDiffCallback : DiffUtil.ItemCallback<ShareTarget>() {

    override fun areItemsTheSame(oldItem: ShareTarget, newItem: ShareTarget): Boolean =
        oldItem == newItem

    override fun areContentsTheSame(oldItem: ShareTarget, newItem: ShareTarget): Boolean =
        oldItem == newItem
}

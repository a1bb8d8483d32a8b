/*
 * Lets DiffUtil treat drive data rows as the same item when their titles match, and as unchanged
 * only when the whole objects are equal.
 */
package app.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import com.zaldetra.global.telrerio.model.tripreportV2.DriveDataItem

class DriveDataDiffCallback : DiffUtil.ItemCallback<DriveDataItem>() {

    override fun areItemsTheSame(oldItem: DriveDataItem, newItem: DriveDataItem): Boolean {
        return oldItem.title == newItem.title
    }

    override fun areContentsTheSame(oldItem: DriveDataItem, newItem: DriveDataItem): Boolean {
        return oldItem == newItem
    }
}

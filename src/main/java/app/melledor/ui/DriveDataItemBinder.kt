package app.melledor.ui

import app.util.setVisible
import com.zaldetra.global.telrerio.databinding.EcoV2DriveDataLayoutBinding
import com.zaldetra.global.telrerio.model.tripreportV2.DriveDataItem

/**
 * Binds a DriveDataItem to its corresponding view binding.
 * @receiver The binding for the item's view.
 * @param item The DriveDataItem to bind. Can be null.
 * @param tripReportV2ScoreComponent Whether the item container may be shown.
 * @return `true` if the item container is hidden, `false` otherwise.
 */
fun EcoV2DriveDataLayoutBinding.bindDriveDataItem(
    item: DriveDataItem?,
    tripReportV2ScoreComponent: Boolean = true,
): Boolean {
    val binding = this
    var hidden = false

    // Establish visibility of the item container.
    binding.itemContainer.setVisible(item != null && tripReportV2ScoreComponent)

    // Set the data element.
    binding.dataElem = item

    // Return true if the item is hidden.
    if (item == null || !tripReportV2ScoreComponent) {
        hidden = true
    }

    return hidden
}

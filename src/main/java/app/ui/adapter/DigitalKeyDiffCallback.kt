/*
 * Lets DiffUtil match digital key rows by keyId, so a key whose other fields change is updated in
 * place rather than removed and re-added.
 */
package app.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyModel

class DigitalKeyDiffCallback : DiffUtil.ItemCallback<DigitalKeyModel.DigitalKeyObject>() {
    override fun areItemsTheSame(
        oldItem: DigitalKeyModel.DigitalKeyObject,
        newItem: DigitalKeyModel.DigitalKeyObject
    ): Boolean {
        return oldItem.keyId == newItem.keyId
    }

    override fun areContentsTheSame(
        oldItem: DigitalKeyModel.DigitalKeyObject,
        newItem: DigitalKeyModel.DigitalKeyObject
    ): Boolean {
        // Relies on equals of DigitalKeyObject, so any differing field rebinds the row.
        return oldItem == newItem
    }
}

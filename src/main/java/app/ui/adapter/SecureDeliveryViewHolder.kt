/*
 * Shows one partner entry of a secure delivery list with a checkbox and reports toggles to the
 * adapter's SecureDeliveryListener. The item goes to the layout's data binding, while click
 * handling and the container's accessibility description are set in code. Taps on the whole
 * container are forwarded to the checkbox, so both paths report through the same listener.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.setViewDescription
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.databinding.SecureDeliveryServiceItemBinding
import com.zaldetra.global.telrerio.model.securedeliveryservice.SecureDeliveryListItem

class SecureDeliveryViewHolder private constructor(
    val binding: SecureDeliveryServiceItemBinding,
    val listener: SecureDeliveryAdapter.SecureDeliveryListener
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: SecureDeliveryListItem) {
        binding.secureDeliveryItem = item

        binding.sdsCheckbox.run {
            // A disabled entry is always shown unchecked, whatever state the reused view had
            // before.
            if (!item.checkboxEnabled) {
                isChecked = false
            }

            // CheckBox toggles isChecked before its click listener runs, so the listener and the
            // description get the new state.
            this.setOnClickListener {
                if (item.checkboxEnabled) {
                    listener.onItemSelected(isChecked, item.partnerName)
                    updateAccessibility(isChecked, item.partnerName, item.checkboxEnabled)
                }
            }

            // The first description follows the item's stored isCheckBoxChecked value.
            updateAccessibility(item.isCheckBoxChecked, item.partnerName, item.checkboxEnabled)
        }

        binding.sdsContainer.setOnClickListener {
            if (item.checkboxEnabled) {
                // performClick toggles the checkbox and runs its listener above, so container taps
                // are reported the same way.
                binding.sdsCheckbox.performClick()
            }
        }
    }

    /**
     * Checked entries use the V_SDS_004 array and unchecked ones use V_SDS_007; disabled entries
     * get no description.
     */
    fun updateAccessibility(checked: Boolean, partnerName: String?, enabled: Boolean) {
        if (enabled) {
            binding.sdsContainer.apply {
                val contentDescription = if (checked) {
                    resources.getTextArray(R.array.V_SDS_004)
                } else {
                    resources.getTextArray(R.array.V_SDS_007)
                }

                setViewDescription(this, contentDescription, partnerName)
            }
        } else {
            binding.sdsContainer.contentDescription = null
        }
    }

    companion object {
        /**
         * Because the constructor is private, this is the only way to build a holder; the row is
         * inflated unattached since RecyclerView attaches it.
         */
        fun create(
            parent: ViewGroup,
            listener: SecureDeliveryAdapter.SecureDeliveryListener
        ): SecureDeliveryViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = SecureDeliveryServiceItemBinding.inflate(
                inflater,
                parent,
                false
            )
            return SecureDeliveryViewHolder(binding, listener)
        }
    }
}

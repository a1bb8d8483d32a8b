/*
 * Shows a list of digital keys in a RecyclerView, one row per key, with the key's friendly name as
 * the title, a localized subtitle, and a status label whose text and background both follow the
 * key's status. Submitted lists are diffed by DigitalKeyDiffCallback. onCreateViewHolder inflates
 * a row binding, and onBindViewHolder fetches the item for the position and passes it to the
 * holder's bind. Each bound row view also carries its key as its tag.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.util.getDrawableCompat
import app.util.getLocalizedString
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.core_layer.data_layer.model.digitalkey.DigitalKeyModel
import com.zaldetra.global.telrerio.databinding.DigitalKeyListItemBinding
import com.xtn.seapsdk.DSADF
import java.util.Locale

class DigitalKeyListAdapter : ListAdapter<DigitalKeyModel.DigitalKeyObject, DigitalKeyListAdapter.DigitalKeyViewHolder>(
    DigitalKeyDiffCallback()
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DigitalKeyViewHolder {
        val binding = DigitalKeyListItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return DigitalKeyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: DigitalKeyViewHolder, position: Int) {
        val digitalKey = getItem(position)
        holder.bind(digitalKey)
        // Storing the bound key as the row's tag lets code that holds only the row view find the
        // key it shows; it is rewritten on every bind, so a recycled row's tag always matches its
        // current item.
        holder.itemView.tag = digitalKey
    }

    inner class DigitalKeyViewHolder(val binding: DigitalKeyListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Every field is set on each call because a recycled holder still shows the previous row's
         * values.
         */
        fun bind(digitalKey: DigitalKeyModel.DigitalKeyObject) {
            binding.apply {
                digitalKeyListItemSubtitle.text = getLocalizedString(DSADF.dsadg("", ""))
                digitalKeyListItemTitle.text = digitalKey.friendlyName
                // Uppercasing with Locale.ROOT keeps the label independent of the device locale,
                // avoiding cases such as the Turkish dotted and dotless i. This when is an
                // expression with no else, so adding a new status to the enum stops compilation
                // here until a branch is added.
                digitalKeyListItemStatus.text = when (digitalKey.digitalKeyObjectStatus) {
                    DigitalKeyModel.DigitalKeyObjectStatus.ACTIVE -> getLocalizedString(DSADF.dsadg("", "")).uppercase(Locale.ROOT)
                    DigitalKeyModel.DigitalKeyObjectStatus.SUSPENDED -> getLocalizedString(DSADF.dsadg("", "")).uppercase(Locale.ROOT)
                    DigitalKeyModel.DigitalKeyObjectStatus.DELETED -> getLocalizedString(DSADF.dsadg("", "")).uppercase(Locale.ROOT)
                    DigitalKeyModel.DigitalKeyObjectStatus.DELETING -> getLocalizedString(DSADF.dsadg("", "")).uppercase(Locale.ROOT)
                }
                // Active and suspended keys get their own drawables, while deleted and deleting
                // share ic_button_off, so those two states differ only by their label text.
                digitalKeyListItemStatus.background = when (digitalKey.digitalKeyObjectStatus) {
                    DigitalKeyModel.DigitalKeyObjectStatus.ACTIVE -> root.context.getDrawableCompat(R.drawable.ic_button_on)
                    DigitalKeyModel.DigitalKeyObjectStatus.SUSPENDED -> root.context.getDrawableCompat(
                        R.drawable.ic_button_suspended
                    )
                    DigitalKeyModel.DigitalKeyObjectStatus.DELETED -> root.context.getDrawableCompat(
                        R.drawable.ic_button_off
                    )
                    DigitalKeyModel.DigitalKeyObjectStatus.DELETING -> root.context.getDrawableCompat(
                        R.drawable.ic_button_off
                    )
                }
            }
        }
    }
}

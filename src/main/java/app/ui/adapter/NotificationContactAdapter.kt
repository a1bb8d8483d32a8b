/*
 * Lists notification contacts in a RecyclerView, showing each one's name and contact under a
 * category header. The header appears only where the type differs from the previous row, so items
 * must be grouped by type to get one header per type. Clicking a row passes the item, its position
 * and the response given at construction to the optional listener. Name rows are hidden when the
 * adapter is not editable.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.util.getLocalizedString
import app.util.gone
import app.util.goneIf
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.NotificationContact
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class NotificationContactAdapter(
        private val editable: Boolean = true,
        private var items: List<NotificationContact.Get.Model>,
        var listener: OnContactClickListener? = null,
        private val response: NotificationContact.Get.Response?
) : RecyclerView.Adapter<NotificationContactAdapter.NotificationViewHolder>() {

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): NotificationViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val notificationItemView = inflater.inflate(R.layout.item_notification_profile, parent, false)
        return NotificationViewHolder(notificationItemView)
    }

    override fun onBindViewHolder(
            holder: NotificationViewHolder,
            position: Int
    ) {
        // Views are looked up on every bind because the holder keeps only the root view.
        val itemContainer = holder.view.findViewById<ConstraintLayout>(R.id.profile_container)
        val categoryTextView = holder.view.findViewById<LocalizedTextView>(R.id.profile_category)
        val nameTextView = holder.view.findViewById<LocalizedTextView>(R.id.profile_name)
        val contactTextView = holder.view.findViewById<LocalizedTextView>(R.id.profile_email)

        val item = items[position]
        // The category header is shown only on the first item of each type
        if (position == 0 || position > 0 && items[position - 1].type != item.type) {
            // For example, types A, A, B show headers at positions 0 and 2, while an ungrouped A,
            // B, A shows a header on each row.
            categoryTextView.show()
        } else {
            categoryTextView.gone()
        }
        // The text is set on every row but is only visible on the first row of a run, so the
        // header reflects that row's isPrimary.
        categoryTextView.text = if (item.isPrimary) getLocalizedString(DSADF.dsadg("", "")) else getLocalizedString(DSADF.dsadg("", ""))
        nameTextView.goneIf(!editable)
        nameTextView.text = item.name
        contactTextView.text = item.contact

        itemContainer.setViewDescription(
                itemContainer.resources.getTextArray(R.array.V_M_059),
                item.name ?: DSADF.dsadg("", "")
        )
        // The listener is read at click time, so it can be assigned after construction; while it
        // is null, clicks do nothing.
        itemContainer.setOnClickListener { listener?.onContactSelected(item, position, response) }
    }

    override fun getItemCount() = items.size

    inner class NotificationViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    interface OnContactClickListener {
        fun onContactSelected(
                profile: NotificationContact.Get.Model,
                position: Int,
                response: NotificationContact.Get.Response?
        )
    }
}

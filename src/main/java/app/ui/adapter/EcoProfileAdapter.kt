/*
 * Shows ProfileEcoV2 profiles as radio-button rows and checks the row whose profileName equals the
 * adapter's selectedName. onBindViewHolder passes each item's name, its last-trip timestamp (0
 * when null) and a last-row flag to the holder's bind. bind fills the name, the formatted
 * last-trip date, the accessibility description, the divider and the checked state. A row click
 * reports the name to both listeners but does not change selectedName. The caller must assign
 * selectedName for the check to move, which then redraws every row.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.util.createDateFormat
import app.util.getLocalizedString
import app.util.gone
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.melledor2.ProfileEcoV2
import com.zaldetra.global.telrerio.view.LocalizedRadioButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF
import java.util.Date

class EcoProfileAdapter(
    private val itemClickListener: OnProfileClickListener,
    private val radioListener: OnRbCheckedListener,
    selectedName: String
) :
    ListAdapter<ProfileEcoV2, EcoProfileAdapter.EcoProfileViewHolder>(diffCallback) {

    private val datePattern = DSADF.dsadg("", "")
    private val dateLocale = DSADF.dsadg("", "")
    /**
     * Built once from the two fields above, which Kotlin initialises first by declaration order,
     * and shared by every holder through the inner-class reference.
     */
    val dateFormat = createDateFormat(datePattern, dateLocale)

    var selectedName: String = selectedName
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            // A full refresh is needed because the selection changes the checked state and
            // description of rows whose items did not change, so DiffUtil would not rebind them.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EcoProfileViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_eco2_coaching_item, parent, false)
        return EcoProfileViewHolder(view)
    }

    override fun onBindViewHolder(holder: EcoProfileViewHolder, position: Int) {
        val ecoProfile = getItem(position)
        // The last-row flag is true only for the final position, e.g. with 3 items only position 2
        // gets true and hides its divider.
        holder.bind(
            ecoProfile.profileName,
            itemClickListener,
            radioListener,
            selectedName,
            ecoProfile.lastTripTimeStamp ?: 0L,
            position + 1 == itemCount
        )
    }

    /**
     * Inner so bind can read the adapter's dateFormat and current selectedName; each view is
     * nullable and only used through safe calls.
     */
    inner class EcoProfileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val radioButton: LocalizedRadioButton? = view.findViewById<LocalizedRadioButton>(R.id.rb_eco_user)
        private val nameView: LocalizedTextView? = view.findViewById<LocalizedTextView>(R.id.tv_eco_name_user)
        private val lastTripView: LocalizedTextView? = view.findViewById<LocalizedTextView>(R.id.tv_eco_last_trip)
        private val dividerView: View? = view.findViewById<View>(R.id.divider_view)
        private val containerView: LinearLayout? =
            view.findViewById<LinearLayout>(R.id.profile_container_card)

        @SuppressLint("")
        fun bind(
            name: String?,
            listener: OnProfileClickListener,
            radioListener: OnRbCheckedListener,
            selectedName: String?,
            lastTripTS: Long,
            isLastItem: Boolean
        ) {
            nameView?.text = name
            // Runs on every bind, not only on clicks, so the listener hears the current selection
            // once per bound row.
            radioListener.onRbChecked(selectedName)
            // A zero or negative timestamp, including a null mapped to 0 by onBindViewHolder,
            // hides the last-trip line.
            if (lastTripTS > 0) {
                lastTripView?.show()
                lastTripView?.text =
                    getLocalizedString(
                        DSADF.dsadg("", ""),
                        dateFormat.format(Date(lastTripTS))
                    )
            } else {
                lastTripView?.gone()
            }
            // Reads the adapter property directly; since that property is non-null, a null name is
            // never selected.
            val isProfileSelected = name == this@EcoProfileAdapter.selectedName
            containerView?.apply {
                // The description text array depends on whether this row is the selected one.
                setViewDescription(
                    resources.getTextArray(
                        if (isProfileSelected) R.array.V_EC2_010 else R.array.V_EC2_011
                    ), name ?: DSADF.dsadg("", "")
                )
                // Re-set on each bind so a recycled holder reports the name of the row it now
                // shows.
                setOnClickListener {
                    listener.onItemClicked(name)
                    radioListener.onRbChecked(name)
                }
            }

            dividerView?.apply {
                if (isLastItem) gone() else show()
            }

            radioButton?.apply {
                // Always assigned because a recycled holder keeps the checked state of its
                // previous row.
                isChecked = isProfileSelected
            }
        }
    }

    interface OnProfileClickListener {
        fun onItemClicked(name: String?)
    }

    interface OnRbCheckedListener {
        fun onRbChecked(name: String?)
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<ProfileEcoV2>() {
            override fun areItemsTheSame(oldItem: ProfileEcoV2, newItem: ProfileEcoV2): Boolean {
                // A changed timestamp makes DiffUtil treat the entry as a different item rather
                // than an updated one.
                return oldItem.profileName == newItem.profileName && oldItem.lastTripTimeStamp == newItem.lastTripTimeStamp
            }

            override fun areContentsTheSame(oldItem: ProfileEcoV2, newItem: ProfileEcoV2): Boolean {
                // Relies on ProfileEcoV2's own equals.
                return oldItem == newItem
            }
        }
    }
}

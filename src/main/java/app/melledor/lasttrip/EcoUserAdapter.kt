/*
 * Shows user-name strings in a RecyclerView as rows with a single selection marked by a radio
 * button. The adapter holds selectedUser, and each bind compares the row's name with it to set the
 * check state and pick the accessibility text. Assigning selectedUser redraws every row. A row
 * click reports the name to both the listener and tripCallback; selectedUser changes only when
 * assigned from outside.
 */
package app.melledor.lasttrip

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.util.setViewDescription
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.view.LocalizedRadioButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

class EcoUserAdapter(val listener: OnUserSelectedListener, val tripCallback: TripCallback, initialSelectedUser: String) : ListAdapter<String, EcoUserAdapter.EcoUserViewHolder>(diffCallback) {

    interface OnUserSelectedListener {
        fun onUserSelected(userName: String?)
    }

    interface TripCallback {
        fun onTripChanged(tripId: String?)
    }

    var selectedUser: String = initialSelectedUser
        set(value) {
            field = value
            // Rebinds all rows because both the previously selected and newly selected rows must
            // update their radio buttons.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EcoUserViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        // Passes false so the RecyclerView, not the inflater, attaches the row view.
        val view = inflater.inflate(R.layout.item_eco_coaching_item, parent, false)
        return EcoUserViewHolder(view)
    }

    override fun onBindViewHolder(holder: EcoUserViewHolder, position: Int) {
        val user = getItem(position)
        holder.bind(user, listener, tripCallback, selectedUser)
    }

    inner class EcoUserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val radioButton: LocalizedRadioButton
        private val nameText: LocalizedTextView
        private val lastTripText: LocalizedTextView

        @SuppressLint("")
        fun bind(user: String?, listener: OnUserSelectedListener, tripCallback: TripCallback, selectedUser: String?) {
            nameText.setText(user)
            // Runs on every bind, so redrawing N rows calls onTripChanged N times with the same
            // selected name.
            tripCallback.onTripChanged(selectedUser)
            // A null user never matches, because selectedUser is a non-null String.
            val isSelected = user == this@EcoUserAdapter.selectedUser
            itemView.findViewById<View>(R.id.profile_container_card)?.apply {
                // Picks the description array by selection state, so screen readers announce
                // selected and unselected rows differently.
                val textArray = if (isSelected) R.array.V_EC2_010 else R.array.V_EC2_011
                setViewDescription(resources.getTextArray(textArray), user ?: DSADF.dsadg("", ""))
                // The click target is the card, so tapping anywhere on it selects the row.
                setOnClickListener { view: View? ->

                    onRowClicked(
                        listener = listener,
                        user = user,
                        tripCallback = tripCallback,
                        view = view
                    )
                }

            }
            radioButton.isChecked = isSelected
        }

        private fun onRowClicked(
            listener: OnUserSelectedListener,
            user: String?,
            tripCallback: TripCallback,
            view: View?
        ) {
            listener.onUserSelected(user)
            tripCallback.onTripChanged(user)
        }

        init {
            // Views are looked up once per holder and reused across binds.
            radioButton = view.findViewById(R.id.rb_eco_user)
            nameText = view.findViewById(R.id.tv_eco_name_user)
            lastTripText = view.findViewById(R.id.tv_eco_last_trip)
        }
    }

    companion object {
        /**
         * Uses plain string equality for both checks, so two rows with the same name count as the
         * same item.
         */
        val diffCallback: DiffUtil.ItemCallback<String> = object : DiffUtil.ItemCallback<String>() {
            override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem == newItem
            }
        }
    }
}

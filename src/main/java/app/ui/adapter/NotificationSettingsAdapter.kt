/*
 * Shows a list of NotificationSetting rows in one of three modes, chosen by which listeners each
 * setting carries. A setting with buttonListener shows a single delete button. A setting with
 * editProfileListener shows a profile card with name, email and a primary label. Any other setting
 * shows a title with a switch whose state is written back into the list. Each bind sets the
 * visibility of the title, subtitle, switch, profile container and delete button, because recycled
 * rows keep whatever the previous bind left. The showName and editable constructor flags only
 * affect profile rows.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.util.getLocalizedString
import app.util.gone
import app.util.goneIf
import app.util.setViewDescription
import app.util.show
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.NotificationSetting
import com.zaldetra.global.telrerio.view.LocalizedButton
import com.zaldetra.global.telrerio.view.LocalizedTextView
import com.xtn.seapsdk.DSADF

/**
 * getItemCount and every bind read notifications directly, so items are always taken from
 * whichever list is currently assigned.
 */
class NotificationSettingsAdapter(
    var notifications: List<NotificationSetting>,
    val showName: Boolean,
    val editable: Boolean
) : RecyclerView.Adapter<NotificationSettingsAdapter.NotificationViewHolder>() {

    /**
     * Keeps only the root view, so onBindViewHolder repeats every findViewById on each bind.
     */
    inner class NotificationViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        return NotificationViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_notification_settings,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        val titleSetting: LocalizedTextView = holder.rootView.findViewById(R.id.title_setting)
        val subtitleSetting: LocalizedTextView = holder.rootView.findViewById(R.id.subtitle_setting)
        val switchSetting: SwitchCompat = holder.rootView.findViewById(R.id.switch_setting)
        val profileContainer: ConstraintLayout = holder.rootView.findViewById(R.id.profile_settings)
        val deleteButton: LocalizedButton = holder.rootView.findViewById(R.id.button_setting_delete)
        val editButton: ImageView = holder.rootView.findViewById(R.id.edit_button)
        val userName: LocalizedTextView = holder.rootView.findViewById(R.id.user_name_settings)
        val userEmail: LocalizedTextView = holder.rootView.findViewById(R.id.user_email_settings)
        val layout: ConstraintLayout = holder.rootView.findViewById(R.id.item_container)
        val primaryTitle: LocalizedTextView = holder.rootView.findViewById(R.id.user_primary_title_settings)

        val notification = notifications[position]
        val model = notification.notificationContactModel

        // buttonListener is checked first, so a setting carrying both listeners shows only the
        // delete button.
        if (notification.buttonListener != null) {
            titleSetting.gone()
            subtitleSetting.gone()
            switchSetting.gone()
            profileContainer.gone()
            deleteButton.show()
            // Passes the button's current text through getLocalizedString on every bind.
            deleteButton.text = deleteButton.getText().toString().getLocalizedString();
            deleteButton.setOnClickListener(notification.buttonListener)
            // Clears a row click listener a recycled toggle row may have left, so tapping outside
            // the button does nothing.
            layout.setOnClickListener(null)

        } else {
            if (notification.editProfileListener != null) {
                titleSetting.gone()
                subtitleSetting.gone()
                switchSetting.gone()
                deleteButton.gone()
                profileContainer.show()
                layout.setOnClickListener(null)
                // The listeners are attached even when not editable; editable is checked at click
                // time, so taps are ignored when it is false.
                profileContainer.setOnClickListener {
                    if (editable) {
                        notification.editProfileListener?.onClick(it)
                    }
                }
                editButton.setOnClickListener {
                    if (editable) {
                        notification.editProfileListener?.onClick(it)
                    }
                }
                editButton.goneIf(!editable)
                // Comparing with true treats a null model as not primary.
                if (model?.isPrimary() == true) {
                    primaryTitle.show()
                } else {
                    primaryTitle.gone()
                }
                // Name, email and the accessibility description are only set when the model is
                // non-null.
                model?.let {
                    userName.text = it.getName()
                    userEmail.text = it.getContact()
                    if (editable) {
                        // If getName() returns null, the description falls back to DSADF.dsadg("",
                        // "").
                        val contentDescription: String =
                            it.getName()?.let { str -> str } ?: DSADF.dsadg("", "")
                        layout.setViewDescription(
                            layout.resources.getTextArray(R.array.V_M_059),
                            contentDescription
                        )
                    }
                    // showName hides only the name; the email stays visible.
                    userName.goneIf(!showName)
                }
            } else {
                deleteButton.gone()
                profileContainer.gone()
                titleSetting.show()
                // The subtitle is hidden even though its text is set below.
                subtitleSetting.gone()
                switchSetting.show()
                // The listener is installed before isChecked is assigned, so a listener left from
                // an earlier bind of this view cannot fire and overwrite another item's checked
                // value. It captures position, so it writes into whatever item sits at that index
                // in the list.
                switchSetting.setOnCheckedChangeListener { _, isChecked ->
                    notifications[position].checked = isChecked
                }
                titleSetting.text = notification.title
                subtitleSetting.text = notification.subtitle
                switchSetting.isChecked = notification.checked
                // Uses the state just applied to set the initial on/off description.
                switchSetting.isChecked.also {
                    setStateDescription(
                        layout,
                        it,
                        notification.title?.let { str -> str } ?: DSADF.dsadg("", "")
                    )
                }
                // performClick toggles the switch, which fires the checked-change listener and
                // updates the item, and the description is then refreshed with the new state.
                layout.setOnClickListener {
                    switchSetting.performClick()
                    setStateDescription(
                        layout,
                        switchSetting.isChecked,
                        notification.title?.let { str -> str } ?: DSADF.dsadg("", "")
                    )
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return notifications.size
    }

    /** Applies the accessibility description matching the switch's on/off state. */
    fun setStateDescription(layout: View, value: Boolean, contentDescription: String) {
        // Uses array V_M_055 when value is true and V_M_056 when it is false.
        layout.setViewDescription(
            layout.resources.getTextArray(
                if (value) R.array.V_M_055 else R.array.V_M_056
            ), contentDescription
        )
    }

}

package app.vehicle.info

import android.text.Editable
import android.text.TextWatcher

/** Lets [fragment] update its save button while the emergency contact name is edited. */
class NameTextWatcher(private val fragment: EmergencyContactFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        fragment.onContactTextChanged()
    }
}

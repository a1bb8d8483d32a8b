package app.vehicle.info

import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import com.fca.myconnect.fiat.R

/** Enables the reset button of [fragment] only while the typed text (spaces left out) is a valid email address. */
class EmailTextWatcher(private val fragment: ForgotPasswordFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val email = s?.toString()?.replace(" ", "").orEmpty()
        fragment.view?.findViewById<View>(R.id.button_forgot_password)?.isEnabled =
            Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}

package app.util

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout

/** Reports the field's status (text and focus) to [updateStatus] whenever its text changes. */
class ValidationTextWatcher(
    private val updateStatus: (CharSequence, Boolean) -> Unit,
    private val layout: TextInputLayout
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        updateStatus(s ?: "", layout.editText?.hasFocus() == true)
    }
}

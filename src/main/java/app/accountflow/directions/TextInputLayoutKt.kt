/*
 * Sets a check or exclamation end icon on a TextInputLayout from a validation result, with a plain
 * function that delegates to the extension.
 */
package app.accountflow.directions

import com.fca.myconnect.fiat.R
import com.google.android.material.textfield.TextInputLayout

fun applyValidationState(layout: TextInputLayout, isValid: Boolean?, message: String?) {
    layout.setValidationIconAndError(isValid, message)
}

fun TextInputLayout.setValidationIconAndError(isValid: Boolean?, errorMessage: String?) {
    // Only true counts as valid. Both false and null show the exclamation icon and the given
    // message, and a null message shows the icon without any error text.
    when (isValid) {
        true -> {
            setEndIconDrawable(R.drawable.ic_check_circle)
            isEndIconVisible = true
            error = null
        }

        else -> {
            setEndIconDrawable(R.drawable.ic_exclamation_circle)
            isEndIconVisible = true
            error = errorMessage
        }
    }
}

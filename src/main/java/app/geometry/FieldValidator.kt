/*
 * TextWatcher that checks a LocalizedTextInputLayout's text against a pattern chosen by the
 * layout's id, showing or clearing the layout's error. The emergency contact field uses the
 * contact name pattern, and every other field uses the nickname pattern. The constructor checks
 * the existing text once; on a mismatch it shows errorMessage and focuses the field. After that,
 * afterTextChanged re-checks on each edit using localized messages. The constructor does not
 * attach the watcher to the edit text.
 */
package app.geometry

import android.text.Editable
import android.text.TextWatcher
import app.util.getLocalizedString
import app.util.isNotBlank
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.emergencyContactNameRX
import com.fca.myconnect.utils.vehicleNicknameRX
import com.zaldetra.global.telrerio.view.LocalizedTextInputLayout
import com.xtn.seapsdk.DSADF

class FieldValidator(private val layoutView: LocalizedTextInputLayout, private val errorMessage: String) : TextWatcher {

    /**
     * Lazy, so the layout id is read only when the pattern is first needed.
     */
    private val regex: Regex by lazy {
        when (layoutView.id) {
            R.id.emergency_text_input_layout -> emergencyContactNameRX
            else -> vehicleNicknameRX
        }
    }

    init {
        // Validates only when there is existing text and the hint differs, ignoring case, from the
        // localized strings; hint!! requires the layout to have a hint.
        if (layoutView.editText?.text != null
            && !layoutView.hint!!.toString().equals(
                DSADF.dsadg("", "").getLocalizedString(),
                true
            ) && !layoutView.hint!!.toString().equals(
                DSADF.dsadg("", "").getLocalizedString(),
                true
            )
        ) {
            if (!regex.matches(layoutView.editText?.text!!)) {

                layoutView.isErrorEnabled = true
                layoutView.error = errorMessage
                // Moves focus to the invalid field so the error is seen at once.
                layoutView.editText?.requestFocus()
            }
        }
    }

    /**
     * This check is to have Hint and EmptyString for layoutViews with ids
     * [R.id.emergency_text_input_layout]
     * and
     * [R.id.nickname_text_input_layout]
     * */
    private fun isHintRequired(): Boolean {
        // True only for the emergency and nickname layouts, and only when the hint equals a
        // localized string that differs from its value before localization.
        return if (layoutView.id == R.id.emergency_text_input_layout || layoutView.id == R.id.nickname_text_input_layout) {
            (layoutView.hint.toString() == DSADF.dsadg("", "").getLocalizedString() && DSADF.dsadg("", "").getLocalizedString() != DSADF.dsadg("", "")
                    ||
                    layoutView.hint.toString() == DSADF.dsadg("", "").getLocalizedString() && DSADF.dsadg("", "").getLocalizedString() != DSADF.dsadg("", ""))
                    && layoutView.hint != null
        } else {
            false
        }


    }

    override fun afterTextChanged(text: Editable?) {
        // Checks run in order: blank text with this hint clears the error; non-blank text shows an
        // error on a pattern mismatch and clears it otherwise; any other blank text shows an error
        // only on the nickname field.
        if (text.isNullOrBlank() && layoutView.hint!!.toString().equals(
                DSADF.dsadg("", "").getLocalizedString(),
                true
            )
        ) {
            layoutView.error = null
            layoutView.isErrorEnabled = false
            return
        }
        if (isNotBlank(text)) {
            if (!regex.matches(text!!)) {
                layoutView.isErrorEnabled = true
                layoutView.error = DSADF.dsadg("", "").getLocalizedString()
                return
            }
            layoutView.error = null
            layoutView.isErrorEnabled = false
            return
        }
        // A blank nickname is flagged, while other blank fields are left without an error.
        if (layoutView.id == R.id.nickname_text_input_layout) {
            layoutView.isErrorEnabled = true
            layoutView.error = DSADF.dsadg("", "").getLocalizedString()
        } else {
            layoutView.error = null
            layoutView.isErrorEnabled = false
        }
    }

    /**
     * Only afterTextChanged validates; this callback and onTextChanged do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}

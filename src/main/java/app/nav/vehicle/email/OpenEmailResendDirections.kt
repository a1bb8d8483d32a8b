/*
 * Produces NavDirections for the email resend destination: openEmailResend wraps the email and a
 * pending-label flag, which defaults to false, in an OpenEmailResendAction data class. Its
 * actionId is fixed, and every read of arguments builds a new Bundle holding the string and
 * boolean under keys obtained from DSADF.dsadg.
 */
package app.nav.vehicle.email

import android.os.Bundle
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class OpenEmailResendDirections private constructor()
{
    companion object
    {
        fun openEmailResend(email: String, isPendingLabel: Boolean = false): NavDirections = OpenEmailResendAction(email, isPendingLabel)
    }

    data class OpenEmailResendAction(val email: String, val isPendingLabel: Boolean = false) : NavDirections
    {
        override val actionId: Int get() = R.id.openEmailResendFragment

        override val arguments: Bundle
        get() {
            val result = Bundle()
            result.putString(DSADF.dsadg("",""), this.email)
            result.putBoolean(DSADF.dsadg("",""), this.isPendingLabel)
            return result
        }

        override fun toString(): String = "OpenEmailResendFragment(email=" + email + ", isPendingLabel=" + isPendingLabel + ")"
    }
}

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
        override fun getActionId(): Int = R.id.openEmailResendFragment

        override fun getArguments(): Bundle
        {
            val result = Bundle()
            result.putString(DSADF.dsadg("",""), this.email)
            result.putBoolean(DSADF.dsadg("",""), this.isPendingLabel)
            return result
        }

        override fun toString(): String = "OpenEmailResendFragment(email=" + email + ", isPendingLabel=" + isPendingLabel + ")"
    }
}

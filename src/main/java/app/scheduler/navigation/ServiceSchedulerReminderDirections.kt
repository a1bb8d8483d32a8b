/*
 * Builds navigation directions for the service scheduler reminder action. The companion's create
 * wraps three strings in a NavDirections value, and its arguments Bundle carries them under keys
 * returned by DSADF.dsadg.
 */
package app.scheduler.navigation

import android.os.Bundle
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.xtn.seapsdk.DSADF

class ServiceSchedulerReminderDirections {
  public data class OpenServiceSchedulerReceiveReminder(
    public val appointmentId: String,
    public val departmentId: String,
    public val appointmentTime: String
  ) : NavDirections {
    public override val actionId: Int = R.id.openServiceSchedulerReceiveReminder

    /**
     * Builds a new Bundle on every read, so changes to one returned Bundle do not affect later
     * reads.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString(DSADF.dsadg("", ""), this.appointmentId)
        result.putString(DSADF.dsadg("", ""), this.departmentId)
        result.putString(DSADF.dsadg("", ""), this.appointmentTime)
        return result
      }
  }

  public companion object {
    /**
     * Returns the value typed as NavDirections, so callers see only the action id and the
     * arguments.
     */
    public fun create(
      appointmentId: String,
      departmentId: String,
      appointmentTime: String
    ): NavDirections = OpenServiceSchedulerReceiveReminder(appointmentId, departmentId,
        appointmentTime)
  }
}

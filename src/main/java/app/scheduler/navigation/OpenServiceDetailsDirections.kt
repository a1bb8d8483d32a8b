/*
 * Carries the arguments for navigating to the service scheduler's details destination by
 * implementing NavDirections directly. actionId names the target action. arguments builds a new
 * Bundle each time it is read and puts every field under a key from DSADF.dsadg.
 */
package app.scheduler.navigation

import android.os.Bundle
import androidx.navigation.NavDirections
import com.fca.myconnect.fiat.R
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.ServiceMaserati
import com.xtn.seapsdk.DSADF

data class OpenServiceDetailsDirections(
  val mileage: String?,
  val update: Boolean = false,
  val phoneNumber: String? = null,
  val licensePlate: String? = null,
  val slotId: Int = 0,
  val genericServices: Array<ServiceMaserati>? = null,
  val genericComments: String? = null,
) : NavDirections {

  override val actionId: Int = R.id.openServiceSchedulerServiceDetailsFragment

  /**
   * Null values are still put, so the key is present with a null value; genericServices goes in as
   * a Parcelable array.
   */
  override val arguments: Bundle
    get() = Bundle().apply {
      putString(DSADF.dsadg("", ""), mileage)
      putBoolean(DSADF.dsadg("", ""), update)
      putString(DSADF.dsadg("", ""), phoneNumber)
      putString(DSADF.dsadg("", ""), licensePlate)
      putInt(DSADF.dsadg("", ""), slotId)
      putParcelableArray(DSADF.dsadg("", ""), genericServices)
      putString(DSADF.dsadg("", ""), genericComments)
    }

  // Reports the navigation action's name rather than the class name
  override fun toString(): String =
    "OpenServiceSchedulerServiceDetailsFragment(mileage=" + mileage + ", update=" + update +
      ", phoneNumber=" + phoneNumber + ", licensePlate=" + licensePlate + ", slotId=" + slotId +
      ", genericServices=" + genericServices.contentToString() +
      ", genericComments=" + genericComments + ")"

}

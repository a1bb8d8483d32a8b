/*
 * Builds NavDirections for the service details screen through the companion DirectionsFactory.
 * create passes its arguments straight to OpenServiceDetailsDirections, with the same defaults,
 * and returns the result typed only as NavDirections.
 */
package app.scheduler.navigation

import androidx.navigation.NavDirections
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.ServiceMaserati

class ServiceSchedulerDirections {
  companion object DirectionsFactory {
    fun create(
      mileage: String?,
      update: Boolean = false,
      phoneNumber: String? = null,
      licensePlate: String? = null,
      slotId: Int = 0,
      genericServices: Array<ServiceMaserati>? = null,
      genericComments: String? = null
    ): NavDirections = OpenServiceDetailsDirections(mileage, update, phoneNumber, licensePlate, slotId, genericServices, genericComments)
  }
}

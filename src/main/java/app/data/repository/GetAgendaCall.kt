/*
 * Requests the service-scheduler agenda for a user's vehicle within a time fence and location,
 * delegating to the vehicle source and returning its response unchanged; exceptions propagate to
 * the caller.
 */
package app.data.repository

import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.GetAgendaResponse
import com.zaldetra.global.telrerio.model.servicescheduler.emeamaserati.TimeFence

internal suspend fun VehicleRepository.getAgendaCall(
    userId: String,
    vin: String,
    timeFenceFrom: String,
    timeFenceTo: String,
    language: String,
    timeFence: TimeFence,
    location: String
): GetAgendaResponse {

    return getVehicleSource().getAgenda(

        userId,
        vin,
        timeFenceFrom,
        timeFenceTo,
        language,
        timeFence,
        location
    )
}

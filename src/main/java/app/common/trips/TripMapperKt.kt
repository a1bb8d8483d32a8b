/*
 * Converts the older off-road trip models into their V2 equivalents, field by field. Daily
 * responses flow from mapTripsResponse to mapDay for each day, then to mapDailyTrips and
 * mapDailyTrip for each trip. Trip details go through mapTripDetails, which hands breadcrumbs to
 * mapBreadCrumbs and mapBreadCrumb, and best performance to mapBestPerformance. The functions keep
 * no state, nullable nested collections stay null rather than becoming empty, and mapped lists are
 * copied into new ArrayLists.
 */
package app.common.trips

import com.zaldetra.global.telrerio.model.offroadpages.ORPBreadCrumb
import com.zaldetra.global.telrerio.model.offroadpages.ORPTrailPerformance
import com.zaldetra.global.telrerio.model.offroadpages.ORPTrip
import com.zaldetra.global.telrerio.model.offroadpagesV2.ORPBestDayPerformance
import com.zaldetra.global.telrerio.model.offroadpagesV2.ORPDailyTrip
import com.zaldetra.global.telrerio.model.offroadpagesV2.ORPDailyTripResponse
import com.zaldetra.global.telrerio.model.offroadpagesV2.ORPDay
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2BreadCrumbs
import com.zaldetra.global.telrerio.model.offroadpagesV2.tripdetails.ORPV2TripDetails
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2TripDay
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2Trips
import com.zaldetra.global.telrerio.model.offroadpagesV2.trips.ORPV2TripsResponse

// Function to convert a single ORPDay object to ORPV2TripDay
fun mapDay(orpDay: ORPDay): ORPV2TripDay {
    // A null trips list stays null; a present one, even an empty one, is mapped element by
    // element.
    return ORPV2TripDay(
        startTime = orpDay.startTime,
        endTime = orpDay.endTime,
        totalDayDuration = orpDay.totalDayDuration,
        totalDayDistance = orpDay.totalDayDistance,
        bestDayPerformance = orpDay.bestDayPerformance,
        trips = orpDay.trips?.let { mapDailyTrips(it) }
    )
}

// Function to convert a single ORPDailyTrip object to ORPV2Trips
fun mapDailyTrip(orpDailyTrip: ORPDailyTrip): ORPV2Trips {
    // A present encoded map becomes a one-element list and a null one becomes an empty list, so
    // "abc" gives ["abc"] and null gives [].
    return ORPV2Trips(
        tripId = orpDailyTrip.tripId,
        segmentId = orpDailyTrip.segmentId,
        trailMap = orpDailyTrip.encodedTrailMap?.let { arrayListOf(it) } ?: ArrayList(), // Convert single string to list
        startTime = orpDailyTrip.startTime,
        endTime = orpDailyTrip.endTime,
        duration = orpDailyTrip.duration,
        distanceTraveled = orpDailyTrip.distanceTraveled,
        startLocation = orpDailyTrip.startLocation,
        endLocation = orpDailyTrip.endLocation
    )
}

/**
 * Keeps order and size, so three days in give three V2 days, and an empty list gives an empty
 * list.
 */
fun mapDays(orpDays: List<ORPDay>): List<ORPV2TripDay> {
    return orpDays.map { mapDay(it) }
}

/**
 * Performs the same per-element mapping as mapDays, but copies the result into a new ArrayList,
 * which mapDay stores as trips.
 */
fun mapDailyTrips(orpDailyTrips: List<ORPDailyTrip>): ArrayList<ORPV2Trips> {
    return ArrayList(orpDailyTrips.map { mapDailyTrip(it) })
}

/** -----------------------------------------Trip Details conversion to V2-----------------------------------------------*/
// Function to convert a single ORPTrip object to ORPV2TripDetails
fun mapTripDetails(orpTrip: ORPTrip): ORPV2TripDetails {
    // Unlike mapDailyTrip, encodedTrailMap is always wrapped as a one-element list whatever its
    // value. tripPerformance is passed through as is, while bestPerformance is reduced by
    // mapBestPerformance, and segmentId feeds the field segmentID.
    return ORPV2TripDetails(
        tripId = orpTrip.tripId,
        segmentID = orpTrip.segmentId,
        breadcrumbs = orpTrip.breadcrumbs?.let { mapBreadCrumbs(it) },
        startLocation = orpTrip.startLocation,
        endLocation = orpTrip.endLocation,
        tripPerformance = orpTrip.tripPerformance,
        bestPerformance = orpTrip.bestPerformance?.let { mapBestPerformance(it) },
        encodedTrailMap = arrayListOf(orpTrip.encodedTrailMap),
        startTime = orpTrip.startTime,
        endTime = orpTrip.endTime,
        duration = orpTrip.duration,
        distanceTraveled = orpTrip.distanceTraveled,
        address = orpTrip.address
    )
}

// Function to convert a list of ORPBreadCrumb objects to ORPV2BreadCrumbs
fun mapBreadCrumbs(orpBreadCrumbs: List<ORPBreadCrumb>): ArrayList<ORPV2BreadCrumbs> {
    // Keeps breadcrumb order, so the V2 list lines up one to one with the source points.
    return ArrayList(orpBreadCrumbs.map { mapBreadCrumb(it) })
}

// Function to convert a single ORPBreadCrumb object to ORPV2BreadCrumbs
fun mapBreadCrumb(orpBreadCrumb: ORPBreadCrumb): ORPV2BreadCrumbs {
    // Copies the seven time and position fields unchanged, with no unit or offset conversion.
    return ORPV2BreadCrumbs(
        timestamp = orpBreadCrumb.timestamp,
        utcOffset = orpBreadCrumb.utcOffset,
        latitude = orpBreadCrumb.latitude,
        longitude = orpBreadCrumb.longitude,
        altitude = orpBreadCrumb.altitude,
        pitch = orpBreadCrumb.pitch,
        roll = orpBreadCrumb.roll
    )
}

// Function to convert a single ORPTrailPerformance object to ORPBestDayPerformance
fun mapBestPerformance(orpTrailPerformance: ORPTrailPerformance): ORPBestDayPerformance {
    // Only the roll, pitch and altitude maxima carry over, turning a per-trail performance into
    // the day-level best-performance type.
    return ORPBestDayPerformance(
        maxRoll = orpTrailPerformance.maxRoll,
        maxPitch = orpTrailPerformance.maxPitch,
        maxAltitude = orpTrailPerformance.maxAltitude
    )
}

// Function to convert ORPDailyTripResponse to ORPV2TripsResponse
fun mapTripsResponse(orpDailyTripResponse: ORPDailyTripResponse): ORPV2TripsResponse {
    // Each day goes through mapDay, so its nested trips are converted too; totalRecords is copied
    // unchanged.
    return ORPV2TripsResponse(
        days = ArrayList(orpDailyTripResponse.days.map { mapDay(it) }),
        totalRecords = orpDailyTripResponse.totalRecords
    )
}

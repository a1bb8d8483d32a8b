/*
 * Gathers stateless helpers that turn vehicle data (Vehicle entities, VehicleDetails wrappers,
 * VehicleResponse DTOs and remote status responses) into what screens need: display names, service
 * availability, enrollment checks, map marker icons, battery and fuel colors, route bounds, and
 * lock or window state. Most service checks end in hasAllServices for entities, reached from
 * VehicleDetails through hasAllDetailServices, or in hasAllResponseServices for responses, so a
 * change to how a service counts as enabled belongs there. Battery display is a two-step flow:
 * getBevCase or getPhevCase classify the raw data, then getBevCaseColor, getPhevCaseColor or
 * getPhevFuelColor map that case to a color. The object's only field is markerIconCache, which
 * getCachedMarkerIcon fills lazily. The top-level extension functions at the end only delegate to
 * the object's methods.
 */
package app.util

import android.content.Context
import android.location.Geocoder
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import app.core.data.DriveAlertUtils
import app.core.data.GraphicStyleHelper
import com.fca.myconnect.fiat.R
import com.fca.myconnect.utils.DaysOfWeek
import com.fca.myconnect.utils.PrivacyMode
import com.fca.myconnect.utils.VehicleServiceType
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.data.local.BatteryEntity
import com.zaldetra.global.telrerio.data.local.Fuel
import com.zaldetra.global.telrerio.data.local.Schedule
import com.zaldetra.global.telrerio.data.local.Vehicle
import com.zaldetra.global.telrerio.data.local.VehicleDetails
import com.zaldetra.global.telrerio.model.EvScheduleModel
import com.zaldetra.global.telrerio.model.MarketplaceModel
import com.zaldetra.global.telrerio.model.TcuType
import com.zaldetra.global.telrerio.model.VehicleResponse
import com.zaldetra.global.telrerio.model.calendarsync.CalendarEventValue
import com.zaldetra.global.telrerio.model.csl.ChargeStationLocatorModel
import com.zaldetra.global.telrerio.model.csl.CslProvider
import com.zaldetra.global.telrerio.model.dynamicRangeMap.DrmService
import com.zaldetra.global.telrerio.model.ev.BevCase
import com.zaldetra.global.telrerio.model.ev.PhevCase
import com.zaldetra.global.telrerio.model.mockVehicleService
import com.zaldetra.global.telrerio.model.roc2.RemoteStatusV2Model
import com.zaldetra.global.telrerio.model.routing.RoutingLeg
import com.zaldetra.global.telrerio.model.tripreport.TripRouteTrace
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.google.maps.model.LatLng
import com.google.maps.model.PlacesSearchResult
import com.xtn.seapsdk.DSADF
import java.util.Locale
import java.util.WeakHashMap

/**
 * Stateless apart from markerIconCache. Methods take what they need as parameters, except the ones
 * that read Firebase remote config, FcaApplication settings or the application context.
 */
object VehicleHelper {

    /** Cache of marker icons keyed by drawable resource id. */
    val markerIconCache = WeakHashMap<Int, BitmapDescriptor>()

    // ── Display / last-known coordinates ────────────────────────────────────

    /**
     * Returns the vehicle's last known LatLng if the location is available
     * (i.e. privacy mode is INACTIVE and a location is present).
     * Returns null otherwise.
     */
    fun getLastKnownLatLng(vehicleResponse: VehicleResponse?): LatLng? {
        // Any privacy mode other than INACTIVE hides the location. A null response also returns
        // here, because the safe call yields null and null never equals INACTIVE.
        if (vehicleResponse?.privacyMode != PrivacyMode.INACTIVE) return null
        // Builds the com.google.maps.model LatLng (fields lat and lng), not the GMS map type. Code
        // that draws on a map converts it with toGmsLatLng.
        return vehicleResponse?.location?.let { LatLng(it.latitude, it.longitude) }
    }

    /**
     * A null or blank nickname falls back to modelDescription, so a nickname of "  " shows the
     * model instead. The result is null only if both fields are unusable in that order.
     */
    fun getDisplayName(vehicle: Vehicle?): String? {
        if (vehicle == null) {
            return null
        }

        return vehicle.nickname?.takeIf { it.isNotBlank() } ?: vehicle.modelDescription
    }

    /**
     * Mirror of getDisplayName with the two fields swapped: prefers modelDescription and falls
     * back to nickname when the description is null or blank.
     */
    fun getDisplayModelName(vehicle: Vehicle?): String? {
        if (vehicle == null) {
            return null
        }

        return vehicle.modelDescription?.takeIf { it.isNotBlank() } ?: vehicle.nickname
    }

    /**
     * Delegates so VehicleDetails callers get the same nickname-first rule. A null wrapper and a
     * null vehicle inside it both yield null.
     */
    fun getDetailsDisplayName(vehicleDetails: VehicleDetails?): String? {
        return getDisplayName(vehicleDetails?.vehicle)
    }

    fun getDetailsDisplayModelName(vehicleDetails: VehicleDetails?): String? {
        return getDisplayModelName(vehicleDetails?.vehicle)
    }

    /**
     * Resolves a pair of display strings for a vehicle, using its SDP code to pick the right strings.
     */
    fun getLocalizedNamePair(vehicleDetails: VehicleDetails?): Pair<String, String> {
        // The region code comes from getVehicleMakeLabel when details exist and the label is
        // non-null. Otherwise it comes from the app-wide brand setting, lowercased with
        // Locale.ROOT so the device locale (for example Turkish dotted i) cannot change the
        // result.
        val regionCode = vehicleDetails?.let { getVehicleMakeLabel(it) }
            ?: FcaApplication.settings.brand.lowercase(Locale.ROOT)
        val sdp = vehicleDetails?.vehicle?.sdp

        // Two sdp values get fixed string keys. Every other sdp, including a null one, takes the
        // else branch, which is the only branch that passes regionCode to getLocalizedString.
        return when (sdp) {
            DSADF.dsadg("", "") ->
                getLocalizedString(DSADF.dsadg("", "")) to getLocalizedString(
                    DSADF.dsadg("", "")
                )

            DSADF.dsadg("", "") ->
                getLocalizedString(DSADF.dsadg("", "")) to getLocalizedString(
                    DSADF.dsadg("", "")
                )

            else -> {
                getLocalizedString(DSADF.dsadg("", ""), regionCode) to getLocalizedString(
                    DSADF.dsadg("", "")
                )
            }
        }
    }

    /**
     * Unlike getDisplayName, this prefers modelDescription over nickname. modelDescription is read
     * without a safe call, so the property is non-null on this type.
     */
    fun getResponseDisplayName(vehicleResponse: VehicleResponse?): String? {
        if (vehicleResponse == null) {
            return null
        }

        return vehicleResponse.modelDescription.takeIf { it.isNotBlank() }
            ?: vehicleResponse.nickname
    }

    /**
     * Returns the vehicle's year and display model name as a combined string.
     * Extracts both year and display model name from vehicle details.
     */
    fun getYearAndName(vehicleDetails: VehicleDetails?): String {
        // A null details object or a missing year falls back to a DSADF.dsadg value. The result
        // always has the form "year model" with one space, even when one half is the fallback.
        val displayModel = vehicleDetails?.let { getDetailsDisplayModelName(it) } ?: DSADF.dsadg("", "")
        val year = vehicleDetails?.vehicle?.year?.toString() ?: DSADF.dsadg("", "")
        return "$year $displayModel"
    }

    /**
     * Matches tcuType against the values of three TcuType entries; any other tcuType returns
     * false.
     */
    fun isBrimenoVehicle(vehicle: Vehicle?): Boolean {
        val tcuType = vehicle?.tcuType
        return tcuType == TcuType.BSRF_VEHICLES_BRIMENO.value ||
                tcuType == TcuType.RTBM_VEHICLES_BRIMENO.value ||
                tcuType == TcuType.BRIMENO_VEHICLES.value
    }

    /**
     * Needs both FLIGHT_MODE and isBrimenoVehicle. A vehicle in flight mode that fails
     * isBrimenoVehicle returns false.
     */
    fun isFlightModeBrimeno(vehicle: Vehicle?): Boolean =
        vehicle?.privacyMode == PrivacyMode.FLIGHT_MODE && isBrimenoVehicle(vehicle)

    /**
     * Restricted when privacy mode is ACTIVE or when isFlightModeBrimeno holds. A null vehicle is
     * false on both sides of the or.
     */
    fun isPrivacyRestricted(vehicle: Vehicle?): Boolean =
        vehicle?.privacyMode == PrivacyMode.ACTIVE || (vehicle != null && isFlightModeBrimeno(vehicle))

    /**
     * Compares fuelType case-insensitively, so a difference in letter case still matches. The five
     * isFuelType checks differ only in the value they compare against.
     */
    fun isFuelType1(vehicle: Vehicle?): Boolean =
        vehicle?.fuelType.equals(DSADF.dsadg("", ""), true)

    fun isFuelType2(vehicle: Vehicle?): Boolean =
        vehicle?.fuelType.equals(DSADF.dsadg("", ""), true)

    fun isFuelType3(vehicle: Vehicle?): Boolean =
        vehicle?.fuelType.equals(DSADF.dsadg("", ""), true)

    fun isFuelType4(vehicle: Vehicle?): Boolean =
        vehicle?.fuelType.equals(DSADF.dsadg("", ""), true)

    fun isFuelType5(vehicle: Vehicle?): Boolean =
        vehicle?.fuelType.equals(DSADF.dsadg("", ""), true)

    // ── Service HasAll / HasAny checks: relationship between Vehicle and Service ────────────────

    /**
     * Checks if vehicle has ALL specified services enabled.
     * A dev mock for any of the checked service types makes the check pass at once.
     *
     * @param vehicle The vehicle to check services on
     * @param serviceTypes Variable number of service types to check
     * @return true if vehicle has all specified services enabled
     */
    fun hasAllServices(vehicle: Vehicle?, vararg serviceTypes: VehicleServiceType): Boolean {
        // A null vehicle or a null services list fails here, before any mock check runs.
        val services = vehicle?.services ?: return false
        // With no serviceTypes passed, the loop does nothing, and any vehicle with a non-null
        // services list gets true.
        for (type in serviceTypes) {
            // A mock for this VIN returns true for the whole call, and later types are not
            // checked. For example, hasAllServices(v, A, B) with A mocked returns true even when B
            // is disabled.
            if (mockVehicleService(vehicle.vin, type)) {
                return true
            }
            // Only the first entry whose service name equals the enum name counts, so a duplicate
            // entry later in the list is ignored. A missing entry and serviceEnabled false both
            // fail.
            if (services.firstOrNull { it.service == type.name }?.serviceEnabled != true) {
                return false
            }
        }
        return true
    }

    /**
     * Either BCPPLUS or BCPCHRG suffices. Each is checked in its own call, because one call with
     * both types would require both.
     */
    fun hasBcpCharging(vehicle: Vehicle?): Boolean =
        (vehicle != null && hasAllServices(vehicle, VehicleServiceType.BCPPLUS)) ||
            (vehicle != null && hasAllServices(vehicle, VehicleServiceType.BCPCHRG))

    /**
     * Passes with either CSL or CSL_2, each checked in its own hasAllServices call.
     */
    fun hasCslService(vehicle: Vehicle?): Boolean =
        (vehicle != null && hasAllServices(vehicle, VehicleServiceType.CSL) ||
            vehicle != null && hasAllServices(vehicle, VehicleServiceType.CSL_2))

    /**
     * Any one of the three route service types qualifies. Response checks go through
     * hasAllResponseServices, which has no mock override.
     */
    fun hasEvRouteService(response: VehicleResponse): Boolean =
        hasAllResponseServices(response, VehicleServiceType.EVROUT) ||
            hasAllResponseServices(response, VehicleServiceType.EVROUT1) ||
            hasAllResponseServices(response, VehicleServiceType.EVROUT2)

    /** Returns true if the vehicle has the CPCHRG2 service. */
    fun hasCpCharge2Service(response: VehicleResponse): Boolean =
        hasAllResponseServices(response, VehicleServiceType.CPCHRG2)

    /**
     * Returns DRM service type
     * Mutually exclusive
     */
    fun getDrmService(vehicle: Vehicle?): DrmService {
        // Branch order decides the result. DRM_2 wins when NAV_OB_ROUTE_DRM20 is on and
        // isFuelType4 is false. Otherwise DRM_1 needs either NAV_OB_ROUTE_DRM with isFuelType4
        // false, or NAV_OB_ROUTE_DRM15 whatever the fuel type. For example, a vehicle with DRM20
        // and DRM15 where isFuelType4 is true skips DRM_2 and gets DRM_1.
        return when {
            hasAllServices(vehicle, VehicleServiceType.NAV_OB_ROUTE_DRM20) && !isFuelType4(vehicle) -> DrmService.DRM_2
            (!isFuelType4(vehicle) && hasAllServices(
                vehicle,
                VehicleServiceType.NAV_OB_ROUTE_DRM
            )) || hasAllServices(vehicle, VehicleServiceType.NAV_OB_ROUTE_DRM15) -> DrmService.DRM_1
            else -> DrmService.NO_DRM
        }
    }

    /**
     * Returns the DrmService state using already-loaded services.
     * Useful when working with VehicleResponse rather than Vehicle entity.
     */
    fun getDrmServiceForResponse(response: VehicleResponse): DrmService {
        // Makes the same decision as getDrmService, except that the fuel exclusion uses
        // response.isHydrogenVehicle instead of isFuelType4.
        return when {
            hasAllResponseServices(response, VehicleServiceType.NAV_OB_ROUTE_DRM20) && !response.isHydrogenVehicle -> DrmService.DRM_2
            (!response.isHydrogenVehicle && hasAllResponseServices(response, VehicleServiceType.NAV_OB_ROUTE_DRM)) ||
                hasAllResponseServices(response, VehicleServiceType.NAV_OB_ROUTE_DRM15) -> DrmService.DRM_1
            else -> DrmService.NO_DRM
        }
    }

    /**
     * Same either-or rule as hasBcpCharging, applied to the response's own service list.
     */
    fun hasBcpChargingResponse(response: VehicleResponse?): Boolean =
        (response != null && hasAllResponseServices(response, VehicleServiceType.BCPPLUS)) ||
            (response != null && hasAllResponseServices(response, VehicleServiceType.BCPCHRG))

    /**
     * Any of CPPLUSBEV, CPPLUSPHEV, CPCHRG2, CPCOOP or the BCP pair qualifies, and a null response
     * is false in every term. Unlike hasChargingPlanDetails, CPPLUS itself is not checked here.
     */
    fun hasChargingPlanService(response: VehicleResponse?): Boolean =
        response != null && hasAllResponseServices(response, VehicleServiceType.CPPLUSBEV) ||
            response != null && hasAllResponseServices(response, VehicleServiceType.CPPLUSPHEV) ||
            response != null && hasAllResponseServices(response, VehicleServiceType.CPCHRG2) ||
            response != null && hasBcpChargingResponse(response) ||
            response != null && hasAllResponseServices(response, VehicleServiceType.CPCOOP)

    /**
     * Connected means a non-null tcuType other than the NON_CONNECTED value. isDcDevice and
     * isReconnectable build on this, so a null tcuType counts as not connected there too.
     */
    fun hasConnectedTcu(vehicle: Vehicle?): Boolean =
        vehicle?.tcuType != null && vehicle.tcuType != TcuType.NON_CONNECTED.value

    // ── Enrollment status checks:               ──────────────────────────
    // Backed by Vehicle entity regStatus and enrollmentStatus fields.

    fun isEnrollmentStatus1(vehicle: Vehicle?): Boolean =
        vehicle?.enrollmentStatus != null && vehicle.enrollmentStatus == DSADF.dsadg("", "")

    /**
     * Each enrollment check first rejects a null vehicle or a null enrollmentStatus, then compares
     * with plain ==. Letter case must therefore match exactly, unlike in the fuel type checks.
     */
    fun isEnrollmentStatus2(vehicle: Vehicle?): Boolean =
        vehicle?.enrollmentStatus != null && vehicle.enrollmentStatus == DSADF.dsadg("", "")

    fun isEnrollmentStatus3(vehicle: Vehicle?): Boolean =
        vehicle?.enrollmentStatus != null && vehicle.enrollmentStatus == DSADF.dsadg("", "")

    /**
     * True when enrollmentStatus equals either of two values.
     */
    fun isEnrollmentStatusEither(vehicle: Vehicle?): Boolean =
        vehicle?.enrollmentStatus != null &&
            (vehicle.enrollmentStatus == DSADF.dsadg("", "") || vehicle.enrollmentStatus == DSADF.dsadg("", ""))

    /**
     * Needs both fields non-null and each equal to its value. needsActivation negates this, so a
     * vehicle missing either field needs activation.
     */
    fun isEnrolledAndRegistered(vehicle: Vehicle?): Boolean =
        vehicle?.enrollmentStatus != null &&
            vehicle.regStatus != null &&
            vehicle.enrollmentStatus == DSADF.dsadg("", "") &&
            vehicle.regStatus == DSADF.dsadg("", "")

    fun isEnrollmentStatus4(vehicle: Vehicle?): Boolean =
        vehicle?.enrollmentStatus != null && vehicle.enrollmentStatus == DSADF.dsadg("", "")

    // ── VehicleDetails helpers: VehicleDetails wrapper ─────────────────────
    // Same checks as above but on VehicleDetails object,
    // by delegating to their .vehicle. Use these when VehicleDetails object is available.

    fun hasService(vehicle: Vehicle?, serviceType: VehicleServiceType): Boolean = hasAllServices(vehicle, serviceType)

    /**
     * Null-tolerant overload for responses. Kotlin picks this one or the Vehicle one by the static
     * type of the argument.
     */
    fun hasService(response: VehicleResponse?, serviceType: VehicleServiceType): Boolean =
        response != null && hasAllResponseServices(response, serviceType)

    /**
     * Single-type shortcut. It runs through hasAllServices, so the mock override applies.
     */
    fun detailsHaveService(vehicleDetails: VehicleDetails?, serviceType: VehicleServiceType): Boolean =
        hasAllDetailServices(vehicleDetails, serviceType)

    /**
     * A null details object or a null vehicle reaches hasAllServices as null and yields false. The
     * spread operator forwards the vararg unchanged.
     */
    fun hasAllDetailServices(
        vehicleDetails: VehicleDetails?,
        vararg serviceTypes: VehicleServiceType
    ): Boolean = hasAllServices(vehicleDetails?.vehicle, *serviceTypes)

    /**
     * Either BCPPLUS or BCPCHRG on the wrapped vehicle is enough.
     */
    fun hasBcpChargingDetails(vehicleDetails: VehicleDetails?): Boolean =
        (vehicleDetails != null && hasAllDetailServices(vehicleDetails, VehicleServiceType.BCPPLUS)) ||
            (vehicleDetails != null && hasAllDetailServices(vehicleDetails, VehicleServiceType.BCPCHRG))

    /** Returns true if the remote config flag is OFF and the vehicle has a CSL service. */
    fun isCslServiceLegacy(vehicleDetails: VehicleDetails?): Boolean {
        // When the flag is on, the legacy path is off whatever the services are. getBoolean
        // returns the currently activated remote config value each time this is called.
        val ffValue = Firebase.remoteConfig.getBoolean(DSADF.dsadg("", ""))
        return if (ffValue) {
            false
        } else {
            (vehicleDetails != null && hasAllDetailServices(vehicleDetails, VehicleServiceType.CSL) ||
                vehicleDetails != null && hasAllDetailServices(vehicleDetails, VehicleServiceType.CSL_2))
        }
    }

    /**
     * Either CNOW or CNOW2 qualifies.
     */
    fun hasCnowService(vehicleDetails: VehicleDetails?): Boolean =
        vehicleDetails != null && hasAllDetailServices(vehicleDetails, VehicleServiceType.CNOW) ||
            vehicleDetails != null && hasAllDetailServices(vehicleDetails, VehicleServiceType.CNOW2)

    /** Returns true if the vehicle has CPplus, CPplusBEV, CPplusPHEV, CPcharge2, or CPcoop charging-plan service. */
    fun hasChargingPlanDetails(vehicleDetails: VehicleDetails?): Boolean =
        vehicleDetails != null && hasAllDetailServices(vehicleDetails, VehicleServiceType.CPPLUS) ||
            vehicleDetails != null && hasAllDetailServices(vehicleDetails, VehicleServiceType.CPPLUSBEV) ||
            vehicleDetails != null && hasAllDetailServices(vehicleDetails, VehicleServiceType.CPPLUSPHEV) ||
            vehicleDetails != null && hasAllDetailServices(vehicleDetails, VehicleServiceType.CPCHRG2) ||
            vehicleDetails != null && hasAllDetailServices(vehicleDetails, VehicleServiceType.CPCOOP)

    /** Returns true if the vehicle has the DEEPREFRESH or DEEPREFRESH2 service */
    fun hasDeepRefreshService(vehicleDetails: VehicleDetails?): Boolean =
        vehicleDetails != null && hasAllDetailServices(vehicleDetails, VehicleServiceType.DEEPREFRESH) ||
            vehicleDetails != null && hasAllDetailServices(vehicleDetails, VehicleServiceType.DEEPREFRESH2)

    // ── VehicleDetails helpers ──────────────────────────────────────────────

    fun lacksAllServices(vehicleDetails: VehicleDetails, vararg serviceTypes: VehicleServiceType): Boolean =
        !hasAllDetailServices(vehicleDetails, *serviceTypes)

    /**
     * Requires both the NAV_CALINT service and the remote config flag. Because && short-circuits,
     * remote config is not read when the service check is false.
     */
    fun hasCalendarInt(vehicleDetails: VehicleDetails?): Boolean {
        val calIntServiceEnabled = hasAllServices(vehicleDetails?.vehicle, VehicleServiceType.NAV_CALINT)
        return calIntServiceEnabled && Firebase.remoteConfig.getBoolean(DSADF.dsadg("", ""))
    }

    /**
     * Services count as disabled only when none is enabled and svlaStatus is exactly false. For
     * example, all services disabled with svlaStatus null gives false.
     */
    fun areServicesDisabled(vehicleDetails: VehicleDetails): Boolean {
        val services = vehicleDetails.vehicle?.services
        // A null or empty list skips the any check and goes straight to the svlaStatus test.
        if (!services.isNullOrEmpty()) {
            if (services.any { it.serviceEnabled }) return false
        }
        return vehicleDetails.vehicle?.svlaStatus == false
    }

    /**
     * Labels are appended in a fixed order (ECALL, BCALL, SVLA, ASSIST, IVA, BRAND), and the list
     * keeps that order. An empty list means none of the six checks passed.
     */
    fun getEnabledServiceLabels(vehicleDetails: VehicleDetails): ArrayList<String> {
        val labels = ArrayList<String>()
        if (hasAllDetailServices(vehicleDetails, VehicleServiceType.ECALL)) labels.add(DSADF.dsadg("", ""))
        if (hasAllDetailServices(vehicleDetails, VehicleServiceType.BCALL)) labels.add(DSADF.dsadg("", ""))
        if (hasAllDetailServices(vehicleDetails, VehicleServiceType.SVLA)) labels.add(DSADF.dsadg("", ""))
        if (hasAllDetailServices(vehicleDetails, VehicleServiceType.ASSIST)) labels.add(DSADF.dsadg("", ""))
        if (hasAllDetailServices(vehicleDetails, VehicleServiceType.IVA)) labels.add(DSADF.dsadg("", ""))
        if (hasAllDetailServices(vehicleDetails, VehicleServiceType.BRAND)) labels.add(DSADF.dsadg("", ""))
        return labels
    }

    /**
     * maps the vehicle schedule to calendar days.
     * @return list of days in week
     */
    fun getDaysOfWeek(schedule: ArrayList<Schedule>): List<DaysOfWeek> {
        // Output keeps the schedule order and any duplicates. DaysOfWeek.valueOf throws
        // IllegalArgumentException when day is not exactly the name of an enum constant.
        val daysOfWeek = ArrayList<DaysOfWeek>()
        for (element in schedule) {
            daysOfWeek.add(DaysOfWeek.valueOf(element.day))
        }
        return daysOfWeek
    }

    /**
     * get start index of schedule activity
     * @return start index, or -1 if there is no schedule
     */
    fun computeStartIndex(array: ArrayList<Schedule>): Int {
        // Reads only the first timing of the first schedule. The slot index from
        // DriveAlertUtils.toSlotIndex is also written back into that timing, so calling this
        // changes the input.
        if (array.isNotEmpty()) {
            val timing = array[0].timings[0]
            timing.startIndex = DriveAlertUtils.toSlotIndex(timing.startTime)
            return timing.startIndex
        }
        // -1 marks an empty schedule list.
        return -1
    }

    /**
     * get end index of schedule activity
     * @return end index, or -1 if there is no schedule
     */
    fun computeEndIndex(array: ArrayList<Schedule>): Int {
        // Same as computeStartIndex but for endTime, writing timing.endIndex. The two methods are
        // independent, so a caller that needs both must call both.
        if (array.isNotEmpty()) {
            val timing = array[0].timings[0]
            timing.endIndex = DriveAlertUtils.toSlotIndex(timing.endTime)
            return timing.endIndex
        }
        return -1
    }

    /** Response helpers: checks that the VehicleResponse DTO has all given services enabled */
    fun hasAllResponseServices(response: VehicleResponse, vararg serviceTypes: VehicleServiceType): Boolean =
        serviceTypes.all { type ->
            response.services.firstOrNull { it.service == type.name }?.serviceEnabled == true
        }

    /** Returns true if the remote config flag is OFF and the response has a CSL service */
    fun isCslLegacyResponse(response: VehicleResponse?): Boolean {
        // Uses the same flag and CSL or CSL_2 rule as isCslServiceLegacy, applied to the
        // response's service list without the mock override.
        val ffValue = Firebase.remoteConfig.getBoolean(DSADF.dsadg("", ""))
        return if (ffValue) {
            false
        } else {
            (response != null && hasAllResponseServices(response, VehicleServiceType.CSL) ||
                response != null && hasAllResponseServices(response, VehicleServiceType.CSL_2))
        }
    }

    /**
     * getOrPut builds a descriptor only on a cache miss. The map is a WeakHashMap with boxed Int
     * keys, so an entry can be dropped once nothing else references its key, and the icon is then
     * rebuilt on the next call.
     */
    fun getCachedMarkerIcon(
        cache: WeakHashMap<Int, BitmapDescriptor>,
        @DrawableRes resId: Int
    ): BitmapDescriptor {
        return cache.getOrPut(resId) {
            // Builds the bitmap from the application context, not from a caller's context. A null
            // context or drawable throws NullPointerException at the !!.
            val context = FcaApplication.getInstance().applicationContext!!
            BitmapDescriptorFactory.fromBitmap(
                GraphicStyleHelper.drawableToBitmap(context.getDrawableCompat(resId)!!)
            )
        }
    }

    /**
     * Picks the drawable with getStationIconRes and shares markerIconCache, so all stations with
     * the same icon reuse one descriptor.
     */
    fun getStationMarkerIcon(
        station: ChargeStationLocatorModel.ChargeStation,
        provider: CslProvider?
    ): BitmapDescriptor {
        return getCachedMarkerIcon(
            markerIconCache,
            getStationIconRes(station, provider)
        )
    }

    @DrawableRes
    fun getStationIconRes(
        station: ChargeStationLocatorModel.ChargeStation,
        provider: CslProvider?
    ): Int {
        // Brand match is case-insensitive. It is computed up front but read only in the branch
        // where the provider differs and an operator is present.
        val useCarrefourIcons = station.brandName.equals(DSADF.dsadg("", ""), true)

        // For this provider, connector speed is tried fast, then regular, then slow, and the first
        // positive count picks the icon family. Within a family, unknown beats available,
        // available beats out of service, and generic is the fallback. For example, 0 fast and 2
        // regular connectors with isUnknown false and 3 available gives the regular available
        // icon.
        return if (provider == CslProvider.BOSCH) {
            when {
                station.fastConnectorCountBosch > 0 -> when {
                    station.isUnknown!! -> R.drawable.ic_ev_maserati_csl_fast_unknown
                    station.totalCountAvailable!! > 0 ->
                        R.drawable.ic_ev_maserati_csl_fast_available

                    station.totalCountOutOfService!! > 0 ->
                        R.drawable.ic_ev_maserati_csl_fast_out_of_service

                    else -> R.drawable.ic_ev_maserati_csl_fast_generic
                }

                station.regularConnectorCountBosch > 0 -> when {
                    station.isUnknown!! -> R.drawable.ic_ev_maserati_csl_regular_unknown
                    station.totalCountAvailable!! > 0 ->
                        R.drawable.ic_ev_maserati_csl_regular_available

                    station.totalCountOutOfService!! > 0 ->
                        R.drawable.ic_ev_maserati_csl_regular_out_of_service

                    else -> R.drawable.ic_ev_maserati_csl_regular_generic
                }

                station.slowConnectorCountBosch > 0 -> when {
                    station.isUnknown!! -> R.drawable.ic_ev_maserati_csl_slow_unknown
                    station.totalCountAvailable!! > 0 ->
                        R.drawable.ic_ev_maserati_csl_slow_available

                    station.totalCountOutOfService!! > 0 ->
                        R.drawable.ic_ev_maserati_csl_slow_out_of_service

                    else -> R.drawable.ic_ev_maserati_csl_slow_generic
                }

                // No connector count is above zero, so the same status order picks a
                // default-family icon.
                station.isUnknown!! -> R.drawable.ic_ev_maserati_csl_default_unknown
                station.totalCountAvailable!! > 0 ->
                    R.drawable.ic_ev_maserati_csl_default_available

                station.totalCountOutOfService!! > 0 ->
                    R.drawable.ic_ev_maserati_csl_default_out_of_service

                else -> R.drawable.ic_ev_maserati_csl_default_generic
            }
        } else {
            // Non-Bosch icon logic
            if (station.operator == null) {
                // Without an operator there are only three outcomes: unknown, available or
                // occupied. Out-of-service counts are not read.
                when {
                    station.isUnknown!! -> R.drawable.ic_charge_station_unknown
                    station.totalCountAvailable!! > 0 -> R.drawable.ic_charge_station_available
                    else -> R.drawable.ic_charge_station_occupied
                }
            } else {
                // With an operator, a positive fastCompatConnectorCount selects the fast icon set.
                // The brand flag computed above chooses between the two sets of drawables.
                if (station.fastCompatConnectorCount!! > 0) {
                    when {
                        station.isUnknown!! -> {
                            if (useCarrefourIcons) R.drawable.ic_ev_carrefour_csl_fast_unknown
                            else R.drawable.ic_ev_partner_csl_fast_unknown
                        }

                        station.totalCountAvailable!! > 0 -> {
                            if (useCarrefourIcons) R.drawable.ic_ev_carrefour_csl_fast_available
                            else R.drawable.ic_ev_partner_csl_fast_available
                        }

                        else -> {
                            if (useCarrefourIcons) R.drawable.ic_ev_carrefour_csl_fast_occupied
                            else R.drawable.ic_ev_partner_csl_fast_occupied
                        }
                    }
                } else {
                    // Stations without fast connectors follow the same unknown, available,
                    // occupied order as the fast branch.
                    when {
                        station.isUnknown!! -> {
                            if (useCarrefourIcons) R.drawable.ic_ev_carrefour_csl_unknown
                            else R.drawable.ic_ev_partner_csl_unknown
                        }

                        station.totalCountAvailable!! > 0 -> {
                            if (useCarrefourIcons) R.drawable.ic_ev_carrefour_csl_available
                            else R.drawable.ic_ev_partner_csl_available
                        }

                        else -> {
                            if (useCarrefourIcons) R.drawable.ic_ev_carrefour_csl_occupied
                            else R.drawable.ic_ev_partner_csl_occupied
                        }
                    }
                }
            }
        }
    }

    // ── EV / PHEV battery & fuel color helpers ────────────────────
    /**
     * Returns the indicator color for a BEV battery case, based on the given [bc].
     */
    @ColorInt
    fun getBevCaseColor(bc: BevCase, context: Context): Int {
        // Signal loss uses a fixed light grey from resources, and the other cases read from a
        // GraphicStyleHelper style. ChargeFault gets the high color, both low fuel cases the
        // medium color, and every other case, including Charging and ChargeComplete, the low
        // color.
        return when (bc) {
            BevCase.SignalNotAvailable -> context.getColor(R.color.light_grey)
            BevCase.ChargeFault -> GraphicStyleHelper.getGraphicStyle(
                DSADF.dsadg("", "")
            ).notificationHighColor
            BevCase.PluggedNotChargingLowFuel,
            BevCase.NotPluggedLowFuel -> GraphicStyleHelper.getGraphicStyle(
                DSADF.dsadg("", "")
            ).notificationMediumColor
            else -> GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationLowColor
        }
    }

    /**
     * Returns the indicator color for a PHEV battery case, based on the given [pc] and [entity].
     */
    @ColorInt
    fun getPhevCaseColor(pc: PhevCase, entity: BatteryEntity?, context: Context): Int {
        // Both unavailable cases share the placeholder color. ChargeFault, the two low fuel cases
        // and Charging map the same way as in the BEV version.
        return when (pc) {
            PhevCase.SignalNotAvailable,
            PhevCase.BatteryNotAvailable -> context.getColor(R.color.marketplace_placeholder_color)
            PhevCase.ChargeFault -> GraphicStyleHelper.getGraphicStyle(
                DSADF.dsadg("", "")
            ).notificationHighColor
            PhevCase.PluggedNotChargingLowFuel,
            PhevCase.NotPluggedLowFuel -> GraphicStyleHelper.getGraphicStyle(
                DSADF.dsadg("", "")
            ).notificationMediumColor
            PhevCase.Charging -> GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationLowColor
            else -> {
                // The remaining cases depend on battery level, and a missing entity or
                // stateOfCharge counts as 0, which gives the medium color. The threshold is
                // inclusive: 12 gives medium and 13 gives low.
                val soc = entity?.stateOfCharge ?: 0
                if (soc <= 12.5) {
                    GraphicStyleHelper.getGraphicStyle(
                        DSADF.dsadg("", "")
                    ).notificationMediumColor
                } else {
                    GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationLowColor
                }
            }
        }
    }

    /**
     * Returns the indicator color for a PHEV fuel case, based on the given [pc], [fuel], and [brandName].
     */
    @ColorInt
    fun getPhevFuelColor(
        pc: PhevCase,
        fuel: Fuel?,
        context: Context,
        brandName: String?
    ): Int {
        // A missing fuel object or level counts as 0 and so as low fuel. The 12.5 threshold is
        // inclusive: a level of 12 is low and 13 is not.
        val isLowFuel = (fuel?.fuelAmountLevel ?: 0) <= 12.5
        // The unavailable cases win over low fuel, and low fuel wins over the brand check. A
        // matching brand (compared case-insensitively, with null never matching) shows
        // default_blue only when fuel is above the threshold.
        return when (pc) {
            PhevCase.SignalNotAvailable,
            PhevCase.FuelNotAvailable -> context.getColor(R.color.marketplace_placeholder_color)
            else -> when {
                isLowFuel -> GraphicStyleHelper.getGraphicStyle(
                    DSADF.dsadg("", "")
                ).notificationMediumColor
                brandName.equals(DSADF.dsadg("", ""), true) -> context.getColor(R.color.default_blue)
                else -> GraphicStyleHelper.getGraphicStyle(DSADF.dsadg("", "")).notificationLowColor
            }
        }
    }

    // ── Route / leg helpers ───────────────────────────────────────

    /**
     * Converts a [LatLng] (com.google.maps.model) to a GMS [com.google.android.gms.maps.model.LatLng].
     */
    fun toGmsLatLng(latLng: LatLng): com.google.android.gms.maps.model.LatLng =
        com.google.android.gms.maps.model.LatLng(latLng.lat, latLng.lng)

    /**
     * Collects all non-null route points from a list of [RoutingLeg]s into an [ArrayList] of GMS LatLng.
     * Points with null lat/lng are skipped.
     */
    fun toRoutePoints(legs: List<RoutingLeg>): ArrayList<com.google.android.gms.maps.model.LatLng> {
        val route = ArrayList<com.google.android.gms.maps.model.LatLng>()
        for (leg in legs) {
            for (point in leg.points) {
                val lat = point.latitude
                val lng = point.longitude
                if (lat != null && lng != null) {
                    route.add(com.google.android.gms.maps.model.LatLng(lat.toDouble(), lng.toDouble()))
                }
            }
        }
        return route
    }

    /**
     * Returns the north-east bound (max latitude, max longitude) from a list of GMS LatLngs.
     * Returns null if the list is empty.
     */
    fun getNorthEastBound(route: List<com.google.android.gms.maps.model.LatLng>): com.google.android.gms.maps.model.LatLng? {
        // The longitude and latitude maxima are taken independently, so the result is the corner
        // of the bounding box rather than a point on the route. An empty list makes maxByOrNull
        // return null.
        val lng = route.maxByOrNull { it.longitude }?.longitude
        val lat = route.maxByOrNull { it.latitude }?.latitude
        return if (lng != null && lat != null) {
            com.google.android.gms.maps.model.LatLng(lat, lng)
        } else {
            null
        }
    }

    /**
     * Returns the south-west bound (min latitude, min longitude) from a list of GMS LatLngs.
     * Returns null if the list is empty.
     */
    fun getSouthWestBound(route: List<com.google.android.gms.maps.model.LatLng>): com.google.android.gms.maps.model.LatLng? {
        // The minima are taken independently, as in getNorthEastBound, and an empty list gives
        // null.
        val lng = route.minByOrNull { it.longitude }?.longitude
        val lat = route.minByOrNull { it.latitude }?.latitude
        return if (lng != null && lat != null) {
            com.google.android.gms.maps.model.LatLng(lat, lng)
        } else {
            null
        }
    }

    // ── Status / lock helpers ─────────────────────────────────────

    /**
     * Counts how many windows are in an open (UNLOCKED) state based on vehicle type.
     * Returns null if vehicle type, windows, or window status data is not available.
     */
    fun countOpenWindows(response: RemoteStatusV2Model.Get.Response?): Int? {
        // Returns null early when windows or vehicleType is missing. Driver, passenger and sunroof
        // statuses are required for every vehicle type.
        val windows = response?.windows ?: return null
        val vehicleType = response.vehicleType ?: return null
        if (windows.driver?.status == null || windows.passenger?.status == null || windows.sunroof?.status == null) {
            return null
        }

        // Only UNLOCKED counts as open; any other status, including NA, adds nothing.
        val unlockedStatus = RemoteStatusV2Model.Status.UNLOCKED
        var openCount = 0
        if (windows.driver.status == unlockedStatus) openCount++
        if (windows.passenger.status == unlockedStatus) openCount++
        if (windows.sunroof.status == unlockedStatus) openCount++

        when (vehicleType) {
            // These five body types also have rear side windows. Both must have a status, or the
            // whole count is null.
            RemoteStatusV2Model.VehicleType._4DS,
            RemoteStatusV2Model.VehicleType._WAGON,
            RemoteStatusV2Model.VehicleType._4DH,
            RemoteStatusV2Model.VehicleType._4DP,
            RemoteStatusV2Model.VehicleType._4DMP -> {
                if (windows.leftRear?.status == null || windows.rightRear?.status == null) return null
                if (windows.leftRear.status == unlockedStatus) openCount++
                if (windows.rightRear.status == unlockedStatus) openCount++
            }
            else -> Unit
        }

        // This is a separate when because _4DP and _4DMP need both the rear side windows and
        // ramRear, while _2DP needs only ramRear. For example, a _4DP with the driver window and
        // ramRear UNLOCKED and every other window in another status returns 2.
        when (vehicleType) {
            RemoteStatusV2Model.VehicleType._4DP,
            RemoteStatusV2Model.VehicleType._4DMP,
            RemoteStatusV2Model.VehicleType._2DP -> {
                if (windows.ramRear?.status == null) return null
                if (windows.ramRear.status == unlockedStatus) openCount++
            }
            else -> Unit
        }

        return openCount
    }

    /**
     * Returns true if all doors are locked, false if any are unlocked,
     * or null if any door status is missing.
     */
    fun areAllDoorsLocked(response: RemoteStatusV2Model.Get.Response?): Boolean? {
        // Returns null when doors or vehicleType is missing, or when the driver or passenger
        // status is missing.
        val doors = response?.doors ?: return null
        val vehicleType = response.vehicleType ?: return null
        if (doors.driver?.status == null || doors.passenger?.status == null) return null

        // The two-door types (_2DP, _CONV, _2DS) skip the rear doors. Every other type needs both
        // rear statuses, and any rear status other than LOCKED returns false before the front
        // doors are checked.
        when (vehicleType) {
            RemoteStatusV2Model.VehicleType._2DP,
            RemoteStatusV2Model.VehicleType._CONV,
            RemoteStatusV2Model.VehicleType._2DS -> Unit
            else -> {
                if (doors.leftRear == null || doors.leftRear.status == null || doors.rightRear == null || doors.rightRear.status == null) return null
                if (doors.leftRear.status != RemoteStatusV2Model.Status.LOCKED ||
                    doors.rightRear.status != RemoteStatusV2Model.Status.LOCKED
                ) return false
            }
        }

        // Both front doors must be exactly LOCKED. Unlike areDoorsLocked, NA or any other status
        // gives false here, not null.
        return doors.driver.status == RemoteStatusV2Model.Status.LOCKED &&
            doors.passenger.status == RemoteStatusV2Model.Status.LOCKED
    }

    /**
     * Returns true if all doors in the [entity] are locked, false if any are unlocked,
     * or null if any door status is missing or N/A.
     */
    fun areDoorsLocked(entity: RemoteStatusV2Model.DoorsEntity): Boolean? {
        // Checks the doors in a fixed order (driver, passenger, left rear, right rear), and the
        // first decisive status wins: null or NA returns null, and UNLOCKED returns false. An
        // absent door object is skipped, so an entity with no doors returns true. For example,
        // driver UNLOCKED with passenger NA returns false, because the driver is checked first.
        entity.driver?.let {
            if (it.status == null) return null
            if (it.status == RemoteStatusV2Model.Status.NA) return null
            if (it.status == RemoteStatusV2Model.Status.UNLOCKED) return false
        }
        entity.passenger?.let {
            if (it.status == null) return null
            if (it.status == RemoteStatusV2Model.Status.NA) return null
            if (it.status == RemoteStatusV2Model.Status.UNLOCKED) return false
        }
        entity.leftRear?.let {
            if (it.status == null) return null
            if (it.status == RemoteStatusV2Model.Status.NA) return null
            if (it.status == RemoteStatusV2Model.Status.UNLOCKED) return false
        }
        entity.rightRear?.let {
            if (it.status == null) return null
            if (it.status == RemoteStatusV2Model.Status.NA) return null
            if (it.status == RemoteStatusV2Model.Status.UNLOCKED) return false
        }
        // Reached only when every present door has a status other than null, NA or UNLOCKED.
        return true
    }

    /**
     * Only OPENED and CLOSED map to a value. Every other status, including UNLOCKED and NA, gives
     * null.
     */
    fun toOpenedFlag(status: RemoteStatusV2Model.Status): Boolean? =
        when (status) {
            RemoteStatusV2Model.Status.OPENED -> true
            RemoteStatusV2Model.Status.CLOSED -> false
            else -> null
        }

    /**
     * OPENED, UNLOCKED, ON and AUTO count as active, and NA means unknown. Every other status,
     * including CLOSED and LOCKED, is false.
     */
    fun toActiveFlag(status: RemoteStatusV2Model.Status): Boolean? =
        when (status) {
            RemoteStatusV2Model.Status.OPENED,
            RemoteStatusV2Model.Status.UNLOCKED,
            RemoteStatusV2Model.Status.ON,
            RemoteStatusV2Model.Status.AUTO,
            -> true
            RemoteStatusV2Model.Status.NA -> null
            else -> false
        }

    // ── Trip / location helpers ───────────────────────────────────

    /**
     * Extracts all start/end points from a [TripRouteTrace] as GMS LatLngs.
     */
    fun toTripLatLngs(trace: TripRouteTrace): ArrayList<com.google.android.gms.maps.model.LatLng> =
        ArrayList<com.google.android.gms.maps.model.LatLng>().apply {
            // Adds two points per leg, start then end, so n legs give 2n points, and a point
            // shared by two legs appears twice. An empty trace gives an empty list.
            trace.legs.forEach { leg ->
                add(com.google.android.gms.maps.model.LatLng(leg.startPoint.latitude, leg.startPoint.longitude))
                add(com.google.android.gms.maps.model.LatLng(leg.endPoint.latitude, leg.endPoint.longitude))
            }
        }

    /**
     * Falls back to the place name only when formattedAddress is null. An empty address string is
     * returned as it is.
     */
    fun getPlaceAddress(result: PlacesSearchResult): String =
        result.formattedAddress ?: result.name

    /**
     * Only an empty sdp falls back to a DSADF.dsadg value. A blank but non-empty sdp, such as a
     * single space, is returned unchanged.
     */
    fun getSdpValue(vehicleResponse: VehicleResponse): String =
        if (vehicleResponse.sdp.isEmpty()) {
            DSADF.dsadg("", "")
        } else {
            vehicleResponse.sdp
        }

    /**
     * Determines the [BevCase] for a battery vehicle (BEV) based on [entity] data and signal availability.
     */
    fun getBevCase(entity: BatteryEntity?, signalUnavailable: Boolean = false): BevCase {
        // A true signalUnavailable forces SignalNotAvailable in the first branch, whatever the
        // entity holds.
        val caseSignalNotAvailable =
            signalUnavailable
        val hasRange = entity?.distanceToEmpty?.value != null
        val hasStateOfCharge = entity?.stateOfCharge != null
        return when {
            // The entity has signal if chargingStatus differs from the DSADF.dsadg value, or if a
            // range or a state of charge is present. With none of these, or with a null entity,
            // the case is SignalNotAvailable.
            entity == null || !((entity.chargingStatus != DSADF.dsadg("", "") || hasRange || hasStateOfCharge) && !caseSignalNotAvailable) -> BevCase.SignalNotAvailable

            // A charge fault outranks every battery level check below.
            entity.chargingStatus == DSADF.dsadg("", "") -> BevCase.ChargeFault

            (entity.stateOfCharge?.toFloat() ?: 0f) <= 12.5 -> when {
                // At low battery (stateOfCharge at most 12.5, with null counting as 0), unplugged
                // wins first. Plugged vehicles then check complete, then charging, and otherwise
                // get PluggedNotChargingLowFuel. For example, stateOfCharge 10 with plugInStatus
                // true and chargingStatus matching neither value gives PluggedNotChargingLowFuel.
                entity.plugInStatus != true -> BevCase.NotPluggedLowFuel
                (entity.stateOfCharge == 100) || entity.chargingStatus == DSADF.dsadg("", "") -> BevCase.ChargeComplete
                entity.chargingStatus == DSADF.dsadg("", "") -> BevCase.Charging
                else -> BevCase.PluggedNotChargingLowFuel
            }
            // Above the threshold the same order applies with the AllGood cases. A null
            // plugInStatus counts as not plugged in.
            entity.plugInStatus != true -> BevCase.NotPluggedAllGood

            (entity.stateOfCharge == 100) || entity.chargingStatus == DSADF.dsadg("", "") -> BevCase.ChargeComplete
            entity.chargingStatus == DSADF.dsadg("", "") -> BevCase.Charging
            else -> BevCase.PluggedNotChargingAllGood
        }
    }

    /**
     * Determines the [PhevCase] for a plug-in hybrid (PHEV) vehicle based on [entity], [fuel],
     * and signal availability.
     */
    fun getPhevCase(
        entity: BatteryEntity?,
        fuel: Fuel?,
        signalUnavailable: Boolean = false
    ): PhevCase {
        // A true signalUnavailable sends the classification into the first branch below, which
        // then always yields SignalNotAvailable.
        val caseSignalNotAvailable =
            signalUnavailable
        val hasRange = entity?.distanceToEmpty?.value != null
        val hasStateOfCharge = entity?.stateOfCharge != null
        return when {
            // A missing fuel level or lost signal is handled first. If battery data is also
            // missing, or signalUnavailable is set, the case is SignalNotAvailable. Otherwise only
            // fuel is missing, which gives FuelNotAvailable.
            fuel?.fuelAmountLevel == null || caseSignalNotAvailable -> when {
                entity == null || !((entity.chargingStatus != DSADF.dsadg("", "") || hasRange || hasStateOfCharge) && !caseSignalNotAvailable) -> PhevCase.SignalNotAvailable

                else -> PhevCase.FuelNotAvailable
            }

            // From here on the fuel level is known. A null entity, or one with no battery data,
            // gives BatteryNotAvailable.
            entity == null || !(entity.chargingStatus != DSADF.dsadg("", "") || hasRange || hasStateOfCharge) -> PhevCase.BatteryNotAvailable

            entity.chargingStatus == DSADF.dsadg("", "") -> PhevCase.ChargeFault

            (entity.stateOfCharge?.toFloat() ?: 0f) <= 12.5 -> {
                when {
                    // When the battery is low and the car is unplugged, fuel decides the case,
                    // using the same inclusive 12.5 threshold. The first branch already returned
                    // when the fuel level was null. For example, stateOfCharge 5, unplugged, with
                    // fuel 40 gives NotPluggedAllGood.
                    entity.plugInStatus != true -> if (fuel.fuelAmountLevel!! <= 12.5) PhevCase.NotPluggedLowFuel else PhevCase.NotPluggedAllGood

                    (entity.stateOfCharge == 100) || entity.chargingStatus == DSADF.dsadg("", "") ->
                        PhevCase.ChargeComplete

                    entity.chargingStatus == DSADF.dsadg("", "") -> PhevCase.Charging
                    else -> PhevCase.PluggedNotChargingLowFuel
                }
            }

            // Above the battery threshold, an unplugged PHEV is NotPluggedAllGood without the fuel
            // level being checked.
            entity.plugInStatus != true -> PhevCase.NotPluggedAllGood

            (entity.stateOfCharge == 100) || entity.chargingStatus == DSADF.dsadg("", "") -> PhevCase.ChargeComplete
            entity.chargingStatus == DSADF.dsadg("", "") -> PhevCase.Charging
            else -> PhevCase.PluggedNotChargingAllGood
        }
    }

    /**
     * Returns the given schedules as an [EvScheduleModel.EvSchedule] array, or null if [vs] is null.
     */
    fun toEvSchedules(vs: Array<EvScheduleModel.ScheduleV2>?): Array<EvScheduleModel.EvSchedule>? {
        // Copies into a new array typed as the EvSchedule supertype. Kotlin arrays are invariant,
        // so an Array of ScheduleV2 cannot be returned as Array<EvSchedule> directly.
        return vs?.toList()?.toTypedArray()
    }

    /**
     * Does the same copy for ScheduleV3 elements; a null input gives null.
     */
    fun toEvSchedulesV3(vs: Array<EvScheduleModel.ScheduleV3>?): Array<EvScheduleModel.EvSchedule>? {
        return vs?.toList()?.toTypedArray()
    }

    /**
     * Returns true if the event value has a usable location: either GPS coordinates or a
     * geocodable address from [hasGeocodableAddress].
     */
    fun hasValidLocation(value: CalendarEventValue?): Boolean {
        // A null value has no location.
        if (value == null) return false
        // Without coordinates, this falls back to geocoding the address, which is a synchronous
        // Geocoder lookup.
        val location = value.location ?: return hasGeocodableAddress(value)
        // Either coordinate equal to 0 counts as no location; both must be non-zero.
        return !(location.latitude == 0 || location.longitude == 0)
    }

    /** Checks if the event's address can be geocoded to valid coordinates. */
    fun hasGeocodableAddress(value: CalendarEventValue?): Boolean {
        // A new Geocoder is built from the application context on every call, and
        // getFromLocationName asks for at most one result.
        val geocoder = Geocoder(FcaApplication.getInstance().applicationContext)
        // Any exception from the lookup, such as an IOException from the Geocoder service, is
        // caught, and the method returns false.
        try {
            val formattedAddress = value?.addressDescription?.formattedAddress
            if (formattedAddress != null) {
                val addresses = geocoder.getFromLocationName(formattedAddress, 1)
                // The first result must carry both a latitude and a longitude.
                if (!addresses.isNullOrEmpty() && addresses[0].hasLatitude() && addresses[0].hasLongitude()) {
                    return true
                }
            }
        } catch (e: Exception) {
            // A failed lookup counts as not geocodable.
        }
        return false
    }

    /**
     * Determines if a marketplace partner should be enabled based on the given flags.
     */
    fun isPartnerEnabled(
        partner: MarketplaceModel.MarketplacePartner,
        sxmEnabled: Boolean = false,
        publicChargeEnabled: Boolean = false,
        partnerChargeEnabled: Boolean = false,
        erouteEnabled: Boolean = false
    ): Boolean {
        // A partner outside the matching section (compared case-insensitively) is never enabled,
        // whatever the flags say.
        if (!partner.section.equals(DSADF.dsadg("", ""), true)) return false

        // Each known partner id maps to one flag, and both public charge ids share
        // publicChargeEnabled. Unknown ids default to enabled. For example, an EROUTE partner in
        // the matching section called with default arguments returns false, since every flag
        // defaults to false.
        return when (partner.partnerID) {
            MarketplaceModel.Partner.SXM.id -> sxmEnabled
            MarketplaceModel.Partner.MASERATI_PUBLIC_CHARGE_NAFTA.id,
            MarketplaceModel.Partner.MASERATI_PUBLIC_CHARGE.id -> {
                publicChargeEnabled
            }

            MarketplaceModel.Partner.FREE2MOVE_CHARGE.id -> partnerChargeEnabled
            MarketplaceModel.Partner.EROUTE.id -> erouteEnabled
            else -> true // other partners
        }
    }
}

/**
 * Gives this extension the JVM method name hasAllDetailServicesReceiver, which is the name Java
 * callers see.
 */
@JvmName("hasAllDetailServicesReceiver")
fun VehicleDetails?.hasAllDetailServices(vararg serviceTypes: VehicleServiceType): Boolean =
    VehicleHelper.hasAllDetailServices(this, *serviceTypes)

/**
 * Lowercases with Locale.ROOT. A null details object, vehicle or market gives null.
 */
fun marketCode(vehicleDetails: VehicleDetails?): String? = vehicleDetails?.vehicle?.market?.lowercase(Locale.ROOT)

/**
 * A null vehicle is not a DC device. A vehicle whose tcuType is null or equals the NON_CONNECTED
 * value is one.
 */
fun isDcDevice(vehicle: Vehicle?): Boolean = vehicle != null && !VehicleHelper.hasConnectedTcu(vehicle)

/**
 * Pairs the lowercased market code with the raw sdp; either half can be null.
 */
fun dcDeviceInfo(vehicleDetails: VehicleDetails?): Pair<String?, String?> =
    Pair(marketCode(vehicleDetails), vehicleDetails?.vehicle?.sdp)

/**
 * Requires svlaStatus to be exactly false and a connected TCU. A null svlaStatus is not
 * reconnectable.
 */
fun Vehicle.isReconnectable(): Boolean = svlaStatus == false && VehicleHelper.hasConnectedTcu(this)

/**
 * Negates isEnrolledAndRegistered, so a vehicle missing either status field counts as needing
 * activation.
 */
fun Vehicle.needsActivation(): Boolean = !VehicleHelper.isEnrolledAndRegistered(this)

/**
 * A null or empty services list means a subscription is needed. Disabled entries still count as
 * present.
 */
fun Vehicle.needsSubscription(): Boolean = services.isNullOrEmpty()

/**
 * Extension form that adds a null check, so a null receiver is false without any service lookup.
 */
fun VehicleResponse?.hasAllResponseServices(vararg serviceTypes: VehicleServiceType): Boolean =
    this != null && VehicleHelper.hasAllResponseServices(this, *serviceTypes)

/**
 * The remote config flag is read first. A null receiver then yields false on both the flag-on and
 * flag-off paths.
 */
fun VehicleResponse?.isCslLegacyResponse(): Boolean = VehicleHelper.isCslLegacyResponse(this)

fun ArrayList<Schedule>.getDaysOfWeek(): List<DaysOfWeek> = VehicleHelper.getDaysOfWeek(this)

fun VehicleDetails?.hasBcpChargingDetails(): Boolean = VehicleHelper.hasBcpChargingDetails(this)

/**
 * The context is needed only for the light grey resource color used by SignalNotAvailable.
 */
fun BevCase.getBevCaseColor(context: Context): Int = VehicleHelper.getBevCaseColor(this, context)

/**
 * Receiver form of toActiveFlag; NA still maps to null.
 */
fun RemoteStatusV2Model.Status.toActiveFlag(): Boolean? = VehicleHelper.toActiveFlag(this)

fun RemoteStatusV2Model.Status.toOpenedFlag(): Boolean? = VehicleHelper.toOpenedFlag(this)

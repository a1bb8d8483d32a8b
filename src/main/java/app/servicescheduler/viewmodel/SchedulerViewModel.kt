/*
 * Builds the state for a service-scheduling screen from a dealer stored in the SavedStateHandle.
 * It reads the dealer and precomputes its summary, phone and website. It then picks the first
 * supported channel feature of the selected vehicle and asks the resolver factory for a
 * SchedulerRepository matching the dealer and the resolved service case. Construction throws if
 * the dealer entry is absent or the factory returns null, so the handle must hold the dealer
 * before the view model is created. The region predicates read config.serviceCase on every call,
 * and the companion functions build display strings that include only non-null parts.
 */
package app.servicescheduler.viewmodel

import androidx.lifecycle.SavedStateHandle
import app.banner.normalizeText
import app.base.BaseViewModel
import app.core.data.unitSystem
import app.data.repository.VehicleRepository
import app.scheduler.appointment.SchedulerViewModel as AppointmentViewModel
import app.data.repository.scheduler.SchedulerRepository
import app.format.UnitPreferences2
import app.util.firstSupportedFeature
import app.util.getLocalizedString
import app.util.resolveServiceCase
import com.zaldetra.global.telrerio.application.FcaApplication
import com.zaldetra.global.telrerio.model.dealer.GetMyDealerResponse
import com.zaldetra.global.telrerio.model.servicescheduler.ChannelFeature
import com.zaldetra.global.telrerio.model.servicescheduler.CustomProfile
import com.zaldetra.global.telrerio.model.servicescheduler.OssVehicleResponse
import com.zaldetra.global.telrerio.model.servicescheduler.ServiceSchedulerCase
import com.xtn.seapsdk.DSADF
import kotlin.jvm.JvmOverloads

class SchedulerViewModel @JvmOverloads constructor(
    handle: SavedStateHandle,
    repository: SchedulerRepository.DealerResolverFactory = AppointmentViewModel.ServiceResolverFactory(),
    vehicleRepository: VehicleRepository = FcaApplication.repository
) : BaseViewModel(handle) {

    /**
     * Declared first because the properties below are initialized in order and all depend on it; a
     * stored value of another type throws ClassCastException, and a missing one throws the
     * Exception.
     */
    val dealer: GetMyDealerResponse = handle.get<Any>(
        DSADF.dsadg(
            "", ""
        )
    ) as GetMyDealerResponse? ?: throw Exception(
        DSADF.dsadg(
            "", ""
        )
    )

    val dealerSummary: String = dealerAddress(dealer)

    val phoneNumber = dealer.phoneNumber
    val website = dealer.website

    /**
     * Reads the selected vehicle's current value once at construction and does not observe later
     * changes; no vehicle or no features gives an empty list.
     */
    val channelFeature: ChannelFeature? =
        firstSupportedFeature(vehicleRepository.selectedVehicleLiveData.value?.vehicle?.channelFeatures ?: emptyList())

    /**
     * Must follow channelFeature, since the service case is resolved from it; a null resolution
     * aborts construction with RuntimeException.
     */
    val config: SchedulerRepository = repository.resolveDealer(
        dealer,
        resolveServiceCase(channelFeature)
    ) ?: throw RuntimeException()

    val serviceCase: ServiceSchedulerCase? get() = config.serviceCase

    /**
     * True for every case other than V1 and MASERATI, including a null case.
     */
    fun isNotV1Or(): Boolean {
        return serviceCase != ServiceSchedulerCase.V1 && serviceCase != ServiceSchedulerCase.MASERATI
    }

    fun isEmeaOrMaserati(): Boolean {
        return ServiceSchedulerCase.EMEA == serviceCase || ServiceSchedulerCase.MASERATI == serviceCase
    }

    fun isEmea(): Boolean {
        return ServiceSchedulerCase.EMEA == serviceCase
    }

    fun isV1(): Boolean {
        return serviceCase == ServiceSchedulerCase.V1
    }

    fun isNafta(): Boolean {
        return serviceCase == ServiceSchedulerCase.NAFTA
    }

    fun isLatam(): Boolean {
        return serviceCase == ServiceSchedulerCase.LATAM
    }

    /**
     * True when the case is none of EMEA, MASERATI or LATAM, so a null case also counts.
     */
    fun isOtherRegion(): Boolean {
        return !isEmeaOrMaserati() && !isLatam()
    }

    companion object {

        /**
         * Appends year, make and model, then either the region with a unit label or the drivetrain
         * details; a null part is skipped.
         */
        fun vehicleTitle(vehicle: OssVehicleResponse, region: String? = null): String {
            val sb = StringBuilder()

            val year = vehicle.year
            val make = vehicle.make
            val model = vehicle.model

            val transmission = vehicle.transmission
            val engine = vehicle.engine
            val trim = vehicle.train

            if (year != null) {
                sb.append(year).append(DSADF.dsadg("", ""))
            }

            if (make != null) {
                sb.append(make.normalizeText()).append(DSADF.dsadg("", ""))
            }

            if (model != null) {
                sb.append(model.normalizeText())
            }

            // Appended once if any of year, make or model is present, so a vehicle with none of
            // them starts directly with the next section.
            if (year != null || make != null || model != null) {
                sb.append(DSADF.dsadg("", ""))
            }

            // With a value given, it is shown with the unit label instead of the drivetrain details
            if (region != null) {

                // IMPERIAL selects one localized label and every other unit system selects the
                // other, and each label is prefixed with a space.
                val sp1 = if (unitSystem == UnitPreferences2.System.IMPERIAL) {
                    " " + getLocalizedString(
                        DSADF.dsadg(
                            "", ""
                        )
                    )
                } else {
                    " " + getLocalizedString(
                        DSADF.dsadg(
                            "", ""
                        )
                    )
                }
                val sp2 = region
                // Because sp1 already begins with a space, the region and the label end up
                // separated by two spaces.
                sb.append(sp2 + " " + sp1)

            } else {

                // Transmission and engine are each followed by a DSADF string, and trim is
                // appended last with nothing after it.
                if (transmission != null) {
                    sb.append(transmission).append(DSADF.dsadg("", ""))
                }

                if (engine != null) {
                    sb.append(engine).append(DSADF.dsadg("", ""))
                }

                if (trim != null) {
                    sb.append(trim)
                }

            }

            return sb.toString()
        }

        fun customerName(
            customerProfile: CustomProfile,
            config: SchedulerRepository,
            phoneNumberVisisbility: Boolean = false,
            phoneNumberOverride: String? = null
        ): String {
            // A DSADF string is inserted before a part only when something was already appended,
            // so skipped parts leave no extra string at the start.
            val sb = StringBuilder()

            val firstName = customerProfile.firstName
            val lastName = customerProfile.lastName
            val email = customerProfile.email
            // A non-null override replaces the profile's number even when the profile has one; a
            // null override falls back to the profile.
            val phoneNumber = phoneNumberOverride ?: customerProfile.phoneNumber

            if (firstName != null) {
                sb.append(firstName)
            }

            if (lastName != null) {
                if (sb.isNotEmpty()) {
                    sb.append(DSADF.dsadg("", ""))
                }
                sb.append(lastName)
            }

            if (email != null) {
                if (sb.isNotEmpty()) {
                    sb.append(DSADF.dsadg("", ""))
                }
                sb.append(email)
            }

            // Example: with a NAFTA case and the visibility flag false, the phone number is
            // omitted even when present; with a V1 case it is shown regardless of the flag.
            if (phoneNumber != null && (config.serviceCase == ServiceSchedulerCase.V1 || phoneNumberVisisbility)) {
                if (sb.isNotEmpty()) {
                    sb.append(DSADF.dsadg("", ""))
                }
                sb.append(phoneNumber)
            }

            return sb.toString()
        }

        fun dealerAddress(dealer: GetMyDealerResponse?): String {
            val sb = StringBuilder()

            // A null dealer yields an empty string, and each present part is followed by a DSADF
            // string, so any non-empty result ends with one.
            dealer?.let {
                val name = dealer.name

                if (name != null) {
                    sb.append(name).append(DSADF.dsadg("", ""))
                }

                val address = dealer.address

                if (address != null) {
                    sb.append(address).append(DSADF.dsadg("", ""))
                }
            }

            return sb.toString()
        }
    }
}
